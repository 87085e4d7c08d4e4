/*
 * Lets the user pick devices from a checkbox list and one of three solidify types, then sends the
 * chosen devices and type to the device layer on a worker thread. Once the service binds, the
 * device list is fetched into mDevices and paired with a same-length flag array mChecked. The row
 * checkboxes and the select-all box both write to mChecked. Pressing the set button gathers the
 * flagged devices and shows a progress dialog; the result comes back through a Handler, which
 * dismisses the dialog and shows a toast. The second type option is hidden unless the stored user
 * role is at least 3.
 */
package cn.com.eldador.hopeScan.setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.eldador.Common.BaseActivity;
import cn.com.eldador.R;
import cn.com.eldador.Utils.HWLog;
import cn.com.eldador.hopeScan.bean.DeviceUnitInfo;
import cn.com.eldador.hopeScan.bean.SingleDeviceUnitInfo;
import cn.com.eldador.jna.AdapterDeviceDataHandle;
import cn.com.eldador.jna.CommAdapterDeviceInterface;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 参数固化界面 **/
public class HopeScanSolidParamActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes the worker thread posts to mHandler; their values only need to differ from
     * each other.
     */
    private static final int SET_PARAM_SUCCESS = 400;
    private static final int SET_PARAM_FAILED = 500;

    /**
     * Built while the activity is constructed on the main thread, so its messages are handled
     * there and may touch views and dialogs.
     */
    private handler mHandler = new handler();

    private RadioGroup mTypeRg;

    private CheckBox mAllCheckBox;

    private ListView mParamListView;

    private listAdapter mAdapter;

    private ProgressDialog mWait;

    private ArrayList<SingleDeviceUnitInfo> mDevices = new ArrayList<>();

    private int[] mChecked = new int[0]; // 设备选择标记集合

    private char[] mDeviceIDs; // 选中设备的id集合

    /**
     * Set by the radio group: rb_01 gives 0, rb_02 gives 1, rb_03 gives 2, and the value is passed
     * unchanged to the solidify call.
     */
    private int mType = 0; // 固化类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hopescan_solid_param_activity);
        // The list starts empty here; device rows are filled in later from BindServiceSuccess.
        BindService();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the native parameter buffer before the service is unbound.
        CommAdapterDeviceInterface.INSTANCE.Hwdat_ClearParamInfoFromBuff();
        unBindService();
    }

    private RadioButton mRb2;

    private void initViews() {
        mTypeRg = (RadioGroup) findViewById(R.id.type_rg);
        mRb2 = (RadioButton) findViewById(R.id.rb_02);
        mAllCheckBox = (CheckBox) findViewById(R.id.all_checkbox);
        mParamListView = (ListView) findViewById(R.id.solid_param_list);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.set_btn).setOnClickListener(this);

        mAdapter = new listAdapter();
        mParamListView.setAdapter(mAdapter);

        mAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // mChecked is empty until device data is loaded, so toggling this box before
                    // then changes nothing.
                    for (int i = 0; i < mChecked.length; i++) {
                        mChecked[i] = 1;
                    }
                    // Invalidating forces every visible row to be rebuilt, so each row checkbox
                    // re-reads its flag from mChecked.
                    mAdapter.notifyDataSetInvalidated();
                } else {
                    for (int i = 0; i < mChecked.length; i++) {
                        mChecked[i] = 0;
                    }
                    mAdapter.notifyDataSetInvalidated();
                }
            }
        });

        mTypeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the three options leaves mType unchanged.
                int id = group.getCheckedRadioButtonId();
                switch (id) {
                    case R.id.rb_01:
                        mType = 0;
                        break;
                    case R.id.rb_02:
                        mType = 1;
                        break;
                    case R.id.rb_03:
                        mType = 2;
                        break;
                }
            }
        });
        // Starts with the first option selected, which matches mType's initial value of 0.
        mTypeRg.check(R.id.rb_01);

        // The option is hidden rather than disabled, so users below the role limit can only choose
        // type 0 or 2.
        if (!isHavePression())
            mRb2.setVisibility(View.GONE);
    }

    /** 是否有权限 **/
    private boolean isHavePression() {
        boolean result = false;
        // Two-step lookup: the current username comes from the userinfo preferences file, and the
        // role is read from a preferences file named after that user; a missing role counts as 0,
        // below the limit of 3.
        String username = mContext.getSharedPreferences("userinfo", Context.MODE_PRIVATE)
                .getString("username", null);
        SharedPreferences userInfo = getSharedPreferences(username, Context.MODE_PRIVATE);
        int role = userInfo.getInt("userrole", 0);
        if (role >= 3)
            result = true;

        return result;
    }

    @Override
    protected void BindServiceSuccess() {
        // Fetches the device list once the service is bound and fills the screen from it.
        HandleDsp(AdapterDeviceDataHandle.getDeviceList());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.set_btn:
                solidParam();
                break;

        }
    }

    /**
     * Appends every non-null device and skips null slots, so devices A, null, B yield two rows and
     * a two-element mChecked.
     */
    private void HandleDsp(DeviceUnitInfo data) {
        if (data != null) {
            for (SingleDeviceUnitInfo device : data.deviceUnitInfos) {
                if (device != null) {
                    HWLog.e("deviceUnitName: " + device.devUnitName);
                    mDevices.add(device);
                }
            }
            // One flag per device, in the same order as mDevices; 1 means selected, 0 means not.
            // Left empty when no device data arrives.
            mChecked = new int[mDevices.size()];
            mAdapter.notifyDataSetChanged();
        }

        // If the box changes state, its listener sets every flag to 1, so all loaded devices start
        // selected; with no data the box is still checked but mChecked stays empty.
        mAllCheckBox.setChecked(true);
    }

    private int selectedCount = 0;

    private ArrayList<SingleDeviceUnitInfo> selectedDevices = new ArrayList<>();

    private void solidParam() {
        HWLog.e("mtype: " + mType);
        // selectedDevices and selectedCount are fields reused on every press; the worker thread
        // reads them later, so a second press before the first write finishes rewrites the list
        // it is copying.
        selectedDevices.clear();
        selectedCount = 0;
        // Walks the flags in mDevices order; with mChecked {1,0,1} this gives selectedCount 2 and
        // the devices at positions 0 and 2.
        for (int i = 0; i < mChecked.length; i++) {
            if (mChecked[i] == 1) {
                selectedCount++;
                selectedDevices.add(mDevices.get(i));
            }
        }

        // With nothing selected, no thread starts and only a hint toast is shown.
        if (selectedCount > 0) {
            mWait = showProgress("设置中...");
            ExecutorService pool = Executors.newSingleThreadExecutor();
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    // Packs the selection into a DeviceUnitInfo whose count and array length both
                    // equal selectedCount.
                    DeviceUnitInfo units = new DeviceUnitInfo();
                    units.deviceUnitNum = selectedCount;
                    units.deviceUnitInfos = new SingleDeviceUnitInfo[selectedCount];
                    for (int i = 0; i < selectedCount; i++) {
                        units.deviceUnitInfos[i] = selectedDevices.get(i);
                    }
                    // Only a return value of 2 counts as success; every other value is reported as
                    // failure.
                    int state = AdapterDeviceDataHandle.solidifyingParamToDevice(mType, units);
                    if (state == 2) {
                        mHandler.obtainMessage(SET_PARAM_SUCCESS).sendToTarget();
                    } else {
                        mHandler.obtainMessage(SET_PARAM_FAILED).sendToTarget();
                    }
                }
            });

        } else {
            CreateToast("请先选择要固化的设备！");
        }
    }


    /**
     * One row per device in mDevices, with its checkbox bound to the matching slot of mChecked.
     */
    private class listAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mDevices.size();
        }

        @Override
        public Object getItem(int position) {
            return mDevices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = LayoutInflater.from(mContext).inflate(R.layout.device_list_item, null);

            final CheckBox itemCheck = (CheckBox) convertView.findViewById(R.id.item_checkbox);
            TextView itemName = (TextView) convertView.findViewById(R.id.item_name);

            final SingleDeviceUnitInfo device = mDevices.get(position);
            itemName.setText(device.devUnitName);

            // 复用的视图仍挂着旧位置的监听，先移除再设置状态
            itemCheck.setOnCheckedChangeListener(null);
            // Row state is taken from mChecked, so it survives scrolling and select-all changes.
            if (mChecked[position] == 1)
                itemCheck.setChecked(true);
            else
                itemCheck.setChecked(false);

            // Captures this row's position so a tap updates only its own flag; the select-all box
            // is not touched.
            itemCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        mChecked[position] = 1;
                    } else {
                        mChecked[position] = 0;
                    }
                }
            });

            return convertView;
        }
    }


    private class handler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // The wait dialog closes on both success and failure, before the toast.
            if (mWait != null && mWait.isShowing())
                mWait.dismiss();

            switch (msg.what) {
                case SET_PARAM_SUCCESS:
                    CreateToast("操作成功!");
                    break;
                case SET_PARAM_FAILED:
                    CreateToast("操作失败!");
                    break;
            }
        }
    }
}
