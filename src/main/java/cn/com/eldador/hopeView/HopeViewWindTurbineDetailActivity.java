/*
 * Shows one device's live state on a screen of three swipeable pages (system values, problems,
 * version rows) that are kept in step with a radio bar. The parameter file and a first status
 * snapshot come in the Intent; onCreate binds the JNI service, and the count runnable then runs
 * every 5 seconds while the screen is visible. Each 413 reply goes to HandleParamValue. It copies
 * raw values into the shared config beans, rebuilds problemList and versionList from them, and
 * notifies the adapters. mFlag (1 or 2) picks the layouts, the parameter numbers and the display
 * rules, and deviceMode changes the styling and index layout within flag 1.
 */
package cn.com.eldador.hopeView;

import android.content.Intent;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.eldador.Common.BaseActivity;
import cn.com.eldador.Common.NetStatusInterface;
import cn.com.eldador.Constants;
import cn.com.eldador.R;
import cn.com.eldador.hopeCloud.CreateMaintenanceActivity;
import cn.com.eldador.hopeScan.bean.BasicParamCFGBean;
import cn.com.eldador.hopeScan.bean.BasicParamFileBean;
import cn.com.eldador.hopeView.bean.ProblemInfoBean;
import cn.com.eldador.hopeView.bean.WindTurbineBasicParamsBean;
import cn.com.eldador.libs.jni.JniCallback;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HopeViewWindTurbineDetailActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, NetStatusInterface{

	private FrameLayout detailHead;
	private ImageView deviceStatusIcon;
	private TextView deviceStatusText;
	private TextView reasonText;
	
	private TextView windFieldNameText;
	private TextView windTurbineSerialnumberText;
	
	private ViewPager detialViewPager;
	/**
	 * Holds the three page views in order (system, trouble, version); position in this list is the
	 * ViewPager page index and the radio-bar index.
	 */
	private ArrayList<View> pageList = new ArrayList<View>();
	private RadioGroup detialRG;
	private RadioButton systeminfoBtn;
	private RadioButton troubleinfoBtn;
	private RadioButton versioninfoBtn;
	
	private ListView systemInfoList1;
	private ListView systemInfoList2;
	private listAdapter systeminfoAdapter1;
	private listAdapter systeminfoAdapter2;
	
	private Button createMaintenanceBtn;
	private LinearLayout troubleInfoPage;
	private LinearLayout noTroubleInfo;
	private ListView troubleInfoList;
	private listAdapter probleminfoAdapter;
	
	private ListView versionInfoList;
	private listAdapter versioninfoAdapter;
	
	public WindTurbineBasicParamsBean windturbineData;
	public BasicParamFileBean paramFile;
	
	/**
	 * Maps a parameter number to its config bean after live values have been written into it; it
	 * stays empty until the first HandleParamValue call, so rows render without values before
	 * then.
	 */
	private Map<Integer,BasicParamCFGBean> systeminfoParamList=new HashMap<Integer,BasicParamCFGBean>();
	/**
	 * Parameter numbers shown in the three-value list (flag 1 only); each number is the first of
	 * three consecutive ParamArray slots.
	 */
	private ArrayList<Integer> paramNoList1 = new ArrayList<Integer>();
	/**
	 * Parameter numbers shown in the single-value list, used by both flags; adapter position
	 * indexes into this list.
	 */
	private ArrayList<Integer> paramNoList2 = new ArrayList<Integer>();
	private ArrayList<ProblemInfoBean> problemList = new ArrayList<ProblemInfoBean>();
	/**
	 * versionList gives the row order of the version page, where 200 marks the header row;
	 * versionvalue maps row ids 1 and 2 to the model and protocol values of the last reply.
	 */
	private HashMap<Integer,Integer> versionvalue = new HashMap<Integer, Integer>();
	private List<Integer> versionList = new ArrayList<Integer>();
	
	/**
	 * Copied from paramFile.DeviceModel in initViews; 3 switches to the alternate background, text
	 * colours and status icons.
	 */
	private int deviceMode;
	/**
	 * Read from the "flag" extra (default 1); 1 and 2 choose different layouts, parameter sets and
	 * status rendering, and other values leave the system page unset.
	 */
	private int mFlag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hopeview_windturbine_detial_activity);
		// Both Serializable extras must be present, because initViews reads paramFile.DeviceModel
		// and windturbineData.problemList without a null check.
		mFlag = getIntent().getIntExtra("flag", 1);
		
		paramFile = (BasicParamFileBean) getIntent().getSerializableExtra("paramFile");
		windturbineData = (WindTurbineBasicParamsBean) getIntent().getSerializableExtra("windturbineData");

		// The same name string is passed to removeCallback in onDestroy, so results stop reaching
		// mJniCallback after the screen is gone.
		BindService("HopeViewWindTurbineDetailActivity", mJniCallback);
		initViews();
	}
	
	/**
	 * Builds the pages and fills the header from the Intent snapshot. initData must run before the
	 * system-info adapters are created, because their row counts come from the number lists it
	 * fills.
	 */
	private void initViews(){
		detailHead = (FrameLayout) findViewById(R.id.windturbine_details_head);
		deviceStatusIcon = (ImageView) findViewById(R.id.windturbine_status_icon);
		deviceStatusText = (TextView) findViewById(R.id.status_text);
		reasonText = (TextView) findViewById(R.id.reason_text);
		windFieldNameText = (TextView) findViewById(R.id.windfield_name);
		windTurbineSerialnumberText = (TextView) findViewById(R.id.windturbine_serialnumber);
		
		detialViewPager = (ViewPager) findViewById(R.id.detial_viewpager);
		detialRG = (RadioGroup) findViewById(R.id.detial_buttonbar);
		systeminfoBtn = (RadioButton) findViewById(R.id.system_info_btn);
		troubleinfoBtn = (RadioButton) findViewById(R.id.trouble_info_btn);
		versioninfoBtn = (RadioButton) findViewById(R.id.version_info_btn);
		
		
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		LayoutInflater inflater = LayoutInflater.from(this);
		View view1 = null;
		// Flag 2 inflates a page that only has the single-value list, which is why systemInfoList1
		// and systeminfoAdapter1 exist only under flag 1.
		if(mFlag == 1){
			view1 = inflater.inflate(R.layout.system_info_fragment, null);
			systemInfoList1 = (ListView) view1.findViewById(R.id.system_info_list_01);
			systemInfoList2 = (ListView) view1.findViewById(R.id.system_info_list_02);
		}else if(mFlag == 2){
			view1 = inflater.inflate(R.layout.hopefarm_system_info_fragment, null);
			systemInfoList2 = (ListView) view1.findViewById(R.id.system_info_list_02);
		}
		pageList.add(view1);
		
		View view2 = inflater.inflate(R.layout.trouble_info_fragment, null);
		pageList.add(view2);
		
		createMaintenanceBtn = (Button) view2.findViewById(R.id.create_mainteance_btn);
		troubleInfoPage = (LinearLayout) view2.findViewById(R.id.trouble_info);
		noTroubleInfo = (LinearLayout) view2.findViewById(R.id.no_trouble_info);
		troubleInfoList = (ListView) view2.findViewById(R.id.trouble_info_list);
		
		View view3 = inflater.inflate(R.layout.version_info_fragment, null);
		pageList.add(view3);
		
		versionInfoList = (ListView) view3.findViewById(R.id.version_info_list);

		// Safe to attach before the list adapters exist, because pageAdapter only adds and removes
		// the already-inflated views in pageList.
		detialViewPager.setAdapter(new pageAdapter());
		
		deviceMode = paramFile.DeviceModel;
		// This assigns the same list object that windturbineData holds, so the clear and add calls
		// in HandleParamValue also change windturbineData.problemList, which is what the
		// maintenance screen receives.
		problemList = windturbineData.problemList;
		
		if(problemList.size() > 0){
			troubleInfoPage.setVisibility(View.VISIBLE);
			noTroubleInfo.setVisibility(View.GONE);
			// The header reason line shows the first problem only, giving a one-line summary of
			// the trouble page.
			reasonText.setText(problemList.get(0).getProblemContent());
		}else{
			troubleInfoPage.setVisibility(View.GONE);
			noTroubleInfo.setVisibility(View.VISIBLE);
		}
		windTurbineSerialnumberText.setText("序列号："+windturbineData.deviceSerialNumber);
		windFieldNameText.setText(windturbineData.WindFieldName);
		if(deviceMode == 3){
			detailHead.setBackgroundResource(R.drawable.pv_detial_background);
			windFieldNameText.setTextColor(Color.BLACK);
			windTurbineSerialnumberText.setTextColor(Color.BLACK);
			deviceStatusText.setTextColor(Color.WHITE);
			reasonText.setTextColor(Color.WHITE);
		}
		
		// Paints the header from the run state in the Intent snapshot, so the screen has a status
		// before the first live reply arrives.
		updateView(windturbineData.ConvRunState);
		
		initData();
		
		probleminfoAdapter = new listAdapter(3);
		troubleInfoList.setAdapter(probleminfoAdapter);
		
		versioninfoAdapter = new listAdapter(4);
		versionInfoList.setAdapter(versioninfoAdapter);
		
		if (mFlag == 1) {
			// Only flag 1 can open the maintenance form; flag 2 hides the button below. The form
			// receives flag 3 together with the current windturbineData object.
			createMaintenanceBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,CreateMaintenanceActivity.class);
					intent.putExtra("flag", 3);
					Bundle bundle = new Bundle();
					bundle.putSerializable("windturbineData", windturbineData);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			});
			
			systeminfoAdapter1 = new listAdapter(1);
			systemInfoList1.setAdapter(systeminfoAdapter1);
			systeminfoAdapter2 = new listAdapter(2);
			systemInfoList2.setAdapter(systeminfoAdapter2);
			
			// Heights are fixed here from rows that still carry no values (the map is empty), so
			// the lists show every row; this fits when both lists sit inside one scrolling page.
			setListViewHeightBasedOnChildren(systemInfoList1);
			setListViewHeightBasedOnChildren(systemInfoList2);
		} else if(mFlag == 2){
			systeminfoAdapter2 = new listAdapter(2);
			systemInfoList2.setAdapter(systeminfoAdapter2);
			createMaintenanceBtn.setVisibility(View.GONE);
			
			view2.findViewById(R.id.datetime_title).setVisibility(View.VISIBLE);
		}
		
		// The isChecked guards stop a loop. When a tap on the radio bar moves the pager,
		// onPageSelected finds the button already checked and does nothing; only a swipe actually
		// changes the checked button.
		detialViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					if(!systeminfoBtn.isChecked()){
						systeminfoBtn.setChecked(true);
						troubleinfoBtn.setChecked(false);
						versioninfoBtn.setChecked(false);
					}
					break;
				case 1:
					if(!troubleinfoBtn.isChecked()){
						systeminfoBtn.setChecked(false);
						troubleinfoBtn.setChecked(true);
						versioninfoBtn.setChecked(false);
					}
					break;
				case 2:
					if(!versioninfoBtn.isChecked()){
						systeminfoBtn.setChecked(false);
						troubleinfoBtn.setChecked(false);
						versioninfoBtn.setChecked(true);
					}
					break;

				default:
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		// Registered last, after the pager listener, so both directions of the pager/radio sync
		// are active only once all pages exist.
		detialRG.setOnCheckedChangeListener(this);
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Reads the group's current checked id rather than checkedId, so the switch follows the
		// group's state when it is evaluated. Each id maps to the page index used in pageList.
		int id = group.getCheckedRadioButtonId();
		switch (id) {
		case R.id.system_info_btn:
			detialViewPager.setCurrentItem(0);
			break;
		case R.id.trouble_info_btn:
			detialViewPager.setCurrentItem(1);
			break;
		case R.id.version_info_btn:
			detialViewPager.setCurrentItem(2);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sizes a ListView to show all rows without its own scrolling. Each row from the adapter is
	 * measured with unspecified size (measure(0,0)) and the heights are summed, then one divider
	 * per gap is added: for example, 4 rows of 40 px with a 1 px divider give 160 + 3 = 163 px.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) { 
        // 获取ListView对应的Adapter 
        ListAdapter listAdapter = listView.getAdapter();  
        if (listAdapter == null) { 
            return; 
        } 

        int totalHeight = 0; 
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目 
            View listItem = listAdapter.getView(i, null, listView); 
          
            listItem.measure(0, 0);//计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight();  //统计所有子项的总高度
             
        }
 
        ViewGroup.LayoutParams params = listView.getLayoutParams(); 
        params.height = totalHeight+ (listView.getDividerHeight() * (listAdapter.getCount()-1)); 
        // listView.getDividerHeight()获取子项间分隔符占用的高度 
        // params.height最后得到整个ListView完整显示需要的高度 
        listView.setLayoutParams(params); 

	}
	
	@Override
	protected void BindServiceSuccess() {
		// Starts polling when the service connection is ready; onResume only posts count when
		// mJniService already exists, so between them polling starts whichever comes first.
		handler.post(count);
	}
	
	/**
	 * Fills the parameter numbers each list shows. Device modes 1 and 2 use the same sets (4
	 * triple rows plus 8 single rows), mode 3 uses 2 triple rows plus 10 single rows, and flag 2
	 * shows parameters 1 to 48 in one list. Any other mode under flag 1 leaves both lists empty.
	 */
	private void initData(){
		if(mFlag == 1){
			if(deviceMode == 1){
				paramNoList1.add(5);
		    	paramNoList1.add(8);
		    	paramNoList1.add(11);
		    	paramNoList1.add(14);
		    	
		    	paramNoList2.add(0);
				paramNoList2.add(1);
				paramNoList2.add(2);
				paramNoList2.add(3);
				paramNoList2.add(4);
				paramNoList2.add(17);	
				paramNoList2.add(18);
				paramNoList2.add(19);
			}else if(deviceMode == 2){
				paramNoList1.add(5);
		    	paramNoList1.add(8);
		    	paramNoList1.add(11);
		    	paramNoList1.add(14);
		    	
		    	paramNoList2.add(0);
				paramNoList2.add(1);
				paramNoList2.add(2);
				paramNoList2.add(3);
				paramNoList2.add(4);
				paramNoList2.add(17);	
				paramNoList2.add(18);
				paramNoList2.add(19);
			}else if(deviceMode == 3){
				paramNoList1.add(3);
		    	paramNoList1.add(6);
		    	
		    	paramNoList2.add(0);
				paramNoList2.add(1);
				paramNoList2.add(2);
				paramNoList2.add(9);
				paramNoList2.add(10);
				paramNoList2.add(11);
				paramNoList2.add(12);
				paramNoList2.add(13);
				paramNoList2.add(14);
				paramNoList2.add(16);		
			}
		}else if(mFlag == 2){
			for(int i=1;i<49;i++){
				paramNoList2.add(i);
			}
		}
		

	}
	/**
	 * Prefixes an F and zero-pads the device id to three digits: 7 becomes F007, 42 becomes F042,
	 * and 123 stays F123.
	 */
	private void updateView(int status){
		int windTurbineID = windturbineData.ConvID;
		String windTurbineIDText;
		if (windTurbineID<10) {
			windTurbineIDText = "F00"+windTurbineID;
		} else if (windTurbineID>=10&&windTurbineID<100) {
			windTurbineIDText = "F0"+windTurbineID;
		} else {
			windTurbineIDText = "F"+windTurbineID;
		}
		
		if (mFlag == 1) {
			// Flag 1 uses a fixed table from run state (0 to 5) to label, icon and colour. Under
			// mode 3 the status text keeps the white set in initViews and only the reason line is
			// recoloured. An unknown state leaves the previous header unchanged.
			switch (status) {
			case 0:
				deviceStatusText.setText(windTurbineIDText+" 离线");
				if (deviceMode == 3) {
					deviceStatusIcon.setImageResource(R.drawable.pv_detial_offline);
				} else {
					deviceStatusIcon.setImageResource(R.drawable.detials_offline);
					deviceStatusText.setTextColor(0xffd3d3d3);
				}
				reasonText.setTextColor(0xffd3d3d3);
				break;
			case 1:
				deviceStatusText.setText(windTurbineIDText+" 待机");
				if (deviceMode == 3) {
					deviceStatusIcon.setImageResource(R.drawable.pv_detial_idle);
				} else {
					deviceStatusIcon.setImageResource(R.drawable.detials_idle);
					deviceStatusText.setTextColor(0xff6c7ee9);
				}
				reasonText.setTextColor(0xff6c7ee9);
				break;
			case 2:
				deviceStatusText.setText(windTurbineIDText+" 正常运行");
				if (deviceMode == 3) {
					deviceStatusIcon.setImageResource(R.drawable.pv_detial_normal);
				} else {
					deviceStatusIcon.setImageResource(R.drawable.detials_normal);
					deviceStatusText.setTextColor(0xff2ecc71);
				}
				reasonText.setTextColor(0xff2ecc71);
				break;
			case 3:
				deviceStatusText.setText(windTurbineIDText+" 故障");
				if (deviceMode == 3) {
					deviceStatusIcon.setImageResource(R.drawable.pv_detial_trouble);
				} else {
					deviceStatusIcon.setImageResource(R.drawable.detials_trouble);
					deviceStatusText.setTextColor(0xffff525e);
				}
				reasonText.setTextColor(0xffff525e);
				break;
			case 4:
				deviceStatusText.setText(windTurbineIDText+" 告警运行");
				if (deviceMode == 3) {
					deviceStatusIcon.setImageResource(R.drawable.pv_detial_warning_run);
				} else {
					deviceStatusIcon.setImageResource(R.drawable.detials_warning_run);
					deviceStatusText.setTextColor(0xffffab00);
				}
				reasonText.setTextColor(0xffffab00);
				break;
			case 5:
				deviceStatusText.setText(windTurbineIDText+" 告警待机");
				if (deviceMode == 3) {
					deviceStatusIcon.setImageResource(R.drawable.pv_detial_warning_idle);
				} else {
					deviceStatusIcon.setImageResource(R.drawable.detials_warning_idle);
					deviceStatusText.setTextColor(0xffffdb06);
				}
				reasonText.setTextColor(0xffffdb06);
				break;
	
			default:
				break;
			}
		}else if (mFlag == 2) {
			// Flag 2 looks up label, colour and icon by run state in shared Constants maps, so
			// each state used must have an entry in all three.
			deviceStatusText.setText(windTurbineIDText+Constants.HOPEFARM_WINDTURBINE_STATUS.get(status));
			deviceStatusText.setTextColor(Constants.HOPEFARM_WINDTURBINE_STATUS_COLOR.get(status));
			deviceStatusIcon.setImageResource(Constants.HOPEFARM_WINDTURBINE_DETIAL_BG.get(status));
		}
	}	

	/**
	 * Serves the three pre-inflated views from pageList instead of building pages; the view object
	 * itself is the page key, which is why isViewFromObject compares identity.
	 */
	private class pageAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return pageList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object arg1) {
			return view==arg1;
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager)container).addView(pageList.get(position));
			return pageList.get(position);
		}
		@Override
		public void destroyItem(ViewGroup container, int position,Object object) {
			((ViewPager)container).removeView(pageList.get(position));
		}
		
	}
	
	/**
	 * One adapter class serves four lists, with flag choosing the data: 1 for triple-value
	 * parameters, 2 for single-value parameters, 3 for problems and 4 for version rows. Row counts
	 * always follow the current list sizes, so notifyDataSetChanged is enough after those lists
	 * change.
	 */
	public class listAdapter extends BaseAdapter{
		private int flag;
		public listAdapter(int flag) {
			super();
			this.flag = flag;
		}

		@Override
		public int getCount() {
			if (flag == 1) {
				return paramNoList1.size();
			}else if(flag == 2){
				return paramNoList2.size();
			}else if(flag == 3){
				return problemList.size();
			}else if (flag == 4) {
				return versionList.size();
			}
			return 0;
			
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(HopeViewWindTurbineDetailActivity.this);
			if (flag == 1) {
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.system_info_item_01, null);
				}
				TextView itemName = (TextView) convertView.findViewById(R.id.item_name);
				TextView itemValueA = (TextView) convertView.findViewById(R.id.item_value_A);
				TextView itemValueB = (TextView) convertView.findViewById(R.id.item_value_B);
				TextView itemValueC = (TextView) convertView.findViewById(R.id.item_value_C);
				TextView itemUnit = (TextView) convertView.findViewById(R.id.item_unit);
				
				// Looks up the bean by parameter number, not by position; a null bean (before the
				// first reply, or a number never filled for this mode) leaves the row as it was
				// inflated.
				BasicParamCFGBean cfg = systeminfoParamList.get(paramNoList1.get(position));
				if (cfg != null ) {
					try {
						// Names and units are stored as GBK-encoded byte arrays in the config
						// file.
						String name = new String(cfg.NameByte,"gbk");
						itemName.setText(name);
						String unit = new String(cfg.Unit,"gbk");
						itemUnit.setText(unit);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// Integer.MIN_VALUE marks a value with no reading and is shown as "--"; any
					// other value is divided by the coefficient that HandleParamValue took from
					// its own config slot.
					if (cfg.valueA == Integer.MIN_VALUE) {
						itemValueA.setText("--");
					}else {		
							itemValueA.setText(String.valueOf(cfg.valueA/cfg.CoefA));							
					}
					if (cfg.valueB == Integer.MIN_VALUE) {
						itemValueB.setText("--");
					}else {
						itemValueB.setText(String.valueOf(cfg.valueB/cfg.CoefB));			
					}
					if (cfg.valueC == Integer.MIN_VALUE) {
						itemValueC.setText("--");
					}else {
							itemValueC.setText(String.valueOf(cfg.valueC/cfg.CoefC));					
					}
				}
			}
			if (flag == 2) {
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.system_info_item_02, null);
				}
				TextView itemName = (TextView) convertView.findViewById(R.id.item_name);
				TextView itemValue = (TextView) convertView.findViewById(R.id.item_value);
				TextView itemUnit = (TextView) convertView.findViewById(R.id.item_unit);
				
				BasicParamCFGBean cfg = systeminfoParamList.get(paramNoList2.get(position));
				if (cfg != null ) {
					try {
						String name = new String(cfg.NameByte,"gbk");
						itemName.setText(name);
						String unit = new String(cfg.Unit,"gbk");
						itemUnit.setText(unit);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
					// Flag 1 shows value divided by Coef as plain text. Flag 2 formats the same
					// quotient with the number of decimals given by cfg.Decimal, from 0 to 3 (for
					// example Decimal 2 gives "#0.00"); any other Decimal sets no value text.
					if(mFlag == 1){
						if (cfg.value == Integer.MIN_VALUE) {
							itemValue.setText("--");
						}else {
							itemValue.setText(String.valueOf(cfg.value/cfg.Coef));
						}
					}else if(mFlag==2){
						
						DecimalFormat df0 = null;
						switch (cfg.Decimal) {
						case 0:
							df0 = new DecimalFormat("#0");
							itemValue.setText(df0.format(cfg.value/cfg.Coef));
							break;
						case 1:
							df0 = new DecimalFormat("#0.0");
							itemValue.setText(df0.format(cfg.value/cfg.Coef));
							break;
						case 2:
							df0 = new DecimalFormat("#0.00");
							itemValue.setText(df0.format(cfg.value/cfg.Coef));
							break;
						case 3:
							df0 = new DecimalFormat("#0.000");
							itemValue.setText(df0.format(cfg.value/cfg.Coef));
							break;
						default:
							break;
						}

					}
				}
			}
			// Problem rows take group name, text and colour from the ProblemInfoBean. Flag 2 uses
			// a layout that also shows the problem's time, formatted as yyyy-MM-dd HH:mm in the
			// device locale.
			if(flag == 3){
				if(mFlag == 1){
					if(convertView == null){
						convertView = inflater.inflate(R.layout.trouble_info_item, null);
					}

					TextView groupText = (TextView) convertView.findViewById(R.id.group_name);
					TextView problemText = (TextView) convertView.findViewById(R.id.problem_content);
					
					groupText.setText((problemList.get(position)).getGroupName());
					problemText.setText((problemList.get(position)).getProblemContent());
					problemText.setTextColor(problemList.get(position).getColor());
				}else if(mFlag == 2){
					if(convertView == null){
						convertView = inflater.inflate(R.layout.hopefarm_trouble_info_item, null);
					}
					
					TextView groupText = (TextView) convertView.findViewById(R.id.group_name);
					TextView problemText = (TextView) convertView.findViewById(R.id.problem_content);
					TextView problemDatetime = (TextView) convertView.findViewById(R.id.problem_datetime);
					
					groupText.setText((problemList.get(position)).getGroupName());
					problemText.setText((problemList.get(position)).getProblemContent());
					problemText.setTextColor(problemList.get(position).getColor());
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.getDefault());
					problemDatetime.setText(sdf.format(new Date(problemList.get(position).getDatetimeText())));
				}

			}
			if (flag == 4) {
				// Version rows are inflated fresh each time, ignoring convertView, because a
				// header row (id 200) and normal rows use different layouts. Ids 1 and 2 get fixed
				// labels.
				if (versionList.get(position)==200) {
					convertView = inflater.inflate(R.layout.version_info_item_heard, null);
					String heardName = "设备信息";
					TextView heardNameText = (TextView) convertView.findViewById(R.id.group_name_text);
					heardNameText.setText(heardName);
				}else {
					convertView = inflater.inflate(R.layout.version_info_item, null);
					TextView versionName = (TextView) convertView.findViewById(R.id.version_name);
					TextView versionValue = (TextView) convertView.findViewById(R.id.version_value);
					
					if (versionList.get(position)==1) {
						versionName.setText("机型信息");
					}
					if (versionList.get(position)==2) {
						versionName.setText("后台协议");
					}
				}
			}
			return convertView;
		}
		
	}
	
	/**
	 * The handler is created on the UI thread during construction, so count runs on the main
	 * thread; removeCallbacks in onPause and onDestroy is what stops the cycle.
	 */
	private Handler handler =new Handler();
	/**
	 * Builds a request bean for this device from the field id and device id, then reposts itself
	 * 5000 ms later, so it repeats until removed.
	 */
	private Runnable count=new Runnable() {
		@Override
		public void run() {
			WindTurbineBasicParamsBean windturbineReq = new WindTurbineBasicParamsBean();
			
			windturbineReq.WindFieldId = windturbineData.WindFieldId;
			windturbineReq.ConvID = windturbineData.ConvID;

			handler.postDelayed(count, 5000);
		}
	};
	
	/**
	 * Merges one live parameter reply into the display. The config beans in paramFile.CFG are
	 * changed in place and put into systeminfoParamList, then problemList and versionList are
	 * rebuilt from scratch and the adapters are notified. It returns at once when paramFile is
	 * missing.
	 */
	private void HandleParamValue(WindTurbineBasicParamsBean windturbineParam) {
		
		if (paramFile == null) return;
		updateView(windturbineParam.ConvRunState);
		
		int comParamIndex,faultParamIndex,alarmParamIndex;
		// Turns the section sizes into last-index bounds: indexes up to comParamIndex are common
		// values, up to faultParamIndex are faults and up to alarmParamIndex are alarms. For
		// example, counts 21, 10 and 5 give bounds 20, 30 and 35, so slots 21 to 30 are faults and
		// slots 31 to 35 are alarms.
		comParamIndex = paramFile.ComParamNum-1;
		faultParamIndex = paramFile.FaultParamNum+comParamIndex;
		alarmParamIndex = paramFile.AlarmParamNum+faultParamIndex;
		// Cleared before the rebuild so each reply lists only the problems currently active; if no
		// branch below applies, the trouble page falls back to its empty state.
		problemList.clear();
		if (mFlag == 1) {
			// Runs only when the reply is long enough for the alarm section and the fixed slots 0
			// to 19 that are read directly.
			if (paramFile.DeviceModel == 1 && windturbineParam.ParamArray.length>=alarmParamIndex && windturbineParam.ParamArray.length>=20) {
				// A triple row keeps three consecutive raw slots on the first bean (5, 6 and 7
				// here). Each slot has the coefficient of its own config entry, so phase B and C
				// values are scaled by CFG[6] and CFG[7] and not by CFG[5].
				BasicParamCFGBean valueTemp5 = paramFile.CFG[5];
				valueTemp5.valueA = windturbineParam.ParamArray[5];
				valueTemp5.CoefA = valueTemp5.Coef;
				valueTemp5.valueB = windturbineParam.ParamArray[6];
				valueTemp5.CoefB = paramFile.CFG[6].Coef;
				valueTemp5.valueC = windturbineParam.ParamArray[7];
				valueTemp5.CoefC = paramFile.CFG[7].Coef;
				systeminfoParamList.put(5, valueTemp5);
				
				BasicParamCFGBean valueTemp8 = paramFile.CFG[8];
				valueTemp8.valueA = windturbineParam.ParamArray[8];
				valueTemp8.CoefA = valueTemp8.Coef;
				valueTemp8.valueB = windturbineParam.ParamArray[9];
				valueTemp8.CoefB = paramFile.CFG[9].Coef;
				valueTemp8.valueC = windturbineParam.ParamArray[10];
				valueTemp8.CoefC = paramFile.CFG[10].Coef;
				systeminfoParamList.put(8, valueTemp8);
				
				BasicParamCFGBean valueTemp11 = paramFile.CFG[11];
				valueTemp11.valueA = windturbineParam.ParamArray[11];
				valueTemp11.CoefA = valueTemp11.Coef;
				valueTemp11.valueB = windturbineParam.ParamArray[12];
				valueTemp11.CoefB = paramFile.CFG[12].Coef;
				valueTemp11.valueC = windturbineParam.ParamArray[13];
				valueTemp11.CoefC = paramFile.CFG[13].Coef;
				systeminfoParamList.put(11, valueTemp11);
				
				BasicParamCFGBean valueTemp14 = paramFile.CFG[14];
				valueTemp14.valueA = windturbineParam.ParamArray[14];
				valueTemp14.CoefA = valueTemp14.Coef;
				valueTemp14.valueB = windturbineParam.ParamArray[15];
				valueTemp14.CoefB = paramFile.CFG[15].Coef;
				valueTemp14.valueC = windturbineParam.ParamArray[16];
				valueTemp14.CoefC = paramFile.CFG[16].Coef;
				systeminfoParamList.put(14, valueTemp14);
				
				BasicParamCFGBean valueTemp0 = paramFile.CFG[0];
				valueTemp0.value = windturbineParam.ParamArray[0];
				systeminfoParamList.put(0, valueTemp0);
				
				BasicParamCFGBean valueTemp1 = paramFile.CFG[1];
				valueTemp1.value = windturbineParam.ParamArray[1];
				systeminfoParamList.put(1, valueTemp1);
				
				BasicParamCFGBean valueTemp2 = paramFile.CFG[2];
				valueTemp2.value = windturbineParam.ParamArray[2];
				systeminfoParamList.put(2, valueTemp2);
				
				BasicParamCFGBean valueTemp3 = paramFile.CFG[3];
				valueTemp3.value = windturbineParam.ParamArray[3];
				systeminfoParamList.put(3, valueTemp3);
				
				BasicParamCFGBean valueTemp4 = paramFile.CFG[4];
				valueTemp4.value = windturbineParam.ParamArray[4];
				systeminfoParamList.put(4, valueTemp4);
				
				BasicParamCFGBean valueTemp17 = paramFile.CFG[17];
				valueTemp17.value =windturbineParam.ParamArray[17];
				systeminfoParamList.put(17, valueTemp17);
				
				BasicParamCFGBean valueTemp18 = paramFile.CFG[18];
				valueTemp18.value =windturbineParam.ParamArray[18];
				systeminfoParamList.put(18, valueTemp18);
				
				BasicParamCFGBean valueTemp19 = paramFile.CFG[19];
				valueTemp19.value =windturbineParam.ParamArray[19];
				systeminfoParamList.put(19, valueTemp19);
								
				// Scans slots 21 to 72 that are bit-field entries (Type 4). Each set bit j among
				// the low 16 adds one problem, named by the slot's group name and the text of its
				// binParam[j]. For example, a value of 0x0005 sets bits 0 and 2 and yields two
				// problems from that slot.
				for (int i = 21; i < 73 && i < windturbineParam.ParamArray.length; i++) {
					if (paramFile.CFG[i].Type == 4) {
						int paramValue = windturbineParam.ParamArray[i];
		
						if (paramValue!=0) {
							for (int j = 0; j < 16; j++) {
								int ret = (paramValue>>j)&1;
								if (ret>0) {
									try {
										byte[] bs = paramFile.CFG[i].NameByte;
										String groupName = new String(bs,"gbk");
										byte[] contentBytes = paramFile.CFG[i].binParam[j].StrCh;
										String problemContent = new String(contentBytes,"gbk");
										ProblemInfoBean problem = new ProblemInfoBean();
										problem.setGroupName(groupName);
										problem.setProblemContent(problemContent);
										// Red for slots in the fault range and amber for slots in
										// the alarm range; a bit-field slot outside both keeps the
										// ProblemInfoBean's default colour.
										if (i>comParamIndex&&i<=faultParamIndex) {
											problem.setColor(0xffff525e);
										}else if (i>faultParamIndex&&i<=alarmParamIndex) {
											problem.setColor(0xffffab00);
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
			// Mode 2 uses the same slot layout for values as mode 1, but scans bit fields only
			// from slot 20 to 40.
			if (paramFile.DeviceModel == 2 && windturbineParam.ParamArray.length>=alarmParamIndex && windturbineParam.ParamArray.length>=20) {
				BasicParamCFGBean valueTemp5 = paramFile.CFG[5];
				valueTemp5.valueA = windturbineParam.ParamArray[5];
				valueTemp5.CoefA = valueTemp5.Coef;
				valueTemp5.valueB = windturbineParam.ParamArray[6];
				valueTemp5.CoefB = paramFile.CFG[6].Coef;
				valueTemp5.valueC = windturbineParam.ParamArray[7];
				valueTemp5.CoefC = paramFile.CFG[7].Coef;
				systeminfoParamList.put(5, valueTemp5);
				
				BasicParamCFGBean valueTemp8 = paramFile.CFG[8];
				valueTemp8.valueA = windturbineParam.ParamArray[8];
				valueTemp8.CoefA = valueTemp8.Coef;
				valueTemp8.valueB = windturbineParam.ParamArray[9];
				valueTemp8.CoefB = paramFile.CFG[9].Coef;
				valueTemp8.valueC = windturbineParam.ParamArray[10];
				valueTemp8.CoefC = paramFile.CFG[10].Coef;
				systeminfoParamList.put(8, valueTemp8);
				
				BasicParamCFGBean valueTemp11 = paramFile.CFG[11];
				valueTemp11.valueA = windturbineParam.ParamArray[11];
				valueTemp11.CoefA = valueTemp11.Coef;
				valueTemp11.valueB = windturbineParam.ParamArray[12];
				valueTemp11.CoefB = paramFile.CFG[12].Coef;
				valueTemp11.valueC = windturbineParam.ParamArray[13];
				valueTemp11.CoefC = paramFile.CFG[13].Coef;
				systeminfoParamList.put(11, valueTemp11);
				
				BasicParamCFGBean valueTemp14 = paramFile.CFG[14];
				valueTemp14.valueA = windturbineParam.ParamArray[14];
				valueTemp14.CoefA = valueTemp14.Coef;
				valueTemp14.valueB = windturbineParam.ParamArray[15];
				valueTemp14.CoefB = paramFile.CFG[15].Coef;
				valueTemp14.valueC = windturbineParam.ParamArray[16];
				valueTemp14.CoefC = paramFile.CFG[16].Coef;
				systeminfoParamList.put(14, valueTemp14);
				
				BasicParamCFGBean valueTemp0 = paramFile.CFG[0];
				valueTemp0.value = windturbineParam.ParamArray[0];
				systeminfoParamList.put(0, valueTemp0);
				
				BasicParamCFGBean valueTemp1 = paramFile.CFG[1];
				valueTemp1.value = windturbineParam.ParamArray[1];
				systeminfoParamList.put(1, valueTemp1);
				
				BasicParamCFGBean valueTemp2 = paramFile.CFG[2];
				valueTemp2.value = windturbineParam.ParamArray[2];
				systeminfoParamList.put(2, valueTemp2);
				
				BasicParamCFGBean valueTemp3 = paramFile.CFG[3];
				valueTemp3.value = windturbineParam.ParamArray[3];
				systeminfoParamList.put(3, valueTemp3);
				
				BasicParamCFGBean valueTemp4 = paramFile.CFG[4];
				valueTemp4.value = windturbineParam.ParamArray[4];
				systeminfoParamList.put(4, valueTemp4);
				
				BasicParamCFGBean valueTemp17 = paramFile.CFG[17];
				valueTemp17.value =windturbineParam.ParamArray[17];
				systeminfoParamList.put(17, valueTemp17);
				
				BasicParamCFGBean valueTemp18 = paramFile.CFG[18];
				valueTemp18.value =windturbineParam.ParamArray[18];
				systeminfoParamList.put(18, valueTemp18);
				
				BasicParamCFGBean valueTemp19 = paramFile.CFG[19];
				valueTemp19.value =windturbineParam.ParamArray[19];
				systeminfoParamList.put(19, valueTemp19);
								
				for (int i = 20; i < 41 && i < windturbineParam.ParamArray.length; i++) {
					if (paramFile.CFG[i].Type == 4) {
						int paramValue = windturbineParam.ParamArray[i];
		
						if (paramValue!=0) {
							for (int j = 0; j < 16; j++) {
								int ret = (paramValue>>j)&1;
								if (ret>0) {
									try {
										byte[] bs = paramFile.CFG[i].NameByte;
										String groupName = new String(bs,"gbk");
										byte[] contentBytes = paramFile.CFG[i].binParam[j].StrCh;
										String problemContent = new String(contentBytes,"gbk");
										ProblemInfoBean problem = new ProblemInfoBean();
										problem.setGroupName(groupName);
										problem.setProblemContent(problemContent);
										if (i>comParamIndex&&i<=faultParamIndex) {
											problem.setColor(0xffff525e);
										}else if (i>faultParamIndex&&i<=alarmParamIndex) {
											problem.setColor(0xffffab00);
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
			// Mode 3 needs only 17 fixed slots: triple rows start at 3 and 6, single values come
			// from 0 to 2, 9 to 14 and 16, and bit fields are scanned from slot 17 to 98.
			if (paramFile.DeviceModel == 3 && windturbineParam.ParamArray.length>=alarmParamIndex && windturbineParam.ParamArray.length>=17) {
				BasicParamCFGBean valueTemp3 = paramFile.CFG[3];
				valueTemp3.valueA = windturbineParam.ParamArray[3];
				valueTemp3.CoefA = valueTemp3.Coef;
				valueTemp3.valueB = windturbineParam.ParamArray[4];
				valueTemp3.CoefB = paramFile.CFG[4].Coef;
				valueTemp3.valueC = windturbineParam.ParamArray[5];
				valueTemp3.CoefC = paramFile.CFG[5].Coef;
				systeminfoParamList.put(3, valueTemp3);
				
				BasicParamCFGBean valueTemp6 = paramFile.CFG[6];
				valueTemp6.valueA = windturbineParam.ParamArray[6];
				valueTemp6.CoefA = valueTemp6.Coef;
				valueTemp6.valueB = windturbineParam.ParamArray[7];
				valueTemp6.CoefB = paramFile.CFG[7].Coef;
				valueTemp6.valueC = windturbineParam.ParamArray[8];
				valueTemp6.CoefC = paramFile.CFG[8].Coef;
				systeminfoParamList.put(6, valueTemp6);
				
				BasicParamCFGBean valueTemp0 = paramFile.CFG[0];
				valueTemp0.value = windturbineParam.ParamArray[0];
				systeminfoParamList.put(0, valueTemp0);
				
				BasicParamCFGBean valueTemp1 = paramFile.CFG[1];
				valueTemp1.value = windturbineParam.ParamArray[1];
				systeminfoParamList.put(1, valueTemp1);
				
				BasicParamCFGBean valueTemp2 = paramFile.CFG[2];
				valueTemp2.value = windturbineParam.ParamArray[2];
				systeminfoParamList.put(2, valueTemp2);
				
				BasicParamCFGBean valueTemp9 = paramFile.CFG[9];
				valueTemp9.value = windturbineParam.ParamArray[9];
				systeminfoParamList.put(9, valueTemp9);
				
				BasicParamCFGBean valueTemp10 = paramFile.CFG[10];
				valueTemp10.value =windturbineParam.ParamArray[10];
				systeminfoParamList.put(10, valueTemp10);
				
				BasicParamCFGBean valueTemp11 = paramFile.CFG[11];
				valueTemp11.value =windturbineParam.ParamArray[11];
				systeminfoParamList.put(11, valueTemp11);
								
				BasicParamCFGBean valueTemp12 = paramFile.CFG[12];
				valueTemp12.value =windturbineParam.ParamArray[12];
				systeminfoParamList.put(12, valueTemp12);
				
				BasicParamCFGBean valueTemp13 = paramFile.CFG[13];
				valueTemp13.value =windturbineParam.ParamArray[13];
				systeminfoParamList.put(13, valueTemp13);
				
				BasicParamCFGBean valueTemp14 = paramFile.CFG[14];
				valueTemp14.value =windturbineParam.ParamArray[14];
				systeminfoParamList.put(14, valueTemp14);
				
				BasicParamCFGBean valueTemp16 = paramFile.CFG[16];
				valueTemp16.value =windturbineParam.ParamArray[16];
				systeminfoParamList.put(16, valueTemp16);
				
				for (int i = 17; i < 99 && i < windturbineParam.ParamArray.length; i++) {
					if (paramFile.CFG[i].Type == 4) {
						int paramValue = windturbineParam.ParamArray[i];
		
						if (paramValue!=0) {
							for (int j = 0; j < 16; j++) {
								int ret = (paramValue>>j)&1;
								if (ret>0) {
									try {
										byte[] bs = paramFile.CFG[i].NameByte;
										String groupName = new String(bs,"gbk");
										byte[] contentBytes = paramFile.CFG[i].binParam[j].StrCh;
										String problemContent = new String(contentBytes,"gbk");
										ProblemInfoBean problem = new ProblemInfoBean();
										problem.setGroupName(groupName);
										problem.setProblemContent(problemContent);
										if (i>comParamIndex&&i<=faultParamIndex) {
											problem.setColor(0xffff525e);
										}else if (i>faultParamIndex&&i<=alarmParamIndex) {
											problem.setColor(0xffffab00);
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
			
			// Both single and triple lists are notified after every flag-1 reply, including when
			// the device mode matched no branch, in which case rows keep their previous values.
			systeminfoAdapter1.notifyDataSetChanged();
			systeminfoAdapter2.notifyDataSetChanged();
		}
		else if(mFlag == 2){
			// Flag 2 copies slots 1 to 48 into the map, matching the numbers initData listed, and
			// adds no problem entries, so under this flag the trouble page shows its empty state
			// after each reply.
			if(windturbineParam.ParamArray.length>=alarmParamIndex && windturbineParam.ParamArray.length>=49){
				for(int paramNo=1; paramNo<49; paramNo++){
					BasicParamCFGBean valueTemp = paramFile.CFG[paramNo];
					valueTemp.value =windturbineParam.ParamArray[paramNo];
					systeminfoParamList.put(paramNo, valueTemp);
				}
				
				int windTurbineID = windturbineData.ConvID;			
				String windTurbineIDText;
				if (windTurbineID<10) {
					windTurbineIDText = "F00"+windTurbineID;
				} else if (windTurbineID>=10&&windTurbineID<100) {
					windTurbineIDText = "F0"+windTurbineID;
				} else {
					windTurbineIDText = "F"+windTurbineID;
				}
				
				for (int paramNo= 49; paramNo<69 && paramNo<windturbineParam.ParamArray.length; paramNo++) {
					int value = windturbineParam.ParamArray[paramNo];
				}
			}
			
			systeminfoAdapter2.notifyDataSetChanged();			
		}
		
		// Rebuilt on each reply as a header followed by model and protocol rows, so the version
		// page always has exactly three rows once a reply has arrived.
		versionList.clear();
		versionList.add(200);
		versionList.add(1);
		versionvalue.put(1, windturbineParam.ConvModel);
		versionList.add(2);
		versionvalue.put(2, windturbineParam.ConvProVer);
		
		versioninfoAdapter.notifyDataSetChanged();
		// Same empty/non-empty switch as in initViews, and the reason line now also takes the
		// first problem's colour, which overrides the state colour set by updateView just above.
		if(problemList.size() > 0){
			troubleInfoPage.setVisibility(View.VISIBLE);
			noTroubleInfo.setVisibility(View.GONE);
			reasonText.setText(problemList.get(0).getProblemContent());
			reasonText.setTextColor(problemList.get(0).getColor());
			probleminfoAdapter.notifyDataSetChanged();
		}else{
			troubleInfoPage.setVisibility(View.GONE);
			noTroubleInfo.setVisibility(View.VISIBLE);
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// If the service is not bound yet, BindServiceSuccess starts polling instead; this avoids
		// queuing the runnable twice on first start.
		if (mJniService!=null) {
			handler.post(count);
		}
		// Registering here and unregistering in onPause means the network callbacks below fire
		// only while the screen is in the foreground.
		registerReceiver(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		handler.removeCallbacks(count);
		unregisterReceiver();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(count);
		// Uses the same name given to BindService, so later service results are no longer routed
		// to this screen.
		removeCallback("HopeViewWindTurbineDetailActivity");
		unBindService();
	}
	
	/**
	 * Receives service results for this screen; any message code other than 413 is ignored, so
	 * only parameter replies update the display.
	 */
	private JniCallback mJniCallback=new JniCallback() {
		@Override
		public void successResult(int MsgIdentifyCode,int MsgCode,Object result) {
			// 413: reply carrying the wind turbine's parameter values
			if(MsgCode==413){
				WindTurbineBasicParamsBean windTurbineParams = (WindTurbineBasicParamsBean) result;
				HandleParamValue(windTurbineParams);
			}
		}
	};

	@Override
	public void networkStatusChangeAction(NetworkInfo info) {
		// Closes the screen only when this network went down and no other connection is available,
		// so a switch between networks does not end the session.
		if (info.getState()==NetworkInfo.State.DISCONNECTED&&!isNetworkAvailable()){
			finish();
			CreateToast("网络断开连接");
		}
	}

	@Override
	public void supplicantStateChangeAction(int linkWifiResult) {
	}

	@Override
	public void wifiStatusChangeAction(int wifiState) {
		// Same rule for Wi-Fi: turning Wi-Fi off closes the screen only when no other network is
		// available.
		if (wifiState==WifiManager.WIFI_STATE_DISABLED&&!isNetworkAvailable()) {
			finish();
			CreateToast("网络断开连接");
		}
	}
}
