/*
 * Shows the startup parameter groups for the menu entry passed in the intent and lets the user
 * pick one option per group on a separate choose screen. After the service binds, the groups go
 * into mSystemBasicList, and mIndexs holds one selected option index per group. The current
 * selections are first pushed to the device buffer on a worker thread. On success, a LOAD_DATA
 * message makes the main thread read each value back and map it to an option index. The set button
 * later writes all selections as startup values for the menu entry and reports the result by
 * toast.
 */
package cn.com.eldador.hopeScan.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.eldador.Common.BaseActivity;
import cn.com.eldador.Constants;
import cn.com.eldador.R;
import cn.com.eldador.Utils.HWLog;
import cn.com.eldador.hopeScan.bean.ParamArrayBean;
import cn.com.eldador.hopeScan.bean.ParamBean;
import cn.com.eldador.hopeScan.bean.ParamGroupBean;
import cn.com.eldador.hopeScan.bean.SettingMenuBean;
import cn.com.eldador.hopeScan.bean.SystemBasicParamBean;
import cn.com.eldador.jna.AdapterDeviceDataHandle;
import cn.com.eldador.jna.CommAdapterDeviceInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 系统基本参数界面 **/
public class HopeScanSystemSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes from worker threads: LOAD_DATA starts the read-back of current values, and the
     * other two end a set operation.
     */
    private static final int LOAD_DATA = 400;
    private static final int SET_PARAM_SUCCESS = 500;
    private static final int SET_PARAM_FAILED = 600;

    private handler mHandler = new handler();

    private SettingMenuBean mMenuBean; // 当前菜单


    private ListView mSystemBasicListview;

    private listAdapter mAdapter;

    private ArrayList<ParamGroupBean> mSystemBasicList = new ArrayList<>();

    private ProgressDialog mWait;

    /**
     * Option indexes into each group's paramArray, parallel to mSystemBasicList; null until group
     * data arrives, then all zeros, so option 0 shows until values are read back or chosen.
     */
    private int[] mIndexs; // 选中值集合

    /**
     * Row clicked last, kept so onActivityResult knows which group the returned choice belongs to.
     */
    private int mPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hopescan_system_setting_activity);
        BindService();
        // The menu bean's KeyValue selects which startup set is read and written.
        mMenuBean = (SettingMenuBean) getIntent().getSerializableExtra("menuBean");
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommAdapterDeviceInterface.INSTANCE.Hwdat_ClearParamInfoFromBuff();
        unBindService();
    }

    private void initViews() {
        mSystemBasicListview = (ListView) findViewById(R.id.system_basic_list);
        findViewById(R.id.set_btn).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);

        mAdapter = new listAdapter();
        mSystemBasicListview.setAdapter(mAdapter);

        mSystemBasicListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPosition = position;
                // Builds the chooser's labels in the same name-and-value format as the row text,
                // keyed by option index; options A=10 and B=20 give keys 0 and 1.
                ParamGroupBean group = (ParamGroupBean) parent.getAdapter().getItem(position);
                Map<Integer, String> data = new HashMap<>();
                for (int i = 0; i < group.paramArray.length; i++) {
                    data.put(i, group.paramArray[i].paramName + "-(值：" + group.paramArray[i].KeyValue + ")");
                }
                group.mNameMap = data;

                Intent intent = new Intent(mContext, HopeScanParamChooseActivity.class);
                intent.putExtra("data", group);
                intent.putExtra("type", Constants.CHOOSE_BASIC);
                intent.putExtra("selected", mIndexs[position]) ;
                // Request code 100 is the one onActivityResult checks; the current index is sent
                // so the chooser can mark it.
                startActivityForResult(intent, 100);
            }
        });
    }

    @Override
    protected void BindServiceSuccess() {
        HandlerData(AdapterDeviceDataHandle.getStartup(mMenuBean.KeyValue));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.set_btn:
                setParam();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled choice leaves the index as it is; a result without selectPosition resets it
        // to 0.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // 当前选择的列表选项
            mIndexs[mPosition] = data.getIntExtra("selectPosition", 0);
            // Rebuilds the rows so the clicked group shows its new option.
            mAdapter.notifyDataSetInvalidated();
        }
    }

    private void HandlerData(SystemBasicParamBean data) {
        // Null data or a null group array leaves mIndexs null and the list empty, and nothing is
        // sent to the device.
        if (data != null && data.StartupConfigs != null) {
            // Sized by StartupConfigNum rather than the list length; every group's index starts at
            // 0.
            mIndexs = new int[data.StartupConfigNum];
            for (ParamGroupBean group : data.StartupConfigs) {
                this.mSystemBasicList.add(group);
            }
            mAdapter.notifyDataSetChanged();
            // Pushes the default selections right away; the rows only reflect the device after the
            // read-back that follows.
            doSetParam();
        }
    }

    /** 将该组参数写入设备缓存，成功后加载参数值 **/
    private void doSetParam() {
        // Clears the native buffer on the calling thread before the worker fills it again.
        CommAdapterDeviceInterface.INSTANCE.Hwdat_ClearParamInfoFromBuff();
        ExecutorService pool = Executors.newSingleThreadExecutor();
        pool.execute(new Runnable() {
            @Override
            public void run() {
                ParamArrayBean Params = new ParamArrayBean();
                // InsertFlag 0 and ParamType 0 differ from setParam, which sends 1 for both and
                // calls setParamToStartup instead of setParamValueToDevice.
                Params.InsertFlag = 0;
                Params.Num = mSystemBasicList.size();
                Params.Params = new ParamBean[mSystemBasicList.size()];
                for (int i = 0; i < mSystemBasicList.size(); i++) {
                    // A null group leaves its slot in Params.Params null while Num still counts
                    // it.
                    if (mSystemBasicList.get(i) != null) {
                        ParamGroupBean  group = mSystemBasicList.get(i);
                        ParamBean param = new ParamBean();
                        param.ID = group.ID;
                        param.Grp = group.Grp;
                        param.DeviceID = group.DeviceID;
                        param.Powerstage = group.Powerstage;
                        param.KeyValue = group.paramArray[mIndexs[i]].KeyValue;
                        param.ParamType = 0;
                        Params.Params[i] = param;
                    }
                }
                int state = AdapterDeviceDataHandle.setParamValueToDevice(Params);
                // Only state 2 triggers the read-back; for any other value no message is sent and
                // the rows keep showing option 0.
                if (state == 2) {
                    mHandler.obtainMessage(LOAD_DATA).sendToTarget();
                }

            }
        });

    }

    private void setParam() {
        // The handler closes this dialog when the result message arrives.
        mWait = showProgress("设置中...");
        ExecutorService pool = Executors.newSingleThreadExecutor();
        pool.execute(new Runnable() {
            @Override
            public void run() {
                ParamArrayBean Params = new ParamArrayBean();
                Params.InsertFlag = 1;
                Params.Num = mSystemBasicList.size();
                Params.Params = new ParamBean[mSystemBasicList.size()];
                for (int i = 0; i < mSystemBasicList.size(); i++) {
                    ParamGroupBean  group = mSystemBasicList.get(i);
                    ParamBean param = new ParamBean();
                    param.ID = group.ID;
                    param.Grp = group.Grp;
                    param.DeviceID = group.DeviceID;
                    param.Powerstage = group.Powerstage;
                    // Sends the chosen option's KeyValue, not its index: index 1 among options
                    // with values 10 and 20 sends 20.
                    param.KeyValue = group.paramArray[mIndexs[i]].KeyValue;
                    param.ParamType = 1;
                    Params.Params[i] = param;
                    HWLog.e("KeyValue: " + param.KeyValue);
                }
                // Writes all groups as startup values under the menu entry's KeyValue; only a
                // return of 2 counts as success.
                int state = AdapterDeviceDataHandle.setParamToStartup(mMenuBean.KeyValue, Params);
                if (state == 2) {
                    mHandler.obtainMessage(SET_PARAM_SUCCESS).sendToTarget();
                } else {
                    mHandler.obtainMessage(SET_PARAM_FAILED).sendToTarget();
                }
            }
        });
    }

    private class listAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mSystemBasicList.size();
        }

        @Override
        public Object getItem(int position) {
            return mSystemBasicList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = LayoutInflater.from(mContext).inflate(R.layout.system_basic_setting_item, null);
            TextView itemName = (TextView) convertView.findViewById(R.id.item_name);
            TextView valueText = (TextView) convertView.findViewById(R.id.value_text);

            ParamGroupBean group = mSystemBasicList.get(position);
            itemName.setText(group.GrpName);
            // Copies GrpName into Title while the row is drawn, so the group object handed to the
            // chooser on click carries it.
            group.Title = group.GrpName;

            // Uses the same name-and-value format as the chooser's labels, for the option at this
            // group's index.
            String value = group.paramArray[mIndexs[position]].paramName + "-(值：" + group.paramArray[mIndexs[position]].KeyValue + ")";
            valueText.setText(value);

            return convertView;
        }
    }

    /**
     * Runs on the main thread from the handler. It reads each group's current value from the
     * device and selects the first option whose KeyValue equals it. With options 10, 20, 30 and a
     * device value of 20, the index becomes 1; a value with no match keeps the old index.
     */
    private void loadData() {
        for (int i = 0; i < mSystemBasicList.size(); i++) {
            if (mSystemBasicList.get(i) != null) {
                int value = CommAdapterDeviceInterface.INSTANCE.GetParamValueFromDevice(mSystemBasicList.get(i).Powerstage,
                        mSystemBasicList.get(i).DeviceID, mSystemBasicList.get(i).Grp, mSystemBasicList.get(i).ID);
                for (int j = 0; j < mSystemBasicList.get(i).paramArray.length; j++) {
                    if (value == mSystemBasicList.get(i).paramArray[j].KeyValue) {
                        mIndexs[i] = j;
                        break;
                    }
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private class handler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Dismisses the dialog, if one is showing, on every message, including LOAD_DATA.
            if (mWait != null && mWait.isShowing())
                mWait.dismiss();

            switch (msg.what) {
                case LOAD_DATA:
                    loadData();
                    break;
                case SET_PARAM_SUCCESS:
                    CreateToast("设置成功!");
                    break;
                case SET_PARAM_FAILED:
                    CreateToast("设置失败!");
                    break;
            }
        }
    }
}
