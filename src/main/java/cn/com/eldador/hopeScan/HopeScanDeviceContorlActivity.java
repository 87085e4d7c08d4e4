/*
 * Shows the debug modes that the native device interface reports and lets the user pick one,
 * activate it, switch its buttons on or off, or reset the device. Once the service binds,
 * BindServiceSuccess gets a native handle and parses it into groups (modes), each with a list of
 * button beans. The handle, the mode index mIndex and the current button list mButtons are shared
 * by the adapter, the click handlers and the poller. A Handler runnable polls the device every 3 s
 * through checkButton and overwrites the local button state.
 */
package cn.com.eldador.hopeScan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import cn.com.eldador.Common.BaseActivity;
import cn.com.eldador.R;
import cn.com.eldador.hopeScan.bean.ParamArrayBean;
import cn.com.eldador.hopeScan.bean.ParamGroupBean;
import cn.com.eldador.hopeScan.bean.ParamListBean;
import cn.com.eldador.hopeScan.bean.SingleDeviceUnitInfo;
import cn.com.eldador.jna.AdapterDeviceDataHandle;
import cn.com.eldador.jna.CommAdapterDeviceInterface;

import com.sun.jna.Pointer;

import java.util.ArrayList;

/**
 * 设备控制
 */
public class HopeScanDeviceContorlActivity extends BaseActivity implements View.OnClickListener{

    private ListView mControlBtnListView;
    private TextView mChooseTypeBtn;
    private Button mEnableBtn;
    private ArrayList<ParamArrayBean> mButtons = new ArrayList<>();
    private listAdapter mAdapter;
    /**
     * Index into mDebugFiles.mGroups, also passed to every native call as the mode number (cast to
     * short); HandleDebugFiles sets it to the last group flagged ucDebugEnable == 1, otherwise it
     * stays 0.
     */
    private int mIndex = 0;//当前选中的模式
    /**
     * Stays Pointer.NULL until BindServiceSuccess stores the native handle, and every native call
     * in this class passes it.
     */
    private Pointer debugFilePointer = Pointer.NULL;
    private ParamListBean mDebugFiles;
    private AlertDialog mChooseTypeDialog;
    /**
     * 1 when the intent has no "type" extra; only 2 makes resetDevice target mSingleUnit instead
     * of device ID 0.
     */
    private int mType;
    private SingleDeviceUnitInfo mSingleUnit;
    // 更新定时器及延时句柄.
    private Handler mHandler = new Handler();
    /**
     * Each run reposts itself 3000 ms later, so one post keeps it polling until onDestroy removes
     * it; the click and mode-choice sites remove it first, so the countdown restarts instead of
     * stacking a second chain.
     */
    private Runnable mCount = new Runnable() {
        @Override
        public void run() {
            checkButton();
            mHandler.postDelayed(mCount, 3000);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hopescan_device_contorl_activity);
        //绑定服务
        BindService();
        mType = getIntent().getIntExtra("type",1);
        if(mType == 2){
            // Only read for type 2, where resetDevice needs its DeviceID.
            mSingleUnit = (SingleDeviceUnitInfo) getIntent().getSerializableExtra("device");
        }
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //关闭定时器
        mHandler.removeCallbacks(mCount);
        // The poller is removed before the native parameter buffer is cleared, so no later
        // checkButton runs against the cleared buffer.
        CommAdapterDeviceInterface.INSTANCE.Hwdat_ClearParamInfoFromBuff();
        //注销服务
        unBindService();
    }

    private void initViews(){
        mChooseTypeBtn = (TextView) findViewById(R.id.choose_type_btn);
        mEnableBtn = (Button) findViewById(R.id.enable_btn);
        mControlBtnListView = (ListView) findViewById(R.id.control_btn_list);
        //初始化界面
        findViewById(R.id.back).setOnClickListener(this);
        mChooseTypeBtn.setOnClickListener(this);
        mEnableBtn.setOnClickListener(this);
        findViewById(R.id.reset_btn).setOnClickListener(this);
        // Type 1 lists mButtons (buttons of the current mode); the dialog in chooseType uses type
        // 2, which lists the mode groups.
        mAdapter = new listAdapter(1);
        mControlBtnListView.setAdapter(mAdapter);
        mControlBtnListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ParamArrayBean array = (ParamArrayBean) parent.getAdapter().getItem(position);
                // enable is set only by checkButton while the current mode reports as active, so
                // buttons of an inactive mode just show a toast.
                if(array.enable){
                    //状态为灭，去点亮
                    if(array.buttonStatus == 0){
                        // The status is flipped locally for instant feedback; the next poll
                        // replaces it with what the device reports. A status of -1 matches neither
                        // branch, so no command is sent.
                        array.buttonStatus = 1;
                        //执行点亮操作
                        CommAdapterDeviceInterface.INSTANCE.SetBtnOn(debugFilePointer,(short)mIndex,(byte)array.index);
                    }else if(array.buttonStatus == 1){
                        array.buttonStatus = 0;
                        //执行灭灯操作
                        CommAdapterDeviceInterface.INSTANCE.SetBtnOff(debugFilePointer,(short)mIndex,(byte)array.index);
                    }
                    mAdapter.notifyDataSetInvalidated();
                    //延时刷新状态
                    mHandler.removeCallbacks(mCount);
                    mHandler.postDelayed(mCount, 3000);
                }else {
                    CreateToast("请先激活当前模式！");
                }
            }
        });

    }

    @Override
    protected void BindServiceSuccess() {
        //获取所有调试文件句柄
        debugFilePointer = CommAdapterDeviceInterface.INSTANCE.Hwdat_GetStDebug();
        // If the handle is null, mDebugFiles stays null, no poll starts and chooseType returns at
        // once.
        if(debugFilePointer != Pointer.NULL){
            //获取类型、模式节点成功
            //解析数据
            HandleDebugFiles(AdapterDeviceDataHandle.getDebugFiles(debugFilePointer));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.enable_btn:
                //激活模式
                enableMode();
                break;
            case R.id.choose_type_btn:
                //选择模式
                chooseType();
                break;
            case R.id.reset_btn:
                resetDevice();
                break;
        }
    }

    /**
     * 选择类型
     */
    private void chooseType() {
        // Groups exist only after BindServiceSuccess parsed them; before that the dialog is not
        // shown.
        if(mDebugFiles == null){
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        ListView typeListview = new ListView(mContext);
        listAdapter adapter = new listAdapter(2);
        typeListview.setAdapter(adapter);
        typeListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dialog rows map one-to-one to mDebugFiles.mGroups, so the row position is the
                // new mode index.
                mIndex = position;
                //加载数据
                loadData();
                //延时刷新状态
                mHandler.removeCallbacks(mCount);
                // The first read of the new mode comes after 1 s; after that the runnable keeps
                // its 3 s period.
                mHandler.postDelayed(mCount, 1000);
                mChooseTypeDialog.dismiss();
            }
        });
        builder.setView(typeListview);
        mChooseTypeDialog = builder.create();
        mChooseTypeDialog.show();
    }

    /**
     * 激活模式
     */
    private void enableMode() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("是否激活当前模式？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The result is not checked here; the next poll disables the button and shows it
                // as activated once IsCtrlModeOn returns 1.
                CommAdapterDeviceInterface.INSTANCE.SetCtrlModeOn(debugFilePointer,(short)mIndex);
            }
        });
        builder.setNegativeButton("取消",null);
        builder.show();


    }

    /**
     * Copies the first cNum entries of paramGroups and each group's paramArray into lists, so cNum
     * must not exceed the array length. With enable flags 0,1,0,1 on groups 0 to 3, mIndex ends as
     * 3.
     */
    private void HandleDebugFiles(ParamListBean data){
        if(data != null){
            if(data.paramGroups != null){
                mDebugFiles = data;
                mDebugFiles.mGroups = new ArrayList<>();
                for(int i = 0; i < data.cNum;i++){
                    ParamGroupBean group = data.paramGroups[i];
                    group.mArrays = new ArrayList<>();
                    if(group.ucDebugEnable == 1){
                        mIndex = i;
                    }
                    for(ParamArrayBean array:group.paramArray){
                        group.mArrays.add(array);
                    }
                    mDebugFiles.mGroups.add(group);
                }
            }
        }
        // With no groups there is nothing to load or poll, so the timer is never started.
        if(mDebugFiles == null || mDebugFiles.mGroups.isEmpty()){
            return;
        }
        //加载默认调试文件
        loadData();
        //开启定时器刷新
        mHandler.postDelayed(mCount, 1000);
    }

    /**
     * 加载数据
     */
    private void loadData(){
        // mIndex must be a valid group index here, which holds because it comes from the parse
        // loop or a dialog row.
        mChooseTypeBtn.setText("选择模式：" + mDebugFiles.mGroups.get(mIndex).TypeName + "-" + mDebugFiles.mGroups.get(mIndex).ModeName);
        // mButtons shares the group's list, so status changes made by polls and clicks stay on
        // that group's beans when switching modes and back.
        mButtons = mDebugFiles.mGroups.get(mIndex).mArrays;
        mAdapter.notifyDataSetChanged();
    }

    private class listAdapter extends BaseAdapter{
        int type = 0;
        public listAdapter(int type){
            this.type = type;
        }

        @Override
        public int getCount() {
            int count = 0;
            switch (type){
                case 1:
                    count = mButtons.size();
                    break;
                case 2:
                    count = mDebugFiles.mGroups.size();
                    break;
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            Object object = null;
            switch (type){
                case 1:
                    object = mButtons.get(position);
                    break;
                case 2:
                    object = mDebugFiles.mGroups.get(position);
                    break;
            }
            return object;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private class ViewHolder{
            private TextView itemName;
            private Switch itemSwitch;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            if(type == 1){
                ViewHolder viewHolder = null;
                // Button rows are reused through a ViewHolder stored as the view tag; mode rows
                // look up their views again on each call.
                if(convertView == null){
                    convertView = inflater.inflate(R.layout.control_button_item,null);
                    viewHolder = new ViewHolder();
                    viewHolder.itemName = (TextView) convertView.findViewById(R.id.item_name);
                    viewHolder.itemSwitch = (Switch) convertView.findViewById(R.id.item_switch);
                    convertView.setTag(viewHolder);
                }else{
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                ParamArrayBean array = (ParamArrayBean) getItem(position);
                viewHolder.itemName.setText(array.paramName);
                // Status 1 shows checked and enabled, 0 shows unchecked and enabled, and -1 or any
                // other value shows unchecked and disabled.
                if(array.enable){
                    switch (array.buttonStatus){
                        case -1:
                            viewHolder.itemSwitch.setChecked(false);
                            viewHolder.itemSwitch.setEnabled(false);
                            break;
                        case 0:
                            viewHolder.itemSwitch.setChecked(false);
                            viewHolder.itemSwitch.setEnabled(true);
                            break;
                        case 1:
                            viewHolder.itemSwitch.setChecked(true);
                            viewHolder.itemSwitch.setEnabled(true);
                            break;
                        default:
                            viewHolder.itemSwitch.setChecked(false);
                            viewHolder.itemSwitch.setEnabled(false);
                            break;
                    }
                }else{
                    viewHolder.itemSwitch.setEnabled(false);
                }
            }
            if(type == 2){
                if(convertView == null){
                    convertView = inflater.inflate(R.layout.choose_type_item,null);
                }
                ImageView itemCheckbox = (ImageView) convertView.findViewById(R.id.item_checkbox);
                TextView itemText = (TextView) convertView.findViewById(R.id.item_text);
                ParamGroupBean group = (ParamGroupBean) getItem(position);
                // The row for the current mIndex gets the checked image, so the dialog marks the
                // active mode.
                if(mIndex == position){
                    itemCheckbox.setImageResource(R.drawable.checkbox_checked);
                }else{
                    itemCheckbox.setImageResource(R.drawable.checkbox_unchecked);
                }
                itemText.setText(group.TypeName + "-" + group.ModeName);

            }
            return convertView;
        }
    }

    /**
     * 检测状态是否更新
     */
    private void checkButton(){
        //检测当前模式是否激活
        int isModeOn = CommAdapterDeviceInterface.INSTANCE.IsCtrlModeOn(debugFilePointer,(short)mIndex);
        if(isModeOn == 1){
            mEnableBtn.setEnabled(false);
            mEnableBtn.setText("已激活");
        }else {
            mEnableBtn.setEnabled(true);
            mEnableBtn.setText("激活");
        }

        if(isModeOn == 1){
            for(int i = 0; i < mButtons.size();i++){
                int on = CommAdapterDeviceInterface.INSTANCE.IsBtnOn(debugFilePointer,(short)mIndex,(byte)i);
                int off = CommAdapterDeviceInterface.INSTANCE.IsBtnOff(debugFilePointer,(short)mIndex,(byte)i);
                // Stores the queried position so the click handler sends commands for the same
                // button number.
                mButtons.get(i).index = i;
                if(on == 1){
                    mButtons.get(i).buttonStatus = 1;
                }else if(off == 1){
                    mButtons.get(i).buttonStatus = 0;
                }else {
                    mButtons.get(i).buttonStatus = -1;
                }
                mButtons.get(i).enable = true;
            }
        }else{
            for(int i = 0; i < mButtons.size();i++){
                mButtons.get(i).enable = false;
            }
        }

        mAdapter.notifyDataSetInvalidated();
    }

    /**
     * 立即复位
     */
    private void resetDevice(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("确定立即复位？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean ret = false;
                // Type 1 sends command 3 to device ID 0 and type 2 sends it to the selected unit;
                // any other type leaves ret false and shows the failure toast.
                if(mType == 1){
                    byte ucDevID = 0x00;
                    ret = CommAdapterDeviceInterface.INSTANCE.SetDeviceCtrlCmd(ucDevID,3);
                }else if(mType == 2){
                    ret = CommAdapterDeviceInterface.INSTANCE.SetDeviceCtrlCmd(mSingleUnit.DeviceID,3);
                }
                if(ret){
                    CreateToast("操作成功！");
                }else {
                    CreateToast("操作失败！");
                }
            }
        });
        builder.setNegativeButton("取消",null);
        builder.show();
    }
}
