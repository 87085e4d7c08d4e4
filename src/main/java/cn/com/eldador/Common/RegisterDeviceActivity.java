/*
 * Lets the user confirm a phone number passed in the launching intent and register this device
 * against it through a native client interface. Tapping send generates a six-digit code locally,
 * hands it with the number to the native client and starts a 60-second countdown on the button.
 * Tapping submit sends the typed code, the number and the device ID as a registration request.
 * Both requests answer through the single mJniCallback, and isSendShortMsg tells it which request
 * a reply or error belongs to. A progress dialog covers each request and is dismissed by whichever
 * callback arrives.
 */
package cn.com.eldador.Common;

import android.app.ProgressDialog;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.eldador.Common.bean.CommonResponeBean;
import cn.com.eldador.R;
import cn.com.eldador.Utils.CommonUtils;
import cn.com.eldador.Utils.StringUtils;
import cn.com.eldador.jna.CommServerInterface;
import cn.com.eldador.libs.jni.JniCallback;

import java.security.SecureRandom;
import java.text.DecimalFormat;

public class RegisterDeviceActivity extends BaseActivity implements NetStatusInterface {

    private EditText mVerifycodeText;
    private Button mSendVerifycode;
    private Button mSubmitBtn;

    //参数
    private String mVerfyPhonenumber;
    private ProgressDialog mWait;
    /**
     * True from sending a code until its reply or error arrives; while true, callbacks are read as
     * the code-send result, otherwise as the registration result.
     */
    private boolean isSendShortMsg = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_device_activity);

        mVerfyPhonenumber = getIntent().getStringExtra("phonenumber");
        // The tag registered here must match the one removed in onDestroy so the callback is
        // detached when the activity goes away.
        BindService("RegisterDeviceActivity", mJniCallback);

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Network status callbacks arrive only between onResume and onPause, and all three
        // handlers below ignore them.
        registerReceiver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        unregisterReceiver();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        removeCallback("RegisterDeviceActivity");
        unBindService();
    }

    @Override
    public void networkStatusChangeAction(NetworkInfo info) {

    }

    @Override
    public void wifiStatusChangeAction(int wifiState) {

    }

    @Override
    public void supplicantStateChangeAction(int linkWifiResult) {

    }

    private JniCallback mJniCallback = new JniCallback() {

        @Override
        public void commonResponeResult(int MsgIdentifyCode, CommonResponeBean commonResult) {
            if (mWait != null && mWait.isShowing()) {
                mWait.dismiss();
            }

            // Only a reply with these two field values counts as success; any other reply still
            // dismisses the dialog but shows nothing.
            if (commonResult.MsgType == 3 && commonResult.NoticeType == 0) {
                if (isSendShortMsg) {
                    CreateToast("验证码发送成功！");
                    isSendShortMsg = false;
                } else {
                    CreateToast("设备注册成功！");
                    finish();
                }
            }
        }

        @Override
        public void sendError(int AckState, int lFailReasion, int MsgIdentifyCode) {
            if (mWait != null && mWait.isShowing()) {
                mWait.dismiss();
            }

            if (isSendShortMsg) {
                CreateToast("验证码发送失败");

                // Stops the countdown early and re-enables the button so the user can retry at
                // once.
                mHandler.removeCallbacks(mTimeCount);
                mSendVerifycode.setEnabled(true);
                mSendVerifycode.setText(getText(R.string.send));

                isSendShortMsg = false;
            } else {
                // A registration failure is turned into a message from the ack state and failure
                // reason; a null message shows no toast.
                String reason = new AnalyseCommomRespone(mContext).getErrorResult(AckState, lFailReasion);
                if (reason != null) {
                    CreateToast(reason);
                }
            }
        }
    };

    private void initViews() {
        mVerifycodeText = (EditText) findViewById(R.id.verifycode_text);
        mSendVerifycode = (Button) findViewById(R.id.send_verifycode_btn);
        mSubmitBtn = (Button) findViewById(R.id.submit_btn);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSendVerifycode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerifycode();
            }
        });

        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerDevice();
            }
        });
    }

    private int mMiniutes;
    private void sendVerifycode() {
        if (!isNetworkAvailable()) {
            CreateToast("网络不通，请检查网络");
            return;
        }

        // The button shows 60s now, each tick one second later lowers it by one, and the tick that
        // finds 1 re-enables it with the resend label, about 60 seconds after the tap.
        mSendVerifycode.setEnabled(false);
        mMiniutes = 60;
        mSendVerifycode.setText(mMiniutes + "s");
        mHandler.postDelayed(mTimeCount, 1000);

        String phoneNumber = StringUtils.Change2UTF8(mVerfyPhonenumber);
        int SendFlag = 0;
        // The padded string is parsed back to an int, so a code such as 000042 is passed as 42.
        int ShortMsgCode = Integer.parseInt(createVerifyCode());
        CommServerInterface.INSTANCE.hwclient_SetShortMes(phoneNumber, SendFlag, ShortMsgCode, mJniService);

        isSendShortMsg = true;
        mWait = showProgress("发送中...");
    }

    /**
     * Created with the activity, so its runnables run on that thread's looper, which lets them
     * update the button.
     */
    private Handler mHandler = new Handler();
    private Runnable mTimeCount = new Runnable() {
        @Override
        public void run() {
            if (mMiniutes > 1) {
                mMiniutes --;
                mSendVerifycode.setText(mMiniutes + "s");
                mHandler.postDelayed(mTimeCount, 1000);
            } else {
                mSendVerifycode.setEnabled(true);
                mSendVerifycode.setText(getText(R.string.resend));
            }
        }
    };

    private String createVerifyCode() {
        DecimalFormat df = new DecimalFormat("000000");//格式化参数
        // nextInt gives 0 to 999999 and the pattern pads with leading zeros, so 42 becomes 000042.
        return df.format(new SecureRandom().nextInt(1000000));//随机生成数字，并至于6位
    }

    private void registerDevice() {
        String verifyCodeTemp = mVerifycodeText.getText().toString();
        if (StringUtils.isEmpty(verifyCodeTemp)) {
            CreateToast("请输入验证码");
            mVerifycodeText.requestFocus();
            return;
        }

        if (!isNetworkAvailable()) {
            CreateToast("网络不通，请检查网络");
            return;
        }

        String phoneNumber = StringUtils.Change2UTF8(mVerfyPhonenumber);
        // The typed code goes out as a number, the same way sendVerifycode passed the generated
        // one.
        int ShortMsgCode = Integer.parseInt(verifyCodeTemp);
        String MacAddress = StringUtils.Change2UTF8(CommonUtils.getDeviceID(this));
        short SlaveIndex = 0;
        CommServerInterface.INSTANCE.hwclient_SetDeviceRegisterInfo(1, (byte) SlaveIndex, 1, phoneNumber, ShortMsgCode, MacAddress, mJniService);

        mWait = showProgress("设备注册申请中...");
    }

}
