/*
 * Lets the user pick which device data to export (parameters, events, faults, network records),
 * asks a separate activity for a file name, and then runs the export through the bound native
 * service on a background thread. Checkbox and radio-group listeners keep seven selection fields
 * in step with the screen, and those fields are read when the export starts. Progress from the
 * native callback travels as a message to a main-thread handler, which shows a percentage dialog
 * and a final toast. The service is bound in onCreate so that mJniService can serve an export, and
 * it is unbound in onDestroy.
 */
package cn.com.eldador.hopeScan.setting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import cn.com.eldador.Common.BaseActivity;
import cn.com.eldador.R;
import cn.com.eldador.Utils.HWLog;
import cn.com.eldador.libs.jni.ConnectService;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HopeScanDeviceDataExportActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener{
    /**
     * Used twice: as the request code for the file-name activity and as the message code for
     * progress updates. The two uses never meet, because one goes to onActivityResult and the
     * other to PercentageHandler.
     */
    private static final int SHOW_PERCENTAGE = 100;

    private CheckBox mAllCheck,mParamCheck,mEventCheck,mTroubleCheck,mNetCheck;
    private RadioGroup mParamRg,mEventRg,mTroubleRg,mNetRg;

    /**
     * Per-section flags, set to 1 when a box is ticked (1 or 2 for parameters) and back to 0 when
     * it is cleared. The export button will not proceed while all four are 0.
     */
    private int mAllParam=0,mDownEvent=0,mDownFault=0,mDownNet=0;
    /**
     * Sub-options from the radio groups. Unticking a section leaves these unchanged, so the last
     * radio choice is still passed to the native call next to a 0 section flag.
     */
    private byte mAllEvent=0,mAllFault=0,mAllNet=0;

    private ExecutorService mSingleThreadExecutor;
    /**
     * Built with the no-argument Handler constructor during field initialization, so it is tied to
     * the looper of the thread creating the activity, the main thread, and HandlePercentage runs
     * there.
     */
    private PercentageHandler mHandler = new PercentageHandler();
    private ProgressDialog mDataPrecentage;
    /**
     * Export directory chosen in doExport. It is written before the worker starts and read again
     * for the success toast.
     */
    private String mFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hopescan_device_data_export_activity);

        BindService();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unBindService();
    }

    private void initViews(){
        mAllCheck = (CheckBox) findViewById(R.id.all_checkbox);
        mParamCheck = (CheckBox) findViewById(R.id.param_checkbox);
        mEventCheck = (CheckBox) findViewById(R.id.event_checkbox);
        mTroubleCheck =(CheckBox) findViewById(R.id.trouble_checkbox);
        mNetCheck =(CheckBox) findViewById(R.id.net_checkbox);

        mParamRg = (RadioGroup) findViewById(R.id.param_rg);
        mEventRg = (RadioGroup) findViewById(R.id.event_rg);
        mTroubleRg = (RadioGroup) findViewById(R.id.trouble_rg);
        mNetRg = (RadioGroup) findViewById(R.id.net_rg);

        findViewById(R.id.export_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the section flags are checked, so radio sub-options on their own do not
                // count as a selection.
                if(mAllParam == 0 && mDownEvent == 0 && mDownFault == 0 && mDownNet == 0){
                    CreateToast("请先选择要导出的内容！");
                }else{
                    Intent export = new Intent(mContext, HopeScanFileExportActivity.class);
                    // The chosen file name comes back in onActivityResult.
                    HopeScanDeviceDataExportActivity.this.startActivityForResult(export,SHOW_PERCENTAGE);
                }}});

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mAllCheck.setOnCheckedChangeListener(this);
        mParamCheck.setOnCheckedChangeListener(this);
        mEventCheck.setOnCheckedChangeListener(this);
        mTroubleCheck.setOnCheckedChangeListener(this);
        mNetCheck.setOnCheckedChangeListener(this);

        mParamRg.setOnCheckedChangeListener(this);
        mEventRg.setOnCheckedChangeListener(this);
        mTroubleRg.setOnCheckedChangeListener(this);
        mNetRg.setOnCheckedChangeListener(this);

        // setChecked fires onCheckedChanged only when the state changes. If the master box starts
        // unticked, this call cascades to the four section boxes, which set their flags and enable
        // their groups. The checks below then match each group to the state its box ended in.
        mAllCheck.setChecked(true);
        if(mParamCheck.isChecked()){
            enableRadioGroup(mParamRg);
        }else{
            disableRadioGroup(mParamRg);
        }
        if(mEventCheck.isChecked()){
            enableRadioGroup(mEventRg);
        }else{
            disableRadioGroup(mEventRg);
        }
        if(mTroubleCheck.isChecked()){
            enableRadioGroup(mTroubleRg);
        }else{
            disableRadioGroup(mTroubleRg);
        }
        if(mNetCheck.isChecked()){
            enableRadioGroup(mNetRg);
        }else{
            disableRadioGroup(mNetRg);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Shared listener for all five checkboxes. The master box only forwards its state, and
        // each section box then receives its own callback and updates its flag and radio group.
        switch (buttonView.getId()){
            case R.id.all_checkbox:
                mParamCheck.setChecked(isChecked);
                mEventCheck.setChecked(isChecked);
                mTroubleCheck.setChecked(isChecked);
                mNetCheck.setChecked(isChecked);
                break;
            case R.id.param_checkbox:
                if(isChecked){
                    // Checking the box restores the parameter choice from the selected radio button.
                    mAllParam = mParamRg.getCheckedRadioButtonId() == R.id.param_rb_02 ? 2 : 1;
                    enableRadioGroup(mParamRg);
                }else{
                    mAllParam = 0;
                    disableRadioGroup(mParamRg);
                }
                break;
            case R.id.event_checkbox:
                if(isChecked){
                    mDownEvent = 1;
                    enableRadioGroup(mEventRg);
                }else{
                    mDownEvent = 0;
                    disableRadioGroup(mEventRg);
                }
                break;
            case R.id.trouble_checkbox:
                if(isChecked){
                    mDownFault = 1;
                    enableRadioGroup(mTroubleRg);
                }else{
                    mDownFault = 0;
                    disableRadioGroup(mTroubleRg);
                }
                break;
            case R.id.net_checkbox:
                if(isChecked){
                    mDownNet = 1;
                    enableRadioGroup(mNetRg);
                }else{
                    mDownNet = 0;
                    disableRadioGroup(mNetRg);
                }
                break;
            default:break;
        }
    }

    /**
     * Disables every child so the section's choice cannot change while the section is off. The
     * current selection and its matching field are kept.
     */
    public void disableRadioGroup(RadioGroup radioGroup) {
        for (int i = 0; i < radioGroup.getChildCount(); i++)
        {
            radioGroup.getChildAt(i).setEnabled(false);
        }
    }

    public void enableRadioGroup(RadioGroup radioGroup) {
        for (int i = 0; i < radioGroup.getChildCount(); i++)
        {
            radioGroup.getChildAt(i).setEnabled(true);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Switches on the group's current selection rather than checkedId. All radio ids are
        // distinct, so one switch serves the four groups, and a group with no selection falls to
        // default and changes nothing.
        switch(group.getCheckedRadioButtonId()){
            case R.id.param_rb_01:
                mAllParam = 1;
                break;
            case R.id.param_rb_02:
                mAllParam = 2;
                break;
            case R.id.event_rb_01:
                mAllEvent = 0;
                break;
            case R.id.event_rb_02:
                mAllEvent = 1;
                break;
            case R.id.event_rb_03:
                mAllEvent = 2;
                break;
            case R.id.trouble_rb_01:
                mAllFault = 0;
                break;
            case R.id.trouble_rb_02:
                mAllFault = 1;
                break;
            case R.id.net_rb_01:
                mAllNet = 0;
                break;
            case R.id.net_rb_02:
                mAllNet = 1;
                break;
            default:break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored. The fileName extra is read only after RESULT_OK.
        if(requestCode == SHOW_PERCENTAGE && resultCode == RESULT_OK){
            final String fileName = data.getStringExtra("fileName");
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage("确定要导出设备数据？");
            // Cancel only closes the dialog, so the current selection stays ready for another try.
            builder.setNegativeButton("取消", null);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    doExport(fileName);
                }
            });
            builder.show();
        }
    }

    private void doExport(String fileName) {
        // mkdir creates only the last level and relies on getExternalFilesDir to have created the
        // Documents directory above it.
        File filesDir = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/export");
        if(!filesDir.exists()){
            filesDir.mkdir();
        }

        // The target is a directory named after the chosen file name under export/, for example
        // .../Documents/export/backup, and the native call is given that path.
        mFilePath = mContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/export/"+fileName;
        File file = new  File(mFilePath);
        if(!file.exists()){
            file.mkdir();
        }
        HWLog.e("mAllParam: "+mAllParam+" mDownEvent: "+mDownEvent+" mAllEvent: "+mAllEvent+
                " mDownFault: "+mDownFault+" mAllFault: "+mAllFault+
                " mDownNet: "+mDownNet+" mAllNet: "+mAllNet);
        // A new single-thread executor is made for each export. The native call blocks on that
        // thread, so the main thread stays free to handle progress messages.
        mSingleThreadExecutor = Executors.newSingleThreadExecutor();
        mSingleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The selection fields are read on the worker thread at call time. The order is
                // the parameter flag, then flag and sub-option for events, faults and network in
                // turn, then the path.
                mJniService.getDevcieData(mAllParam,mDownEvent,mAllEvent,mDownFault,mAllFault,mDownNet,mAllNet, mFilePath,new ConnectService.getDeviceDataListener() {
                    @Override
                    public void getPercentage(int type, int status, int percentage) {
                        // Only percentage is forwarded, and type and status are dropped. It is
                        // boxed into msg.obj and sent with what = SHOW_PERCENTAGE so that
                        // PercentageHandler routes it here.
                        mHandler.obtainMessage(SHOW_PERCENTAGE,percentage).sendToTarget();
                    }
                });
            }
        });
    }
    // 100 means the export finished, 101 that it failed; anything else is progress
    private void HandlePercentage(int result){
        switch(result){
            case 100:
                // The dialog is dismissed but the field keeps it, so a later export reuses the
                // same dialog.
                if (mDataPrecentage != null && mDataPrecentage.isShowing()) {
                    mDataPrecentage.dismiss();
                }
                CreateToast("成功导出到:"+mFilePath);
                break;
            case 101:
                if (mDataPrecentage != null && mDataPrecentage.isShowing()) {
                    mDataPrecentage.dismiss();
                }
                CreateToast("导出失败！");
                break;
            default:
                // Created on the first progress value and made non-cancelable so it stays up
                // during the export. Later values only update its text, so 37 shows as "37%".
                if(mDataPrecentage == null){
                    mDataPrecentage = new ProgressDialog(mContext);
                    mDataPrecentage.setCancelable(false);
                    mDataPrecentage.setMessage(result+"%");
                    mDataPrecentage.show();
                }else{
                    mDataPrecentage.setMessage(result+"%");
                    mDataPrecentage.show();
                }
                break;
        }
    }

    private class PercentageHandler extends Handler{

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case SHOW_PERCENTAGE:
                    // obj was boxed from the int percentage in doExport, so the cast to Integer
                    // matches.
                    HandlePercentage((Integer)msg.obj);
                    break;
                default:
                    break;
            }
        }
    }
}
