/*
 * Renames one wind turbine. The turbine bean and field ID come from the intent, and the current
 * name fills the edit box. On submit, a one-entry converter list is sent that carries the new name
 * and copies every other field from the bean, and the returned identifier is kept. A common
 * response of type 3 returns the new name to the caller with RESULT_OK and closes the screen,
 * while an error matching the kept identifier shows a toast.
 */
package cn.com.eldador.hopeView;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.eldador.Common.BaseActivity;
import cn.com.eldador.Common.bean.CommonResponeBean;
import cn.com.eldador.R;
import cn.com.eldador.Utils.StringUtils;
import cn.com.eldador.hopeView.bean.WindTurbineInfoBean;
import cn.com.eldador.jna.CommServerInterface;
import cn.com.eldador.jna.structure.ST_WINDTURBINE_INFO;
import cn.com.eldador.libs.jni.JniCallback;

public class HopeViewWindTurbineChangeNameActivity extends BaseActivity implements View.OnClickListener {
	private ImageView mBack;
	private TextView mSubmitBtn;
	private EditText mWindTurbineNameET;
	/**
	 * Identifier returned by the last set request; sendError compares against it, so only failures
	 * of that request show a toast.
	 */
	private int sendChangeConvNameCode;
	private WindTurbineInfoBean windTurbineInfoBean;
	private int windFieldId;
	private String deviceName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hopeview_windturbine_change_name_activity);
		BindService("HopeViewWindTurbineChangeNameActivity", mJniCallback);
		initView();
	}

	private void initView(){
		mBack = (ImageView) findViewById(R.id.back);
		mSubmitBtn = (TextView) findViewById(R.id.submit_btn);
		mWindTurbineNameET = (EditText) findViewById(R.id.windturbin_name_text);
		windTurbineInfoBean = (WindTurbineInfoBean) getIntent().getSerializableExtra("WindTurbineInfoBean");
		windFieldId=getIntent().getIntExtra("windFieldId",0);

		mWindTurbineNameET.setText(windTurbineInfoBean.deviceName);
		mBack.setOnClickListener(this);
		mSubmitBtn.setOnClickListener(this);
	}

    @Override
    protected void onResume() {
        super.onResume();
        setCallback("HopeViewWindTurbineChangeNameActivity", mJniCallback);
    }

    @Override
    protected void onPause() {
        super.onPause();
        removeCallback("HopeViewWindTurbineChangeNameActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unBindService();
    }

	private JniCallback mJniCallback = new JniCallback() {
		@Override
		public void commonResponeResult(int MsgIdentifyCode, CommonResponeBean commonResult) {
			switch (commonResult.MsgType){
				// Any type-3 response counts as success, whatever its MsgIdentifyCode. deviceName
				// holds the text stored by doSubmit.
				case 3:
					Intent intent = new Intent();
					intent.putExtra("deviceName",deviceName);
					setResult(RESULT_OK,intent);
					finish();
					break;
			}
		}

		@Override
		public void sendError(int lAckState, int MsgCode, int MsgIdentifyCode) {
			if (MsgIdentifyCode == sendChangeConvNameCode) {
				CreateToast("设置失败!");
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.back:
				finish();
				break;
			case R.id.submit_btn:
				doSubmit();
				break;
		}
	}

	private void doSubmit(){
		try{
			deviceName = mWindTurbineNameET.getText().toString();
			if (StringUtils.isEmpty(deviceName)) {
				CreateToast("设备名称不能为空!");
				return;
			}
	
			// JNA's toArray(1) gives a one-element structure array. Every field is copied from the
			// bean so that only the name changes, and strings become bytes in the platform default
			// charset.
			ST_WINDTURBINE_INFO[] deviceInfo = (ST_WINDTURBINE_INFO[]) new ST_WINDTURBINE_INFO().toArray(1);
			deviceInfo[0].cType = 1;
			deviceInfo[0].ucSysType = windTurbineInfoBean.sysType;
			deviceInfo[0].ucRs485Addr = windTurbineInfoBean.rs485Addr;
			deviceInfo[0].lDeviceModel = windTurbineInfoBean.DeviceModel;
			deviceInfo[0].lMntrProtocal = windTurbineInfoBean.MntrProtocal;
			deviceInfo[0].IpAddr = windTurbineInfoBean.IpAddr;
			deviceInfo[0].acDeviceNumber =windTurbineInfoBean.deviceNumber.getBytes();
			deviceInfo[0].ucEnable = windTurbineInfoBean.enabled;
			deviceInfo[0].nWindTurbineID = (short)windTurbineInfoBean.windTurbineID;
			deviceInfo[0].acPNSerial = windTurbineInfoBean.pnStr.getBytes();
			deviceInfo[0].acDeviceName = deviceName.getBytes();
			sendChangeConvNameCode=CommServerInterface.INSTANCE.hwclient_SetStationConvInfoList(windFieldId,1,deviceInfo,mJniService);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
