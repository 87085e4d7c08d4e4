/*
 * Shows a device's parameters in groups and lets the user pick a group, edit writable values in a
 * separate screen, apply the list and export. HandleParams filters every group's ParamBean entries
 * by the user's stored role level and keeps them in mParamData.mArrays, with labels in mNameMap.
 * loadData points mParams at the chosen group's list, and listAdapter draws that list, so both
 * depend on mIndex and on mParams being reassigned. Edited entries come back through
 * onActivityResult and replace items in mParams. The mCount runnable on mHandler redraws the list
 * repeatedly until it is removed, and handler restarts it after progress messages.
 */
package cn.com.eldador.hopeScan.setting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.eldador.Common.BaseActivity;
import cn.com.eldador.R;
import cn.com.eldador.Utils.CommonUtils;
import cn.com.eldador.Utils.HWLog;
import cn.com.eldador.hopeScan.bean.ParamArrayBean;
import cn.com.eldador.hopeScan.bean.ParamBean;
import cn.com.eldador.hopeScan.bean.ParamGroupBean;
import cn.com.eldador.hopeScan.bean.SettingMenuBean;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HopeScanDeviceTransActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes for child screens and Handler message codes use one numbering;
     * onActivityResult and handleMessage switch on these values.
     */
    private static final int CHOOSE_PARAM_FILE = 100;
    private static final int GET_FILE_NAME = 200;
    private static final int LOAD_DATA = 300;
    private static final int SET_PARAM = 400;
    private static final int SET_PARAM_SUCCESS = 500;
    private static final int SET_PARAM_FAILED = 600;

    private TextView mTitleText;
    private TextView mTypeText;
    private ListView mParamListView;
    private listAdapter mAdapter;

    private SettingMenuBean mMenuBean;
    private handler mHandler = new handler();

    private ProgressDialog mWait;

    /**
     * Holds the whole group set after HandleParams and stays null until then, so the set-type
     * button does nothing before data arrives.
     */
    private ParamGroupBean mParamData;
    /**
     * Maps a position in mArrays to the label shown in mTypeText: 0 gets the current-value label
     * and each i from 1 up gets mArrays[i].paramName.
     */
    private Map<Integer, String> mNameMap = new HashMap<>();
    /**
     * After loadData this is the same list object as mArrays[mIndex].mParams, so replacing an item
     * here also changes that group.
     */
    private ArrayList<ParamBean> mParams = new ArrayList<>();

    /**
     * Selected position in mArrays; 0 selects the current-value view.
     */
    private int mIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hopescan_device_trans_activity);
        BindService();

        // initViews reads nameCh from this bean right away, so the "menuBean" extra must be
        // present.
        mMenuBean = (SettingMenuBean) getIntent().getSerializableExtra("menuBean");

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unBindService();
        // Drops any pending refresh so mCount stops reposting itself after the screen is
        // destroyed.
        mHandler.removeCallbacks(mCount);
    }

    private void initViews() {
        mTitleText = findViewById(R.id.title_text);
        mTypeText = findViewById(R.id.type_text);
        mParamListView = findViewById(R.id.trans_param_list);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.param_export_btn).setOnClickListener(this);
        findViewById(R.id.set_btn).setOnClickListener(this);
        findViewById(R.id.set_type_btn).setOnClickListener(this);

        mTitleText.setText(mMenuBean.nameCh);

        mAdapter = new listAdapter();
        mParamListView.setAdapter(mAdapter);
    }

    @Override
    protected void BindServiceSuccess() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.param_export_btn:
                Intent export = new Intent(mContext, HopeScanFileExportActivity.class);
                startActivityForResult(export, GET_FILE_NAME);
                break;
            case R.id.set_btn:
                setParams();
                break;
            case R.id.set_type_btn:
                Intent set = new Intent(mContext, HopeScanParamChooseActivity.class);
                if (mParamData == null) {
                    break;
                }
                // The chooser receives the groups with their labels attached, plus the current
                // selection so it can mark it.
                mParamData.mNameMap = mNameMap;
                set.putExtra("data", mParamData);
                set.putExtra("type", 10);
                set.putExtra("selected", mIndex);
                startActivityForResult(set, CHOOSE_PARAM_FILE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; a cancelled child screen leaves the selection and values
        // unchanged.
        if (resultCode == RESULT_OK) {

            if (requestCode == CHOOSE_PARAM_FILE) {
                mIndex = data.getIntExtra("selectPosition", 0);
                loadData();
            }

            if (requestCode == GET_FILE_NAME) {
                String fileName = data.getStringExtra("fileName");
                // Export runs only after the user confirms in this dialog; the chosen file name is
                // captured for the click handler.
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("确定要导出参数数据？");
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exportFile(fileName);
                    }
                });
                builder.show();
            }

            if (requestCode == SET_PARAM) {
                // Stops the periodic refresh; nothing in this branch restarts it.
                mHandler.removeCallbacks(mCount);
                // The index is the row position that getView put into the edit intent, so the
                // returned bean replaces that same row.
                int index = data.getIntExtra("index", 0);
                ParamBean bean = (ParamBean) data.getSerializableExtra("data");
                mParams.set(index, bean);
                mAdapter.notifyDataSetChanged();
            }

        }
    }

    private void HandleParams(ParamGroupBean bean) {
        if (bean == null || bean.paramArray == null) {
            return;
        }
        mParamData = bean;
        // mArrays[0] is paramArray[0] itself and the loop adds it again, so slots 0 and 1 share
        // one object, one mParams list and the same ParamBean instances.
        mParamData.mArrays = new ArrayList<>();
        mParamData.mArrays.add(mParamData.paramArray[0]);
        for (ParamArrayBean array : mParamData.paramArray) {
            // Each group keeps only the entries the user may see; with a stored role of 3,
            // AccessLevel 0 to 3 stay and 4 or more are dropped.
            array.mParams = new ArrayList<>();
            for (ParamBean param : array.Params) {

                if (isHavePression(param.AccessLevel)) {
                    array.mParams.add(param);
                }
            }
            mParamData.mArrays.add(array);
        }

        mNameMap.put(0, "当前值");
        for (int i = 1; i < bean.mArrays.size(); i++) {
            ParamArrayBean array = bean.mArrays.get(i);
            mNameMap.put(i, array.paramName);
        }

        // Integer.MIN_VALUE marks "no value yet", so getView shows "--"; because slot 1 shares
        // these beans, they show "--" there as well.
        for (ParamBean param : mParamData.mArrays.get(0).mParams) {
            param.value = Integer.MIN_VALUE;
        }
        loadData();
    }

    private void loadData() {
        // Removes any pending refresh before switching lists so an old tick does not redraw
        // mid-switch.
        mHandler.removeCallbacks(mCount);
        mTypeText.setText(mNameMap.get(mIndex));

        mParams = mParamData.mArrays.get(mIndex).mParams;
        mAdapter.notifyDataSetChanged();

        // For the current-value view, a worker thread builds a ParamArrayBean with InsertFlag 0,
        // Num equal to the list size and each entry's KeyValue and ParamType reset to 0.
        if (mIndex == 0) {
            ExecutorService service = Executors.newSingleThreadExecutor();
            service.execute(new Runnable() {
                @Override
                public void run() {
                    ParamArrayBean bean = new ParamArrayBean();
                    bean.InsertFlag = 0;
                    bean.Num = mParams.size();
                    bean.Params = new ParamBean[mParams.size()];
                    for (int i = 0; i < mParams.size(); i++) {
                        ParamBean param = mParams.get(i);
                        param.KeyValue = 0;
                        param.ParamType = 0;
                        bean.Params[i] = param;
                    }

                }
            });
        } else {
            // For other groups, bin16 entries take fValue from the ParamValue bytes read as
            // decimal text, e.g. "12" gives 12.0; text that is not a number makes parseFloat
            // throw.
            for (ParamBean param : mParams) {
                String format = new String(param.ParamFormat);
                HWLog.e("fValue: " + param.fValue);
                if (format.equals("bin16")) {
                    param.fValue = Float.parseFloat(new String(param.ParamValue));
                }
            }
        }

    }

    private void setParams() {
        // The progress dialog stays up until handler receives any message, which dismisses it.
        mWait = showProgress("设置中...");
        ExecutorService service = Executors.newSingleThreadExecutor();
        service.execute(new Runnable() {
            @Override
            public void run() {
                ParamArrayBean bean = new ParamArrayBean();
                // Builds the same shape of bean as loadData, but with InsertFlag 1 and ParamType 1
                // on every entry.
                bean.InsertFlag = 1;
                bean.Num = mParams.size();
                bean.Params = new ParamBean[mParams.size()];
                for (int i = 0; i < mParams.size(); i++) {
                    ParamBean param = mParams.get(i);
                    // Converts the displayed value to its raw integer by multiplying by Rate and
                    // rounding. For example, fValue 12.34 with Rate 100 gives 1234, and 0.5 with
                    // Rate 1 gives 1.
                    param.KeyValue = Math.round(param.fValue * param.Rate);
                    param.ParamType = 1;
                    bean.Params[i] = param;
                }
            }
        });

    }

    // Refreshes the displayed values once per second
    private Runnable mCount = new Runnable() {
        @Override
        public void run() {
            getCurrentValue();
            // Reposting keeps the refresh running until removeCallbacks(mCount) is called, as done
            // in onDestroy, loadData and after an edit returns.
            mHandler.postDelayed(mCount, 1000);
        }
    };

    private void getCurrentValue() {
        for (int i = 0; i < mParams.size(); i++) {

        }
        // Redraws every row from the current fields of the beans in mParams.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Reads the mParams field on every call, so reassigning it and calling notifyDataSetChanged is
     * enough to show another group.
     */
    private class listAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mParams.size();
        }

        @Override
        public Object getItem(int position) {
            return mParams.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when no recycled view is offered; the holder avoids
            // repeated findViewById on reused rows.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.setting_param_list_item, null);
                holder = new ViewHolder();

                holder.paramIDText = convertView.findViewById(R.id.param_id);
                holder.paramNameText = convertView.findViewById(R.id.param_name);
                holder.paramValueText = convertView.findViewById(R.id.param_value);
                holder.paramUnitText = convertView.findViewById(R.id.param_unit);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ParamBean param = mParams.get(position);
            final String format = new String(param.ParamFormat);

            holder.paramIDText.setText(param.ParamID);
            holder.paramNameText.setText(param.ParamName);
            holder.paramUnitText.setText(new String(param.ParamUnit));
            if (param.value != Integer.MIN_VALUE) {
                // An enum shows the name whose StringValue equals fValue truncated to int, with
                // the last match winning; with no match it shows the float, e.g. 3.0 gives "3.0".
                if (format.equals("enum")) {
                    String str = String.valueOf(param.fValue);
                    for (int i = 0; i < param.Strings.length; i++) {
                        if ((int) param.fValue == param.Strings[i].StringValue) {
                            str = param.Strings[i].StringName;
                        }
                    }
                    holder.paramValueText.setText(str);
                } else if (format.equals("bin16")) {

                    // fValue is cast to short and CommonUtils.shortToByte16 splits it into 16
                    // values, each appended as a digit, so the text is 16 characters long.
                    byte[] bits = CommonUtils.shortToByte16((short) param.fValue);
                    StringBuilder str = new StringBuilder();
                    for (byte bit : bits) {
                        str.append(String.valueOf(bit));
                    }

                    holder.paramValueText.setText(str.toString());

                } else {
                    String str = "--";
                    HWLog.e("rate: " + param.Rate);
                    // Rate picks the display: 1 truncates (12.7 gives "12"), 10 uses float text
                    // (12.5 gives "12.5"), 100 uses ".00" (12.5 gives "12.50", 0.5 gives ".50");
                    // other rates show "--".
                    switch (param.Rate) {
                        case 1:
                            str = String.valueOf((int) param.fValue);
                            break;
                        case 10:
                            str = String.valueOf(param.fValue);
                            break;
                        case 100:
                            DecimalFormat df = new DecimalFormat(".00");
                            str = df.format(param.fValue);
                            break;
                    }
                    holder.paramValueText.setText(str);
                }
            } else {
                holder.paramValueText.setText("--");
            }

            // Rows with WriteLevel below 6 open the edit screen; the else branch clears the
            // listener because recycled views would otherwise keep one from another row.
            if (param.WriteLevel < 6) {
                holder.paramValueText.setEnabled(true);
                holder.paramValueText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, HopeScanParamWriteActivity.class);
                        intent.putExtra("data", param);
                        intent.putExtra("isSet", false);
                        intent.putExtra("index", position);
                        // The edit screen's mode follows the format: pick from a list for enum,
                        // toggle bits for bin16, free entry otherwise.
                        if (format.equals("enum")) {

                            intent.putExtra("type", HopeScanParamWriteActivity.CHOOSE_PARAM);

                        } else if (format.equals("bin16")) {

                            intent.putExtra("type", HopeScanParamWriteActivity.CHECK_PARAM);
                        } else {

                            intent.putExtra("type", HopeScanParamWriteActivity.WRITE_PARAM);
                        }
                        startActivityForResult(intent, SET_PARAM);
                    }
                });
            } else {
                holder.paramValueText.setEnabled(false);
                holder.paramValueText.setOnClickListener(null);
            }

            return convertView;
        }

        private class ViewHolder {
            private TextView paramIDText;
            private TextView paramNameText;
            private TextView paramValueText;
            private TextView paramUnitText;
        }
    }

    private void exportFile(String fileName) {
        // Creates one "export" folder under the app's external Documents folder if it is missing,
        // then deletes any existing file with the chosen name.
        File dir = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/export");
        if (!dir.exists()) {
            dir.mkdir();
        }

        String filePath = mContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/export/" + fileName;
        File outerFile = new File(filePath);
        if (outerFile.exists()) {
            outerFile.delete();
        }

    }

    /**
     * Created on the activity's thread, so its messages run there and may touch views.
     */
    private class handler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (mWait != null && mWait.isShowing()) {
                mWait.dismiss();
            }
            switch (msg.what) {
                case SET_PARAM_FAILED:
                    CreateToast("设置失败!");
                    // A failure restarts the refresh at once, while success waits 5 s (5 * 1000
                    // ms) and LOAD_DATA starts it immediately.
                    mHandler.post(mCount);
                    break;
                case SET_PARAM_SUCCESS:
                    CreateToast("设置成功!");
                    mHandler.postDelayed(mCount, 5 * 1000);

                    break;
                case LOAD_DATA:
                    mHandler.post(mCount);
                    break;
            }
        }
    }

    /**
     * Reads the user name from the "userinfo" preferences, then the "userrole" value from a
     * preferences file named after that user, defaulting to 0; true when role is at least level,
     * so with no stored role only levels of 0 or less pass.
     */
    private boolean isHavePression(int level) {
        String userName;
        SharedPreferences userinfo = mContext.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        userName = userinfo.getString("username", null);
        SharedPreferences user = getSharedPreferences(userName, Context.MODE_PRIVATE);
        int mylevel = user.getInt("userrole", 0);

        return mylevel >= level;
    }

}
