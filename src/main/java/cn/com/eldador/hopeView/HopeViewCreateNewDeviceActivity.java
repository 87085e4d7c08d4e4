/*
 * Registers a new device under the wind field passed in the intent. The user types or scans a PN
 * code, and submit sends one ST_WINDTURBINE_INFO entry through CommServerInterface, numbered one
 * above lastConvID. The message id returned by the send is kept in sendAddNewDeviceMsgUniqueNo and
 * matched against callbacks: a success reply returns RESULT_OK and closes the screen, and an error
 * shows a toast. While it waits, a progress dialog shows and mTimeCount ticks once a second,
 * giving up with a timeout toast after about seven seconds. The callback is re-attached in
 * onResume and detached in onPause, which also stops the countdown.
 */
package cn.com.eldador.hopeView;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import cn.com.eldador.Common.BaseActivity;
import cn.com.eldador.Common.bean.CommonResponeBean;
import cn.com.eldador.R;
import cn.com.eldador.hopeScan.setting.HopeScanScanBarActivity;
import cn.com.eldador.jna.CommServerInterface;
import cn.com.eldador.jna.structure.ST_WINDTURBINE_INFO;
import cn.com.eldador.libs.jni.JniCallback;

public class HopeViewCreateNewDeviceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The minimum PN length accepted; longer codes pass through unchanged.
     */
    private static final int STRING_LEN = 18;
    private int windFieldid;
    private int lastConvID;

    private ProgressDialog mWait;
    private EditText mPNCodeText;
    private int sendAddNewDeviceMsgUniqueNo;
    private int mMiniutes;

    private JniCallback mJniCallback = new JniCallback() {
        @Override
        public void commonResponeResult(int MsgIdentifyCode, CommonResponeBean commonResult) {
            // Replies to other requests reach this same callback, so only the id returned by
            // doSubmit counts.
            if (sendAddNewDeviceMsgUniqueNo == MsgIdentifyCode) {
                if (mWait != null && mWait.isShowing()) {
                    handler.removeCallbacks(mTimeCount);
                    mWait.dismiss();
                }

                lastConvID++;
                Intent intent=new Intent();
                // The caller receives RESULT_OK with an empty intent.
                setResult(RESULT_OK, intent);
                finish();
            }
        }

        @Override
        public void sendError(int lAckState, int MsgCode, int MsgIdentifyCode) {
			// The dialog and countdown stop for any send error, even one for another message, but
			// only a matching id gets a toast.
			if(mWait != null && mWait.isShowing()){
                handler.removeCallbacks(mTimeCount);
				mWait.dismiss();
			}
            if (sendAddNewDeviceMsgUniqueNo == MsgIdentifyCode) {
                // 74: 设备已注册
                if (MsgCode == 74) {
                    CreateToast("添加失败：设备已注册！");
                }
                else {
                    CreateToast("添加失败!");
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hopeview_create_new_device_activity);

        // -1 when the extra is missing.
        windFieldid = getIntent().getIntExtra("windfieldid", -1);
        lastConvID = getIntent().getIntExtra("lastConvID", 0);
        BindService("HopeViewCreateNewDeviceActivity", mJniCallback);

        initViews();
    }

    private void initViews() {
        mPNCodeText = (EditText)findViewById(R.id.new_pn_text);
        findViewById(R.id.open_scanner_btn).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.submit_btn).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-attaches the callback under the same key used in onCreate, because onPause removes
        // it.
        setCallback("HopeViewCreateNewDeviceActivity", mJniCallback);
    }

    @Override
    protected void onPause() {
        super.onPause();
        removeCallback("HopeViewCreateNewDeviceActivity");
        handler.removeCallbacks(mTimeCount);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unBindService();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.open_scanner_btn) {
            Intent intent = new Intent(mContext, HopeScanScanBarActivity.class);

            // Request code 100 is matched in onActivityResult.
            startActivityForResult(intent, 100);
        } else if (id == R.id.back) {
            finish();
        } else if (id == R.id.submit_btn) {
            doSubmit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // The scanner returns the code in the "serialNo" extra.
            String PNCode = data.getStringExtra("serialNo");

            // 自动设置二维码内容给编辑框
            mPNCodeText.setText(PNCode);
            // 将焦点设置到编辑框尾部
            mPNCodeText.setSelection(PNCode.length());
        }
    }

    private void doSubmit() {

        // The dialog and countdown start before validation, so the length check below must undo
        // both.
        mWait = showProgress("设置中");

        // Counter for mTimeCount. The first tick comes after one second, and each tick with the
        // counter above 1 lowers it and reposts, so the seventh tick, about seven seconds in,
        // finds 1 and reports the timeout.
        mMiniutes = 7;
        handler.postDelayed(mTimeCount, 1000);
        // JNA's toArray(1) gives a contiguous native array of one structure, matching the count of
        // 1 passed to the send.
        ST_WINDTURBINE_INFO[] deviceInfo = (ST_WINDTURBINE_INFO[])(new ST_WINDTURBINE_INFO()).toArray(1);

        deviceInfo[0].cType = 0;
        deviceInfo[0].ucEnable = 1;
        // The new entry is numbered one above the last existing id, so a lastConvID of 4 gives 5.
        deviceInfo[0].nWindTurbineID = (short)(lastConvID + 1);

        // Upper-cased before both the length check and the send.
        String strPN = mPNCodeText.getText().toString().toUpperCase();

        // A code shorter than 18 characters is rejected after the dialog and timer are cleared, so
        // a 17-character code never reaches the send.
        if (strPN.length() < STRING_LEN) {
            handler.removeCallbacks(mTimeCount);
            mWait.dismiss();
            CreateToast("PN码长度错误，请检查！");
            return;
        }

       deviceInfo[0].acPNSerial = strPN.getBytes();

       // The returned id is what both callbacks compare against.
       sendAddNewDeviceMsgUniqueNo = CommServerInterface.INSTANCE.hwclient_SetStationConvInfoList(windFieldid, 1,
                deviceInfo, mJniService);
    }

    /**
     * Declared before mTimeCount, so it is already set when the runnable reposts itself, and it
     * posts to the main thread's looper.
     */
    private Handler handler = new Handler();
    // 超时倒计时，每秒一次，计满后提示网络超时
    private Runnable mTimeCount = new Runnable() {
        @Override
        public void run() {
            if (mMiniutes > 1) {
                mMiniutes--;
                handler.postDelayed(mTimeCount, 1000);
            }
            else {
                mWait.dismiss();
                CreateToast("网络超时,请稍后再试");
            }
        }
    };
}
