/*
 * Runs a two-page password recovery: page one texts a six-digit code to the entered number and
 * later submits that number with the typed code through hwclient_SetUserPassword, and page two
 * confirms success and closes itself after a countdown. A code must be sent before submit is
 * accepted, and the number must not change in between. One JniCallback serves both requests, with
 * isSendShortMsg telling which request a response belongs to. One Handler drives two countdowns: a
 * 60-second resend lockout on the send button and a 5-second auto-close.
 */
package cn.com.eldador.Common;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.eldador.Common.bean.CommonResponeBean;
import cn.com.eldador.R;
import cn.com.eldador.Utils.StringUtils;
import cn.com.eldador.jna.CommServerInterface;
import cn.com.eldador.libs.jni.JniCallback;

import java.security.SecureRandom;
import java.text.DecimalFormat;

public class ForgottenPasswordActivity extends BaseActivity implements android.view.View.OnClickListener{
	private LinearLayout mPage01;
	private EditText mPhoneNumberText,
					 mVerifycodeText;
	private Button   mSendVerifycode,
					 mSubmitBtn;
	
	private LinearLayout mPage02;
	private TextView mTitleText,
					 mPhoneText,
	                 mTimeText;
	private Button mCloseBtn;
	/**
	 * The number captured at send time; null until the first send, and submit compares the field
	 * against it.
	 */
	private String mVerfyPhonenumber;
	/**
	 * True from the SMS request until its response or error, so the shared callback can pick the
	 * SMS branch over the submit branch.
	 */
	private boolean isSendShortMsg = false;
	/**
	 * mMiniutes counts the seconds left on the resend lockout, and mTime the seconds before page
	 * two closes the activity.
	 */
	private int mMiniutes,
	            mTime;
	private ProgressDialog mWait;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.forgotten_password_activity);
		
		BindService("ForgottenPasswordActivity",mJniCallback);
		
		initViews();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeCallback("ForgottenPasswordActivity");
		unBindService();
	}
	
	private void initViews(){
		mTitleText = (TextView)findViewById(R.id.title_text);
		mPage01 = (LinearLayout)findViewById(R.id.page1);
		mPhoneNumberText = (EditText)findViewById(R.id.phonenumber);
		mVerifycodeText = (EditText)findViewById(R.id.verify_code_text);
		mSendVerifycode = (Button)findViewById(R.id.send_verifycode_btn);
		mSubmitBtn = (Button)findViewById(R.id.submit_btn);
		
		mPage02 = (LinearLayout)findViewById(R.id.page2);
		mPhoneText = (TextView)findViewById(R.id.phonenumber_text);
		mTimeText = (TextView)findViewById(R.id.time_text);
		mCloseBtn = (Button)findViewById(R.id.close_btn);
		
		findViewById(R.id.back).setOnClickListener(this);
		mSendVerifycode.setOnClickListener(this);
		mSubmitBtn.setOnClickListener(this);
		mCloseBtn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
		case R.id.close_btn:
			finish();
			break;
		case R.id.send_verifycode_btn:
			sendVerifycode(); 
			break;
		case R.id.submit_btn:
			submit();
			break;
		default:
			break;
		}
	}
	private void sendVerifycode(){
		mVerfyPhonenumber = mPhoneNumberText.getText().toString();
		String pReason = StringUtils.checkPhonenumber(mVerfyPhonenumber);
		if(pReason != null){
			CreateToast(pReason);
			return;
		}
		if(!isNetworkAvailable()){
			CreateToast("网络不通，请检查网络");
			return ;
		}
		// The button is locked at once and shows "60s"; mTimeCount then updates it every second.
		mSendVerifycode.setEnabled(false);
		mMiniutes = 60;
		mSendVerifycode.setText(mMiniutes+"s");
		mHandler.postDelayed(mTimeCount, 1000);
		String phoneNumber = StringUtils.Change2UTF8(mVerfyPhonenumber);
		int SendFlag = 0;
		// The code travels as an int, so leading zeros are lost: "000042" is sent as 42.
		int ShortMsgCode = Integer.parseInt(createVerifyCode());
		CommServerInterface.INSTANCE.hwclient_SetShortMes(phoneNumber, SendFlag, ShortMsgCode, mJniService);
		isSendShortMsg = true;
		mWait = showProgress("发送中...");
	}
	/**
	 * Pads to six digits: nextInt(1000000) yields 0 to 999999, so 42 formats as "000042".
	 */
	private String createVerifyCode(){
		DecimalFormat df = new DecimalFormat("000000");    
		return df.format(new SecureRandom().nextInt(1000000));
	}
	
	private void submit(){
		String phonenumber = mPhoneNumberText.getText().toString();
		if(mVerfyPhonenumber == null){
			CreateToast("请先发送验证码");
			return;
		}else if(mVerfyPhonenumber!=null&&!phonenumber.equals(mVerfyPhonenumber)){
			CreateToast("手机号码有变更，请重新验证");
			return;
		}else{
			String verifyCode = mVerifycodeText.getText().toString();
			if(StringUtils.isEmpty(verifyCode)){
				CreateToast("请输入验证码");
				mVerifycodeText.requestFocus();
				return;
			}
			if(!isNetworkAvailable()){
				CreateToast("网络不通，请检查网络");
				return ;
			}
			String phoneNumber = StringUtils.Change2UTF8(mVerfyPhonenumber);
			// The typed code is parsed the same way, so "000042" and "42" send the same value.
			int ShortMsgCode = Integer.parseInt(verifyCode);
		    CommServerInterface.INSTANCE.hwclient_SetUserPassword(phoneNumber, ShortMsgCode, mJniService);
		    mWait = showProgress("提交中...");
		}
		
	}
	/**
	 * Swaps to page two, hides the keyboard and starts a 5-second countdown that ends in finish().
	 */
	private void submitSuccess(){
		mPage01.setVisibility(View.GONE);
		hideInputWindow();
		mTitleText.setText("提交成功");
		mPage02.setVisibility(View.VISIBLE);
		mPhoneText.setText(mVerfyPhonenumber);
		mTime = 5;
		mTimeText.setText(String.valueOf(mTime));
		mHandler.postDelayed(mCount, 1000);
	}
	private Handler mHandler = new Handler();
	private Runnable mTimeCount = new Runnable(){
		@Override
		public void run() {
			// Starting at 60, each tick decrements and reposts until the count reaches 1, so the
			// next tick, 60 seconds after the click, re-enables the button with the resend label.
			if(mMiniutes > 1){
				mMiniutes--;
				mSendVerifycode.setText(mMiniutes+"s");
				mHandler.postDelayed(mTimeCount, 1000);
			}else{
				mSendVerifycode.setEnabled(true);
				mSendVerifycode.setText(getText(R.string.resend));
			}
		}};
		
	private Runnable mCount = new Runnable(){

		@Override
		public void run() {
			// Same scheme as mTimeCount: 5 shows 5, 4, 3, 2, 1, and the tick after 1 calls
			// finish().
			if(mTime > 1){
				mTime--;
				mTimeText.setText(String.valueOf(mTime));
				mHandler.postDelayed(mCount, 1000);
			}else{
				finish();
			}
		}};	
	private JniCallback mJniCallback = new JniCallback(){
	public void commonResponeResult(int MsgIdentifyCode,CommonResponeBean commonResult){
		if(mWait!=null&&mWait.isShowing()){
			mWait.dismiss();
		}
		// Only a success notice goes on; a pending SMS flag makes it the send confirmation and
		// clears the flag, otherwise it is the password submit succeeding.
		if(commonResult.MsgType==3&&commonResult.NoticeType==0){
			if(isSendShortMsg){
				CreateToast("验证码发送成功！");
				isSendShortMsg = false;
			}else{
				submitSuccess();
			}		
					
		}

	}
	public void sendError(int AckState, int lFailReasion,
			int MsgIdentifyCode) {
		if(mWait!=null&&mWait.isShowing()){
			mWait.dismiss();
		}
		// A failed SMS stops the lockout countdown and restores the send button, so the user can
		// retry at once.
		if(isSendShortMsg){
			CreateToast("验证码发送失败");
			mHandler.removeCallbacks(mTimeCount);
			mSendVerifycode.setEnabled(true);
			mSendVerifycode.setText(getText(R.string.send));
			isSendShortMsg = false;
		}else{
			String reason = new AnalyseCommomRespone(mContext).getErrorResult(AckState, lFailReasion);
			if(reason!=null){
				CreateToast(reason);
		    }
		
		}
		
	}
       
      };
  /**
   * peekDecorView can return null, and the window token can be null before attachment;
   * hideSoftInputFromWindow needs that token.
   */
  public void hideInputWindow() {
		View v = getWindow().peekDecorView();
		if (null != v) {
			if (null != v.getWindowToken()) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		}
  }
}
