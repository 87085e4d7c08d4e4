/*
 * Shows the devices of one wind field as a list or a grid, filtered by run state and by search
 * text. A one-second poll asks the hosting activity and the native comm server for fresh data.
 * Replies come back through mJniCallback: code 457 fills the device-type popup, and code 459
 * rebuilds windturbineList. roladData then derives filteredList and hands it to whichever adapter
 * matches gDevType. The flag argument picks one of two status-label sets, and the chip index, the
 * state codes and the icons must all stay aligned with that set. Rows can be deleted through the
 * context menu, and new devices are registered through a separate activity.
 */
package cn.com.eldador.hopeView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.eldador.Common.BaseFragment;
import cn.com.eldador.Common.bean.CommonResponeBean;
import cn.com.eldador.Common.bean.ParamModel;
import cn.com.eldador.Constants;
import cn.com.eldador.R;
import cn.com.eldador.UI.ChooseDeviceTypePopWindow;
import cn.com.eldador.Utils.GetJsonDataUtil;
import cn.com.eldador.Utils.StringUtils;
import cn.com.eldador.database.DatabaseManager;
import cn.com.eldador.hopeScan.bean.BasicParamFileBean;
import cn.com.eldador.hopeView.bean.DeviceTypeInfo;
import cn.com.eldador.hopeView.bean.DeviceTypeInfoBean;
import cn.com.eldador.hopeView.bean.DeviceTypeListBean;
import cn.com.eldador.hopeView.bean.ElectricityMeterInfoBean;
import cn.com.eldador.hopeView.bean.EnvironmentalDetectorInfoBean;
import cn.com.eldador.hopeView.bean.HopeViewOverviewBean;
import cn.com.eldador.hopeView.bean.WindFieldInfoBean;
import cn.com.eldador.hopeView.bean.WindTurbineBasicParamsBean;
import cn.com.eldador.hopeView.bean.WindTurbineInfoBean;
import cn.com.eldador.jna.CommAdapterDeviceInterface;
import cn.com.eldador.jna.CommServerInterface;
import cn.com.eldador.jna.ParseStructrue;
import cn.com.eldador.jna.structure.ST_WINDTURBINE_INFO;
import cn.com.eldador.libs.jni.JniCallback;

import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 风机列表
 */
public class HopeViewWindTurbineListFragment extends BaseFragment implements View.OnClickListener
{
	
	/**
	 * Request code for the device-registration activity. It is the only code onActivityResult
	 * handles, so any other result is ignored.
	 */
	private static final int CREATE_DEVICE = 1; //注册新设备请求码

	/**
	 * Mode value passed to listAdapter. It makes getView inflate the detailed list row with a
	 * ViewHolder.
	 */
	private static final int LIST_VIEW = 1; //列表显示

	/**
	 * Mode value passed to listAdapter. It makes getView inflate the compact grid tile without a
	 * holder.
	 */
	private static final int GRID_VIEW = 2; //平铺显示

	/**
	 * Adapter for the ListView in LIST_VIEW mode. roladData reinstalls it whenever gDevType falls
	 * to the default branch, because a device-type switch may have put a different adapter on the
	 * same ListView.
	 */
	private listAdapter mWindturbineListAdapter;
	
	/**
	 * Grid counterpart of mWindturbineListAdapter. The default branch of roladData gives it the
	 * same devList, so the grid and the list always show identical rows.
	 */
	private listAdapter mWindturbineGridAdapter;
	
	/**
	 * Database handle obtained in onCreateView. HandleOverviewData calls
	 * DatabaseManager.getInstance again instead of using this field.
	 */
	private DatabaseManager mDBM;
	private ImageView mCreateDeviceIV;
	/**
	 * Toggles between the list and the grid. Its icon shows the mode you would switch to, not the
	 * current one.
	 */
	private ImageView switchView; //风机列表界面 视图切换
	
	/**
	 * Opens the device-type popup. mPartArrow points up while the popup is open and back down on
	 * dismiss, and devNameText shows the chosen type's name.
	 */
	private View mSelectDevBtn;
	private ImageView mPartArrow;
	private TextView devNameText; 
	
	/**
	 * Current device type. onCreateView sets it to INVERTER and the popup changes it. It decides
	 * the adapter roladData uses, the type each poll requests, the type refetched after
	 * registration and the activity a click opens.
	 */
	private int gDevType; //设备类型
	
	/**
	 * Holds the value returned by hwclient_SetStationConvInfoList for the most recent delete
	 * request.
	 */
	private int sendDeleteDeviceMsgUniqueNo; //用于删除设备的消息唯一识别码
	
	/**
	 * True while the ListView is visible and the GridView is hidden. onClick flips it together
	 * with both visibilities and the switch icon.
	 */
	private boolean isListView = true;
	
	/**
	 * Master device list. getDeviceListAndData and HandleOverviewData clear and refill it.
	 * Filtering reads it, and the search helper filterDevice indexes it directly.
	 */
	private ArrayList<WindTurbineBasicParamsBean> windturbineList = new ArrayList<WindTurbineBasicParamsBean>();
	/**
	 * Result of the last roladData pass. The context-menu delete indexes into it by row position,
	 * so it must hold exactly what the ListView shows.
	 */
	private ArrayList<WindTurbineBasicParamsBean> filteredList = new ArrayList<WindTurbineBasicParamsBean>();
	/**
	 * Chip labels. A label's position is the value stored in mSelectedStatus and matched by the
	 * case numbers in roladData and statusAdapter.
	 */
	private ArrayList<String> mWindturbineStatusList = new ArrayList<String>(); //风机状态列表
	
	/**
	 * Types offered in the popup. It stays empty until the first 457 reply, and
	 * getStationDevTypeList replaces it wholesale each time.
	 */
	private ArrayList<DeviceTypeInfoBean> deviceTypeList = new ArrayList<DeviceTypeInfoBean>();
	/**
	 * All known device types, parsed once from the asset file in initViews. Each 457 reply is
	 * matched against it.
	 */
	private ArrayList<DeviceTypeInfoBean> totalTypeList = new ArrayList<DeviceTypeInfoBean>();
	
	/**
	 * The device grid and the status-chip grid. The chip grid sits inside mSelectStatus.
	 */
	private GridView windturbineGridView,mWindturbineStatusListView; //风机状态 - 平铺视图
	/**
	 * Overlay holding the status chips. Its visibility is kept in step with isShowStatusFilter at
	 * every place that changes either one.
	 */
	private LinearLayout mSelectStatus; //选择状态
	
	private TextView filterArea; //选择风机状态
	private EditText searchContent; //搜索内容
	
	/**
	 * Hosting activity. It supplies windfieldid, windfieldType, sysType, mJniService, overviewData
	 * and getWindTurbineList. The cast in onCreateView throws ClassCastException if the fragment
	 * is hosted by any other activity.
	 */
	private HopeViewWindFieldMainActivity main;
	private ListView windturbineListView; //列表视图
	
	/**
	 * Adapter for the chips. It is redrawn after each pick so the selected chip changes its style.
	 */
	private statusAdapter mStatusAdapter; //风机状态适配器
	/**
	 * Created lazily by roladData the first time gDevType is DATA_COLLECTOR. The list click
	 * handler reads rows from it.
	 */
	private dataCollectorAdapter collectorAdapter;
	
	/**
	 * Created lazily by roladData for COMM_MODULE. The list click handler reads rows from it.
	 */
	private commModuleAdapter commAdapter;
	
	/**
	 * Recreated on every roladData pass for ENVIROMENTAL_DETECTOR. It reads
	 * enviromentalDetectorList rather than devList.
	 */
	private enviromentalDetectorAdapter detectorAdapter;
	/**
	 * Recreated on every roladData pass for ELECTRICIT_METER. It reads electricityMeterList.
	 */
	private electricityMeterAdapter meterAdapter;
	
	/**
	 * Backing lists for the detector and meter adapters. Their sizes are those adapters' row
	 * counts.
	 */
	private ArrayList<EnvironmentalDetectorInfoBean> enviromentalDetectorList = new ArrayList<EnvironmentalDetectorInfoBean>(); //环境检测仪设备列表
	private ArrayList<ElectricityMeterInfoBean> electricityMeterList = new ArrayList<ElectricityMeterInfoBean>(); //电表设备列表
	
	
	/**
	 * Parameter configs used by listAdapter to scale raw readings. A shown value is ParamArray
	 * slot divided by CFG[n].Coef.
	 */
	private BasicParamFileBean mPvParam, mWindParam;
	
	/**
	 * Search text. It is null until the first edit, and every roladData branch tests it for null
	 * before matching.
	 */
	private String filterCh; //搜索内容
	
	/** 是否显示选择状态 */
	private boolean isShowStatusFilter = false;
	
	/**
	 * Selected chip index, where 0 means all states. For flag 1, index 1 means ConvRunState 2. For
	 * flag 2, index 1 means ConvRunState 7, and in general the state is 8 minus the index.
	 */
	private int mSelectedStatus = 0;
	
	/**
	 * Mode read from the arguments. Only 1 and 2 are handled. Any other value leaves the chip list
	 * empty and makes roladData produce an empty devList.
	 */
	private int mFlag;
	
	/**
	 * Creates no arguments Bundle. onCreateView reads the flag with getArguments().getInt, so
	 * arguments must be set before an instance built this way is shown.
	 */
	public HopeViewWindTurbineListFragment()
	{
	}
	
	/**
	 * The flag passed here picks which status labels, filters and icons are used for the whole
	 * lifetime of the fragment. It is kept in the arguments, so the list the system rebuilds after
	 * a rotation or a process restart shows the same devices.
	 */
	public HopeViewWindTurbineListFragment(int flag)
	{
		Bundle args = new Bundle();
		args.putInt("flag", flag);
		setArguments(args);
	}
	
	/**
	 * The order matters. mContext must be set before initViews, because initViews loads the type
	 * JSON and builds adapters with it. The poll posted inside initViews runs only after this
	 * method returns, so it already sees gDevType set to INVERTER.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.windturbine_list_fragment, container, false);
		
		mContext = getActivity();
		// Reads the value stored by the flag constructor. initViews depends on it when it builds
		// the chip labels.
		mFlag = getArguments().getInt("flag");
		mDBM = DatabaseManager.getInstance(mContext);
		
		// Stored before initViews, because the click handlers and listAdapter read main's fields.
		main = (HopeViewWindFieldMainActivity) getActivity();
		
		initViews(view);
		
		// Set after initViews but before the first poll runs, because handler.post defers the
		// posted runnable.
		gDevType = Constants.INVERTER; //光伏

		// Registers mJniCallback under this tag. onDestroyView removes the same tag, so both
		// strings must stay equal.
		BindService("HopeViewWindTurbineListFragment", mJniCallback);
		
		return view;
	}
	
	/**
	 * Finds the views, wires the listeners and adapters, fills the chip labels for mFlag, starts
	 * the poll and loads the device-type table.
	 */
	private void initViews(View view)
	{
		mPartArrow = (ImageView)view. findViewById(R.id.part_arrow);
		mSelectDevBtn = view.findViewById(R.id.select_dev_btn);
		devNameText = (TextView)view. findViewById(R.id.dev_name);
		
		filterArea = (TextView) view.findViewById(R.id.filter_area);
		searchContent = (EditText) view.findViewById(R.id.search_content_text);
		switchView = (ImageView) view.findViewById(R.id.switch_view);
		windturbineListView = (ListView)view. findViewById(R.id.windturbine_listview);
		windturbineGridView = (GridView)view. findViewById(R.id.windturbine_gridview);
		
		mSelectStatus =(LinearLayout) view. findViewById(R.id.select_status);
		mWindturbineStatusListView = (GridView)view. findViewById(R.id.windturbine_status_list);
		
		mCreateDeviceIV = (ImageView)view. findViewById(R.id.iv_create_device);
		
		// Drops focus from the search box so the keyboard does not open on entry.
		searchContent.clearFocus();
		filterArea.setOnClickListener(this);
		switchView.setOnClickListener(this);
		mCreateDeviceIV.setOnClickListener(this);
		mSelectDevBtn.setOnClickListener(this);
		
		// Same view as mSelectStatus. A tap on the overlay background closes it through the
		// select_status case in onClick.
		view.findViewById(R.id.select_status).setOnClickListener(this);
		
		// Consumes Enter key events from the search box. The list is already refiltered on each
		// keystroke by the text watcher, so Enter has nothing more to trigger.
		searchContent.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
				{

					return true;
				}
				return false;
			}
		});
		
		// Both adapters start out holding windturbineList itself. The first roladData pass
		// replaces that with devList.
		mWindturbineListAdapter = new listAdapter(LIST_VIEW);
		windturbineListView.setAdapter(mWindturbineListAdapter);
		
		mWindturbineGridAdapter = new listAdapter(GRID_VIEW);
		windturbineGridView.setAdapter(mWindturbineGridAdapter);
		
		// 列表和平铺视图共用风机列表
		mWindturbineListAdapter.setList(windturbineList);
		mWindturbineGridAdapter.setList(windturbineList);
		
		// A row opens a detail activity only when main.windfieldType is 10; any other value shows
		// the offline toast. The row is read from the adapter that matches gDevType, so the
		// position lines up with what the ListView displays.
		windturbineListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Placeholder only. Each handled case below replaces it with the tapped row.
				WindTurbineBasicParamsBean windturbine = new WindTurbineBasicParamsBean();
				
				if (main.windfieldType == 10)
				{
					Intent intent = new Intent();
					
					intent.putExtra("windfieldid", main.windfieldid);
					intent.putExtra("windfieldName", main.windfieldName);
					intent.putExtra("windfieldtype", main.windfieldType);
					// The same value is put under two key spellings, so a receiver reading either
					// key gets it.
					intent.putExtra("windfieldType", main.windfieldType);
					intent.putExtra("sysType", main.sysType);
					intent.putExtra("flag", mFlag);
					
					switch (gDevType)
					{
						// Detector falls through to the meter case. Both stop without opening
						// anything.
						case Constants.ENVIROMENTAL_DETECTOR: //环境检测仪

						case Constants.ELECTRICIT_METER: //电表
							break;

						case Constants.INVERTER: //光伏
							
							// Indexes the adapter's current list, which is the devList from the
							// last roladData pass.
							windturbine = mWindturbineListAdapter.getList().get(position);
							
							intent.setClass(mContext, HopeViewWindTurbineMainActivity.class);
							intent.putExtra("windturbineData", windturbine);
							
							mContext.startActivity(intent);
							break;
						
						case Constants.COMM_MODULE: // 通讯模块

							// commAdapter exists here, because roladData created and installed it
							// when gDevType became COMM_MODULE.
							windturbine = commAdapter.getList().get(position);
							
							intent.setClass(mContext, HopeViewWindTurbineDetailActivity2.class);
							intent.putExtra("windturbineData", windturbine);
							
							mContext.startActivity(intent);
							break;
						
						case Constants.DATA_COLLECTOR: //数采

							windturbine = collectorAdapter.getList().get(position);
							
							intent.setClass(mContext, HopeViewWindTurbineDetailActivity2.class);
							intent.putExtra("windturbineData", windturbine);
							
							mContext.startActivity(intent);
							break;
						
						default:
							Toast.makeText(mContext, "未知设备，无法访问！", Toast.LENGTH_SHORT).show();
							break;
					}
				} else
				{
					Toast.makeText(mContext, "设备处于离线状态", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// Grid taps run three checks in order before opening: the device is not offline (state 0),
		// its model is known and its protocol is known. For example, a tile with ConvRunState 2
		// and ConvModel 0 gets the model toast. The row comes from the list adapter's list, which
		// the default roladData branch keeps equal to the grid's list.
		windturbineGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				WindTurbineBasicParamsBean windturbine = mWindturbineListAdapter.getList().get(position);
				
				if (windturbine.ConvRunState == 0) //离线
				{
					Toast.makeText(mContext, "设备处于离线状态", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if (windturbine.ConvModel == 0)
				{
					Toast.makeText(mContext, "机型信息获取失败", Toast.LENGTH_SHORT).show();
					return;
				} else
				{
					if (windturbine.ConvProVer == 0)
					{
						Toast.makeText(mContext, "机型协议获取失败", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				
				Intent intent = new Intent();
				intent.setClass(mContext, HopeViewWindTurbineMainActivity.class);
				intent.putExtra("windfieldid", main.windfieldid); //风场id
				intent.putExtra("windfieldName", main.windfieldName);
				intent.putExtra("windfieldtype", main.windfieldType);
				intent.putExtra("sysType", main.sysType);
				
				intent.putExtra("windturbineData", windturbine);
				intent.putExtra("flag", mFlag);
				
				mContext.startActivity(intent);
			}
		});
		
		// 列表过滤状态
		if (mFlag == 1)
		{
			// Seven labels for flag 1. Their order fixes the index-to-state mapping in roladData:
			// 1 maps to state 2, 2 to 4, 3 to 5, 4 to 3, 5 to 1 and 6 to 0.
			mWindturbineStatusList.clear();
			mWindturbineStatusList.add("全部");
			mWindturbineStatusList.add("正常运行");
			mWindturbineStatusList.add("告警运行");
			mWindturbineStatusList.add("告警待机");
			mWindturbineStatusList.add("故障");
			mWindturbineStatusList.add("待机");
			mWindturbineStatusList.add("离线");
		} else if (mFlag == 2)
		{
			// Nine labels for flag 2. Position p selects ConvRunState 8 minus p, so the offline
			// label at position 8 selects state 0.
			mWindturbineStatusList.clear();
			mWindturbineStatusList.add("全部");
			mWindturbineStatusList.add("并网发电");
			mWindturbineStatusList.add("启动");
			mWindturbineStatusList.add("刹车");
			mWindturbineStatusList.add("故障停机");
			mWindturbineStatusList.add("人工停机");
			mWindturbineStatusList.add("天气原因停机");
			mWindturbineStatusList.add("维护");
			mWindturbineStatusList.add("离线");
		}
		mStatusAdapter = new statusAdapter();
		mWindturbineStatusListView.setAdapter(mStatusAdapter);
		// A chip tap stores the index and shows its label in filterArea. It then invalidates the
		// chip grid so the new selection is restyled, closes the overlay and refilters.
		mWindturbineStatusListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				mSelectedStatus = position;
				
				filterArea.setText(mWindturbineStatusList.get(position));
				mStatusAdapter.notifyDataSetInvalidated();
				mSelectStatus.setVisibility(View.GONE);
				
				isShowStatusFilter = false;
				
				roladData();
			}
		});
		
		// Starts the one-second poll. Each run reposts itself, so only removeCallbacks in
		// onDestroyView stops it.
		handler.post(count);
		
		searchContent.addTextChangedListener(new TextWatcher()
		{
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				// Every edit refilters from the full windturbineList. Removed characters therefore
				// widen the result again without waiting for a refetch.
				filterCh = s.toString();
				
				roladData();
			}
		});
		
		// Adds a single item with id 0. onContextItemSelected handles exactly that id.
		windturbineListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener()
		{
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
			{
				menu.add(0, 0, 0, "删除设备");
			}
		});
		
		// Loaded once per view creation. deviceTypeList is later built only from entries in this
		// table.
		totalTypeList = initDeviceTypeJson();
	}
	
	/**
	 * Runs after the service binds. It requests the supported type list, answered with code 457,
	 * and the INVERTER device list, answered with code 459. The two requests pass different
	 * service handles, mJniService and main.mJniService.
	 */
	@Override
	protected void BindServiceSuccess()
	{
		CommServerInterface.INSTANCE.hwclient_GetConvTypeList(main.windfieldid, mJniService);
		
		CommServerInterface.INSTANCE.hwclient_GetConvInfo(main.windfieldid, (short) Constants.INVERTER, main.mJniService);
	}
	
	/**
	 * Dispatches native replies by MsgCode. Only 457 and 459 are acted on. Common responses and
	 * send errors are received and ignored.
	 */
	public JniCallback mJniCallback = new JniCallback()
	{
		@Override
		public void successResult(int MsgIdentifyCode, int MsgCode, Object result)
		{
			switch (MsgCode)
			{
				case 457: //返回支持的设备类型
					
					getStationDevTypeList((DeviceTypeListBean) result);
					
					break;
				
				case 459: //返回指定类型的设备信息
					
					WindFieldInfoBean windFieldInfoBean = (WindFieldInfoBean)result;
					// Rebuilds windturbineList from the reply and merges live values. The
					// following roladData call then reapplies the current chip and search filters
					// to the new data.
					getDeviceListAndData(windFieldInfoBean ,gDevType); //获取设备列表信息
				
					roladData(); //更新设备列表
					
					break;
				
			}
		}
		
		@Override
		public void commonResponeResult(int MsgIdentifyCode, CommonResponeBean commonResult)
		{
		}
		
		@Override
		public void sendError(int AckState, int MsgCode, int MsgIdentifyCode)
		{
		}
	};
	
	// 从返回的设备类型中匹配可显示的设备类型
	private void getStationDevTypeList(DeviceTypeListBean deviceTypeListBean)
	{
		
		// For each type the station reports, every known type with the same code is collected, in
		// station order. If the station reports codes 3 and 5 and the table holds 1, 3 and 5, the
		// popup offers 3 then 5. A code reported twice appears twice, and an empty report leaves
		// the popup empty.
		ArrayList<DeviceTypeInfoBean> devTypeList = new ArrayList<>();
		
		for (DeviceTypeInfo deviceTypeInfo : deviceTypeListBean.deviceTypeInfos) //遍历风场设备类型列表
		{
			for (DeviceTypeInfoBean typeInfoBean : totalTypeList) // 对比所有设备类型列表，拿出匹配的
			{
				if (deviceTypeInfo.productCode == typeInfoBean.type)
				{
					devTypeList.add(typeInfoBean); //加入到可显示的设备类型列表
				}
			}
		}
		
		deviceTypeList = devTypeList;
		
	}
	
	// 更新list
	private void roladData()
	{
		// Filters windturbineList by the chip selection and the search text, stores the result in
		// filteredList and binds it to the adapter for gDevType. Flag 1 searches serial and part
		// numbers through filterDevice, while flag 2 searches ConvIDText. An unknown chip index
		// reaches a default case and yields an empty list.
		ArrayList<WindTurbineBasicParamsBean> devList = new ArrayList<WindTurbineBasicParamsBean>();
		
		if (mFlag == 1) //光伏
			{
			switch (mSelectedStatus)
			{
				case 0: //全部
					if (filterCh != null) //过滤项
					{
						for (int i = 0; i < windturbineList.size(); i++)
						{
							if (filterDevice(i))
							{
								devList.add(windturbineList.get(i));
							}
						}
					} else
					//加入全部
					{
						// With no search text, devList becomes the source list itself rather than
						// a copy. filteredList and the adapters then share windturbineList.
						devList = windturbineList;
					}
					
					break;
				case 1: //正常运行
					for (int i = 0; i < windturbineList.size(); i++)
					{
						// Flag 1 chip 1 keeps state 2. The following chips keep 4, 5, 3, 1 and 0,
						// so the chip order does not follow state order.
						if (windturbineList.get(i).ConvRunState == 2) //正常运行
						{
							if (filterCh != null) //过滤项
							{
								//判断搜索内容
								if (filterDevice(i))
								{
									devList.add(windturbineList.get(i));
								}
							} else
							{
								devList.add(windturbineList.get(i));
							}
						}
						
					}
					break;
				case 2: //告警运行
					for (int i = 0; i < windturbineList.size(); i++)
					{
						if (windturbineList.get(i).ConvRunState == 4)
						{
							if (filterCh != null) //过滤项
							{
								//判断搜索内容
								if (filterDevice(i))
								{
									devList.add(windturbineList.get(i));
								}
							} else
							{
								devList.add(windturbineList.get(i));
							}
						}
					}
					break;
				case 3: //告警待机
					for (int i = 0; i < windturbineList.size(); i++)
					{
						if (windturbineList.get(i).ConvRunState == 5)
						{
							if (filterCh != null) //过滤项
							{
								//判断搜索内容
								if (filterDevice(i))
								{
									devList.add(windturbineList.get(i));
								}
							} else
							{
								devList.add(windturbineList.get(i));
							}
						}
					}
					break;
				case 4: //故障
					for (int i = 0; i < windturbineList.size(); i++)
					{
						if (windturbineList.get(i).ConvRunState == 3)
						{
							if (filterCh != null) //过滤项
							{
								//判断搜索内容
								if (filterDevice(i))
								{
									devList.add(windturbineList.get(i));
								}
							} else
							{
								devList.add(windturbineList.get(i));
							}
						}
					}
					break;
				case 5: //待机
					for (int i = 0; i < windturbineList.size(); i++)
					{
						if (windturbineList.get(i).ConvRunState == 1)
						{
							if (filterCh != null) //过滤项
							{
								//判断搜索内容
								if (filterDevice(i))
								{
									devList.add(windturbineList.get(i));
								}
							} else
							{
								devList.add(windturbineList.get(i));
							}
						}
					}
					break;
				case 6: //离线
					for (int i = 0; i < windturbineList.size(); i++)
					{
						if (windturbineList.get(i).ConvRunState == 0)
						{
							if (filterCh != null) //过滤项
							{
								//判断搜索内容
								if (filterDevice(i))
								{
									devList.add(windturbineList.get(i));
								}
							} else
							{
								devList.add(windturbineList.get(i));
							}
						}
					}
					break;
				default:
					break;
			}
			
		} else if (mFlag == 2) //风机
		{
			
			switch (mSelectedStatus)
			{
				case 0: //全部
					if (filterCh != null)
					{
						// Unlike flag 1, the all-states case here copies entries into devList, so
						// filteredList never shares windturbineList in flag 2.
						for (int i = 0; i < windturbineList.size(); i++)
						{
							if (windturbineList.get(i).ConvIDText.contains(filterCh))
							{
								devList.add(windturbineList.get(i));
							}
						}
					} else
					{
						for (int i = 0; i < windturbineList.size(); i++)
						{
							devList.add(windturbineList.get(i));
						}
					}
					break;
				case 1: //并网发电
					for (int i = 0; i < windturbineList.size(); i++)
					{
						// Flag 2 chips map in reverse: chip 1 keeps state 7, chip 2 keeps 6 and so
						// on down to chip 8, which keeps 0.
						if (windturbineList.get(i).ConvRunState == 7)
						{
							if (filterCh != null)
							{
								if (windturbineList.get(i).ConvIDText.contains(filterCh))
								{
									devList.add(windturbineList.get(i));
								}
							} else
							{
								devList.add(windturbineList.get(i));
							}
						}
					}
					break;
				case 2: //启动
					for (int i = 0; i < windturbineList.size(); i++)
					{
						if (windturbineList.get(i).ConvRunState == 6)
						{
							if (filterCh != null)
							{
								if (windturbineList.get(i).ConvIDText.contains(filterCh))
								{
									devList.add(windturbineList.get(i));
								}
							} else
							{
								devList.add(windturbineList.get(i));
							}
						}
					}
					break;
				case 3: //刹车
					for (int i = 0; i < windturbineList.size(); i++)
					{
						if (windturbineList.get(i).ConvRunState == 5)
						{
							if (filterCh != null)
							{
								if (windturbineList.get(i).ConvIDText.contains(filterCh))
								{
									devList.add(windturbineList.get(i));
								}
							} else
							{
								devList.add(windturbineList.get(i));
							}
						}
					}
					break;
				case 4: //故障停机
					for (int i = 0; i < windturbineList.size(); i++)
					{
						if (windturbineList.get(i).ConvRunState == 4)
						{
							if (filterCh != null)
							{
								if (windturbineList.get(i).ConvIDText.contains(filterCh))
								{
									devList.add(windturbineList.get(i));
								}
							} else
							{
								devList.add(windturbineList.get(i));
							}
						}
					}
					break;
				case 5: //人工停机
					for (int i = 0; i < windturbineList.size(); i++)
					{
						if (windturbineList.get(i).ConvRunState == 3)
						{
							if (filterCh != null)
							{
								if (windturbineList.get(i).ConvIDText.contains(filterCh))
								{
									devList.add(windturbineList.get(i));
								}
							} else
							{
								devList.add(windturbineList.get(i));
							}
						}
					}
					break;
				case 6: //天气停机
					for (int i = 0; i < windturbineList.size(); i++)
					{
						if (windturbineList.get(i).ConvRunState == 2)
						{
							if (filterCh != null)
							{
								if (windturbineList.get(i).ConvIDText.contains(filterCh))
								{
									devList.add(windturbineList.get(i));
								}
							} else
							{
								devList.add(windturbineList.get(i));
							}
						}
					}
					break;
				case 7: //维护
					for (int i = 0; i < windturbineList.size(); i++)
					{
						if (windturbineList.get(i).ConvRunState == 1)
						{
							if (filterCh != null)
							{
								if (windturbineList.get(i).ConvIDText.contains(filterCh))
								{
									devList.add(windturbineList.get(i));
								}
							} else
							{
								devList.add(windturbineList.get(i));
							}
						}
					}
					break;
				case 8: //离线
					for (int i = 0; i < windturbineList.size(); i++)
					{
						if (windturbineList.get(i).ConvRunState == 0)
						{
							if (filterCh != null)
							{
								if (windturbineList.get(i).ConvIDText.contains(filterCh))
								{
									devList.add(windturbineList.get(i));
								}
							} else
							{
								devList.add(windturbineList.get(i));
							}
						}
					}
					break;
				default:
					break;
			}
		}
		
		// Kept so the context-menu delete can map a row position back to a device.
		filteredList = devList;
		
		// The adapter currently installed on the ListView. Each branch compares against it so an
		// adapter is swapped only when the device type changed.
		ListAdapter adapter = windturbineListView.getAdapter();

		switch (gDevType)
		{
		case Constants.COMM_MODULE: //通讯模块
			// On the first pass commAdapter is null, equals returns false and a fresh adapter is
			// created and installed.
			if(!adapter.equals(commAdapter))
			{
				commAdapter = new commModuleAdapter();
				windturbineListView.setAdapter(commAdapter);
			}
			commAdapter.setList(devList);
			commAdapter.notifyDataSetChanged();
			break;

		case Constants.DATA_COLLECTOR: //数采
			if(!adapter.equals(collectorAdapter))
			{
				collectorAdapter = new dataCollectorAdapter();
				windturbineListView.setAdapter(collectorAdapter);
			}
			collectorAdapter.setList(devList);
			collectorAdapter.notifyDataSetChanged();
			break;

		case Constants.ENVIROMENTAL_DETECTOR: //环境检测仪
			// These two adapters are rebuilt on every call and receive no devList, because their
			// rows come from their own dedicated lists.
			detectorAdapter = new enviromentalDetectorAdapter();
			windturbineListView.setAdapter(detectorAdapter);
			break;

		case Constants.ELECTRICIT_METER: //电表
			meterAdapter = new electricityMeterAdapter();
			windturbineListView.setAdapter(meterAdapter);
			break;

		// Covers INVERTER and any type not named above. The list and grid adapters both get
		// devList so the two views stay in step.
		default:
			if (!adapter.equals(mWindturbineListAdapter))
				windturbineListView.setAdapter(mWindturbineListAdapter);
			mWindturbineListAdapter.setList(devList);
			mWindturbineGridAdapter.setList(devList);
			mWindturbineListAdapter.notifyDataSetChanged();
			mWindturbineGridAdapter.notifyDataSetChanged();
			break;
		}
	}
	
	/**
	 * Takes an index into windturbineList, not into devList. The match is a case-sensitive
	 * substring test on serial or part number, so the text "A12" matches serial "XA123".
	 */
	private boolean filterDevice(int i)
	{
		return (windturbineList.get(i).deviceSerialNumber.contains(filterCh) || windturbineList.get(i).devicePartNumber.contains(filterCh));
	}
	
	// 从JSON文件中获取设备类型
	private ArrayList<DeviceTypeInfoBean> initDeviceTypeJson()
	{
		// Returns the parsed entries from the device_type.json asset, in file order. Any exception
		// stops the loop and keeps the entries parsed so far, which may be none.
		String JsonData = new GetJsonDataUtil().getJson(mContext, "device_type.json");//获取assets目录下的json文件数据
		
		ArrayList<DeviceTypeInfoBean> detail = new ArrayList<DeviceTypeInfoBean>();
		
		try
		{
			JSONArray data = new JSONArray(JsonData);
			
			Gson gson = new Gson();
			
			for (int i = 0; i < data.length(); i++)
			{
				// Each element is handed to Gson as JSON text. optJSONObject returns null for an
				// element that is not an object, and the resulting exception ends parsing in the
				// catch below.
				DeviceTypeInfoBean entity = gson.fromJson(data.optJSONObject(i).toString(), DeviceTypeInfoBean.class);
				detail.add(entity);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return detail;
	}
	
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.select_dev_btn:
		{
			mPartArrow.setImageResource(R.drawable.up_arrow_white);
			// Picking a type sets gDevType and requests that type's devices at once, so the 459
			// reply can rebuild the list before the next poll.
			ChooseDeviceTypePopWindow pop = new ChooseDeviceTypePopWindow(mContext, deviceTypeList, new ChooseDeviceTypePopWindow.OnAddItemListener() {
				@Override
				public void onClick(DeviceTypeInfoBean info) {
					devNameText.setText(info.name);
					gDevType = info.type;
					CommServerInterface.INSTANCE.hwclient_GetConvInfo(main.windfieldid, (short) gDevType,
							main.mJniService);
				}
			});
			pop.showAsDropDown(v, 0, 0, Gravity.BOTTOM);
			
			WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
			// Dims the activity window to 70 percent while the popup is open. The dismiss listener
			// restores full opacity and the down arrow.
			lp.alpha = 0.7f;
			getActivity().getWindow().setAttributes(lp);
			
			pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
					lp.alpha = 1f;
					getActivity().getWindow().setAttributes(lp);
					mPartArrow.setImageResource(R.drawable.down_arrow_white);
				}
			});
		}
		break;
		case R.id.filter_area: //选择风机状态
			
			// Toggles the chip overlay. The flag and the visibility change together so the next
			// tap reverses them.
			if (isShowStatusFilter)
			{
				isShowStatusFilter = false;
				mSelectStatus.setVisibility(View.GONE);
			} else
			{
				isShowStatusFilter = true;
				mSelectStatus.setVisibility(View.VISIBLE);
			}
			
			break;
		
		case R.id.switch_view: //切换视图
			
			if (isListView) //当前为列表形式
			{
				isListView = false;
				// INVISIBLE keeps the hidden view's layout space, so swapping views does not shift
				// the surrounding layout. Any open chip overlay is closed afterwards.
				windturbineListView.setVisibility(View.INVISIBLE);
				windturbineGridView.setVisibility(View.VISIBLE);
				switchView.setImageResource(R.drawable.icon_list);
				
			} else
			{
				isListView = true;
				windturbineListView.setVisibility(View.VISIBLE);
				windturbineGridView.setVisibility(View.INVISIBLE);
				switchView.setImageResource(R.drawable.icon_thumbnail);
			}
			
			isShowStatusFilter = false;
			mSelectStatus.setVisibility(View.GONE);
			
			break;
		
		case R.id.iv_create_device://添加设备

			// Computes the ID to hand to the registration activity. With no devices it stays 0,
			// and a last device with a nonzero ID gives that ID. A single device with ID 0 gives
			// 1. For IDs 1, 2, 0, 0 the backward scan finds 2 after i reaches 3, and 2 plus 2
			// gives 4.
			int lastConvID = 0; //最后一个风机ID
			int windtnum = windturbineList.size(); //本地风机数量
			
			if (windtnum != 0)
			{
				lastConvID = windturbineList.get(windtnum - 1).ConvID;
				if (lastConvID == 0) //最后一个风机ID等于0
				{
					//找到第一个不为0的风机ID
					if (windtnum > 1) //当设备数量大于1
					{
						int i = 1;
						// The scan walks backward from the second-to-last entry. If even the first
						// entry has ID 0, the device count is used in place of an ID.
						while (lastConvID == 0)
						{
							lastConvID = windturbineList.get(windtnum - (i + 1)).ConvID;
							if (++i == windtnum && lastConvID == 0) //风机ID都为0
							{
								lastConvID = windtnum;
								break;
							}
						}
						// Adds one for each trailing zero-ID entry skipped after the nonzero ID
						// was found.
						lastConvID += (i - 1); //取连续ID
					} else
					{
						lastConvID = 1; //默认从1开始
					}
				}
			}
			
			Intent intent = new Intent();
			intent.putExtra("windfieldid", main.windfieldid);
			intent.putExtra("lastConvID", lastConvID);
			intent.setClass(mContext, HopeViewCreateNewDeviceActivity.class);
			// Started for a result, so a successful registration returns through onActivityResult
			// with CREATE_DEVICE.
			startActivityForResult(intent, CREATE_DEVICE);
			
			break;
		case R.id.select_status: //点击空白区域消失
			
			isShowStatusFilter = false;
			mSelectStatus.setVisibility(View.GONE);
			
			break;
			
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A canceled registration is ignored. A successful one asks main to refetch the current
		// type, and the poll then picks up the new device.
		if (resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
				case CREATE_DEVICE: //注册新设备返回
					
					main.getWindTurbineList((short) gDevType);
					
					break;
			}
		}
	}
	
	private void HandleOverviewData(HopeViewOverviewBean overviewData)
	{
		// Rebuilds windturbineList from an overview. With a bean, each of the first ConvNum
		// entries is enriched from its database record, found by wind field and serial number.
		// Entries without a record are dropped unless their ConvID is 0. With no bean, offline
		// entries are built from the database. It ends by refiltering.
		windturbineList.clear();
		
		if (overviewData != null)
		{
			// ConvNum bounds the loop, so it must not exceed the length of WindTurbineBasicParams.
			for (int i = 0; i < overviewData.ConvNum; i++)
			{
				WindTurbineBasicParamsBean windturbine = overviewData.WindTurbineBasicParams[i];
				
				WindTurbineInfoBean windTurbineInfo = DatabaseManager.getInstance(mContext).queryWindTurbineAllInfo(main.windfieldid, windturbine.deviceSerialNumber);
				
				if (windTurbineInfo != null)
				{
					windturbine.productCode = windTurbineInfo.productCode;
					windturbine.ConvIDText = windTurbineInfo.deviceName;
					windturbine.deviceSerialNumber = windTurbineInfo.deviceNumber;
					windturbine.devicePartNumber = windTurbineInfo.pnStr;
					windturbine.ConvModel = windTurbineInfo.DeviceModel;
					windturbine.ConvProVer = windTurbineInfo.MntrProtocal;
					
					// Keeps the protocol bits from bit 20 upward. A ConvProVer of 0x00500123 gives
					// id 5, which is then matched against the protocol of each config entry under
					// product code 7. When several entries match, the last one wins.
					int id = windturbine.ConvProVer >> 20;
					for (int j = 0; j < HopeViewMainActivity.instance.deviceParamCfgList.size(); j++)
					{
						if (HopeViewMainActivity.instance.deviceParamCfgList.get(j).getProductCode() == 7)
						{
							for (int k = 0; k < HopeViewMainActivity.instance.deviceParamCfgList.get(j).paramConfigs.size(); k++)
							{
								if (id == HopeViewMainActivity.instance.deviceParamCfgList.get(j).paramConfigs.get(k).protocol)
								{
									windturbine.functrionalModulesParams = HopeViewMainActivity.instance.deviceParamCfgList.get(j).paramConfigs.get(k).params;
								}
							}
						}
					}
					
					windturbineList.add(windturbine);
				} else
				{
					// A device with no database record is kept only when its ConvID is 0. It gets
					// underscore placeholders so later contains checks and text views have
					// non-null strings.
					if (windturbine.ConvID == 0)
					{
						windturbine.ConvIDText = "_";
						windturbine.deviceSerialNumber = "_";
						windturbine.devicePartNumber = "_";
						windturbineList.add(windturbine);
					}
				}
			}
		} else
		//若报文为空时，从数据库获取风机信息
		{
			WindTurbineBasicParamsBean windturbineBasicParams;
			// Offline fallback. Every device stored for the wind field is listed with run state 0,
			// so the click handlers refuse to open it.
			ArrayList<WindTurbineInfoBean> windParams = DatabaseManager.getInstance(mContext).queryAllWindTurbine(main.windfieldid);
			for (WindTurbineInfoBean windTurbineInfoBean : windParams)
			{
				windturbineBasicParams = new WindTurbineBasicParamsBean();
				windturbineBasicParams.ConvIDText = windTurbineInfoBean.deviceName; //风机设备名称
				// Here productCode comes from the record's sysType, while the branch above takes
				// productCode from the record's productCode.
				windturbineBasicParams.productCode = windTurbineInfoBean.sysType;
				windturbineBasicParams.deviceSerialNumber = windTurbineInfoBean.deviceNumber; //设备序列号
				windturbineBasicParams.devicePartNumber = windTurbineInfoBean.pnStr; //设备PN码
				windturbineBasicParams.ConvRunState = 0; //风机状态：离线
				windturbineBasicParams.ConvModel = windTurbineInfoBean.DeviceModel;
				windturbineBasicParams.ConvProVer = windTurbineInfoBean.MntrProtocal;
				int id = windturbineBasicParams.ConvProVer >> 20;
				for (int j = 0; j < HopeViewMainActivity.instance.deviceParamCfgList.size(); j++)
				{
					if (HopeViewMainActivity.instance.deviceParamCfgList.get(j).getProductCode() == 7)
					{
						for (int k = 0; k < HopeViewMainActivity.instance.deviceParamCfgList.get(j).paramConfigs.size(); k++)
						{
							if (id == HopeViewMainActivity.instance.deviceParamCfgList.get(j).paramConfigs.get(k).protocol)
							{
								windturbineBasicParams.functrionalModulesParams = HopeViewMainActivity.instance.deviceParamCfgList.get(j).paramConfigs.get(k).params;
							}
						}
					}
				}
				
				windturbineList.add(windturbineBasicParams);
			}
		}
		
		roladData();
	}
	
	/**
	 * 获取设备列表和实时数据
	 * @param windFieldInfoBean
	 * @param devType
	 */
	private void getDeviceListAndData(WindFieldInfoBean windFieldInfoBean,int devType)
	{
		//使用设备详细列表更新基本列表
		windturbineList.clear();
		
		//从设备列表更新风机设备的基础信息
		for(WindTurbineInfoBean windTurbineInfoBean : windFieldInfoBean.windTurbines)
		{
			// Each record yields a fresh bean. The serial, part number and name arrive as byte
			// arrays and are decoded as UTF-8.
			WindTurbineBasicParamsBean windturbine = new WindTurbineBasicParamsBean();
			
			windturbine.productCode = windTurbineInfoBean.productCode; //产品类型码
			windturbine.ConvID = windTurbineInfoBean.windTurbineID; //设备ID
			windturbine.ConvProVer = windTurbineInfoBean.MntrProtocal; //协议号
			windturbine.ConvModel = windTurbineInfoBean.DeviceModel; //机型
			windturbine.deviceSerialNumber = StringUtils.BytesToString_utf8(windTurbineInfoBean.DeviceNumber); //设备序列号
			windturbine.devicePartNumber = StringUtils.BytesToString_utf8(windTurbineInfoBean.PNSerial); //设备PN码
			windturbine.ConvIDText = StringUtils.BytesToString_utf8(windTurbineInfoBean.DeviceName);  //设备名称
			
			windturbineList.add(windturbine);
		}
		
		// Live values are merged only when main holds an overview. Devices without a match keep
		// the fields they were built with above.
		if(main.overviewData!=null)
		{
			for(WindTurbineBasicParamsBean windturbine : windturbineList)
			{
				//更新实时数据
				for(WindTurbineBasicParamsBean windTurbineBasicBean : main.overviewData.WindTurbineBasicParams )
				{
					// A match needs both the same product code and an equal serial string. When
					// several overview entries match, the last one's values remain.
					if(windTurbineBasicBean.productCode == windturbine.productCode
							&& windTurbineBasicBean.deviceSerialNumber.equals(windturbine.deviceSerialNumber))
					{
						windturbine.activePower = windTurbineBasicBean.activePower;
						windturbine.dailyPower = windTurbineBasicBean.dailyPower; //当日发电量
						windturbine.totalPower = windTurbineBasicBean.totalPower; //累计发电量
						windturbine.ConvRunState = windTurbineBasicBean.ConvRunState; //风机状态
						windturbine.devValueList = windTurbineBasicBean.devValueList;
						windturbine.paramItems = windTurbineBasicBean.paramItems;
						windturbine.ParamArray = windTurbineBasicBean.ParamArray;
					}
				}
			}
		}
	}

	/** 更新界面任务 */
	private Handler handler = new Handler();
	/**
	 * Poll body, run about once a second on the handler's looper. It asks main to fetch the
	 * current type, requests the type list and device info, then reschedules itself. Because
	 * gDevType is read on each run, a popup pick changes what the following polls request.
	 */
	private Runnable count = new Runnable()
	{
		@Override
		public void run ()
		{
			main.getWindTurbineList((short) gDevType);
			HopeViewOverviewBean bean = main.overviewData;
			
			CommServerInterface.INSTANCE.hwclient_GetConvTypeList(main.windfieldid,mJniService);
			CommServerInterface.INSTANCE.hwclient_GetConvInfo(main.windfieldid,(short) gDevType,main.mJniService);
			handler.postDelayed(count, 1000);
		};
	};
	
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// Delete targets info.position in filteredList, the list as filtered at the moment the menu
		// opened.
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		switch (item.getItemId())
		{
			case 0:
				// Nothing is sent until OK is pressed. The row position is then resolved against
				// whatever filteredList holds at that moment.
				AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
				dialog.setTitle("是否删除设备?");
				dialog.setMessage("删除设备后，将同时删除设备的数据");
				dialog.setNegativeButton(getText(android.R.string.cancel), null);
				dialog.setPositiveButton(getText(android.R.string.ok), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						
						WindTurbineBasicParamsBean windturbineData = filteredList.get(info.position);
						
						// JNA needs struct arrays to be contiguous, so toArray(1) allocates a
						// one-element native-backed array rather than a plain Java array.
						ST_WINDTURBINE_INFO[] device = (ST_WINDTURBINE_INFO[]) (new ST_WINDTURBINE_INFO()).toArray(1);
						
						device[0].cType = 2; //删除
						device[0].nWindTurbineID = (short) windturbineData.ConvID;
						// getBytes uses the platform default charset to encode the serial.
						device[0].acDeviceNumber = windturbineData.deviceSerialNumber.getBytes();
						
						// The count argument 1 must match the length of the struct array.
						sendDeleteDeviceMsgUniqueNo = CommServerInterface.INSTANCE.hwclient_SetStationConvInfoList(main.windfieldid, 1, device, main.mJniService);
						
					}
				});
				dialog.show();
				break;
		}
		return super.onContextItemSelected(item);
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		
		// Handler停止刷新UI
		handler.removeCallbacks(count);
		removeCallback("HopeViewWindTurbineListFragment");
		unBindService();
	}
	
	
	/**
	 * Styles the status chips. Each chip is drawn either selected, with white text on a filled
	 * background, or unselected, with colored text on a stroked background. Both properties are
	 * set on every bind, so recycled chip views never keep another chip's style.
	 */
	private class statusAdapter extends BaseAdapter
	{
		
		@Override
		public int getCount()
		{
			return mWindturbineStatusList.size();
		}
		
		@Override
		public Object getItem(int position)
		{
			return mWindturbineStatusList.get(position);
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			
			LayoutInflater inflater = LayoutInflater.from(mContext);
			
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.windturbine_status_item, null);
			}
			
			TextView status = (TextView) convertView.findViewById(R.id.status_text);
			
			status.setText(mWindturbineStatusList.get(position));
			
			// Flag 1 chips use literal ARGB integers for unselected text. Their positions follow
			// the flag 1 label order.
			if (mFlag == 1) //光伏设备
				{
				switch (position)
				{
					case 0: //全部
						if (mSelectedStatus == 0)
						{
							status.setTextColor(Color.WHITE);
							status.setBackgroundResource(R.drawable.status_bg_black);
						} else
						{
							status.setTextColor(Color.BLACK);
							status.setBackgroundResource(R.drawable.status_bg_black_stroke);
						}
						break;
					
					case 1: //正常运行
						if (mSelectedStatus == 1)
						{
							status.setTextColor(Color.WHITE);
							status.setBackgroundResource(R.drawable.status_bg_green);
						} else
						{
							status.setTextColor(-13710223);
							status.setBackgroundResource(R.drawable.status_bg_green_stroke);
						}
						break;
					case 2: //告警运行
						if (mSelectedStatus == 2)
						{
							status.setTextColor(Color.WHITE);
							status.setBackgroundResource(R.drawable.status_bg_orange);
						} else
						{
							status.setTextColor(-21760);
							status.setBackgroundResource(R.drawable.status_bg_orange_stroke);
						}
						break;
					case 3: //告警待机
						if (mSelectedStatus == 3)
						{
							status.setTextColor(Color.WHITE);
							status.setBackgroundResource(R.drawable.status_bg_yellow);
						} else
						{
							status.setTextColor(-9466);
							status.setBackgroundResource(R.drawable.status_bg_yellow_stroke);
						}
						
						break;
					case 4: //故障
						if (mSelectedStatus == 4)
						{
							status.setTextColor(Color.WHITE);
							status.setBackgroundResource(R.drawable.status_bg_red);
						} else
						{
							status.setTextColor(-44450);
							status.setBackgroundResource(R.drawable.status_bg_red_stroke);
						}
						break;
					case 5: //待机
						if (mSelectedStatus == 5)
						{
							status.setTextColor(Color.WHITE);
							status.setBackgroundResource(R.drawable.status_bg_blue);
						} else
						{
							status.setTextColor(-9666839);
							status.setBackgroundResource(R.drawable.status_bg_blue_stroke);
						}
						break;
					case 6: //离线
						if (mSelectedStatus == 6)
						{
							status.setTextColor(Color.WHITE);
							status.setBackgroundResource(R.drawable.status_bg_gray);
						} else
						{
							status.setTextColor(-2894893);
							status.setBackgroundResource(R.drawable.status_bg_gray_stroke);
						}
						break;
				}
			} else if (mFlag == 2) //风机设备
			{
				switch (position)
				{
					case 0: //全部
						if (mSelectedStatus == 0)
						{
							status.setTextColor(Color.WHITE);
							status.setBackgroundResource(R.drawable.status_bg_black);
						} else
						{
							status.setTextColor(Color.BLACK);
							status.setBackgroundResource(R.drawable.status_bg_black_stroke);
						}
						break;
					
					case 1:
						//并网发电
						if (mSelectedStatus == 1)
						{
							status.setTextColor(Color.WHITE);
							status.setBackgroundResource(R.drawable.hopefarm_status_bg_run);
						} else
						{
							// Flag 2 colors come from a map keyed by run state, using the same
							// reversed mapping as roladData. Position 1 reads key 7, and position
							// 8 reads key 0.
							status.setTextColor(Constants.HOPEFARM_WINDTURBINE_STATUS_COLOR.get(7));
							status.setBackgroundResource(R.drawable.hopefarm_status_bg_run_stroke);
						}
						break;
					case 2: //启动
						if (mSelectedStatus == 2)
						{
							status.setTextColor(Color.WHITE);
							status.setBackgroundResource(R.drawable.hopefarm_status_bg_start);
						} else
						{
							status.setTextColor(Constants.HOPEFARM_WINDTURBINE_STATUS_COLOR.get(6));
							status.setBackgroundResource(R.drawable.hopefarm_status_bg_start_stroke);
						}
						break;
					case 3: //刹车
						if (mSelectedStatus == 3)
						{
							status.setTextColor(Color.WHITE);
							status.setBackgroundResource(R.drawable.hopefarm_status_bg_brake);
						} else
						{
							status.setTextColor(Constants.HOPEFARM_WINDTURBINE_STATUS_COLOR.get(5));
							status.setBackgroundResource(R.drawable.hopefarm_status_bg_brake_stroke);
						}
						break;
					case 4: //故障停机
						if (mSelectedStatus == 4)
						{
							status.setTextColor(Color.WHITE);
							status.setBackgroundResource(R.drawable.hopefarm_status_bg_trouble);
						} else
						{
							status.setTextColor(Constants.HOPEFARM_WINDTURBINE_STATUS_COLOR.get(4));
							status.setBackgroundResource(R.drawable.hopefarm_status_bg_trouble_stroke);
						}
						break;
					case 5: //人工停机
						if (mSelectedStatus == 5)
						{
							status.setTextColor(Color.WHITE);
							status.setBackgroundResource(R.drawable.hopefarm_status_bg_idle);
						} else
						{
							status.setTextColor(Constants.HOPEFARM_WINDTURBINE_STATUS_COLOR.get(3));
							status.setBackgroundResource(R.drawable.hopefarm_status_bg_idle_stroke);
						}
						break;
					
					case 6: //天气停机
						if (mSelectedStatus == 6)
						{
							status.setTextColor(Color.WHITE);
							status.setBackgroundResource(R.drawable.hopefarm_status_bg_weather);
						} else
						{
							status.setTextColor(Constants.HOPEFARM_WINDTURBINE_STATUS_COLOR.get(2));
							status.setBackgroundResource(R.drawable.hopefarm_status_bg_weather_stroke);
						}
						break;
					
					case 7: //维护
						if (mSelectedStatus == 7)
						{
							status.setTextColor(Color.WHITE);
							status.setBackgroundResource(R.drawable.hopefarm_status_bg_mainteance);
						} else
						{
							status.setTextColor(Constants.HOPEFARM_WINDTURBINE_STATUS_COLOR.get(1));
							status.setBackgroundResource(R.drawable.hopefarm_status_bg_mainteance_stroke);
						}
						break;
					case 8: //离线
						if (mSelectedStatus == 8)
						{
							status.setTextColor(Color.WHITE);
							status.setBackgroundResource(R.drawable.hopefarm_status_bg_offline);
						} else
						{
							status.setTextColor(Constants.HOPEFARM_WINDTURBINE_STATUS_COLOR.get(0));
							status.setBackgroundResource(R.drawable.hopefarm_status_bg_offline_stroke);
						}
						break;
					
				}
			}
			
			return convertView;
		}
		
	}

/**
 * Binds device rows and tiles. As a non-static inner class it reads the fragment's main, mFlag,
 * gDevType and parameter configs at bind time, so a change to any of them shows after the next
 * notify.
 */
public class listAdapter extends BaseAdapter
{
	private int flag = 0;
	
	private ArrayList<WindTurbineBasicParamsBean> list = new ArrayList<WindTurbineBasicParamsBean>();
	
	public listAdapter(int flag)
	{
		super();
		this.flag = flag;
	}
	
	/**
	 * Stores the caller's list reference without copying, so the adapter sees later changes to
	 * that list only after a notify.
	 */
	public void setList(ArrayList<WindTurbineBasicParamsBean> list)
	{
		this.list = list;
	}
	
	public ArrayList<WindTurbineBasicParamsBean> getList()
	{
		return list;
	}
	
	/**
	 * Caches the list-row views so a recycled row skips the findViewById calls.
	 */
	private class ViewHolder
	{
		private TextView windturbineidtext;
		private ImageView statusiv;
		private TextView serialNumber;
		private TextView statusText;
		private TextView partNumber;
		private TextView firstName,firstItemValue,firstItemUnit;
		private TextView secondItemName,secondItemValue,secondItemUnit;
		private TextView thirdItemName,thirdItemValue,thirdItemUnit;
	}
	
	@Override
	public int getCount()
	{
		return list.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		
		// LIST_VIEW and GRID_VIEW are separate ifs on flag. Each adapter instance takes exactly
		// one of them.
		LayoutInflater inflater = LayoutInflater.from(mContext);
		
		/**
		 * 列表显示样式
		 */
		if (flag == LIST_VIEW)
		{
			ViewHolder viewHolder;
			
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.windturbine_list_item, null);
				
				viewHolder = new ViewHolder();
				viewHolder.statusiv = (ImageView) convertView.findViewById(R.id.windturbine_iv);
				viewHolder.windturbineidtext = (TextView) convertView.findViewById(R.id.windturbineid_text);
				viewHolder.statusText = (TextView)convertView.findViewById(R.id.windturbine_status_text);
				viewHolder.serialNumber = (TextView)convertView.findViewById(R.id.serial_number);
				viewHolder.partNumber = (TextView)convertView.findViewById(R.id.part_number);
				viewHolder.firstName = (TextView)convertView.findViewById(R.id.first_item_name);
				viewHolder.firstItemValue = (TextView)convertView.findViewById(R.id.first_item_value);
				viewHolder.firstItemUnit = (TextView)convertView.findViewById(R.id.first_item_unit);
				viewHolder.secondItemName = (TextView)convertView.findViewById(R.id.second_item_name);
				viewHolder.secondItemValue = (TextView)convertView.findViewById(R.id.second_item_value);
				viewHolder.secondItemUnit = (TextView)convertView.findViewById(R.id.second_item_unit);
				viewHolder.thirdItemName = (TextView)convertView.findViewById(R.id.third_item_name);
				viewHolder.thirdItemValue = (TextView)convertView.findViewById(R.id.third_item_value);
				viewHolder.thirdItemUnit = (TextView)convertView.findViewById(R.id.third_item_unit);
				
				convertView.setTag(viewHolder);
			} else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			WindTurbineBasicParamsBean windturbineParam = list.get(position);
			
			viewHolder.serialNumber.setText(windturbineParam.deviceSerialNumber);
			viewHolder.partNumber.setText(windturbineParam.devicePartNumber);
			
			// A native call made with two fixed values on every list-row bind, before any value is
			// formatted.
			CommAdapterDeviceInterface.INSTANCE.Hwdat_SetProductAttributeToLib(206311473, 629145600);
			
			// The format always shows two decimals and at least one integer digit. For example,
			// 3.14159 becomes "3.14" and 0.5 becomes "0.50".
			DecimalFormat df = new DecimalFormat("#0.00");
			
			// For wind field types 1, 2 and 30, mFlag picks the icon set and the labels.
			if ((main.windfieldType == 1) || (main.windfieldType == 2) || (main.windfieldType == 30))
			{
				if (mFlag == 1)
				{
					switch (windturbineParam.ConvRunState)
					{
						case 0: //离线
							viewHolder.statusiv.setImageResource(R.drawable.list_offline);
							break;
						
						case 1: //待机
							viewHolder.statusiv.setImageResource(R.drawable.list_idle);
							break;
						
						case 2: //正常运行
							viewHolder.statusiv.setImageResource(R.drawable.list_normal);
							break;
						
						case 3: //故障
							viewHolder.statusiv.setImageResource(R.drawable.list_trouble);
							break;
						
						case 4: //告警运行
							viewHolder.statusiv.setImageResource(R.drawable.list_warning_run);
							break;
						
						case 5: //告警待机
							viewHolder.statusiv.setImageResource(R.drawable.list_warning_idle);
							break;
					}
					
					viewHolder.thirdItemName.setText("电机转速");
					
					// An offline device shows dashes in all three value fields, whatever
					// ParamArray holds.
					if (windturbineParam.ConvRunState == 0) //离线
					{
						viewHolder.firstItemValue.setText("--");
						viewHolder.secondItemValue.setText("--");
						viewHolder.thirdItemValue.setText("--");
					} else
					{
						if (windturbineParam.ParamNum > 0)
						{
							// A slot holding Integer.MIN_VALUE is shown as 0 rather than divided
							// by the coefficient.
							if(windturbineParam.ParamArray[0] == Integer.MIN_VALUE)
							{
								viewHolder.firstItemValue.setText("0");
							}
							else
							{
								viewHolder.firstItemValue.setText(df.format(windturbineParam.ParamArray[0] / mWindParam.CFG[0].Coef));
							}

							if(windturbineParam.ParamArray[1] == Integer.MIN_VALUE)
							{
								viewHolder.secondItemValue.setText("0");
							}
							else
							{
								viewHolder.secondItemValue.setText(df.format(windturbineParam.ParamArray[1] / mWindParam.CFG[1].Coef));
							}
							
							if(windturbineParam.ParamArray[2] == Integer.MIN_VALUE)
							{
								viewHolder.thirdItemValue.setText("0");
							}
							else
							{
								viewHolder.thirdItemValue.setText(df.format(windturbineParam.ParamArray[2] / mWindParam.CFG[2].Coef)); //电机转速
							}
								
						} else
						{
							viewHolder.firstItemValue.setText("--");
							viewHolder.secondItemValue.setText("--");
							viewHolder.thirdItemValue.setText("--");
						}

						
					}
				} else if (mFlag == 2)
				{
					switch (windturbineParam.ConvRunState)
					{
						case 0: //离线
							viewHolder.statusiv.setImageResource(R.drawable.hopefarm_list_offline);
							break;
						
						case 1:
							viewHolder.statusiv.setImageResource(R.drawable.hopefarm_list_mainteance);
							break;
						
						case 2:
							viewHolder.statusiv.setImageResource(R.drawable.hopefarm_list_weather);
							break;
						
						case 3:
							viewHolder.statusiv.setImageResource(R.drawable.hopefarm_list_idle);
							break;
						
						case 4:
							viewHolder.statusiv.setImageResource(R.drawable.hopefarm_list_trouble);
							break;
						
						case 5:
							viewHolder.statusiv.setImageResource(R.drawable.hopefarm_list_brake);
							break;
						case 6: //风机启动
							viewHolder.statusiv.setImageResource(R.drawable.hopefarm_list_start);
							break;
						case 7: //风机并网发电
							viewHolder.statusiv.setImageResource(R.drawable.hopefarm_list_run);
							break;
					}
					
					viewHolder.secondItemName.setText("电机转速");
					viewHolder.secondItemUnit.setText("rpm");
					viewHolder.thirdItemName.setText("平均风速");
					viewHolder.thirdItemUnit.setText("m/s");
					
					if (windturbineParam.ConvRunState == 0) //离线
					{
						viewHolder.firstItemValue.setText("--");
						viewHolder.secondItemValue.setText("--");
						viewHolder.thirdItemValue.setText("--");
					} else
					{
						// Flag 2 reads slots 2, 5 and 1 for the first, second and third fields.
						// Only Integer.MIN_VALUE readings write text here.
						if (windturbineParam.ParamNum > 0)
						{
							if(windturbineParam.ParamArray[2] == Integer.MIN_VALUE)
							{
								viewHolder.firstItemValue.setText("0");
							}
							
							if(windturbineParam.ParamArray[5] == Integer.MIN_VALUE)
							{
								viewHolder.secondItemValue.setText("0");
							}
							
							if(windturbineParam.ParamArray[1] == Integer.MIN_VALUE)
							{
								viewHolder.thirdItemValue.setText("0");
							}
						} else
						{
							viewHolder.firstItemValue.setText("--");
							viewHolder.secondItemValue.setText("--");
							viewHolder.thirdItemValue.setText("--");
						}
					}
					
					viewHolder.statusText.setVisibility(View.VISIBLE);
					// The status label comes from a map keyed by run state, the same state that
					// chose the icon above.
					viewHolder.statusText.setText(Constants.HOPEFARM_WINDTURBINE_STATUS.get((int) windturbineParam.ConvRunState));
				}
			}
			
			// Wind field types 3 and 10 use the pv icon set. This block runs after the one above,
			// but no type value satisfies both.
			if ((main.windfieldType == 3) || (main.windfieldType == 10))
			{
				switch (windturbineParam.ConvRunState)
				{
					case 0: //离线
						viewHolder.statusiv.setImageResource(R.drawable.pv_list_offline);
						break;
					
					case 1: //待机
						viewHolder.statusiv.setImageResource(R.drawable.pv_list_idle);
						break;
					
					case 2: //正常运行
						viewHolder.statusiv.setImageResource(R.drawable.pv_list_normal);
						break;
					
					case 3: //故障
						viewHolder.statusiv.setImageResource(R.drawable.pv_list_trouble);
						break;
					
					case 4: //告警运行
						viewHolder.statusiv.setImageResource(R.drawable.pv_list_warning_run);
						break;
					
					case 5: //告警待机
						viewHolder.statusiv.setImageResource(R.drawable.pv_list_warning_idle);
						break;
				}
				
				if (main.windfieldType == 3)
				{
					if (windturbineParam.ParamNum > 0)
					{
						if(windturbineParam.ParamArray[0] == Integer.MIN_VALUE)
						{
							viewHolder.firstItemValue.setText("0");
						}
						else
						{
							// GetParamAttr is called on each config before its lUniqueNo, Coef and
							// strUnit are read.
							ParseStructrue.GetParamAttr(mPvParam.CFG[37]); //逆变器瞬时功率
							viewHolder.firstItemValue.setText(df.format(windturbineParam.ParamArray[mPvParam.CFG[37].lUniqueNo] / mPvParam.CFG[37].Coef));
							viewHolder.firstItemUnit.setText(mPvParam.CFG[37].strUnit);
						}

						if(windturbineParam.ParamArray[100] == Integer.MIN_VALUE)
						{
							viewHolder.secondItemValue.setText("0");
						}
						else
						{
							ParseStructrue.GetParamAttr(mPvParam.CFG[0]); //逆变器日发电量
							viewHolder.secondItemValue.setText(df.format(windturbineParam.ParamArray[mPvParam.CFG[0].lUniqueNo] / mPvParam.CFG[0].Coef));
							viewHolder.secondItemUnit.setText(mPvParam.CFG[0].strUnit);
						}
						if(windturbineParam.ParamArray[103] == Integer.MIN_VALUE)
						{
							viewHolder.thirdItemValue.setText("0");
						}
						else
						{
							ParseStructrue.GetParamAttr(mPvParam.CFG[3]); //逆变器总发电量
							viewHolder.thirdItemValue.setText(df.format(windturbineParam.ParamArray[103] / mPvParam.CFG[3].Coef));
							viewHolder.thirdItemUnit.setText(mPvParam.CFG[3].strUnit);
						}
						
						
					} else
					{
						viewHolder.firstItemValue.setText("--");
						viewHolder.secondItemValue.setText("--");
						viewHolder.thirdItemValue.setText("--");
					}
				} else if (main.windfieldType == 10)
				{
					// Type 10 uses the merged live fields and no coefficient table. A null
					// devValueList means no live data was merged, and dashes are shown.
					if (list.get(position).devValueList == null)
					{
						viewHolder.firstItemValue.setText("--");
						viewHolder.secondItemValue.setText("--");
						viewHolder.thirdItemValue.setText("--");
					} else
					{
						// Raw powers are in hundredths. An activePower of 12345 displays as
						// "123.45" kW.
						viewHolder.firstItemValue.setText(df.format(((double) list.get(position).activePower / 100)));
						viewHolder.firstItemUnit.setText("kW");
						viewHolder.secondItemValue.setText(df.format(((double) list.get(position).dailyPower) / 100));
						viewHolder.secondItemUnit.setText("kWh");
						// Above 1000000 the total switches to MWh by dividing by 100000, so
						// 2500000 shows "25.00" MWh. Exactly 1000000 stays in kWh as "10000.00".
						if (list.get(position).totalPower > 1000000)
						{
							double result = (double) list.get(position).totalPower / 100000;
							
							viewHolder.thirdItemValue.setText(df.format(result));
							viewHolder.thirdItemUnit.setText("MWh");
						} else
						{
							viewHolder.thirdItemValue.setText(df.format(((double) list.get(position).totalPower) / 100));
							viewHolder.thirdItemUnit.setText("kWh");
						}
					}
				}
			}
			
			// Every list row gets this fixed title.
			viewHolder.windturbineidtext.setText("逆变器");
		}
		
		/**
		 * 平铺显示样式
		 */
		if (flag == GRID_VIEW)
		{
			
			// Grid tiles keep no holder, so their three views are looked up on each bind.
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.windturbine_gridview_item, null);
			}
			
			ImageView statusiv = (ImageView) convertView.findViewById(R.id.windturbine_iv);
			TextView windturbineidtext = (TextView) convertView.findViewById(R.id.windturbineid_text);
			TextView windturbineidtext2 = (TextView) convertView.findViewById(R.id.windturbineid_text2);
			
			WindTurbineBasicParamsBean windturbine = list.get(position);
			
			if ((main.windfieldType == 1) || (main.windfieldType == 2) || (main.windfieldType == 30))
			{
				if (mFlag == 1)
				{
					switch (windturbine.ConvRunState)
					{
						case 0: //离线
							statusiv.setImageResource(R.drawable.thumbnail_offline);
							break;
						
						case 1: //待机
							statusiv.setImageResource(R.drawable.thumbnail_idle);
							break;
						
						case 2: //正常运行
							statusiv.setImageResource(R.drawable.thumbnail_normal);
							break;
						
						case 3: //故障
							statusiv.setImageResource(R.drawable.thumbnail_trouble);
							break;
						
						case 4: //告警运行
							statusiv.setImageResource(R.drawable.thumbnail_warning_run);
							break;
						
						case 5: //告警待机
							statusiv.setImageResource(R.drawable.thumbnail_warning_idle);
							break;
					}
					
					windturbineidtext.setText(windturbine.ConvIDText);
				} else if (mFlag == 2)
				{
					switch (windturbine.ConvRunState)
					{
						case 0: //离线
							statusiv.setImageResource(R.drawable.hopefarm_grid_offline);
							break;
						
						case 1:
							statusiv.setImageResource(R.drawable.hopefarm_grid_mainteance);
							break;
						
						case 2:
							statusiv.setImageResource(R.drawable.hopefarm_grid_weather);
							break;
						
						case 3:
							statusiv.setImageResource(R.drawable.hopefarm_grid_idle);
							break;
						
						case 4:
							statusiv.setImageResource(R.drawable.hopefarm_grid_trouble);
							break;
						
						case 5:
							statusiv.setImageResource(R.drawable.hopefarm_grid_brake);
							break;
						case 6: //风机启动
							statusiv.setImageResource(R.drawable.hopefarm_grid_start);
							break;
						case 7: //风机并网发电
							statusiv.setImageResource(R.drawable.hopefarm_grid_run);
							break;
					}
					
					// Flag 2 tiles show the status text in the first label and the device name in
					// the second.
					windturbineidtext.setGravity(Gravity.BOTTOM);
					windturbineidtext.setText(Constants.HOPEFARM_WINDTURBINE_STATUS.get((int) windturbine.ConvRunState));
					
					windturbineidtext2.setVisibility(View.VISIBLE);
					windturbineidtext2.setText(windturbine.ConvIDText);
				}
			}
			
			// When the current type is INVERTER, which is the starting type, these pv icons and
			// the name replace whatever the wind-field block above set.
			if (gDevType == Constants.INVERTER) //只显示光伏项目
			{
				switch (windturbine.ConvRunState)
				{
					case 0: //离线
						statusiv.setImageResource(R.drawable.pv_thumbnail_offline);
						break;
					
					case 1: //待机
						statusiv.setImageResource(R.drawable.pv_thumbnail_idle);
						break;
					
					case 2: //正常运行
						statusiv.setImageResource(R.drawable.pv_thumbnail_normal);
						break;
					
					case 3: //故障
						statusiv.setImageResource(R.drawable.pv_thumbnail_trouble);
						break;
					
					case 4: //告警运行
						statusiv.setImageResource(R.drawable.pv_thumbnail_warning_run);
						break;
					
					case 5: //告警待机
						statusiv.setImageResource(R.drawable.pv_thumbnail_warning_idle);
						break;
				}
				
				windturbineidtext.setText(windturbine.ConvIDText);
			}
		}
		
		return convertView;
	}
	
}

	/**
	 * Rows for data collectors. Each row's three labels and values come from the first three
	 * entries of paramItems.mainParamList, with values looked up in devValueList by each entry's
	 * ModbusAddr. A row therefore needs non-null paramItems and at least three main parameters.
	 */
	private class dataCollectorAdapter extends BaseAdapter{

		ArrayList<WindTurbineBasicParamsBean> dataCollectorList = new ArrayList<WindTurbineBasicParamsBean>();

		@Override
		public int getCount() {
			return dataCollectorList.size();
		}

		/**
		 * Keeps the caller's list without copying. roladData passes it the freshly built devList.
		 */
		public void setList(ArrayList<WindTurbineBasicParamsBean> list)
		{
			this.dataCollectorList = list;
		}
		
		public ArrayList<WindTurbineBasicParamsBean> getList()
		{
			return dataCollectorList;
		}
		
		@Override
		public Object getItem(int position) {
			return dataCollectorList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			LayoutInflater inflater = LayoutInflater.from(mContext);
			
			ViewHolder viewHolder;
			
			if(convertView==null)
			{
				convertView = inflater.inflate(R.layout.data_collector_list_item, null);	
				
				viewHolder = new ViewHolder();		
				viewHolder.statusiv = (ImageView) convertView.findViewById(R.id.collector_iv);
				viewHolder.collectorName = (TextView) convertView.findViewById(R.id.collector_name);
				viewHolder.serialNumber = (TextView)convertView.findViewById(R.id.serial_number);
				viewHolder.partNumber = (TextView)convertView.findViewById(R.id.part_number);
				viewHolder.firstName = (TextView)convertView.findViewById(R.id.first_item_name);
				viewHolder.secondName = (TextView)convertView.findViewById(R.id.second_item_name);
				viewHolder.thirdName = (TextView)convertView.findViewById(R.id.third_item_name);
				viewHolder.onlineNum = (TextView)convertView.findViewById(R.id.online_dev_num);
				viewHolder.offlineNum = (TextView)convertView.findViewById(R.id.offline_dev_num);
				viewHolder.totalNum = (TextView)convertView.findViewById(R.id.total_dev_num);		
				
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			
			WindTurbineBasicParamsBean dataCollectorInfo = dataCollectorList.get(position);
			
			viewHolder.collectorName.setText("数采器");
			viewHolder.serialNumber.setText(dataCollectorInfo.deviceSerialNumber);
			viewHolder.partNumber.setText(dataCollectorInfo.devicePartNumber);
			
			ParamModel firstParam = dataCollectorInfo.paramItems.mainParamList.get(0);
			ParamModel secondParam = dataCollectorInfo.paramItems.mainParamList.get(1);
			ParamModel thirdParam = dataCollectorInfo.paramItems.mainParamList.get(2);

			viewHolder.firstName.setText(firstParam.name);
			viewHolder.secondName.setText(secondParam.name);
			viewHolder.thirdName.setText(thirdParam.name);

			viewHolder.onlineNum.setText(String.valueOf("" + dataCollectorInfo.devValueList.get(firstParam.ModbusAddr)));
			viewHolder.offlineNum.setText(String.valueOf("" + dataCollectorInfo.devValueList.get(secondParam.ModbusAddr)));
			viewHolder.totalNum.setText(String.valueOf("" + dataCollectorInfo.devValueList.get(thirdParam.ModbusAddr)));

			// Only states 0 and 2 pick an icon. Any other state leaves the image the view already
			// had.
			switch (dataCollectorInfo.ConvRunState)
			{
			case 0: //离线
				viewHolder.statusiv.setImageResource(R.drawable.data_col_offline);
				break;
			case 2: //在线
				viewHolder.statusiv.setImageResource(R.drawable.data_col_online);
				break;

			default:
				break;
			}

			return convertView;
		}
		
		private class ViewHolder
		{
			private TextView collectorName;
			private ImageView statusiv;
			
			private TextView serialNumber;
			private TextView partNumber;
			
			private TextView firstName;
			private TextView onlineNum;
			private TextView secondName;
			private TextView offlineNum;
			private TextView thirdName;
			private TextView totalNum;
		}
		
	}
	
	/**
	 * Rows for communication modules. A row shows the part number, a signal strength and an error
	 * rate taken from the first two main parameters. An empty main list shows dashes, and a
	 * non-empty one must hold at least two entries because index 1 is read.
	 */
	private class commModuleAdapter extends BaseAdapter{
		
		ArrayList<WindTurbineBasicParamsBean> commModuleList = new ArrayList<WindTurbineBasicParamsBean>();

		/**
		 * Stores the reference without copying. The list click handler reads this same list back
		 * through getList.
		 */
		public void setList(ArrayList<WindTurbineBasicParamsBean> list)
		{
			commModuleList = list;
		}
		
		@Override
		public int getCount() {
			return commModuleList.size();
		}

		@Override
		public Object getItem(int position) {
			return commModuleList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		public ArrayList<WindTurbineBasicParamsBean> getList()
		{
			return commModuleList;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			LayoutInflater inflater = LayoutInflater.from(mContext);
			
			ViewHolder viewHolder;
			
			if(convertView==null)
			{
				convertView = inflater.inflate(R.layout.communication_module_list_item, null);	
				
				viewHolder = new ViewHolder();		
				viewHolder.statusiv = (ImageView) convertView.findViewById(R.id.background_iv);
				viewHolder.partNumber = (TextView)convertView.findViewById(R.id.part_number);
				viewHolder.ErrCodeRate = (TextView)convertView.findViewById(R.id.error_code_rate);
				viewHolder.signalStrength = (TextView)convertView.findViewById(R.id.signal_strenght);
				
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			
			WindTurbineBasicParamsBean commModuleInfo = commModuleList.get(position);
			
			viewHolder.partNumber.setText(commModuleInfo.devicePartNumber);
			
			List<ParamModel> mainParam = commModuleInfo.paramItems.mainParamList;
			
			if(mainParam.size() == 0)
			{
				viewHolder.signalStrength.setText("--");
				viewHolder.ErrCodeRate.setText("--");
			}
			else
			{
				// intValue truncates toward zero, so a stored 7.9 shows as 7.
				int strength = commModuleInfo.devValueList.get(mainParam.get(0).ModbusAddr).intValue();
				int errRate = commModuleInfo.devValueList.get(mainParam.get(1).ModbusAddr).intValue();
				

				viewHolder.signalStrength.setText(""+strength);
				viewHolder.ErrCodeRate.setText(""+errRate);
			}
			
			// As in the collector rows, only states 0 and 2 change the background image.
			switch (commModuleInfo.ConvRunState)
			{
			case 0: //离线
				viewHolder.statusiv.setImageResource(R.drawable.comm_module_offline);
				break;
			case 2: //在线
				viewHolder.statusiv.setImageResource(R.drawable.comm_module_online);
				break;

			default:
				break;
			}

			return convertView;
		}
		
		private class ViewHolder
		{
			private TextView name;
			private ImageView statusiv;
			
			private TextView snCode;
			private TextView partNumber;

			private TextView signalStrength;
			private TextView ErrCodeRate;
		}
		
	}

	
	/**
	 * Rows for electricity meters. The row count follows electricityMeterList, and getView
	 * inflates the meter row and caches its views in a holder.
	 */
	private class electricityMeterAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return electricityMeterList.size();
		}

		@Override
		public Object getItem(int position) {
			return electricityMeterList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			LayoutInflater inflater = LayoutInflater.from(mContext);
			
			ViewHolder viewHolder;
			
			if(convertView==null)
			{
				convertView = inflater.inflate(R.layout.electricity_meter_list_item, null);	
				
				viewHolder = new ViewHolder();		
				viewHolder.statusiv = (ImageView) convertView.findViewById(R.id.collector_iv);
				viewHolder.collectorName = (TextView) convertView.findViewById(R.id.collector_name);
				viewHolder.partNumber = (TextView)convertView.findViewById(R.id.part_number);
				viewHolder.onlineNum = (TextView)convertView.findViewById(R.id.online_dev_num);
				viewHolder.offlineNum = (TextView)convertView.findViewById(R.id.offline_dev_num);
				viewHolder.totalNum = (TextView)convertView.findViewById(R.id.total_dev_num);		
				
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			
			// Reads the meter entry at the bound position.
			ElectricityMeterInfoBean EMInfo = electricityMeterList.get(position);
			
			return convertView;
		}
		
		private class ViewHolder
		{
			private TextView collectorName;
			private ImageView statusiv;
			private TextView partNumber;
			
			private TextView onlineNum;
			private TextView offlineNum;
			private TextView totalNum;
		}
		
	}

	/**
	 * Rows for environmental detectors. The row count follows enviromentalDetectorList, and
	 * getView inflates the detector row and caches its views in a holder.
	 */
	private class enviromentalDetectorAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return enviromentalDetectorList.size();
		}

		@Override
		public Object getItem(int position) {
			return enviromentalDetectorList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			LayoutInflater inflater = LayoutInflater.from(mContext);
			
			ViewHolder viewHolder;
			
			if(convertView==null)
			{
				convertView = inflater.inflate(R.layout.enviromental_detector_list_item, null);	
				
				viewHolder = new ViewHolder();		
				viewHolder.statusiv = (ImageView) convertView.findViewById(R.id.collector_iv);
				viewHolder.collectorName = (TextView) convertView.findViewById(R.id.collector_name);
				viewHolder.partNumber = (TextView)convertView.findViewById(R.id.part_number);
				viewHolder.onlineNum = (TextView)convertView.findViewById(R.id.online_dev_num);
				viewHolder.offlineNum = (TextView)convertView.findViewById(R.id.offline_dev_num);
				viewHolder.totalNum = (TextView)convertView.findViewById(R.id.total_dev_num);		
				
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			
			// Reads the detector entry at the bound position.
			EnvironmentalDetectorInfoBean EDInfo = enviromentalDetectorList.get(position);

			return convertView;
		}
		
		private class ViewHolder
		{
			private TextView collectorName;
			private ImageView statusiv;
			private TextView partNumber;
			
			private TextView onlineNum;
			private TextView offlineNum;
			private TextView totalNum;
		}
		
	}
	
}
