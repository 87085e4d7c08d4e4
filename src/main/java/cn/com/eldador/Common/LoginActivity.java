/*
 * Drives the login screen: it fills the account fields from the "userinfo" preferences, binds the
 * native service and, once bound, sends an app version check. The version result comes back
 * through mJniCallback and either shows an update dialog or clicks the login button automatically.
 * A login sets the server addresses, waits one second and calls hwclient_SetUserLogin with this
 * activity as the reply handler. loginCallback then passes the ack state to mHandler, which shows
 * an error or saves the user's data and opens the home page. Meanwhile mTimeCount counts down on
 * handler and closes the progress dialog if no reply arrives.
 */
package cn.com.eldador.Common;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.eldador.Common.bean.CommonResponeBean;
import cn.com.eldador.Common.bean.LoginUserInfoBean;
import cn.com.eldador.Common.bean.UserInfoBean;
import cn.com.eldador.R;
import cn.com.eldador.Utils.AnimationsContainer;
import cn.com.eldador.Utils.CommonUtils;
import cn.com.eldador.Utils.HWLog;
import cn.com.eldador.Utils.IPUtils;
import cn.com.eldador.Utils.StringUtils;
import cn.com.eldador.Utils.UpdateManager;
import cn.com.eldador.database.DatabaseManager;
import cn.com.eldador.hopeView.bean.APPVersionUpdateBean;
import cn.com.eldador.jna.CommServerInterface;
import cn.com.eldador.jna.structure.ST_MAC_ADDR_INFO;
import cn.com.eldador.jna.structure.ST_USER_AUTH_INFO;
import cn.com.eldador.libs.jni.JniCallback;
import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.jna.Pointer;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serves as the click listener for its own buttons, receives network change callbacks and is the
 * handler that the native login call reports to.
 */
public class LoginActivity extends BaseActivity implements NetStatusInterface,
		View.OnClickListener, CommServerInterface.FN_USER_LOGIN_HANDLER {

	private final static String TAG = "LoginActivity";
	private SharedPreferences userData;

	private EditText usernameText;
	private EditText passwordText;
	private Button loginBtn;
	private LinearLayout register;

	private ImageView backgroundAnim;
	private ProgressDialog mWait;
	private AnimationsContainer.FramesSequenceAnimation mLoginAnimtion;

	private String username;
	private String password;
	// 记录输入用户名密码的失败次数
	private int mConunt = 0;

	/**
	 * Counts logo taps inside the current one-second window that starts at mStartTime; mEndTime
	 * holds the time of the third tap.
	 */
	private int mLogoCount = 0;
	private long mStartTime;
	private long mEndTime;
	// 登录超时设置(单位：秒)
	private int mMiniutes;

	private final int LOGINUSER_NUM = 5;
	private final String LOGINUSER_INFO = "login_user";

	private List<LoginUserInfoBean> loginUserInfos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		// Registers mJniCallback under TAG so that native results for this screen reach it;
		// onResume and onPause add and remove the same registration again.
		BindService(TAG, mJniCallback);

		initViews();

		// Must run after initViews, because the animation draws into backgroundAnim, which
		// initViews looks up.
		mLoginAnimtion = AnimationsContainer.getInstance().createProgressDialogAnim(R.array.login_anim, 10, backgroundAnim);
		JPushInterface.init(this);
		CrashReport.initCrashReport(getApplicationContext(), "BUGLY_APP_ID", false);
	}

	private void initViews() {
		usernameText = (EditText) findViewById(R.id.username);
		passwordText = (EditText) findViewById(R.id.password);
		register = (LinearLayout) findViewById(R.id.register_btn);
		backgroundAnim = (ImageView) findViewById(R.id.background_anim);

		loginBtn = (Button) findViewById(R.id.login_btn);
		loginBtn.setOnClickListener(this);
		findViewById(R.id.logo_btn).setOnClickListener(this);
		findViewById(R.id.forgotten_password).setOnClickListener(this);
		findViewById(R.id.set_ip_btn).setOnClickListener(this);
		findViewById(R.id.demo_login_btn).setOnClickListener(this);

		register.setOnClickListener(this);
		register.setClickable(true);
		usernameText.clearFocus();
		passwordText.clearFocus();
		usernameText.setHintTextColor(0xffaba3a7);
		passwordText.setHintTextColor(0xffaba3a7);
		userData = getSharedPreferences("userinfo", MODE_PRIVATE);

		// These keys are the ones onPause writes, so the fields show the account and password from
		// the last time the screen was left.
		username = userData.getString("accout", null);
		password = userData.getString("accout_password", null);

		usernameText.setText(username);
		// A null saved account skips setSelection, since username.length() would throw.
		if (username != null) {
			usernameText.setSelection(username.length());
		}
		passwordText.setText(password);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.login_btn:
				// Both login buttons stop working after five failures; mConunt only rises on the
				// wrong-password state 2, in mHandler or in handleLoginResult.
				if (mConunt >= 5) {
					CreateToast("连续登录5次失败，请联系客服！");
					break;
				}
				// loginLocation 0 marks this screen as the source of the login; mJniCallback
				// ignores login results and send errors unless the value is 0.
				userData.edit().putInt("loginLocation", 0).commit();
				login();
				break;
			case R.id.demo_login_btn:
				if (mConunt >= 5) {
					CreateToast("连续登录5次失败，请联系客服！");
					break;
				}
				userData.edit().putInt("loginLocation", 0).commit();
				demoLogin();
				break;
			case R.id.register_btn:
				Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
				startActivity(intent);
				break;
			case R.id.forgotten_password:
				intent = new Intent(LoginActivity.this, ForgottenPasswordActivity.class);
				startActivity(intent);
				break;
			case R.id.logo_btn:
				// 1秒内连续点击logo三次打开演示服务器设置
				mLogoCount++;
				if (mLogoCount == 1) {
					mStartTime = System.currentTimeMillis();
				}
				if (mLogoCount == 3) {
					mEndTime = System.currentTimeMillis();
				}
				if (mLogoCount >= 3) {
					if ((mEndTime - mStartTime) < 1000) {
						Intent intent2 = new Intent(LoginActivity.this, SetIPActivity.class);
						intent2.putExtra("type", 1);
						startActivity(intent2);
					}
					mLogoCount = 0;
				}
				// Once more than a second has passed since the window started, the count is
				// cleared and a new window begins. Slow single taps therefore never add up to
				// three.
				if (System.currentTimeMillis() - mStartTime > 1000) {
					mLogoCount = 0;
					mStartTime = System.currentTimeMillis();
				}
				break;
			case R.id.set_ip_btn:
				Intent intent1 = new Intent(LoginActivity.this, SetIPActivity.class);
				// Type 0 here, unlike the 1 sent by the logo gesture, tells SetIPActivity which
				// settings to open.
				intent1.putExtra("type", 0);
				startActivity(intent1);
				break;
			default:
				break;
		}
	}

	@Override
	protected void BindServiceSuccess() {
		int protocalVer = 10;
		int resourceVer = 1;
		int clientType = 1;
		// Expects a version name with at least three numeric dot-separated parts, e.g. "2.3.15"
		// gives ver 2, base 3, dev 15. Fewer parts or a null name throw here.
		String[] str = getVersionName().split("\\.");
		int ver = Integer.parseInt(str[0]);
		int base = Integer.parseInt(str[1]);
		int dev = Integer.parseInt(str[2]);
		// The answer arrives as MsgCode 0x5e in mJniCallback.successResult, which passes it to
		// HandleCheckResult.
		CommServerInterface.INSTANCE.hwclient_CheckAppVer(protocalVer, resourceVer, clientType, ver, base, dev, mJniService);
	}

	private String getVersionName() {

		// Stays null if the package lookup fails, and the caller then fails when it splits it.
		String version = null;
		try {
			// 获取packagemanager的实例
			PackageManager packageManager = getPackageManager();
			// 获取当前应用的包信息
			PackageInfo packInfo;
			packInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
			version = packInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return version;

	}

	private void login() {
		username = usernameText.getText().toString();
		password = passwordText.getText().toString();
		// 判断手机号或者账号或密码是否为空
		if (StringUtils.isEmpty(username)) {
			CreateToast(getString(R.string.username_null));
			return;
		}
		if (StringUtils.isEmpty(password)) {
			CreateToast(getString(R.string.password_null));
			return;
		}
		// Written false here and true in demoLogin, so later screens can tell which kind of login
		// took place.
		userData.edit().putBoolean("isDemo", false).commit();

		mWait = showProgress("登录中");
		// Countdown trace: the runnable first runs after 1 s with 7 and lowers the value each
		// second. At 7 s it sees 1 and closes the dialog, so the timeout is about seven seconds
		// unless a reply removes the runnable first.
		mMiniutes = 7;
		handler.postDelayed(mTimeCount, 1000L);
		String hopeViewIP = userData.getString("hopeViewIP", getString(R.string.hopeview_IP));
		String hopeCloudIP = userData.getString("hopeCloudIP", getString(R.string.hopecloud_IP));
		// An address that fails IPUtils.ipCheck is replaced by a fixed address for both server
		// settings.
		if (IPUtils.ipCheck(hopeViewIP)) {
			CommServerInterface.INSTANCE.hwclient_SetServerCfg(hopeViewIP);
			CommServerInterface.INSTANCE.hwclient_SetServerCfg_cloud(hopeViewIP);
		} else {
			CommServerInterface.INSTANCE.hwclient_SetServerCfg("203.0.113.10");
			CommServerInterface.INSTANCE.hwclient_SetServerCfg_cloud("203.0.113.10");
		}
		// The request itself goes out one second later from a main-thread Handler. username and
		// password are read when the runnable runs, not when it is posted.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				String phoneNumber = "";
				String pcAcountName = "";
				// An all-digit username goes as the phone number with an empty account name, e.g.
				// "13800000000"; anything else, e.g. "admin01", goes as the account name with an
				// empty phone number.
				if (StringUtils.isNumeric(username)) {
					phoneNumber = StringUtils.Change2UTF8(username);
				} else {
					pcAcountName = StringUtils.Change2UTF8(username);
				}
				String sendKey = StringUtils.Change2UTF8(JPushInterface.getRegistrationID(getApplicationContext()));
				String pwd = StringUtils.Change2UTF8(password);
				String MacAddress = StringUtils.Change2UTF8(CommonUtils.getDeviceID(mContext));
				// toArray(1) gives a one-element JNA structure array, which is passed to the
				// native call holding the device ID bytes.
				ST_MAC_ADDR_INFO[] stMacAddrInfos = (ST_MAC_ADDR_INFO[]) new ST_MAC_ADDR_INFO().toArray(1);
				try {
					stMacAddrInfos[0].acMacAddr = MacAddress.getBytes("utf-8");
				}catch (UnsupportedEncodingException e){
					e.printStackTrace();
				}
				Pointer pstUserAuthInfo = Pointer.NULL;

				// Passing LoginActivity.this makes loginCallback receive the result.
				CommServerInterface.INSTANCE.hwclient_SetUserLogin(1, 1, phoneNumber, pwd, 1, stMacAddrInfos, pstUserAuthInfo, 10, 1, sendKey, pcAcountName, LoginActivity.this);
			}
		}, 1000L);

	}

	/**
	 * Created on the main thread, so messages sent from loginCallback are handled there and can
	 * show dialogs. Each message's what is the ack state; unknown states are ignored.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					loginSuccess((ST_USER_AUTH_INFO) msg.obj);
					break;
				case 1:
					CreateAlertDialog("用户不存在，请先注册");
					break;
				case 2:
					CreateAlertDialog("密码错误，请核对");
					mConunt++;
					break;
				case 3:
					CreateAlertDialog("手机号/账号不存在，请先注册");
					break;
				case 4:
					// State 4 opens device registration and passes along the username that was
					// entered.
					Intent intent = new Intent(LoginActivity.this, RegisterDeviceActivity.class);
					intent.putExtra("phonenumber", username);
					startActivity(intent);
					break;
				case 5:
					CreateAlertDialog("未经过授权");
					break;
				case 6:
					CreateAlertDialog("登陆用户已满");
					break;
				case 7:
					CreateAlertDialog("查询OK");
					break;
				case 8:
					CreateAlertDialog("数据库错误");
					break;
				case 9:
					CreateAlertDialog("账户空间申请失败");
					break;
				// Both 0x1e and 0x24 are shown as a network timeout.
				case 0x1e:
				case 0x024:
					CreateToast("网络超时");
					break;
				default:
					break;
			}
		}
	};

	@Override
	public boolean loginCallback(int lAckState, Pointer pUserAuthDataBuff, int lDataSize, String pNoticeState, int lNoticeSize) {
		// Stopping mTimeCount here keeps the countdown from showing a timeout after the reply has
		// come in.
		if (mWait != null && mWait.isShowing()) {
			handler.removeCallbacks(mTimeCount);
			mWait.dismiss();
		}
		// Only state 0 wraps the native buffer in ST_USER_AUTH_INFO; any other state sends a null
		// object, which mHandler does not read.
		if (lAckState == 0) {
			ST_USER_AUTH_INFO userAuth = new ST_USER_AUTH_INFO(pUserAuthDataBuff);
			mHandler.obtainMessage(lAckState, userAuth).sendToTarget();
		} else {
			mHandler.obtainMessage(lAckState, null).sendToTarget();
		}
		return false;
	}

	/**
	 * Same checks as login, but it marks isDemo true and uses the demo server addresses without
	 * checking them. It starts no countdown and sends the username only as the phone number, with
	 * an empty account name.
	 */
	private void demoLogin() {
		username = usernameText.getText().toString();
		password = passwordText.getText().toString();
		if (StringUtils.isEmpty(username)) {
			CreateToast(getString(R.string.username_null));
			return;
		}
		if (StringUtils.isEmpty(password)) {
			CreateToast(getString(R.string.password_null));
			return;
		}
		userData.edit().putBoolean("isDemo", true).commit();
		mWait = showProgress("登录中");
		String demo_hopeview = userData.getString("demoHopeViewIP", getString(R.string.demo_hopeview_IP));
		String demo_hopecloud = userData.getString("demoHopeCloudIP", getString(R.string.demo_hopecloud_IP));
		CommServerInterface.INSTANCE.hwclient_SetServerCfg(demo_hopeview);
		CommServerInterface.INSTANCE.hwclient_SetServerCfg_cloud(demo_hopecloud);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				UserInfoBean message = new UserInfoBean();
				message.clientType = 1;
				message.sendKey = StringUtils.Change2UTF8(JPushInterface.getRegistrationID(getApplicationContext()));
				message.phoneNumber = StringUtils.Change2UTF8(username);
				message.password = StringUtils.Change2UTF8(password);
				message.MacAddress = StringUtils.Change2UTF8(CommonUtils.getDeviceID(mContext));
				ST_MAC_ADDR_INFO[] stMacAddrInfos = (ST_MAC_ADDR_INFO[]) new ST_MAC_ADDR_INFO().toArray(1);
				// The bytes use the platform default charset, whereas login asks for UTF-8
				// explicitly.
				stMacAddrInfos[0].acMacAddr = message.MacAddress.getBytes();
				CommServerInterface.INSTANCE.hwclient_SetUserLogin(message.clientType, 1, message.phoneNumber, message.password, 1, stMacAddrInfos, Pointer.NULL, 10, 1, message.sendKey, "", LoginActivity.this);
			}
		}, 1000L);

	}

	// JNI回调
	private JniCallback mJniCallback = new JniCallback() {
		@Override
		public void successResult(int MsgIdentifyCode, int MsgCode, Object result) {
			// Login results (0x3e) are handled only when loginLocation is 0; version-check results
			// (0x5e) are always handled.
			if (MsgCode == 0x3e && userData.getInt("loginLocation", 0) == 0) {
				handleLoginResult((UserInfoBean) result);
			}
			if (MsgCode == 0x5e){
				HandleCheckResult((APPVersionUpdateBean) result);
			}
		}

		@Override
		public void commonResponeResult(int MsgIdentifyCode, CommonResponeBean commonResult) {
			// Any common response to a login or version message closes the wait dialog. Only
			// notice types 1 and 4 show the text produced by AnalyseCommomRespone, and only when
			// that text is not null.
			if (commonResult.MsgType == 0x3e || commonResult.MsgType == 0x5e) {
				if (mWait != null && mWait.isShowing()) {
					handler.removeCallbacks(mTimeCount);
					mWait.dismiss();
				}
				if (commonResult.NoticeType == 1 || commonResult.NoticeType == 4) {
					String reason = new AnalyseCommomRespone(mContext).getResult(commonResult);
					if (reason != null)
						CreateToast(reason);
				}
			}
		}

		@Override
		public void sendError(int lAckState, int MsgCode, int MsgIdentifyCode) {
			// A send failure on the login message ends the wait with a timeout toast, under the
			// same loginLocation 0 condition.
			if (MsgCode == 0x3e && userData.getInt("loginLocation", 0) == 0) {
				if (mWait != null && mWait.isShowing()) {
					handler.removeCallbacks(mTimeCount);
					mWait.dismiss();
				}
				CreateToast("网络超时");

			}
		}
	};

	/**
	 * Uses the same text for states 1 to 9 as mHandler but has no success case; it closes the
	 * dialog without removing mTimeCount.
	 */
	public void handleLoginResult(UserInfoBean result) {
		if (mWait != null && mWait.isShowing()) {
			mWait.dismiss();
		}
		switch (result.retStaus) {
			case 1:
				CreateAlertDialog("用户不存在，请先注册");
				break;
			case 2:
				CreateAlertDialog("密码错误，请核对");
				mConunt++;
				break;
			case 3:
				CreateAlertDialog("手机账号不存在，请先注册");
				break;
			case 4:
				Intent intent = new Intent(LoginActivity.this, RegisterDeviceActivity.class);
				intent.putExtra("phonenumber", username);
				startActivity(intent);
				break;
			case 5:
				CreateAlertDialog("未经过授权");
				break;
			case 6:
				CreateAlertDialog("登陆用户已满");
				break;
			case 7:
				CreateAlertDialog("查询OK");
				break;
			case 8:
				CreateAlertDialog("数据库错误");
				break;
			case 9:
				CreateAlertDialog("账户空间申请失败");
				break;
		}

	}

	private void HandleCheckResult(APPVersionUpdateBean result){
		HWLog.e("updateState: " + result.updateState);
		// updateState 1 or 2 shows the update dialog with the link and the state. Any other value
		// auto-clicks login when both prefilled values are non-null, so the mConunt check in
		// onClick still applies.
		if (result.updateState == 1 || result.updateState == 2) {
			try{
				HWLog.e("UpdateLink: " + result.updateLink);
				UpdateManager.getInstance().setUrl(result.updateLink).showDialog(mContext,result.updateState);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else {
			if (username != null && password != null) {
				loginBtn.performClick();
			}
		}
	}

	/**
	 * Main-thread handler that carries only the countdown; every reply path and onPause remove
	 * mTimeCount from it.
	 */
	private Handler handler = new Handler();

	private Runnable mTimeCount = new Runnable() {

		@Override
		public void run() {
			// Reposts itself while mMiniutes is above 1, so each run lowers the count by one
			// second.
			if (mMiniutes > 1) {
				mMiniutes--;
				handler.postDelayed(mTimeCount, 1000L);
			} else {
				mWait.dismiss();
				CreateToast("网络超时,请稍后再试");
			}
		}
	};

	private void loginSuccess(ST_USER_AUTH_INFO result) {
		// User data goes into a preferences file named after the username that was entered, so
		// each account keeps its own values.
		SharedPreferences mSharedPreferences = getSharedPreferences(username, 0);
		SharedPreferences.Editor mEdit = mSharedPreferences.edit();
		mEdit.putString("userrealname", StringUtils.BytesToString_utf8(result.aucUserName));
		mEdit.putInt("companyid", result.ulCompanyID);
		mEdit.putInt("windfieldid", result.aulStationID[0]);
		mEdit.putInt("userid", result.ulUserID);
		long mSeconds = new Date().getTime();
		mEdit.putLong("logintime", mSeconds);
		mEdit.putBoolean("isOffline", false);
		// Keeps bits 4 to 7 of code, e.g. 0x35 masked to 0x30 and shifted gives role type 3.
		int userRoleType = (result.code & 0xF0) >> 4;
		mEdit.putInt("userRoleType", userRoleType);
		// Saves each of the first lRoleNum role IDs to the database and keeps the largest; the
		// first element is the starting value even when lRoleNum is 0.
		int ROLEID = result.alRoleID[0];
		for (int i = 0; i < result.lRoleNum; i++) {

			DatabaseManager.getInstance(mContext).insertUserRole(result.ulUserID, result.alRoleID[i]);
			if (ROLEID < result.alRoleID[i]) {
				ROLEID = result.alRoleID[i];
			}
		}
		// Caps the stored role at 5, e.g. roles {2, 7} give a maximum of 7, which is stored as 5.
		if (ROLEID >= 6) {
			ROLEID = 5;
		}
		mEdit.putInt("userrole", ROLEID);
		mEdit.commit();

		// The prefs are committed first, then config-version and company-list requests go to
		// mJniService before the home page opens in AUTO_MODE.
		CommServerInterface.INSTANCE.hwclient_GetCfgVerFromhopeCloudServer(mJniService);
		CommServerInterface.INSTANCE.hwclient_GetCompanyInfoList(0,mJniService);

		Intent intent = new Intent(LoginActivity.this, HomePageActivity.class);
		intent.putExtra("flag", HomePageActivity.AUTO_MODE);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-adds the receiver and callback on every resume because onPause removes both, so this
		// screen only gets callbacks while in the foreground.
		registerReceiver(this);
		setCallback(TAG, mJniCallback);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mLoginAnimtion.stop();
		unregisterReceiver();
		// Removes the countdown so that no timeout toast fires while the screen is not visible.
		handler.removeCallbacks(mTimeCount);
		SharedPreferences.Editor usereditor = userData.edit();
		// 保存当前输入的账号和密码
		usereditor.putString("username", username);
		usereditor.putString("accout", username);
		usereditor.putString("password", password);
		usereditor.putString("accout_password", password);
		usereditor.commit();
		removeCallback(TAG);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs on every focus change, including losing focus.
		mLoginAnimtion.start();
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unBindService();
	}

	// 网络变化回调
	@Override
	public void networkStatusChangeAction(android.net.NetworkInfo info) {
		// Warns only when a disconnect leaves no usable network at all.
		if (info.getState() == android.net.NetworkInfo.State.DISCONNECTED) {
			if (!isNetworkAvailable()) {
				CreateToast("无网络连接");
			}
		}
	}

	@Override
	public void wifiStatusChangeAction(int wifiState) {

	}

	@Override
	public void supplicantStateChangeAction(int linkWifiResult) {

	}
	// 获取保存的用户登录信息列表
	public List<LoginUserInfoBean> getLoginUserInfoList(String tag) {
		List<LoginUserInfoBean> datalist = new ArrayList<LoginUserInfoBean>();
		String strJson = userData.getString(tag, null);
		if (strJson == null) {
			return datalist;
		}
		Gson gson = new Gson();
		datalist = gson.fromJson(strJson, new TypeToken<List<LoginUserInfoBean>>() {
		}.getType());
		return datalist;
	}

	// 保存用户登录信息
	public void saveLoginUserInfoList(String tag, List<LoginUserInfoBean> datalist) {
		SharedPreferences.Editor editor = userData.edit();
		// A null or empty list returns before anything is written, so any list already stored
		// under the tag stays as it was.
		if (null == datalist || datalist.size() <= 0)
			return;

		Gson gson = new Gson();
		// 转换成json数据，再保存
		String strJson = gson.toJson(datalist);
		editor.putString(tag, strJson);
		editor.commit();
	}
}
