/*
 * Runs a self-registration form: the user fills in account, phone, name and password, and picks a
 * company from the local database. The user then asks the server to send an SMS code, enters it,
 * and has it checked before the registration itself is sent. Each request goes through the native
 * CommServerInterface client with the bound service. Its returned frame identifier is kept in a
 * field, so the asynchronous JniCallback can match each reply or error to its request. The steps
 * must run in order: sendVerifycode, then next(), whose successful check reply calls register(),
 * whose success opens WaitCheckActivity. One Handler drives both the 60-second resend countdown
 * and a 7-tick timeout that closes the progress dialog when no reply arrives.
 */
package cn.com.eldador.Common;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.eldador.Common.bean.CommonResponeBean;
import cn.com.eldador.R;
import cn.com.eldador.Utils.CommonUtils;
import cn.com.eldador.Utils.IPUtils;
import cn.com.eldador.Utils.StringUtils;
import cn.com.eldador.database.DatabaseManager;
import cn.com.eldador.jna.CommServerInterface;
import cn.com.eldador.jna.structure.ST_MAC_ADDR_INFO;
import cn.com.eldador.libs.jni.JniCallback;

import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

public class RegisterActivity extends BaseActivity implements NetStatusInterface
{
	private EditText mAccountText, mPhonenumberText, mNameText, mPasswordText,mVerifycodeText;
	private EditText mCompanyText;

	private Button mNextBtn;
	private ImageView mChooseCompanyBtn;
	/**
	 * -1 means no company chosen yet; checkData rejects the form until a row picked in
	 * showCompanys sets a real ID.
	 */
	private int mCompanyID = -1;
	/**
	 * Kept as a field so the list's item click listener can dismiss the dialog it sits in.
	 */
	private AlertDialog mChooseCompanyDialog;
	
	private Button mSendVerifycode;
	/**
	 * Phone number read when the user asks for a code; null until then. next() refuses to go on if
	 * the phone field no longer matches it.
	 */
	private String mVerfyPhonenumber;
	

	/**
	 * Progress dialog for the request in flight; both callback methods and the timeout runnable
	 * close it.
	 */
	private ProgressDialog mWait;
	
	// 等待服务器响应时的超时计数（秒）
	private int mtimeOutMiniutes;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity);

		// Registers mJniCallback under this tag so server replies reach it; onDestroy removes it
		// with the same tag before unbinding.
		BindService("RegisterActivity", mJniCallback);

		initViews();

	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Network broadcasts are received only while in the foreground; the three
		// NetStatusInterface hooks at the end do nothing with them.
		registerReceiver(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		unregisterReceiver();
		
		// Cancels a pending timeout tick so it cannot fire while the screen is paused.
		mHandler.removeCallbacks(mTimeOutCount);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		removeCallback("RegisterActivity");
		unBindService();
	}

	private void initViews()
	{
		mAccountText = (EditText) findViewById(R.id.account);
		mPhonenumberText = (EditText) findViewById(R.id.phonenumber);
		mNameText = (EditText) findViewById(R.id.name);
		mPasswordText = (EditText) findViewById(R.id.password);

		mCompanyText = (EditText) findViewById(R.id.company_name);


		mNextBtn = (Button) findViewById(R.id.next_btn);
		mChooseCompanyBtn = (ImageView) findViewById(R.id.choose_company);
		
		mVerifycodeText =(EditText) findViewById(R.id.verify_code_text);
		mSendVerifycode = (Button)findViewById(R.id.send_verifycode_btn);

		mPhonenumberText.setHintTextColor(0xFF9D9DA1);
		mNameText.setHintTextColor(0xFF9D9DA1);
		mPasswordText.setHintTextColor(0xFF9D9DA1);

		mCompanyText.setHintTextColor(0xFF9D9DA1);
		
		mNextBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				next();
			}
		});

		// Phone, name and password are checked as each loses focus, only to show a toast;
		// checkData runs the same checks, plus the account check, before any request is sent.
		mPhonenumberText.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if(!hasFocus)
				{
					String phonenumber = mPhonenumberText.getText().toString();
					String phonenumberReason = StringUtils.checkPhonenumber(phonenumber);
					if(phonenumberReason!=null)
					{
						CreateToast(phonenumberReason);
					}
				}
			}
		});

		mNameText.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if(!hasFocus)
				{
					String name = mNameText.getText().toString();
					String nameReason = StringUtils.checkName(name);
					if(nameReason!=null)
					{
						CreateToast(nameReason);
					}
				}
			}
		});

		mPasswordText.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if(!hasFocus)
				{
					String password = mPasswordText.getText().toString();
					String passwordReason = StringUtils.checkPassword(password);
					if(passwordReason!=null)
					{
						CreateToast(passwordReason);
					}
				}
			}
		});

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		mChooseCompanyBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showCompanys();
			}
		});
		
		mSendVerifycode.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				sendVerifycode();
			}
		});

	}

	/**
	 * Points both the view and cloud server settings of the native client at the saved view
	 * address. A fixed address is used instead when the saved value, or the string resource
	 * default, fails IPUtils.ipCheck.
	 */
	@Override
	protected void BindServiceSuccess()
	{
		SharedPreferences userData = getSharedPreferences("userinfo", 0);
		String hopeViewIP = userData.getString("hopeViewIP", getString(R.string.hopeview_IP));
		userData.getString("hopeCloudIP", getString(R.string.hopecloud_IP));

		if(IPUtils.ipCheck(hopeViewIP))
		{
			CommServerInterface.INSTANCE.hwclient_SetServerCfg(hopeViewIP);
			CommServerInterface.INSTANCE.hwclient_SetServerCfg_cloud(hopeViewIP);
		}
		else
		{
			CommServerInterface.INSTANCE.hwclient_SetServerCfg("203.0.113.10");
			CommServerInterface.INSTANCE.hwclient_SetServerCfg_cloud("203.0.113.10");
		}
	}

	
	private void sendVerifycode()
	{
		mVerfyPhonenumber = mPhonenumberText.getText().toString();
		// The empty check comes first so a blank phone gets its own message before the full
		// checkData pass.
		if (StringUtils.isEmpty(mVerfyPhonenumber))
		{
			CreateToast("请先填写手机号码");
			return;
		}

		
		if (!checkData())
		{
			return;
		}
		
		if (!isNetworkAvailable())
		{
			CreateToast("网络不通，请检查网络");
			return;
		}

		String phoneNumber = StringUtils
				.Change2UTF8(mVerfyPhonenumber);

		// SendFlag 0 asks the server to send the locally generated code to the phone; next() sends
		// the same call with flag 1 to have the typed code checked.
		int SendFlag = 0;
		int ShortMsgCode = Integer.parseInt(createVerifyCode());
		// The returned identifier is matched against ulFrameIdentifyCode or MsgIdentifyCode in
		// mJniCallback.
		sendGetShortMesCode = CommServerInterface.INSTANCE
				.hwclient_SetShortMes(phoneNumber, SendFlag, ShortMsgCode,
						mJniService);
		isSendGetVerifyCode = true;

		mWait = showProgress("发送中...");
		mtimeOutMiniutes = 7;
		// The first timeout tick runs one second later and then keeps re-posting itself.
		mHandler.postDelayed(mTimeOutCount, 1000);
	}
	
	
	//六位验证码
	private String createVerifyCode()
	{
        // The pattern pads to six digits; for example, nextInt returning 4217 gives "004217", and
        // parseInt in the caller turns it back into 4217.
        DecimalFormat df= new DecimalFormat("000000");
        return df.format(new SecureRandom().nextInt(1000000));
	}

	/**
	 * 展示公司列表，从本地数据库中获取。
	 */
	private void showCompanys()
	{
		// Each row is a map whose "companyID" holds an Integer and whose "companyName" holds a
		// String; the click handler casts them that way.
		final ArrayList<Map<String, Object>> companyList = DatabaseManager.getInstance(mContext).queryCompanys();
		if(companyList.size() < 1)
		{
			CreateAlertDialog("没有查到公司列表，可以尝试连接网络后，重启APP进行同步");
		}
		else
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			ListView companyListView = new ListView(this);
			listAdapter adapter = new listAdapter(companyList);
			companyListView.setAdapter(adapter);
			companyListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					Map<String, Object> company = companyList.get(position);
					mCompanyID = (Integer) company.get("companyID");
					String companyName = (String) company.get("companyName");
					mCompanyText.setText(companyName);

					mChooseCompanyDialog.dismiss();
				}
			});

			builder.setView(companyListView);
			builder.setTitle("选择公司");
			// The positive button has no listener, so it only closes the dialog and leaves
			// mCompanyID unchanged.
			builder.setPositiveButton("取消", null);
			mChooseCompanyDialog = builder.create();
			mChooseCompanyDialog.show();
		}
	}

	/**
	 * Adapter over the same list the click handler indexes, so a row's position is also its index
	 * in companyList and its item id.
	 */
	public class listAdapter extends BaseAdapter
	{
		private ArrayList<Map<String, Object>> companyList;

		public listAdapter(ArrayList<Map<String, Object>> companyList)
		{
			this.companyList = companyList;
		}

		@Override
		public int getCount()
		{
			return companyList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return companyList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if(convertView == null)
			{
				// A recycled row is reused as is; a new one is inflated with no parent, and only
				// its name text is set.
				convertView = LayoutInflater.from(getApplication()).inflate(R.layout.choose_windfield_item,
						null);
			}

			TextView companyNameText = (TextView) convertView.findViewById(R.id.windfield_name);
			companyNameText.setText((String) companyList.get(position).get("companyName"));

			return convertView;
		}
	}

	/**
	 * Checks run in order: form fields, a code was requested, the phone is unchanged since then, a
	 * code was typed, the network is up. Only then is the typed code sent for checking;
	 * registration waits for that reply.
	 */
	private void next()
	{
		
		String phonenumber = mPhonenumberText.getText().toString();
			
		
		if (!checkData())
		{
			return;
		}

		if (mVerfyPhonenumber == null) 
		{
			CreateToast("请先发送验证码");
			return;
		}

		// 判断发送验证码的手机号码是否和当前填写的一样
		
		if (mVerfyPhonenumber!= null && !phonenumber.equals(mVerfyPhonenumber)) {
			CreateAlertDialog("手机号码有变更，请重新验证");
			return;
		}
		
		String verifyCode = mVerifycodeText.getText().toString(); 
		if (StringUtils.isEmpty(verifyCode)) 
		{
			CreateToast("请输入验证码");
			mVerifycodeText.requestFocus();
			return;
		}

		if (!isNetworkAvailable())
		{
			CreateToast("网络不通，请检查网络");
			return;
		}

		String phoneNumber = StringUtils
				.Change2UTF8(mVerfyPhonenumber);
		int SendFlag = 1; //1：校验验证码
		// Leading zeros are dropped on both sides; a typed "004217" becomes 4217, which is the
		// same value sendVerifycode sent.
		int ShortMsgCode = Integer.parseInt(verifyCode);
		sendCheckShortMesCode = CommServerInterface.INSTANCE
				.hwclient_SetShortMes(phoneNumber, SendFlag, ShortMsgCode,
						mJniService);
	
		// Marks that the pending request is now the code check rather than the code send.
		isSendGetVerifyCode = false;
		isSendCheckVerifyCode = true;
	}
	
	private boolean isSendGetVerifyCode = false;
	private boolean isSendCheckVerifyCode = false;
	
	
	/**
	 * Called only from mJniCallback after the code check succeeds. It rereads the current field
	 * values and sends them with the chosen company and the device ID.
	 */
	private void register()
	{
		String userAccount = StringUtils.Change2UTF8(mAccountText.getText().toString());
		String userName = StringUtils.Change2UTF8(mNameText.getText().toString());
		String password = StringUtils.Change2UTF8(mPasswordText.getText().toString());
		String phoneNumber = StringUtils.Change2UTF8(mPhonenumberText.getText().toString());

		// One-element structure array holding the device ID bytes as its only entry, matching
		// macNum = 1 below.
		ST_MAC_ADDR_INFO[] stMacAddrInfos = 
				(ST_MAC_ADDR_INFO[]) (new ST_MAC_ADDR_INFO()).toArray(1);
		String MacAddress = StringUtils.Change2UTF8(CommonUtils.getDeviceID(this)); 
		stMacAddrInfos[0].acMacAddr = MacAddress.getBytes();
		

		int clientType = 1, macNum = 1, roleNum = 0;
		int companyID = mCompanyID;
		int[] roleIDs = { 2 };
		sendRegisterCode = CommServerInterface.INSTANCE
				.hwclient_SetUseRegisterInfo(clientType, companyID, phoneNumber, password,
						userName, macNum, stMacAddrInfos, userAccount, roleNum, roleIDs, mJniService);

		mWait = showProgress("注册申请中...");
		mtimeOutMiniutes = 7;
		mHandler.postDelayed(mTimeOutCount, 1000);
	}

	/**
	 * Stops at the first failing field, toasts its reason and moves focus there. The order is
	 * account, phone, name, password, then the company choice.
	 */
	private boolean checkData()
	{
		String account = mAccountText.getText().toString();
		String phonenumber = mPhonenumberText.getText().toString();
		String name = mNameText.getText().toString();
		String password = mPasswordText.getText().toString();

		String accountReason = StringUtils.checkAccount(account);
		if(accountReason != null)
		{
			CreateToast(accountReason);
			mAccountText.requestFocus();
			return false;
		}

		String phonenumberReason = StringUtils.checkPhonenumber(phonenumber);
		if(phonenumberReason != null)
		{
			CreateToast(phonenumberReason);
			mPhonenumberText.requestFocus();
			return false;
		}

		String nameReason = StringUtils.checkName(name);
		if(nameReason != null)
		{
			CreateToast(nameReason);
			mNameText.requestFocus();
			return false;
		}

		String passwordReason = StringUtils.checkPassword(password);
		if(passwordReason != null)
		{
			CreateToast(passwordReason);
			mPasswordText.requestFocus();
			return false;
		}

		if(mCompanyID == -1)
		{
			CreateToast(getString(R.string.company_null));
			return false;
		}


		return true;
	}
	
	/**
	 * Frame identifiers of the latest request of each kind; 0 until that request has been sent.
	 */
	private int sendRegisterCode = 0;
	private int sendGetShortMesCode = 0;
	private int sendCheckShortMesCode = 0;
	
	private JniCallback mJniCallback = new JniCallback()
	{
		@Override
		public void commonResponeResult(int MsgIdentifyCode, CommonResponeBean commonResult)
		{
			// Any reply closes the progress dialog and cancels the timeout, whichever request it
			// answers.
			if(mWait != null && mWait.isShowing())
			{
				mHandler.removeCallbacks(mTimeOutCount);
				mWait.dismiss();
			}

			// Only replies with MsgType 3 and NoticeType 0 are acted on; the frame identifier then
			// picks which step has finished.
			if(commonResult.MsgType == 3 && commonResult.NoticeType == 0)
			{
				int uniqueCode = commonResult.ulFrameIdentifyCode;

				if(uniqueCode == sendGetShortMesCode)
				{
					CreateToast("验证码发送成功！");
					// Blocks another send while the 60-second countdown in mTimeCount runs.
					mSendVerifycode.setEnabled(false);
					mMiniutes = 60;
					mSendVerifycode.setText(mMiniutes + "s");
					mHandler.postDelayed(mTimeCount, 1000);
					isSendGetVerifyCode = false;
					
				}
				
				else if(uniqueCode == sendCheckShortMesCode)
				{
					// 验证码检查正确后才注册
					register();
				}
				
				else if(uniqueCode == sendRegisterCode)
				{
					Intent intent = new Intent(RegisterActivity.this,WaitCheckActivity.class);
					startActivity(intent);
					finish();
				}
			}
		}

		@Override
		public void sendError(int lAckState, int MsgCode, int MsgIdentifyCode)
		{
			if(mWait != null && mWait.isShowing())
			{
				mHandler.removeCallbacks(mTimeOutCount);
				mWait.dismiss();
			}
			
			if(sendGetShortMesCode == MsgIdentifyCode)
			{
				CreateToast("验证码发送失败");
				mSendVerifycode.setEnabled(true);
				mSendVerifycode.setText(getText(R.string.resend));
				isSendGetVerifyCode = false;
			}
			
			else if(sendCheckShortMesCode == MsgIdentifyCode)
			{
				CreateAlertDialog(new AnalyseCommomRespone(RegisterActivity.this).getErrorResult(lAckState, MsgCode));
				isSendCheckVerifyCode = false;
			}
			
			else if(sendRegisterCode == MsgIdentifyCode)
			{
				String reason = new AnalyseCommomRespone(mContext).getErrorResult(lAckState, MsgCode);
				// No toast is shown when the codes give no readable reason.
				if(reason != null)
				{
					CreateToast(reason);
				}
				isSendRegister = false;
			}
		}
		};

	private int mMiniutes;// 倒数的秒数
	private Handler mHandler = new Handler();
	/**
	 * Counts the label down once a second from "60s" to "1s". The tick after the value reaches 1
	 * re-enables the button and shows the resend text, about 60 seconds after success.
	 */
	private Runnable mTimeCount = new Runnable()
	{
		@Override
		public void run()
		{
			if(mMiniutes > 1)
			{
				mMiniutes--;
				mSendVerifycode.setText(mMiniutes + "s");
				mHandler.postDelayed(mTimeCount, 1000);
			}
			else
			{
				mSendVerifycode.setEnabled(true);
				mSendVerifycode.setText(getText(R.string.resend));
			}
		}
	};

	/**
	 * Starting from 7, six ticks bring the value down to 1, and the seventh tick, about 7 seconds
	 * after the request, closes the dialog and reports the timeout.
	 */
	private Runnable mTimeOutCount = new Runnable()
	{
		@Override
		public void run()
		{
			if(mtimeOutMiniutes > 1)
			{
				mtimeOutMiniutes--;
				mHandler.postDelayed(mTimeOutCount, 1000);
			}
			else
			{
				mWait.dismiss();
				CreateToast("网络超时，请稍后再试");
			}
		}
	};

	/**
	 * Network changes are received but trigger nothing here; sendVerifycode and next() check
	 * connectivity themselves.
	 */
	@Override
	public void networkStatusChangeAction(NetworkInfo networkInfo)
	{
	}

	@Override
	public void wifiStatusChangeAction(int wifiState)
	{
	}

	@Override
	public void supplicantStateChangeAction(int linkWifiResult)
	{
	}
	private boolean isSendRegister = false;
}
