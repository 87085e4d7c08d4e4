/*
 * Shows the live status of one turbine unit. onCreate reads the field, the unit data and the param
 * file from the Intent, fills the header views, draws the initial state, then binds the JNI
 * service with a named callback. Once BindServiceSuccess runs, a Runnable on the main-thread
 * Handler reposts itself every five seconds while the screen is resumed, and onPause and onDestroy
 * remove it. Results with MsgCode 413 arrive through the callback and go to HandleParamValue,
 * which redraws the state and rebuilds problemList from bit flags. The detail button forwards that
 * list and the unit record to the detail activity, and network or WiFi loss closes the screen when
 * no other network remains.
 */
package cn.com.eldador.hopeView;

import android.content.Intent;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.eldador.Common.BaseActivity;
import cn.com.eldador.Common.NetStatusInterface;
import cn.com.eldador.Constants;
import cn.com.eldador.R;
import cn.com.eldador.Utils.AnimationsContainer;
import cn.com.eldador.database.DatabaseManager;
import cn.com.eldador.hopeScan.bean.BasicParamFileBean;
import cn.com.eldador.hopeView.bean.ProblemInfoBean;
import cn.com.eldador.hopeView.bean.WindTurbineBasicParamsBean;
import cn.com.eldador.libs.jni.JniCallback;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Implements NetStatusInterface so that registerReceiver(this) in onCreate routes network and WiFi
 * change events to the three callbacks at the end of the class.
 */
public class HopeViewWindTurbineInfoActivity extends BaseActivity
		implements NetStatusInterface {

	/**
	 * Parameter layout for the unit: counts of communication, fault and alarm parameters, the
	 * device model, and per-index CFG entries used to scale values and name bit flags.
	 * HandleParamValue does nothing while it is null.
	 */
	private BasicParamFileBean paramFile;
	/**
	 * Unit record from the Intent. Its ConvID drives the title, the serial number query and the
	 * polling request, and more fields are set on it before it is sent to the detail screen.
	 */
	private WindTurbineBasicParamsBean windturbineData;
	
	private String windfieldName;
	private int windfieldid;
	private String deviceSerialNumber;
	/**
	 * Chooses the branch in updateView: 1, 2 and 30 use the first, 3 the second, and any other
	 * value leaves the status views untouched. Defaults to 1 when the extra is missing.
	 */
	private int windfieldType;
	/**
	 * Rebuilt on every 413 result. Its first entry feeds reasonText, and the whole list is
	 * attached to windturbineData when the detail button is pressed.
	 */
	private ArrayList<ProblemInfoBean> problemList = new ArrayList<ProblemInfoBean>();
	/**
	 * Last state drawn by updateView. It starts at -1 so the first call always draws, and results
	 * that repeat the same state skip the redraw.
	 */
	private int mCurrentStatus = -1;

	private TextView titleText;
	private TextView deviceStatusText;
	private TextView reasonText;
	
	private TextView firstItemText;
	private TextView kwValueText;
	private TextView kvarValueText;
	private TextView rpmValueText;
	private TextView mVarNameText;
	
	private Button deviceDetialBtn;
	private TextView windTurbineNameText;
	private TextView windTurbineSerialNumberText;
	private ImageView mBackGround;
	private ImageView statusAnimIv;

	/**
	 * Display mode from the Intent, 1 by default. It picks the status switch in updateView and the
	 * decoding path in HandleParamValue, and it is forwarded to the detail screen.
	 */
	private int mFlag;

	/**
	 * Only one frame animation is held. A replaced one is recycled before the next is created; the
	 * held one is stopped in onPause, started in onResume and recycled in onDestroy.
	 */
	private AnimationsContainer.FramesSequenceAnimation mFrameAnimtion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hopeview_windturbine_info_activity);
		// Registers mJniCallback under this screen's name; onDestroy passes the same name to
		// removeCallback. BindServiceSuccess, overridden below, starts polling.
		BindService("HopeViewWindTurbineInfoActivity", mJniCallback);
		windfieldid = getIntent().getIntExtra("windfieldid", 0);
		windfieldName = getIntent().getStringExtra("windfieldName");
		paramFile = (BasicParamFileBean) getIntent().getSerializableExtra("paramFile");
		windturbineData = (WindTurbineBasicParamsBean) getIntent()
				.getSerializableExtra("windturbineData");
		windfieldType = getIntent().getIntExtra("windfieldtype",1);
		mFlag = getIntent().getIntExtra("flag", 1);
		// initViews dereferences windturbineData, so the windturbineData extra must be present
		// before this call.
		initViews();
		registerReceiver(this);
	}

	private void initViews() {
		titleText = (TextView) findViewById(R.id.title_text);
		deviceStatusText = (TextView)findViewById(R.id.status_text);
		reasonText = (TextView)findViewById(R.id.reason_text);
		firstItemText = (TextView) findViewById(R.id.first_item_name);
		rpmValueText = (TextView) findViewById(R.id.rpm_value);
		kwValueText = (TextView)findViewById(R.id.kw_value);
		kvarValueText = (TextView)findViewById(R.id.kvar_value);
		mVarNameText = (TextView)findViewById(R.id.var_name);
		deviceDetialBtn = (Button)findViewById(R.id.status_detial_btn);
		windTurbineNameText = (TextView)findViewById(R.id.windturbine_name);
		windTurbineSerialNumberText = (TextView)findViewById(R.id.windturbine_serialnumber);
		mBackGround = (ImageView) findViewById(R.id.detial_background);
		statusAnimIv = (ImageView) findViewById(R.id.detial_background_anim);
		
		// The serial number is looked up in the local database by field id and ConvID, then shown
		// in the header.
		deviceSerialNumber = DatabaseManager.getInstance(mContext).queryWindTurbineSerialNumber(1, windfieldid, windturbineData.ConvID);
		String windTurbineIDText;
		// Pads ConvID to three digits after F: 7 gives F007, 42 gives F042 and 123 gives F123.
		if(windturbineData.ConvID<10){
			windTurbineIDText = "F00"+windturbineData.ConvID; 
		}
		else if(windturbineData.ConvID >= 10 && windturbineData.ConvID < 100){
			windTurbineIDText = "F0"+windturbineData.ConvID;
		}
		else {
			windTurbineIDText = "F"+windturbineData.ConvID;
		}
		
		titleText.setText(windTurbineIDText);
		windTurbineNameText.setText(windfieldName+" "+windTurbineIDText);
		windTurbineSerialNumberText.setText("序列号： "+deviceSerialNumber);
		// Draws the state carried in the Intent before any live result arrives, which also sets
		// mCurrentStatus.
		updateView(windturbineData.ConvRunState);
		
		deviceDetialBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Copies the current screen values into the unit record just before it is sent.
				// The detail screen then gets the problems from the latest result, plus the field
				// name, field id and serial number.
				windturbineData.problemList = problemList;
				windturbineData.WindFieldName=windfieldName;
				windturbineData.WindFieldId=windfieldid;
				windturbineData.deviceSerialNumber = deviceSerialNumber;
				Intent mIntent = new Intent(mContext, HopeViewWindTurbineDetailActivity.class);
				mIntent.putExtra("paramFile", paramFile);
				mIntent.putExtra("windturbineData", windturbineData);
				mIntent.putExtra("flag", mFlag);
				startActivity(mIntent);
				
			}
		});
		
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}

	@Override
	protected void BindServiceSuccess() {
		initData();
	}

	
	/**
	 * Posts count at once, and count keeps rescheduling itself from then on.
	 */
	private void initData() {
		if(mFlag==1){
		}
		handler.post(count);
	}
	
	private void updateView(int ConvRunState){
		if(mCurrentStatus==ConvRunState)return;
		mCurrentStatus = ConvRunState;
		if(windfieldType==1||windfieldType==2||windfieldType==30){
			if(mFlag==1){
				// Packed ARGB ints go straight to setTextColor. The fault value -44450 and the
				// alarm value -21760 match the colors HandleParamValue gives to problems, so
				// reasonText takes the same color as its state.
				switch (ConvRunState) {
				case 0://通讯中断
					deviceStatusText.setText(R.string.status_offline);
					deviceStatusText.setTextColor(-2894893);
					reasonText.setVisibility(View.INVISIBLE);
					mBackGround.setImageResource(R.drawable.hopescan_background_offline);
					statusAnimIv.setVisibility(View.GONE);
					break;
				case 1://闲置中
					deviceStatusText.setText(R.string.status_idle);
					deviceStatusText.setTextColor(-9666839);
					reasonText.setVisibility(View.INVISIBLE);
					mBackGround.setImageResource(R.drawable.hopescan_background_idle);
					statusAnimIv.setVisibility(View.GONE);
					break;
				case 2://正常工作中
					deviceStatusText.setText(R.string.status_normal);
					deviceStatusText.setTextColor(-13710223);
					reasonText.setVisibility(View.INVISIBLE);
					mBackGround.setImageResource(R.drawable.hopescan_background);
					statusAnimIv.setVisibility(View.VISIBLE);
					// Recycles the previous animation before replacing it, so the old frames are
					// released rather than left unreferenced.
					if(mFrameAnimtion!=null)mFrameAnimtion.reCycle();
					mFrameAnimtion = AnimationsContainer.getInstance().createProgressDialogAnim(R.array.run_anim, 10, statusAnimIv);
					break;
				case 3://故障停机中
					deviceStatusText.setText(R.string.status_trouble);
					deviceStatusText.setTextColor(-44450);
					reasonText.setTextColor(-44450);
					reasonText.setVisibility(View.VISIBLE);
					mBackGround.setImageResource(R.drawable.hopescan_background_trouble);
					statusAnimIv.setVisibility(View.GONE);
					break;
				case 4://告警运行中
					deviceStatusText.setText(R.string.status_warning_run);
					deviceStatusText.setTextColor(-21760);
					reasonText.setTextColor(-21760);
					reasonText.setVisibility(View.VISIBLE);
					mBackGround.setImageResource(R.drawable.hopescan_background);
					statusAnimIv.setVisibility(View.VISIBLE);
					if(mFrameAnimtion!=null)mFrameAnimtion.reCycle();
					mFrameAnimtion = AnimationsContainer.getInstance().createProgressDialogAnim(R.array.warning_run_anim, 10, statusAnimIv);
					break;
				case 5://告警闲置中
					deviceStatusText.setText(R.string.status_warning_idle);
					deviceStatusText.setTextColor(-9466);
					reasonText.setTextColor(-9466);
					reasonText.setVisibility(View.VISIBLE);
					mBackGround.setImageResource(R.drawable.hopescan_background_warning_idle);
					statusAnimIv.setVisibility(View.GONE);
					break;
				}
			}else if(mFlag==2){
				// Mode 2 takes the label and color from Constants lookups keyed by state, so each
				// case only sets the background, the reason visibility and the animation. States 5
				// to 7 share the running background and animation.
				deviceStatusText.setText(Constants.HOPEFARM_WINDTURBINE_STATUS.get(ConvRunState));
				deviceStatusText.setTextColor(Constants.HOPEFARM_WINDTURBINE_STATUS_COLOR.get(ConvRunState));
				switch (ConvRunState) {
				case 0://通讯中断
					reasonText.setVisibility(View.INVISIBLE);
					mBackGround.setImageResource(R.drawable.hopefarm_offline_bg);
					statusAnimIv.setVisibility(View.GONE);
					break;
				case 1:
					reasonText.setVisibility(View.INVISIBLE);
					mBackGround.setImageResource(R.drawable.hopefarm_mainteance_bg);
					statusAnimIv.setVisibility(View.GONE);
					break;
				case 2:
					reasonText.setVisibility(View.INVISIBLE);
					mBackGround.setImageResource(R.drawable.hopefarm_weather_bg);
					statusAnimIv.setVisibility(View.GONE);
					break;
				case 3:
					reasonText.setVisibility(View.INVISIBLE);
					mBackGround.setImageResource(R.drawable.hopefarm_idle_bg);
					statusAnimIv.setVisibility(View.GONE);
					break;
				// State 4 is the only mode-2 case that leaves reasonText visibility as the
				// previous state left it.
				case 4:
					mBackGround.setImageResource(R.drawable.hopefarm_trouble_bg);
					statusAnimIv.setVisibility(View.GONE);
					break;
				case 5:
					reasonText.setVisibility(View.INVISIBLE);
					mBackGround.setImageResource(R.drawable.hopefarm_run_bg);
					statusAnimIv.setVisibility(View.VISIBLE);
					if(mFrameAnimtion!=null)mFrameAnimtion.reCycle();
					mFrameAnimtion = AnimationsContainer.getInstance().createProgressDialogAnim(R.array.run_anim, 10, statusAnimIv);
					break;
				case 6:
					reasonText.setVisibility(View.INVISIBLE);
					mBackGround.setImageResource(R.drawable.hopefarm_run_bg);
					statusAnimIv.setVisibility(View.VISIBLE);
					if(mFrameAnimtion!=null)mFrameAnimtion.reCycle();
					mFrameAnimtion = AnimationsContainer.getInstance().createProgressDialogAnim(R.array.run_anim, 10, statusAnimIv);
					break;
				case 7:
					reasonText.setVisibility(View.INVISIBLE);
					mBackGround.setImageResource(R.drawable.hopefarm_run_bg);
					statusAnimIv.setVisibility(View.VISIBLE);
					if(mFrameAnimtion!=null)mFrameAnimtion.reCycle();
					mFrameAnimtion = AnimationsContainer.getInstance().createProgressDialogAnim(R.array.run_anim, 10, statusAnimIv);
					break;
				}
			}
		}
		
		// Type 3 turns the header text white and uses the pv_ drawables and R.array.pv_animtion,
		// with the same six states and colors as the mode-1 branch.
		if(windfieldType==3){
			windTurbineNameText.setTextColor(Color.WHITE);
			windTurbineSerialNumberText.setTextColor(Color.WHITE);
			switch (ConvRunState) {
			case 0://通讯中断
				deviceStatusText.setText(R.string.status_offline);
				deviceStatusText.setTextColor(-2894893);
				reasonText.setVisibility(View.INVISIBLE);
				mBackGround.setImageResource(R.drawable.pv_background_offline);
				statusAnimIv.setVisibility(View.GONE);
				break;
			case 1://闲置中
				deviceStatusText.setText(R.string.status_idle);
				deviceStatusText.setTextColor(-9666839);
				reasonText.setVisibility(View.INVISIBLE);
				mBackGround.setImageResource(R.drawable.pv_background_idle);
				statusAnimIv.setVisibility(View.GONE);
				break;
			case 2://正常工作中
				deviceStatusText.setText(R.string.status_normal);
				deviceStatusText.setTextColor(-13710223);
				reasonText.setVisibility(View.INVISIBLE);
				mBackGround.setImageResource(R.drawable.pv_background_normal);
				statusAnimIv.setVisibility(View.VISIBLE);
				if(mFrameAnimtion!=null)mFrameAnimtion.reCycle();
				mFrameAnimtion = AnimationsContainer.getInstance().createProgressDialogAnim(R.array.pv_animtion, 10, statusAnimIv);
				break;
			case 3://故障停机中
				deviceStatusText.setText(R.string.status_trouble);
				deviceStatusText.setTextColor(-44450);
				reasonText.setTextColor(-44450);
				reasonText.setVisibility(View.VISIBLE);
				mBackGround.setImageResource(R.drawable.pv_background_trouble);
				statusAnimIv.setVisibility(View.GONE);
				break;
			case 4://告警运行中
				deviceStatusText.setText(R.string.status_warning_run);
				deviceStatusText.setTextColor(-21760);
				reasonText.setTextColor(-21760);
				reasonText.setVisibility(View.VISIBLE);
				mBackGround.setImageResource(R.drawable.pv_background_warning_run);
				statusAnimIv.setVisibility(View.VISIBLE);
				if(mFrameAnimtion!=null)mFrameAnimtion.reCycle();
				mFrameAnimtion = AnimationsContainer.getInstance().createProgressDialogAnim(R.array.pv_animtion, 10, statusAnimIv);
				break;
			case 5://告警闲置中
				deviceStatusText.setText(R.string.status_warning_idle);
				deviceStatusText.setTextColor(-9466);
				reasonText.setTextColor(-9466);
				reasonText.setVisibility(View.VISIBLE);
				mBackGround.setImageResource(R.drawable.pv_background_warning_idle);
				statusAnimIv.setVisibility(View.GONE);
				break;
			}
			
		}
		
		// Starts whichever animation object is held after the switch, whether it was created above
		// or on an earlier call.
		if(mFrameAnimtion!=null)
			mFrameAnimtion.start();
		
	}
	
    /**
     * Returns early without a param file. Otherwise it redraws the state and clears problemList.
     * In mode 1 it then reads three headline values and scans a model-specific index range for CFG
     * entries of Type 4, whose value holds up to 16 flag bits.
     */
    private void HandleParamValue(WindTurbineBasicParamsBean windturbineParam){//处理返回的实时参数
		if(paramFile==null)return;
    	updateView(windturbineParam.ConvRunState);
    	
		problemList.clear();
		// Indices above comParamIndex up to faultParamIndex are fault flags, and the next
		// AlarmParamNum indices are alarm flags. With ComParamNum 21, FaultParamNum 30 and
		// AlarmParamNum 22, the bounds are 20, 50 and 72. Indices 21 to 50 then get -44450, 51 to
		// 72 get -21760, and other scanned indices get no color.
		int comParamIndex = paramFile.ComParamNum;//通讯参数
		comParamIndex--;
		int faultParamIndex = comParamIndex + paramFile.FaultParamNum;//故障参数
		int alarmParamIndex = faultParamIndex + paramFile.AlarmParamNum;//告警参数
		if(mFlag==1){
			if(paramFile.DeviceModel==1){
				// Decodes only when the array reaches alarmParamIndex. A shorter array leaves the
				// previous numbers on screen and problemList empty.
				if(windturbineParam.ParamArray.length>=alarmParamIndex){
					// Integer.MIN_VALUE marks a missing value and shows as --. Otherwise the raw
					// value is divided by the matching CFG Coef before display.
					if(windturbineParam.ParamArray[0]==Integer.MIN_VALUE)
						kwValueText.setText("--");
					else
						kwValueText.setText(String.valueOf(windturbineParam.ParamArray[0]/paramFile.CFG[0].Coef));
					if(windturbineParam.ParamArray[1]==Integer.MIN_VALUE)
						kvarValueText.setText("--");
					else
						kvarValueText.setText(String.valueOf(windturbineParam.ParamArray[1]/paramFile.CFG[1].Coef));
					if(windturbineParam.ParamArray[2]==Integer.MIN_VALUE)
						rpmValueText.setText("--");
					else
						rpmValueText.setText(String.valueOf(windturbineParam.ParamArray[2]/paramFile.CFG[2].Coef));
					
					
					// Model 1 scans indices 21 to 72.
					for (int i = 21; i < 73; i++) {
						if(paramFile.CFG[i].Type=='\004'){//长度为2个字节的整型
							int paramValue = windturbineParam.ParamArray[i];
							if(paramValue==0)continue;
							// Each set bit j is one active problem. Its group name comes from the
							// entry's NameByte and its text from binParam[j].StrCh, both decoded
							// as GBK. A value of 5 sets bits 0 and 2, which adds two problems with
							// the same group name.
							for (int j = 0; j < 16; j++) {
								int ret = (paramValue>>j)&1;
								if(ret>0){
									try {
										String groupName = new String(paramFile.CFG[i].NameByte,"gbk");
										String problemContent = new String((paramFile.CFG[i].binParam[j].StrCh),"gbk");
										ProblemInfoBean problem = new ProblemInfoBean();
										problem.setGroupName(groupName);
										problem.setProblemContent(problemContent);
										if(i>comParamIndex && i<=faultParamIndex){
											problem.setColor(-44450);
										}else if(i>faultParamIndex && i<=alarmParamIndex){
											problem.setColor(-21760);
										}
										problemList.add(problem);
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
					
				}
			}
			if(paramFile.DeviceModel==2){
				
				if(windturbineParam.ParamArray.length>=alarmParamIndex){
					if(windturbineParam.ParamArray[0]==Integer.MIN_VALUE)
						kwValueText.setText("--");
					else
						kwValueText.setText(String.valueOf(windturbineParam.ParamArray[0]/paramFile.CFG[0].Coef));
					if(windturbineParam.ParamArray[1]==Integer.MIN_VALUE)
						kvarValueText.setText("--");
					else
						kvarValueText.setText(String.valueOf(windturbineParam.ParamArray[1]/paramFile.CFG[1].Coef));
					if(windturbineParam.ParamArray[2]==Integer.MIN_VALUE)
						rpmValueText.setText("--");
					else
						rpmValueText.setText(String.valueOf(windturbineParam.ParamArray[2]/paramFile.CFG[2].Coef));
					
					
					// Model 2 scans indices 20 to 40 with the same bit decoding.
					for (int i = 20; i < 41; i++) {
						if(paramFile.CFG[i].Type=='\004'){//长度为2个字节的整型
							int paramValue = windturbineParam.ParamArray[i];
							if(paramValue==0)continue;
							for (int j = 0; j < 16; j++) {
								int ret = (paramValue>>j)&1;
								if(ret>0){
									try {
										String groupName = new String(paramFile.CFG[i].NameByte,"gbk");
										String problemContent = new String((paramFile.CFG[i].binParam[j].StrCh),"gbk");
										ProblemInfoBean problem = new ProblemInfoBean();
										problem.setGroupName(groupName);
										problem.setProblemContent(problemContent);
										if(i>comParamIndex && i<=faultParamIndex){
											problem.setColor(-44450);
										}else if(i>faultParamIndex && i<=alarmParamIndex){
											problem.setColor(-21760);
										}
										problemList.add(problem);
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
				}
			}
			
			if(paramFile.DeviceModel==3){
				// Model 3 relabels the first item and takes the third headline value from index
				// 100. It therefore checks for more than 100 entries instead of checking against
				// alarmParamIndex.
				firstItemText.setText("日发电量/kWh");
				if(windturbineParam.ParamArray.length>100){
					if(windturbineParam.ParamArray[0]==Integer.MIN_VALUE)
						kwValueText.setText("--");
					else
						kwValueText.setText(String.valueOf(windturbineParam.ParamArray[0]/paramFile.CFG[0].Coef));
					if(windturbineParam.ParamArray[1]==Integer.MIN_VALUE)
						kvarValueText.setText("--");
					else
						kvarValueText.setText(String.valueOf(windturbineParam.ParamArray[1]/paramFile.CFG[1].Coef));
					if(windturbineParam.ParamArray[100]==Integer.MIN_VALUE)
						rpmValueText.setText("--");
					else
						rpmValueText.setText(String.valueOf(windturbineParam.ParamArray[100]/paramFile.CFG[100].Coef));
					
					
					// Model 3 scans indices 17 to 99.
					for (int i = 17; i < 100; i++) {
						if(paramFile.CFG[i].Type=='\004'){//长度为2个字节的整型
							int paramValue = windturbineParam.ParamArray[i];
							if(paramValue==0)continue;
							for (int j = 0; j < 16; j++) {
								int ret = (paramValue>>j)&1;
								if(ret>0){
									try {
										String groupName = new String(paramFile.CFG[i].NameByte,"gbk");
										String problemContent = new String((paramFile.CFG[i].binParam[j].StrCh),"gbk");
										ProblemInfoBean problem = new ProblemInfoBean();
										problem.setGroupName(groupName);
										problem.setProblemContent(problemContent);
										if(i>comParamIndex && i<=faultParamIndex){
											problem.setColor(-44450);
										}else if(i>faultParamIndex && i<=alarmParamIndex){
											problem.setColor(-21760);
										}
										problemList.add(problem);
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
					
				}
			}
			
		}else if(mFlag==2){
			// Mode 2 relabels the variable name, and the only text it sets on the three value
			// fields is -- where source index 2, 1 or 5 holds Integer.MIN_VALUE.
			mVarNameText.setText("平均风速/m/s");
			DecimalFormat df = new DecimalFormat("#0.0");
			if(windturbineParam.ParamArray.length>=alarmParamIndex){
				if(windturbineParam.ParamArray[2]==Integer.MIN_VALUE)
					kwValueText.setText("--");
				if(windturbineParam.ParamArray[1]==Integer.MIN_VALUE)
					kvarValueText.setText("--");
				if(windturbineParam.ParamArray[5]==Integer.MIN_VALUE)
					rpmValueText.setText("--");
				
				
				String windTurbineIDText;
				if(windturbineData.ConvID<10){
					windTurbineIDText = "F00"+windturbineData.ConvID; 
				}
				else if(windturbineData.ConvID >= 10 && windturbineData.ConvID < 100){
					windTurbineIDText = "F0"+windturbineData.ConvID;
				}
				else {
					windTurbineIDText = "F"+windturbineData.ConvID;
				}
				for (int i = 49; i < 69; i++) {
					int paramValue = windturbineParam.ParamArray[i];
				}
			}
		}
		
		
		// Shows the first problem found, in its assigned color. When the list is empty, the
		// previous reason text and color stay.
		if(problemList.size()>0){
			reasonText.setText(problemList.get(0).getProblemContent());
			reasonText.setTextColor(problemList.get(0).getColor());
		}
		
	}
    
    /**
     * Created while the activity is constructed on the main thread, so count runs on the UI
     * thread.
     */
    private Handler handler = new Handler();
    /**
     * Builds a request for this field and ConvID and reposts itself after 5000 ms. Only
     * removeCallbacks stops the chain.
     */
    private Runnable count = new Runnable() {
		public void run() {
			WindTurbineBasicParamsBean windturbineReq =new WindTurbineBasicParamsBean();
			windturbineReq.WindFieldId = windfieldid;
			windturbineReq.ConvID = windturbineData.ConvID;
			
			handler.postDelayed(count, 5000L);
		}
	};
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Restarts polling after a pause only when the service is bound. The first start comes
    	// from initData.
    	if(mJniService!=null){
    		handler.post(count);
    	}
    	if(mFrameAnimtion!=null)
    		mFrameAnimtion.start();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	handler.removeCallbacks(count);
    	if(mFrameAnimtion!=null)
    		mFrameAnimtion.stop();
    }
    
    @Override
    protected void onDestroy() {
    	// Stops polling, unregisters the network receiver and recycles the animation, then drops
    	// the named callback before unbinding.
    	super.onDestroy();
    	handler.removeCallbacks(count);
    	unregisterReceiver();
    	if(mFrameAnimtion!=null)
    		mFrameAnimtion.reCycle();
    	removeCallback("HopeViewWindTurbineInfoActivity");
    	unBindService();
    	
    }

	/**
	 * Only MsgCode 413 is handled: the result is cast to WindTurbineBasicParamsBean and decoded.
	 * Other codes are ignored.
	 */
	private JniCallback mJniCallback = new JniCallback() {
		
		@Override
		public void successResult(int MsgIdentifyCode, int MsgCode, Object result) {
			switch (MsgCode) {
			case 413:
				HandleParamValue((WindTurbineBasicParamsBean) result);
				break;
			}
		}
		
	};

	@Override
	public void networkStatusChangeAction(NetworkInfo tempNetworkInfo) {
		// A disconnect event closes the screen only if isNetworkAvailable reports that no other
		// network is left. The toast is shown after finish.
		if(tempNetworkInfo.getState() == NetworkInfo.State.DISCONNECTED){
			if (!isNetworkAvailable()) {
				finish();
				CreateToast("网络断开连接");
			}
		}
		
	}

	@Override
	public void supplicantStateChangeAction(int linkWifiResult) {
		
	}

	@Override
	public void wifiStatusChangeAction(int wifiState) {
		// A disabled WiFi state means WiFi was switched off. The screen closes only if no other
		// network is left.
		if (wifiState==WifiManager.WIFI_STATE_DISABLED) {// WIFI网络已经断开
			if (!isNetworkAvailable()) {
				finish();
				CreateToast("网络断开连接");
			}
		}
	}

}
