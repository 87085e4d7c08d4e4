/*
 * Lets the user pick a board type, a firmware type and a firmware file from the app's softFile
 * documents folder, then runs a firmware upgrade through the bound JNI service. The board and
 * firmware type name lists are built from DeviceUnitInfo data by HandleBoardType and
 * HandleSoftType. Each pick opens HopeScanParamChooseActivity, and the chosen position comes back
 * through onActivityResult into one of three index fields, where -1 means nothing is chosen yet.
 * upgrade needs all three indexes and calls the service on a background thread. The service's
 * progress callback becomes Message objects that the inner handler class turns into dialog text
 * and toasts on the main thread.
 */
package cn.com.eldador.hopeScan.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import cn.com.eldador.Common.BaseActivity;
import cn.com.eldador.Constants;
import cn.com.eldador.R;
import cn.com.eldador.Utils.HWLog;
import cn.com.eldador.hopeScan.bean.DeviceUnitInfo;
import cn.com.eldador.hopeScan.bean.SettingMenuBean;
import cn.com.eldador.hopeScan.bean.SingleDeviceUnitInfo;
import cn.com.eldador.libs.jni.ConnectService;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HopeScanDeviceUpgradeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Values 100 to 300 are request codes for startActivityForResult, so onActivityResult can tell
     * which chooser has returned.
     */
    private static final int CHOOSE_DEVICE_TYPE = 100;
    private static final int CHOOSE_SOFT_TYPE = 200;
    private static final int CHOOSE_SOFT_FILE = 300;
    /**
     * Values 400 to 700 are Message.what codes posted from the upgrade callback and read in
     * handleMessage.
     */
    private static final int SET_PARAM_SUCCESS = 400;
    private static final int SET_PARAM_FAILED = 500;
    private static final int SET_PARAM_ING = 600;
    private static final int FILE_ERROR = 700;

    /**
     * Built during field initialisation, which runs on the thread creating the activity, so
     * handleMessage runs on that thread's looper and may touch views.
     */
    private handler mHandler = new handler();
    /**
     * The keys are list positions. For the file maps, mSoftFileList and mSoftFilePathList use the
     * same key, so one chosen index gives both the shown name and the full path.
     */
    private Map<Integer, String> mDeviceTypeList = new HashMap<Integer, String>();
    private Map<Integer, String> mSoftTypeList = new HashMap<Integer, String>();
    private Map<Integer, String> mSoftFileList = new HashMap<Integer, String>();
    private Map<Integer, String> mSoftFilePathList = new HashMap<Integer, String>();

    /**
     * -1 means not chosen. upgrade refuses to start while any of these three is -1, and the
     * choosers open at row 0 in that case.
     */
    private int mDeviceTypeIndex = -1;
    private int mSoftTypeIndex = -1;
    private int mSoftFileIndex = -1;

    private SettingMenuBean mMenuBean;
    /**
     * Holds the first non-null DeviceUnitInfo given to the handler methods. Later calls rebuild
     * the name list but keep this object.
     */
    private DeviceUnitInfo mDeviceType;
    private DeviceUnitInfo mSoftType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hopescan_device_upgrade_activity);

        mMenuBean = (SettingMenuBean)getIntent().getSerializableExtra("menuBean");
        // Binding starts before the views are set up and is undone in onDestroy.
        BindService();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unBindService();
    }

    private TextView mDeviceTypeText;
    private TextView mSoftTypeText;
    private TextView mFileText;
    private LinearLayout mAutoEnableArea;
    private Switch mAutoEnableSwitch;
    private void initViews(){
        mDeviceTypeText = (TextView)findViewById(R.id.device_type_text);
        mSoftTypeText = (TextView)findViewById(R.id.soft_type_text);
        mFileText = (TextView)findViewById(R.id.soft_file_text);
        mAutoEnableArea = (LinearLayout)findViewById(R.id.auto_enable_area);
        mAutoEnableSwitch = (Switch)findViewById(R.id.auto_enable_switch);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.device_type_btn).setOnClickListener(this);
        findViewById(R.id.soft_type_btn).setOnClickListener(this);
        findViewById(R.id.soft_file_btn).setOnClickListener(this);
        findViewById(R.id.upgrade_btn).setOnClickListener(this);

        // Files are listed once, when the views are built, so files added later appear only after
        // the activity is recreated.
        loadFiles();
    }

    @Override
    protected void BindServiceSuccess() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.device_type_btn:
                // mDeviceType is only assigned in HandleBoardType, so there is nothing to choose
                // until that call has run with non-null data.
                if (mDeviceType == null) {
                    break;
                }
                Intent deviceTypeIntent = new Intent(mContext, HopeScanParamChooseActivity.class);
                // Attaches the current name list to the stored DeviceUnitInfo, so the chooser gets
                // names and data in the one "data" extra.
                mDeviceType.DeviceType = mDeviceTypeList;
                deviceTypeIntent.putExtra("data", mDeviceType);
                deviceTypeIntent.putExtra("type", Constants.CHOOSE_DEVICE_TYPE);
                // "selected" tells the chooser which row to mark: the last choice, or 0 when there
                // is none yet.
                if(mDeviceTypeIndex == -1) {
                    deviceTypeIntent.putExtra("selected", 0);
                }else{
                    deviceTypeIntent.putExtra("selected", mDeviceTypeIndex);
                }
                startActivityForResult(deviceTypeIntent, CHOOSE_DEVICE_TYPE);
                break;
            case R.id.soft_type_btn:
                // The firmware type can only be chosen after a board type.
                if (mDeviceTypeIndex == -1) {
                    CreateToast("请先选择要升级的单板类型！");
                    break;
                }
                if (mSoftType == null) {
                    break;
                }
                Intent softTypeIntent = new Intent(mContext, HopeScanParamChooseActivity.class);
                mSoftType.SoftType = mSoftTypeList;
                softTypeIntent.putExtra("data", mSoftType);
                softTypeIntent.putExtra("type", Constants.CHOOSE_SOFT_TYPE);
                if(mSoftTypeIndex == -1) {
                    softTypeIntent.putExtra("selected", 0);
                }else{
                    softTypeIntent.putExtra("selected", mSoftTypeIndex);
                }
                startActivityForResult(softTypeIntent, CHOOSE_SOFT_TYPE);
                break;
            case R.id.soft_file_btn:
                Intent softFileIntent = new Intent(mContext, HopeScanParamChooseActivity.class);
                // The file chooser gets a fresh DeviceUnitInfo that carries only the file name
                // map.
                DeviceUnitInfo sDeviceData3 = new DeviceUnitInfo();
                sDeviceData3.SoftFile = mSoftFileList;
                softFileIntent.putExtra("data", sDeviceData3);
                softFileIntent.putExtra("type", Constants.CHOOSE_SOFT_FILE);
                if(mSoftFileIndex == -1) {
                    softFileIntent.putExtra("selected", 0);
                }else{
                    softFileIntent.putExtra("selected", mSoftFileIndex);
                }
                startActivityForResult(softFileIntent, CHOOSE_SOFT_FILE);
                break;
            case R.id.upgrade_btn:
                upgrade();
                break;
        }
    }

    /**
     * Rebuilds the board name list from the first deviceUnitNum entries of deviceUnitInfos, so
     * that array must hold at least that many. For example, deviceUnitNum 3 gives keys 0, 1 and 2.
     * Null data leaves everything unchanged.
     */
    private void HandleBoardType(DeviceUnitInfo data){
        if(data != null){
            if (mDeviceType == null) {
                mDeviceType = data;
            }
            mDeviceTypeList.clear();
            for(int i = 0; i < data.deviceUnitNum; i++) {
                SingleDeviceUnitInfo device = data.deviceUnitInfos[i];
                mDeviceTypeList.put(i, device.devUnitName);
            }
        }
    }

    /**
     * Works like HandleBoardType, but for firmware types. Its keys are also used as indexes into
     * mSoftType.deviceUnitInfos in onActivityResult and upgrade, where Type and EnableAutoBoot are
     * read.
     */
    private void HandleSoftType(DeviceUnitInfo data){
        if(data != null){
            if (mSoftType == null) {
                mSoftType = data;
            }
            mSoftTypeList.clear();
            for(int i = 0;i < data.deviceUnitNum;i ++) {
                SingleDeviceUnitInfo device = data.deviceUnitInfos[i];
                mSoftTypeList.put(i, device.devUnitName);
            }
        }
    }

    private void loadFiles(){
        // The folder is softFile under DownloadFile in the app-specific external documents
        // directory.
        String fileMir = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/DownloadFile/softFile/";
        File file = new File(fileMir);
        // listFiles returns null when the folder is missing or is not a directory. In that case
        // both file maps stay empty.
        File[] subFile = file.listFiles();

        if(subFile != null) {
            for (int i = 0; i < subFile.length; i++) {
                // Directories are skipped but keep their array position, so the keys can have
                // gaps. For example, [a.bin, dir, b.bin] gives keys 0 and 2.
                if (!subFile[i].isDirectory()) {
                    String filename = subFile[i].getName();
                    mSoftFileList.put(i, filename);
                    mSoftFilePathList.put(i, subFile[i].getAbsolutePath());
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled chooser keeps the previous selection. A
        // missing "selectPosition" extra gives position 0.
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == CHOOSE_SOFT_TYPE){
                mSoftTypeIndex = data.getIntExtra("selectPosition", 0);
                // The chooser's position is a key of mSoftTypeList, which equals the array index
                // it was built from.
                SingleDeviceUnitInfo deviceUnitInfos = mSoftType.deviceUnitInfos[mSoftTypeIndex];
                mSoftTypeText.setText(deviceUnitInfos.devUnitName);
                // EnableAutoBoot 1 shows the auto-boot switch and turns it on; 0 hides it and
                // turns it off, since the switch's state is still read during the upgrade.
                if(deviceUnitInfos.EnableAutoBoot == 0){
                    mAutoEnableArea.setVisibility(View.GONE);
                    mAutoEnableSwitch.setChecked(false);
                }else if(deviceUnitInfos.EnableAutoBoot == 1){
                    mAutoEnableArea.setVisibility(View.VISIBLE);
                    mAutoEnableSwitch.setChecked(true);
                }
            }
            if(requestCode == CHOOSE_DEVICE_TYPE){
                mDeviceTypeIndex = data.getIntExtra("selectPosition", 0);
                mDeviceTypeText.setText(mDeviceTypeList.get(mDeviceTypeIndex));
            }
            if(requestCode == CHOOSE_SOFT_FILE){
                mSoftFileIndex = data.getIntExtra("selectPosition", 0);
                mFileText.setText(mSoftFileList.get(mSoftFileIndex));
            }
        }
    }

    private ProgressDialog mWait;
    /**
     * Checks board, then firmware type, then file, and stops at the first one missing, so only one
     * toast is shown.
     */
    private void upgrade(){
        if(mDeviceTypeIndex == -1){
            CreateToast("请先选择要升级的单板类型！");
            return;
        }
        if(mSoftTypeIndex == -1){
            CreateToast("请先选择要升级的固件类型！");
            return;
        }
        if(mSoftFileIndex == -1){
            CreateToast("请选择固件文件！");
            return;
        }
        mWait = showProgress("升级中...");
        // The dialog can't be cancelled by the user. Only a success, failure or file-mismatch
        // message dismisses it.
        mWait.setCancelable(false);
        // Each upgrade call creates its own single-thread executor, so the service call runs off
        // the main thread.
        ExecutorService upgradeExecutorPool = Executors.newSingleThreadExecutor();
        upgradeExecutorPool.execute(new Runnable() {
            @Override
            public void run() {
                // The indexes and the switch state are read when the task runs, not when the
                // button was pressed.
                String filePath = mSoftFilePathList.get(mSoftFileIndex);
                int fileType = mSoftType.deviceUnitInfos[mSoftTypeIndex].Type;
                int EnableAutoBoot = (mAutoEnableSwitch.isChecked())?1:0;
                String boardName = mDeviceTypeList.get(mDeviceTypeIndex);
                // The board is passed by name, the firmware by its Type code, and auto-boot as 1
                // or 0 from the switch.
                mJniService.UpdateDeviceSoftWare(boardName,fileType,EnableAutoBoot,filePath,new ConnectService.getDeviceDataListener() {
                    @Override
                    public void getPercentage(int mode, int status, int percentage) {
                        // status is the result kind: 0 is done (counts as success only at modes
                        // 106, 7 or 6), 1 is failure, 2 is progress with a mode and percent, 3 is
                        // a file mismatch. The callback runs off the UI thread, so every outcome
                        // goes through mHandler.
                        switch (status){
                            case 0:
                                if(mode == 106 || mode == 7 || mode == 6)
                                    mHandler.obtainMessage(SET_PARAM_SUCCESS).sendToTarget();
                                break;
                            case 1:
                                mHandler.obtainMessage(SET_PARAM_FAILED).sendToTarget();
                                break;
                            case 2:
                                // arg1 carries the mode and arg2 the percentage. handleMessage
                                // uses the mode for the label and only logs the percentage.
                                mHandler.obtainMessage(SET_PARAM_ING,mode,percentage).sendToTarget();
                                break;
                            case 3:
                                mHandler.obtainMessage(FILE_ERROR).sendToTarget();

                                break;
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs on the looper of the thread that created mHandler, so it can update the dialog and show
     * toasts that the worker thread can't.
     */
    private class handler extends Handler{

        @Override
        public void handleMessage(Message msg) {
            // Every message is logged with its what, arg1 and arg2, including progress ticks.
            HWLog.e("what: "+msg.what+" arg1: "+msg.arg1+" arg2: "+msg.arg2);
            switch (msg.what){
                case SET_PARAM_SUCCESS:
                    if(mWait != null && mWait.isShowing()) {
                        mWait.dismiss();
                    }
                    CreateToast("固件升级成功！");
                    break;
                case SET_PARAM_FAILED:
                    if(mWait != null && mWait.isShowing()) {
                        mWait.dismiss();
                    }
                    CreateToast("固件升级失败！");
                    break;
                case SET_PARAM_ING:
                    // This default label stays for any mode not listed below, for example mode 8.
                    String tick="正在升级...";
                    // Labels come from two mode families, 1 to 7 and 101 to 106, and some steps
                    // share a label: 2 and 103 have the same text, as do 4 and 104.
                    switch (msg.arg1){
                        case 1:
                            tick="波特率1匹配";
                            break;
                        case 2:
                            tick="发送kernel数据";
                            break;
                        case 3:
                            tick="波特率2匹配";
                            break;
                        case 4:
                            tick="Flash擦除";
                            break;
                        case 5:
                            tick="编程";
                            break;
                        case 6:
                        case 7:
                            tick="发送目标文件";
                            break;
                        case 101:
                            tick="发送kernel文件";
                            break;
                        case 102:
                            tick="发送目标文件";
                            break;
                        case 103:
                            tick="发送kernel数据";
                            break;
                        case 104:
                            tick="Flash擦除";
                            break;
                        case 105:
                            tick="发送目标文件数据";
                            break;
                        case 106:
                            tick="发送完成";
                            break;
                    }
                    // A progress message that arrives after the dialog is dismissed is dropped.
                    if(mWait != null && mWait.isShowing()) {
                        mWait.setMessage(tick);
                    }
                    break;
                case FILE_ERROR:
                    if(mWait != null && mWait.isShowing()) {
                        mWait.dismiss();
                    }
                    CreateToast("文件不匹配，固件升级失败！");
                    break;
            }
        }
    }
}
