/*
 * Lets the user edit and save the server IP for either HopeView or HopeFarm, chosen by the flag
 * extra. The field is prefilled from the userinfo preferences, which keep separate keys for demo
 * mode. Saving writes the IP under the matching key, then opens HopeViewMainActivity with the same
 * flag.
 */
package cn.com.eldador.hopeView;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.eldador.Common.BaseActivity;
import cn.com.eldador.Constants;
import cn.com.eldador.R;
import cn.com.eldador.Utils.StringUtils;

public class SetHopeViewIPActivity extends BaseActivity {

	private EditText ipAddressText; //地址
	private Button setIpBtn; //设置IP按钮
	
	private ProgressDialog mWait;
	private int mCount=0;
    private String username;
    private String password;
    private String windfieldName;
    private int mFlag;
    private int mServerType;
    private int mWindfieldNum;
    
    private int windfieldId;
    private SharedPreferences userData;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_hopeview_ip_activity);

		// Falls back to HopeView when no flag is passed.
		mFlag = getIntent().getIntExtra("flag", Constants.HOPEVIEW);
		initViews();
	}
	
	private void initViews(){
		ipAddressText = findViewById(R.id.ip_address_text);
		setIpBtn = findViewById(R.id.set_ip_btn);

		userData = getSharedPreferences("userinfo", MODE_PRIVATE); //存取用户登录信息的文件

		// flag 2: HopeView, flag 4: HopeFarm
		if (mFlag == Constants.HOPEVIEW) {
			String ip;
			if (userData.getBoolean("isDemo", false)) {
				ip = userData.getString("demoHopeViewIP", getString(R.string.demo_hopeview_IP));
			} else {
				ip = userData.getString("hopeViewIP", getString(R.string.server_Address));
			}
			ipAddressText.setText(ip);
			// Puts the cursor at the end of the prefilled address.
			ipAddressText.setSelection(ip.length());
		} else if (mFlag == Constants.HOPEFARM) {
			String ip;
			if (userData.getBoolean("isDemo", false)) {
				ip = userData.getString("demoHopeFarmIP", getString(R.string.demo_hopefarm_IP));
			} else {
				ip = userData.getString("hopeFarmIP", getString(R.string.hopefarm_IP));
			}
			ipAddressText.setText(ip);
			ipAddressText.setSelection(ip.length());
		}
		
		ipAddressText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				
				// The button is enabled as soon as the text is non-empty.
				if(s.length() > 0 ){
					setIpBtn.setEnabled(true);
				}
				
			}
		});
		
		findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});



		setIpBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String ipAddress = ipAddressText.getText().toString();
				// An empty address is rejected before the network check, so the dialog appears
				// even when offline.
				if(StringUtils.isEmpty(ipAddress)){
					CreateAlertDialog("IP地址不能为空");
					return;
				}

				if(!isNetworkAvailable()){
					CreateToast("网络不通，请检查网络");
					return;
				}

				// Writes to the same four keys that initViews reads, so the saved value is
				// prefilled next time. commit writes synchronously before the next screen starts.
				if (userData.getBoolean("isDemo", false)) { //需要根据demo模式使用的IP保存相应的IP
					if (mFlag == Constants.HOPEVIEW) {
						userData.edit().putString("demoHopeViewIP", ipAddress).commit();
					} else if (mFlag == Constants.HOPEFARM) {
						userData.edit().putString("demoHopeFarmIP", ipAddress).commit();
					}
				} else {
					if (mFlag == Constants.HOPEVIEW) {
						userData.edit().putString("hopeViewIP", ipAddress).commit();
					} else if (mFlag == Constants.HOPEFARM) {
						userData.edit().putString("hopeFarmIP", ipAddress).commit();
					}
				}

				// The flag is passed on so the main screen uses the same product. finish removes
				// this screen from the back stack.
				Intent intent = new Intent(mContext,HopeViewMainActivity.class);
				intent.putExtra("flag", mFlag);
				startActivity(intent);
				finish();
			}
		});
	}
}
