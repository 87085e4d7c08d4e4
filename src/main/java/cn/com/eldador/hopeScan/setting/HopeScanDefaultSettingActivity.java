/*
 * Lets a user read a device's current serial number and write a new one, then records the new
 * number against the wind turbine passed in by the caller. Once the service binding succeeds, a
 * self-rescheduling runnable polls the device configuration every two seconds and shows the serial
 * number. onDestroy removes that runnable before clearing the parameter buffer and unbinding. A
 * new number comes either from the text field or from the scanner screen. It is validated and then
 * written on a background thread, whose result returns to the main thread through mHandler, which
 * closes the progress dialog and reports the outcome.
 */
package cn.com.eldador.hopeScan.setting;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.eldador.Common.BaseActivity;
import cn.com.eldador.R;
import cn.com.eldador.Utils.StringUtils;
import cn.com.eldador.database.DatabaseManager;
import cn.com.eldador.hopeScan.bean.DeviceStatusBean;
import cn.com.eldador.hopeView.bean.WindTurbineInfoBean;
import cn.com.eldador.jna.AdapterDeviceDataHandle;
import cn.com.eldador.jna.CommAdapterDeviceInterface;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 设备默认设置
 *
 */
public class HopeScanDefaultSettingActivity extends BaseActivity implements View.OnClickListener {
    private final static int SET_PARAM_SUCCESS = 400;
    private final static int SET_PARAM_FAILED = 500;
    private TextView mCurretNoText;
    private EditText mNewSerialNoText;
    /**
     * Created with the activity on the main thread, so its messages and posted runnables run
     * there; this is what lets both the polling runnable and the write result update views.
     */
    private handler mHandler = new handler();
    private WindTurbineInfoBean mWindturbine;
    private String mCurrentNo;
    private String mNewSerialNo;
    private ProgressDialog mWait;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hopescan_default_setting_activity);
        // Turbine whose field ID and turbine ID key the database update after a successful write;
        // it is read only once, here.
        mWindturbine = (WindTurbineInfoBean) getIntent().getSerializableExtra("windturbine");
        BindService();
        initViews();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the polling loop first, so no later tick reads the device after the buffer is
        // cleared and the service is unbound.
        mHandler.removeCallbacks(mCount);
        CommAdapterDeviceInterface.INSTANCE.Hwdat_ClearParamInfoFromBuff();
        unBindService();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        mCurretNoText = (TextView) findViewById(R.id.current_serialno);
        mNewSerialNoText = (EditText) findViewById(R.id.new_serialno_text);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.open_scanner_btn).setOnClickListener(this);
        findViewById(R.id.set_btn).setOnClickListener(this);
    }


    /**
     * Reads device 0's configuration and shows its serial number, then reposts itself, giving a
     * refresh every 2000 ms until onDestroy removes it. It is started from BindServiceSuccess, so
     * polling begins only after the service is bound.
     */
    private Runnable mCount = new Runnable() {
        @Override
        public void run() {
            DeviceStatusBean deviceStatusBean = AdapterDeviceDataHandle.getDeviceCfgInfo(0);
            mCurrentNo = deviceStatusBean.deviceSerialNo;
            mCurretNoText.setText(mCurrentNo);
            mHandler.postDelayed(mCount, 2000);
        }
    };

    @Override
    protected void BindServiceSuccess() {
        mHandler.post(mCount);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.open_scanner_btn:
                Intent intent = new Intent(mContext, HopeScanScanBarActivity.class);
                startActivityForResult(intent, 100);
                break;
            case R.id.set_btn:
                doSet();
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 matches the scanner launch in onClick; the scanned text replaces the
        // field, and the cursor moves to its end.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            String newNo = data.getStringExtra("serialNo");
            mNewSerialNoText.setText(newNo);
            mNewSerialNoText.setSelection(newNo.length());
        }
    }

    private void doSet() {
        mNewSerialNo = mNewSerialNoText.getText().toString();
        // checkSerialNum returns null for an acceptable number and otherwise the message to show;
        // an invalid number writes nothing and opens no dialog.
        String reason = StringUtils.checkSerialNum(mNewSerialNo);
        if (reason != null) {
            CreateToast(reason);
            return;
        }
        mWait = showProgress("设置中...");
        ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The device write runs off the main thread; the number passes through Change2UTF8
                // first, and the boolean result becomes a SET_PARAM_SUCCESS or SET_PARAM_FAILED
                // message.
                boolean ret = CommAdapterDeviceInterface.INSTANCE.SetDeviceSerialNoFromUI(StringUtils.Change2UTF8(mNewSerialNo));
                if (ret) {
                    mHandler.obtainMessage(SET_PARAM_SUCCESS).sendToTarget();
                } else {
                    mHandler.obtainMessage(SET_PARAM_FAILED).sendToTarget();
                }
            }
        });
    }

    private class handler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is closed for every message, success or failure; mWait is checked first
            // because it stays null until the first write starts.
            if (mWait != null && mWait.isShowing()) {
                mWait.dismiss();
            }
            switch (msg.what) {
                case SET_PARAM_SUCCESS:
                    CreateToast("设置成功!");

                    // This stores mNewSerialNo, the number that was just written to the
                    // device, rather than the last polled value.
                    DatabaseManager.getInstance(mContext).updateWindTurbineSeri(0, mWindturbine.windFieldID, mWindturbine.windTurbineID, mNewSerialNo);
                    break;
                case SET_PARAM_FAILED:
                    CreateToast("设置失败!");
                    break;
            }

        }
    }

}
