/*
 * Shows maintenance orders in two tabs. The committed tab holds orders fetched from a native
 * service, and the other holds unsubmitted drafts read from the local database. A filter overlay
 * narrows the committed list. Requests leave through getMaintenanceData as message 803, and the
 * asynchronous reply reaches mJniCallback, which passes it to HandleMaintenanceList to refill
 * mMaintenanceLists and choose the visible page. Filter choices build up in the shared filter bean
 * and the open-panel flags until doFilter turns the open panel into one request. One inner adapter
 * class serves all four lists by a flag, and mFromFlag decides whether data is limited to the
 * host's wind field.
 */
package cn.com.eldador.hopeCloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.eldador.Common.AnalyseCommomRespone;
import cn.com.eldador.Common.BaseFragment;
import cn.com.eldador.Common.NetStatusInterface;
import cn.com.eldador.Common.bean.CommonResponeBean;
import cn.com.eldador.R;
import cn.com.eldador.UI.DoubleDatePickerDialog;
import cn.com.eldador.Utils.DateUtils;
import cn.com.eldador.Utils.StringUtils;
import cn.com.eldador.hopeCloud.bean.LocalMaintenanceBean;
import cn.com.eldador.hopeCloud.bean.MaintenanceBean;
import cn.com.eldador.hopeCloud.bean.MaintenanceFilterItemsBean;
import cn.com.eldador.hopeCloud.bean.MaintenanceListRecord;
import cn.com.eldador.hopeView.HopeViewWindFieldMainActivity;
import cn.com.eldador.libs.jni.JniCallback;
import cn.com.eldador.sort.DataSortActivity;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MaintenanceManagerFragment extends BaseFragment implements View.OnClickListener, NetStatusInterface {
	private RadioGroup mTitleRadioGroup;
	private RadioButton mCommitedBtn;
	private RadioButton mUncommitBtn;
	private SwipeMenuListView mUncommitMaintenanceList;

	private TextView mErrorTick;
	private ImageView mCreateNewMaintenance;
	private FrameLayout mNoDataPage;
	private FrameLayout mNoFilterDataPage;
	private FrameLayout mDataListPage;
	private Button mReFreshBtn;

	private ListView mCommitedMaintenanceList;
	private listAdapter mMaintenanceListAdapter;
	private listAdapter mLocalMaintenanceListAdapter;

	private GridView mWindTurbineList;
	private listAdapter mDeviceIdAdapter;
	
	private GridView mCurrentHandlerGridView;
	private listAdapter mCurrentHandlerAdapter;
	private TextView mChooseWindFieldText;
	
	/**
	 * Position in mWindTurbinelist of the highlighted turbine cell, not a device ID; position 0 is
	 * the leading "all" entry, which is why clearFilterItem resets it to 0.
	 */
	private int mSelectDeviceID;
	/**
	 * Position in mCurrentHandlers of the highlighted handler cell; position 0 is the leading
	 * unrestricted entry.
	 */
	private int mSelectCurrentHandler;
	private FrameLayout mFilterPage;
	private LinearLayout mDeviceFilterPage;
	private LinearLayout mCurrentHandlerPage;
	private LinearLayout mMaintenanceIdPage;
	private LinearLayout mMaintenanceDataPage;
	
	private LinearLayout mDeviceIdList;
	private TextView mDeviceIdListText;
	private ImageView mDeviceIdListArrow;
	
	private LinearLayout mCurrentHandlerList;
	private TextView mCurrentHandlerListText;
	private ImageView mCurrentHandlerListArrow;
	
	private EditText mMaintenanceIdEditText;
	
	private LinearLayout mStatusList;
	private TextView mStatusListText;
	private ImageView mStatusListArrow;

	private LinearLayout mDeviceidFilter;
	private LinearLayout mCurrentHandlerFilter;
	private LinearLayout mMaintenanceidFilter;
	
	private TextView mDeviceidFilterText;
	private TextView mCurrentHandlerText;
	private TextView mMaintenanceidText;
	private TextView mOwnMaintenanceBtn;
	
	private ImageView mDeviceidFilterArrow;
	private ImageView mCurrentHandlerArrow;
	private ImageView mMaintenanceidArrow;
	
	private Button mFilterBtn;
	private Button mFilterCancleBtn;

	private LinearLayout mDatetimeArea;
	private RadioGroup mDateSelectButtonBar;
	
	private RadioGroup mMaintenanceStatusBar;
	private TextView mDateBetweenText;
	private ImageView mCalendarBtn;

	/**
	 * Committed orders from the latest 803 reply; HandleMaintenanceList refills it in place and
	 * the adapter reads it on every call.
	 */
	private ArrayList<MaintenanceListRecord> mMaintenanceLists = new ArrayList<MaintenanceListRecord>();
	/**
	 * Local drafts; getLocalMaintenanceData replaces this reference with a fresh list from the
	 * database, and the adapter still sees it because it reads the field anew on each call.
	 */
	private ArrayList<LocalMaintenanceBean> mLocalMaintenanceLists = new ArrayList<LocalMaintenanceBean>();
	
	private LinearLayout mFilterArea;
	
	/**
	 * Open flags for the three top filter panels; showFilterPage sets one and closes the other
	 * two, so at most one is true at a time, which doFilter relies on.
	 */
	private boolean isDeviceidFilterOpen;
	private boolean isCurrentHandlerOpen;
	private boolean isMaintenanceIdOpen;
	
	/**
	 * Open flags for the drop-down lists inside panels; the status list and the turbine grid both
	 * take the place of the date area, so opening one closes the other.
	 */
	private boolean isStatusOpen;
	private boolean isDeviceIdOpen;
	private boolean isCurrentHandlerListOpen;

	/**
	 * True while the committed tab is shown; reply handling, refresh and the error line only act
	 * for this tab.
	 */
	private boolean isCommitedPage = true;

	/**
	 * Turbine IDs offered in the grid, always headed by DEFAULT_VALUE as the "all" choice.
	 */
	private ArrayList<Integer> mWindTurbinelist = new ArrayList<Integer>();
	private int mUserID;

	/**
	 * Pending filter criteria, filled as the user picks values and read by doFilter;
	 * clearFilterItem resets it through setDefault.
	 */
	private MaintenanceFilterItemsBean filter = new MaintenanceFilterItemsBean();
	
	/**
	 * isOwn marks the my-orders shortcut as active; isInFilter marks the shown committed list as a
	 * filtered result, which makes an empty reply show the no-filter-data page and keeps onResume
	 * from reloading the unfiltered list.
	 */
	private boolean isOwn;
	private boolean isInFilter;
	
	/**
	 * Adapter flags choosing which data source a listAdapter serves; their values overlap the page
	 * codes below but are only compared inside listAdapter.
	 */
	private static final int MAINTENANCE_LIST = 1;
	private static final int LOCAL_MAINTENANCE_LIST = 2;
	private static final int WINDTURBINE_LIST = 3;
	
	/**
	 * Codes for the three top filter panels and the my-orders tab, passed to showFilterPage,
	 * closeFilterPage and changeColor.
	 */
	private static final int DEVICEID_FILTER = 1;
	private static final int CURRENT_HANDLER_FILTER = 2;
	private static final int MAINTENANCEID_FILTER = 3;
	private static final int OWN_FILTER = 4;

	/**
	 * Codes for drop-down lists inside the panels; CURRENT_HANDLER_LIST is an adapter flag like
	 * those above, used only by listAdapter, so sharing the value 4 with OWN_FILTER causes no
	 * clash.
	 */
	private static final int DEVICEID_LIST = 5;
	private static final int STATUS_LIST = 6;
	private static final int CURRENT_HANDLER_LIST_PAGE = 7;
	private static final int CURRENT_HANDLER_LIST = 4;

	
	/**
	 * Request codes for screens started through the host activity; onActivityResult matches on
	 * them.
	 */
	private static final int SUBMIT_MAINTENANCE_REQUEST_CODE = 112;
	private static final int SUBMIT_NEW_MAINTENANCE_REQUEST_CODE = 113;
	private static final int CHOOSE_WINDFIELD_CODE = 114;
	
	/**
	 * Values for mFromFlag naming the host screen; only MAINTENANCE_IN_HOPEVIEW limits data to the
	 * host activity's wind field, and only MAINTENANCE_IN_HOPECLOUD can open the tracking screen.
	 */
	public static final int MAINTENANCE_IN_HOPESCAN = 1;
	public static final int MAINTENANCE_IN_HOPEVIEW = 2;
	public static final int MAINTENANCE_IN_HOPECLOUD = 3;
	
	private int mFromFlag;
	
	/**
	 * Sentinel for "no restriction" in every numeric filter sent with a request, and the ID of the
	 * "all" entries in the turbine and handler lists.
	 */
	private static final int DEFAULT_VALUE = -1;
	
	/**
	 * Whether the service callback and network receiver are registered; it starts true, so the
	 * first onPause or hide removes them, and onResume or showing adds them back only when false.
	 */
	private boolean isRegister = true;
	private boolean isHiddden = false;
	
	/**
	 * Handler choices as maps with "name" and "userID" keys, headed by an unrestricted entry whose
	 * userID is -1.
	 */
	private ArrayList<Map<String,Object>> mCurrentHandlers = new ArrayList<Map<String,Object>>();
	
	/*构造方法*/
	public MaintenanceManagerFragment(){
	
	}
	
	/**
	 * Host screens pass one of the MAINTENANCE_IN_ constants here. A fragment made with the
	 * no-argument constructor keeps mFromFlag at 0, which matches none of them, so requests carry
	 * no wind field limit and no drafts load.
	 */
	public MaintenanceManagerFragment(int flag) {
		this.mFromFlag = flag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.maintenance_manager_fragment, container, false);
		// The service is bound before the views exist, and initViews sends no request itself; the
		// first load waits for BindServiceSuccess.
		BindService("MaintenanceManagerFragment", mJniCallback);
		initViews(view);	
		return view;
	}

	
	/**
	 * Looks up every widget, wires the click and selection listeners and builds the four adapters.
	 * Every other method assumes these fields are set, so this must run before any listener or
	 * callback fires. It also loads the handler list once from the database.
	 */
	private void initViews(View view){
		mCommitedMaintenanceList = (ListView)view.findViewById(R.id.committed_mainteance_list);
		mUncommitMaintenanceList = (SwipeMenuListView)view.findViewById(R.id.uncommit_mainteance_list);
		mNoDataPage = (FrameLayout)view.findViewById(R.id.no_data_page);
		mErrorTick = (TextView)view.findViewById(R.id.net_error_tick);
		mReFreshBtn = (Button)view.findViewById(R.id.refresh_btn);
		mTitleRadioGroup = (RadioGroup)view.findViewById(R.id.maintenance_status_select);
		mCommitedBtn = (RadioButton)view.findViewById(R.id.commited_btn);	
		mUncommitBtn = (RadioButton)view.findViewById(R.id.uncommit_btn);	
		mCreateNewMaintenance = (ImageView)view.findViewById(R.id.iv_create_mainteance);
		mMaintenanceDataPage = (LinearLayout)view.findViewById(R.id.maintenance_data_page);	
		mFilterArea = (LinearLayout)view.findViewById(R.id.filter_area);
		mDeviceidFilter = (LinearLayout)view.findViewById(R.id.deviceid_filter);
		mCurrentHandlerFilter = (LinearLayout)view.findViewById(R.id.current_handler);
		mMaintenanceidFilter = (LinearLayout)view.findViewById(R.id.maintenance_id);
		mDeviceidFilterText = (TextView)view.findViewById(R.id.deviceid_filter_text);
		mDeviceidFilterArrow = (ImageView)view.findViewById(R.id.deviceid_filter_arrow);
		mCurrentHandlerText = (TextView)view.findViewById(R.id.current_handler_text);
		mCurrentHandlerArrow = (ImageView)view.findViewById(R.id.current_handler_arrow);
		mMaintenanceidText = (TextView)view.findViewById(R.id.maintenance_id_text);
		mMaintenanceidArrow = (ImageView)view.findViewById(R.id.maintenance_id_arrow);
		mOwnMaintenanceBtn = (TextView)view.findViewById(R.id.own_maintenance_btn);
		mDeviceidFilter.setOnClickListener(this);
		mCurrentHandlerFilter.setOnClickListener(this);
		mMaintenanceidFilter.setOnClickListener(this);
		mOwnMaintenanceBtn.setOnClickListener(this);
		mFilterArea.setVisibility(View.VISIBLE);

		
		mDataListPage = (FrameLayout)view.findViewById(R.id.data_list);
		mFilterPage = (FrameLayout)view.findViewById(R.id.filter_edit_page);
		mDeviceFilterPage = (LinearLayout)view.findViewById(R.id.device_filter_edit_page);
		mFilterBtn = (Button)view.findViewById(R.id.filter_button);
		mFilterCancleBtn = (Button)view.findViewById(R.id.filter_cancle_button);
		mChooseWindFieldText = (TextView)view.findViewById(R.id.choose_windfield_text);
		mDeviceIdList = (LinearLayout)view.findViewById(R.id.deviceid_list);
		mDeviceIdListText = (TextView)view.findViewById(R.id.deviceid_list_text);
		mDeviceIdListArrow = (ImageView)view.findViewById(R.id.deviceid_list_arrow);
		mStatusList = (LinearLayout)view.findViewById(R.id.status_list);
		mStatusListText = (TextView)view.findViewById(R.id.status_list_text);
		mStatusListArrow = (ImageView)view.findViewById(R.id.status_list_arrow);
		mDatetimeArea = (LinearLayout)view.findViewById(R.id.datetime_area);
		mDateSelectButtonBar = (RadioGroup)view.findViewById(R.id.date_select_buttonbar);
		mDateBetweenText = (TextView)view.findViewById(R.id.between_date_text);
		mCalendarBtn = (ImageView)view.findViewById(R.id.calendar);
		mWindTurbineList = (GridView)view.findViewById(R.id.windturbine_list);
		mMaintenanceStatusBar = (RadioGroup)view.findViewById(R.id.maintenance_status_bar);
		mNoFilterDataPage = (FrameLayout)view.findViewById(R.id.no_filter_data_page);
		
		mFilterPage.setOnClickListener(this);
		mFilterBtn.setOnClickListener(this);
		mFilterCancleBtn.setOnClickListener(this);
		mChooseWindFieldText.setOnClickListener(this);
		mDeviceIdList.setOnClickListener(this);
		mStatusList.setOnClickListener(this);
		mCalendarBtn.setOnClickListener(this);
		

		// Inside the wind field screen the field is fixed to the host's own: the chooser stops
		// taking clicks, the field's name is shown and its turbines fill the grid. The cast
		// requires the host to be HopeViewWindFieldMainActivity.
		if(mFromFlag == MAINTENANCE_IN_HOPEVIEW){
			mChooseWindFieldText.setClickable(false);	
			filter.windfieldId = ((HopeViewWindFieldMainActivity)getActivity()).windfieldid;
			mChooseWindFieldText.setText(dbm.queryWindFieldName(0, filter.windfieldId));
			loadWindturbineList(filter.windfieldId);
		}

		
		// Turns a preset period into a text range and into filter.MinTime and MaxTime through
		// getSeconds. When the group is cleared the checked ID is -1, the default branch leaves
		// both strings null, and getSeconds(null) returns -1, so both bounds fall back to
		// DEFAULT_VALUE while the text reads "null 至 null" until the caller overwrites it.
		mDateSelectButtonBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int id = group.getCheckedRadioButtonId();
				String startDatetime = null;
				String endDatetime = null;
				switch (id) {
				case R.id.in_day:
					startDatetime = DateUtils.getStartDatetimeOfDay();
					endDatetime = DateUtils.getEndDatetimeOfDay();
					mDateBetweenText.setText(startDatetime +" 至 " + endDatetime);
					break;
				case R.id.in_week:
					startDatetime = DateUtils.getOneWeekStartTime();
					endDatetime = DateUtils.getEndDatetimeOfDay();
					break;
				case R.id.in_month:
					startDatetime = DateUtils.getOneMonthStartTime();
					endDatetime = DateUtils.getEndDatetimeOfDay();
					break;
				case R.id.in_half_year:
					startDatetime = DateUtils.getStartDatetimeOfHalfYear();
					endDatetime = DateUtils.getEndDatetimeOfDay();
					break;
				default:
					break;
				}
				mDateBetweenText.setText(startDatetime + " 至 " + endDatetime);
				filter.MinTime = getSeconds(startDatetime);
				filter.MaxTime = getSeconds(endDatetime);
			}
		});
		// Maps the status choice to filter.status: all gives DEFAULT_VALUE, in progress 1 and done
		// 2, the same state codes the committed rows display. Every change, a clear included,
		// closes the status drop-down.
		mMaintenanceStatusBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {		
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int id = group.getCheckedRadioButtonId();
				switch (id) {
				case R.id.in_all:
					mStatusListText.setText("所有");
					filter.status = DEFAULT_VALUE;
					break;
				case R.id.in_dealing:
					mStatusListText.setText("维护中");
					filter.status = 1;
					break;
				case R.id.in_done:
					mStatusListText.setText("已完成");
					filter.status = 2;
					break;
				default:
					break;
				}
				closeFilterPage(STATUS_LIST);
			}
		});
		
		mCurrentHandlerPage = (LinearLayout)view.findViewById(R.id.current_handler_edit_page);	
		mCurrentHandlerList = (LinearLayout)view.findViewById(R.id.handler_list);
		mCurrentHandlerListText = (TextView)view.findViewById(R.id.handler_list_text);
		mCurrentHandlerListArrow = (ImageView)view.findViewById(R.id.handler_list_arrow);
		mCurrentHandlerGridView = (GridView)view.findViewById(R.id.handler_list_view);
		mCurrentHandlerList.setOnClickListener(this);
		
			
		mMaintenanceIdPage = (LinearLayout)view.findViewById(R.id.maintenance_id_edit_page);
		mMaintenanceIdEditText = (EditText)view.findViewById(R.id.maintenance_id_edit_text);
		
		// Switching tabs only changes visibility using lists already loaded; nothing is fetched.
		// On the committed tab an empty list shows the no-filter-data page inside the data page
		// when a filter is active, and otherwise the whole no-data page. The draft tab hides the
		// filter area, since filters only feed server requests.
		mTitleRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (group.getCheckedRadioButtonId()) {
				case R.id.commited_btn:
					isCommitedPage = true;
					if(mMaintenanceLists.size()>0){
						mMaintenanceDataPage.setVisibility(View.VISIBLE);
						mDataListPage.setVisibility(View.VISIBLE);
						mCommitedMaintenanceList.setVisibility(View.VISIBLE);
						mUncommitMaintenanceList.setVisibility(View.GONE);
						mNoDataPage.setVisibility(View.GONE);
						mFilterArea.setVisibility(View.VISIBLE);
						mNoFilterDataPage.setVisibility(View.GONE);
					}else{
						if(isInFilter){
							mMaintenanceDataPage.setVisibility(View.VISIBLE);
							mDataListPage.setVisibility(View.GONE);
							mNoDataPage.setVisibility(View.GONE);
							mFilterArea.setVisibility(View.VISIBLE);
							mNoFilterDataPage.setVisibility(View.VISIBLE);
						}else{
							mMaintenanceDataPage.setVisibility(View.GONE);
							mNoDataPage.setVisibility(View.VISIBLE);
						}
						
					}
					break;
				case R.id.uncommit_btn:
					isCommitedPage = false;
					if(mLocalMaintenanceLists.size()>0){
						mMaintenanceDataPage.setVisibility(View.VISIBLE);
						mDataListPage.setVisibility(View.VISIBLE);
						mCommitedMaintenanceList.setVisibility(View.GONE);
						mUncommitMaintenanceList.setVisibility(View.VISIBLE);
						mNoDataPage.setVisibility(View.GONE);
						mFilterArea.setVisibility(View.GONE);
						mNoFilterDataPage.setVisibility(View.GONE);
					}else{
						mMaintenanceDataPage.setVisibility(View.GONE);
						mNoDataPage.setVisibility(View.VISIBLE);
						mErrorTick.setVisibility(View.GONE);
					}				
					break;
				default:
					break;
				}
			}	
		});
		
		mCreateNewMaintenance.setOnClickListener(this);
		mReFreshBtn.setOnClickListener(this);
		
		mMaintenanceListAdapter = new listAdapter(MAINTENANCE_LIST);
		mCommitedMaintenanceList.setAdapter(mMaintenanceListAdapter);
		// Opens a committed order with the record as a serializable extra. In the cloud screen,
		// users whose highest role is 3 or more get the tracking screen; every other case gets the
		// detail screen.
		mCommitedMaintenanceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MaintenanceListRecord maintenance = mMaintenanceLists.get(position);
				Intent intent = new Intent();
				
				if(mFromFlag == MAINTENANCE_IN_HOPECLOUD && isHavePression()){
					intent.setClass(mContext, MaintenanceDealTrackActivity.class);
				}else{
					intent.setClass(mContext, MaintenanceDetailActivity.class);
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("maintenance", maintenance);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
				
				
			}
		});
		
		// Each draft row gets one red delete item with a width of 200, shown by swiping the row.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem item = new SwipeMenuItem(getActivity());
				item.setBackground(new ColorDrawable(Color.RED));
				item.setTitle("删除");
				item.setTitleColor(Color.WHITE);
				item.setTitleSize(22);
				item.setWidth(200);
				menu.addMenuItem(item);
			}
		};
		
		mUncommitMaintenanceList.setMenuCreator(creator);
		
		mLocalMaintenanceListAdapter = new listAdapter(LOCAL_MAINTENANCE_LIST);
		mUncommitMaintenanceList.setAdapter(mLocalMaintenanceListAdapter);
		// Reopens a draft in the edit screen: a draft flag of 1 or 3 sends mode 2, flag 4 sends
		// mode 4, and any other flag sends no mode extra. The result returns under
		// SUBMIT_MAINTENANCE_REQUEST_CODE.
		mUncommitMaintenanceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LocalMaintenanceBean localMaintenance = mLocalMaintenanceLists.get(position);			
				
				Intent intent = new Intent(mContext, CreateMaintenanceActivity.class);
				if(localMaintenance.flag ==1 || localMaintenance.flag==3){
					intent.putExtra("flag", 2);
				}else if(localMaintenance.flag ==4){
					intent.putExtra("flag", 4);
				}

				Bundle bundle = new Bundle();
				bundle.putSerializable("localMaintenance", localMaintenance);
				intent.putExtras(bundle);
				getActivity().startActivityForResult(intent, SUBMIT_MAINTENANCE_REQUEST_CODE);
			}
		});	
		
		// Deletes the swiped draft from the database under table code 801 before removing it from
		// the list, while the bean at that position can still be read, then redraws. Returning
		// false lets the list close the open swipe menu.
		mUncommitMaintenanceList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {		
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
					LocalMaintenanceBean localMaintenance = mLocalMaintenanceLists.get(position);
					dbm.delete(801, localMaintenance);
					mLocalMaintenanceLists.remove(position);
					mLocalMaintenanceListAdapter.notifyDataSetChanged();
				return false;
			}
		});
		
		// The grid starts with only the "all" entry until a wind field is chosen.
		mWindTurbinelist.add(DEFAULT_VALUE);
		mDeviceIdAdapter = new listAdapter(WINDTURBINE_LIST);
		mWindTurbineList.setAdapter(mDeviceIdAdapter);
		// Stores the chosen turbine ID in the filter and writes its label: DEFAULT_VALUE reads
		// "所有", 7 gives F007, 42 gives F042 and 123 gives F123. notifyDataSetInvalidated redraws
		// the cells so the highlight moves to the new position.
		mWindTurbineList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					filter.deviceId = mWindTurbinelist.get(position);
					if(filter.deviceId == DEFAULT_VALUE){
						mDeviceIdListText.setText("所有");
					}else if(filter.deviceId>=0 && filter.deviceId<10){
						mDeviceIdListText.setText("F00"+filter.deviceId);
					}else if(filter.deviceId>=10 && filter.deviceId<100){
						mDeviceIdListText.setText("F0"+filter.deviceId);
					}else{
						mDeviceIdListText.setText("F"+filter.deviceId);
					}
					
					mSelectDeviceID = position;
					mDeviceIdAdapter.notifyDataSetInvalidated();
					closeFilterPage(DEVICEID_LIST);
			}
		});
		
		// The handler list is filled before its adapter is attached; picking an entry copies its
		// name and userID into the filter, and the leading entry's -1 leaves the handler
		// unrestricted.
		loadCurrentHandlerList();
		mCurrentHandlerAdapter = new listAdapter(CURRENT_HANDLER_LIST);
		mCurrentHandlerGridView.setAdapter(mCurrentHandlerAdapter);
		mCurrentHandlerGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {			
				mCurrentHandlerListText.setText((String)mCurrentHandlers.get(position).get("name"));
				filter.currentHandlerID = (Integer)mCurrentHandlers.get(position).get("userID");
				mSelectCurrentHandler = position;
				mCurrentHandlerAdapter.notifyDataSetInvalidated();
				closeFilterPage(CURRENT_HANDLER_LIST_PAGE);
			}
		});
	}


	/**
	 * 登录者是否拥有任务跟踪页面的权限
	 * */
	private boolean isHavePression() {
		// Reads the logged-in username from the "userinfo" preferences, then the user ID from a
		// preferences file named after that user, with 0 when absent.
		SharedPreferences userinfo = mContext.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		String username = userinfo.getString("username", null);
		SharedPreferences mSharedPreferences = getActivity().getSharedPreferences(username, Context.MODE_PRIVATE);
		mUserID = mSharedPreferences.getInt("userid", 0);

		ArrayList<Integer> roleList = dbm.queryUserRole(mUserID);

		// Keeps the largest role number; index 0 is read before the loop, so the role list needs
		// at least one entry. Roles [1, 4, 2] give 4, and any value of 3 or more grants access.
		int highestRole = roleList.get(0);

		if (roleList.size() > 1) {
			for (int i = 1; i < roleList.size(); i++) {
				if (roleList.get(i) > highestRole) {
					highestRole = roleList.get(i);
				}
			}
		}

		if (highestRole >= 3) {
			return true;
		} else {
			return false;
		}
	}
		
	/**
	 * Parses a "yyyy-MM-dd HH:mm:ss" string in the device's zone, shifts it by 28800000 ms and
	 * returns whole seconds as an int. A string that parses to 1000 ms gives (1000 + 28800000) /
	 * 1000 = 28801. An empty string, null or text that fails to parse returns -1.
	 */
	private int getSeconds(String datetime){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		long seconds = -1;
		if(!"".equals(datetime) && datetime != null){
			try {
				seconds = sdf.parse(datetime).getTime();
				// shifted by 8 hours before converting to seconds
				seconds = (seconds + 28800000L)/1000;
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// The committed list subtracts the same 28800000 ms when it shows CreatTime, so server
		// times and the bounds made here use the same shifted scale.
		return (int) seconds;
	}
	
	/**
	 * Runs once the service binding completes, giving the first load of both lists.
	 */
	@Override
	protected void BindServiceSuccess() {
		freshMaintenanceData();
	}
	

	/**
	 * HopeView hosts request only their own wind field and every other host requests all; the
	 * drafts are reloaded each time as well.
	 */
	private void freshMaintenanceData(){
		if(mFromFlag == MAINTENANCE_IN_HOPEVIEW){
			int WindFiledID = ((HopeViewWindFieldMainActivity)getActivity()).windfieldid;
			getMaintenanceData(DEFAULT_VALUE, DEFAULT_VALUE, WindFiledID, DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE);
		}else{
			getMaintenanceData(DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE,DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE);
		}
		getLocalMaintenanceData();
	}
	
	/**
	 * Query mode 1 with -1 reads drafts for every wind field, mode 2 reads those of the host's
	 * wind field, and any other mFromFlag leaves the list empty. This method does not notify the
	 * adapter.
	 */
	private void getLocalMaintenanceData(){
		mLocalMaintenanceLists.clear();
		if(mFromFlag == MAINTENANCE_IN_HOPESCAN || mFromFlag == MAINTENANCE_IN_HOPECLOUD){
			mLocalMaintenanceLists = dbm.queryLocalMaintenance(1, -1);
		}else if(mFromFlag == MAINTENANCE_IN_HOPEVIEW){
			mLocalMaintenanceLists = dbm.queryLocalMaintenance(2, ((HopeViewWindFieldMainActivity)getActivity()).windfieldid);
		}
	}
	
	/**
	 * Packs the seven filter values into a MaintenanceBean and sends it as message 803, whose
	 * reply comes back through mJniCallback. Every person ID except the current handler is
	 * DEFAULT_VALUE and the other counters 0. State is cast to byte, which keeps -1, 1 and 2
	 * unchanged.
	 */
	private void getMaintenanceData(int MinTime,int MaxTime,int WindFiledID,int ConvID,int MaintOrderID,int State,int CurrentHandlerID){
		MaintenanceBean mainteance = new MaintenanceBean();
		mainteance.MinTime = MinTime;
		mainteance.MaxTime = MaxTime;
		mainteance.WindFieldID = WindFiledID;
		mainteance.ConvID = ConvID;
		mainteance.MaintOrderID = MaintOrderID;
		mainteance.State = (byte) State;
		mainteance.UpdateMaintenance = 0;
		mainteance.TimeMeaning = 0;
		mainteance.QuestionType = 0;
		mainteance.RoleID = 0;
		mainteance.BuildPersionID = DEFAULT_VALUE;
		mainteance.SceneHandlingPersionID = DEFAULT_VALUE;
		mainteance.ScenePersionliableID = DEFAULT_VALUE;
		mainteance.ServiceExpertID = DEFAULT_VALUE;
		mainteance.RDPersionliableID= DEFAULT_VALUE;
		mainteance.RDHandlingPersionID= DEFAULT_VALUE;
		mainteance.QuestionAuditorID= DEFAULT_VALUE;
		mainteance.CurrentHandlerID= CurrentHandlerID;
		mainteance.AffiliatedPersionID= DEFAULT_VALUE;
		mainteance.LimitNum = DEFAULT_VALUE;
		mJniService.sendMessage(803, 1, mainteance);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.calendar:
			showDatePicker();
			break;
		case R.id.filter_button:
			doFilter();
			break;
		case R.id.filter_cancle_button:
			clearFilterItem();
			break;
		// Opens the wind field chooser through the host activity and folds both drop-downs so the
		// panel is closed down when the chooser returns.
		case R.id.choose_windfield_text:
			Intent dataChooser = new Intent(mContext, DataSortActivity.class);
			getActivity().startActivityForResult(dataChooser, CHOOSE_WINDFIELD_CODE);
			closeFilterPage(DEVICEID_LIST);
			closeFilterPage(STATUS_LIST);
			break;
		case R.id.deviceid_list:
			if(isDeviceIdOpen){
				closeFilterPage(DEVICEID_LIST);
			}else{
				showFilterPage(DEVICEID_LIST);
			}
			break;
		case R.id.handler_list:
			if(isCurrentHandlerListOpen){
				closeFilterPage(CURRENT_HANDLER_LIST_PAGE);
			}else{
				showFilterPage(CURRENT_HANDLER_LIST_PAGE);
			}
			break;
		case R.id.status_list:
			if(isStatusOpen){
				closeFilterPage(STATUS_LIST);
			}else{
				showFilterPage(STATUS_LIST);
			}
			break;
		case R.id.iv_create_mainteance:
			Intent intent = new Intent(mContext, CreateBlankMaintenanceActivity.class);
			intent.putExtra("flag", mFromFlag);
			if(mFromFlag == MAINTENANCE_IN_HOPEVIEW){
				intent.putExtra("windfieldid", ((HopeViewWindFieldMainActivity)getActivity()).windfieldid);
			}
			getActivity().startActivityForResult(intent, SUBMIT_NEW_MAINTENANCE_REQUEST_CODE);
			break;
		// Refresh reloads only on the committed tab; on the draft tab it does nothing.
		case R.id.refresh_btn:
			if(isCommitedPage){
				freshMaintenanceData();
			}
			break;
		// A tap on the overlay backdrop closes every top panel.
		case R.id.filter_edit_page:
			closeFilterPage();
			break;
		case R.id.deviceid_filter:
			if(isDeviceidFilterOpen){
				closeFilterPage();
			}else{
				showFilterPage(DEVICEID_FILTER);
			}		
			break;
		case R.id.current_handler:
			if(isCurrentHandlerOpen){
				closeFilterPage();
			}else{
				showFilterPage(CURRENT_HANDLER_FILTER);
			}	
			break;
		case R.id.maintenance_id:
			if(isMaintenanceIdOpen){
				closeFilterPage();
			}else{
				showFilterPage(MAINTENANCEID_FILTER);
			}	
			break;
		// With my-orders active, a tap first closes any open panel and a tap with no panel open
		// turns my-orders off; without it, a tap turns it on.
		case R.id.own_maintenance_btn:
			if(isOwn){
				if(isDeviceidFilterOpen||isCurrentHandlerOpen||isMaintenanceIdOpen){
					closeFilterPage();
				}else{
					closeOwn();
				}
			}else{
				showOwn();
			}	
			break;
		default:
			break;
		}
	}
	
	/**
	 * Each top panel opens over the list and then calls closeFilterPage with its own code, which
	 * hides the other two panels so only one remains open. The status and turbine lists replace
	 * the date area and close each other first.
	 */
	private void showFilterPage(int page){
		switch (page) {
		case CURRENT_HANDLER_FILTER:
			isCurrentHandlerOpen = true;
			mFilterPage.setVisibility(View.VISIBLE);
			mCurrentHandlerPage.setVisibility(View.VISIBLE);
			mCurrentHandlerArrow.setImageResource(R.drawable.up_arrow_pressed);
			closeFilterPage(CURRENT_HANDLER_FILTER);
			break;
		case DEVICEID_FILTER:
			isDeviceidFilterOpen = true;
			mFilterPage.setVisibility(View.VISIBLE);
			mDeviceFilterPage.setVisibility(View.VISIBLE);
			mDeviceidFilterArrow.setImageResource(R.drawable.up_arrow_pressed);
			closeFilterPage(DEVICEID_FILTER);
			break;
		case MAINTENANCEID_FILTER:
			isMaintenanceIdOpen = true;
			mFilterPage.setVisibility(View.VISIBLE);
			mMaintenanceIdPage.setVisibility(View.VISIBLE);
			mMaintenanceidArrow.setImageResource(R.drawable.up_arrow_pressed);
			closeFilterPage(MAINTENANCEID_FILTER);
			break;
		case DEVICEID_LIST:
			isDeviceIdOpen = true;
			closeFilterPage(STATUS_LIST);
			mWindTurbineList.setVisibility(View.VISIBLE);
			mDatetimeArea.setVisibility(View.GONE);
			mDeviceIdList.setBackgroundResource(R.drawable.text_bg_stroke_blue);
			mDeviceIdListArrow.setImageResource(R.drawable.up_arrow_pressed);
			break;
		case STATUS_LIST:
			isStatusOpen = true;
			closeFilterPage(DEVICEID_LIST);
			mMaintenanceStatusBar.setVisibility(View.VISIBLE);
			mDatetimeArea.setVisibility(View.GONE);
			mStatusList.setBackgroundResource(R.drawable.text_bg_stroke_blue);
			mStatusListArrow.setImageResource(R.drawable.up_arrow_pressed);
			break;
		case CURRENT_HANDLER_LIST_PAGE:
			isCurrentHandlerListOpen = true;
			mCurrentHandlerGridView.setVisibility(View.VISIBLE);
			mCurrentHandlerList.setBackgroundResource(R.drawable.text_bg_stroke_blue);
			mCurrentHandlerListArrow.setImageResource(R.drawable.up_arrow_pressed);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Always hides the keyboard first. For the three top codes the named panel stays and its two
	 * siblings close, so closeFilterPage(DEVICEID_FILTER) hides the handler and ID panels. For the
	 * list codes the named list itself closes, and the date area returns where it was hidden.
	 */
	private void closeFilterPage(int page){
		hideInputWindow();
		switch (page) {
		case CURRENT_HANDLER_FILTER:
			isDeviceidFilterOpen = false;
			mDeviceFilterPage.setVisibility(View.GONE);
			mDeviceidFilterArrow.setImageResource(R.drawable.down_arrow_normal);
			isMaintenanceIdOpen = false;
			mMaintenanceIdPage.setVisibility(View.GONE);
			mMaintenanceidArrow.setImageResource(R.drawable.down_arrow_normal);
			break;
		case DEVICEID_FILTER:
			isCurrentHandlerOpen = false;
			mCurrentHandlerPage.setVisibility(View.GONE);
			mCurrentHandlerArrow.setImageResource(R.drawable.down_arrow_normal);
			isMaintenanceIdOpen = false;
			mMaintenanceIdPage.setVisibility(View.GONE);
			mMaintenanceidArrow.setImageResource(R.drawable.down_arrow_normal);
			break;
		case MAINTENANCEID_FILTER:
			isDeviceidFilterOpen = false;
			mDeviceFilterPage.setVisibility(View.GONE);
			mDeviceidFilterArrow.setImageResource(R.drawable.down_arrow_normal);
			isCurrentHandlerOpen = false;
			mCurrentHandlerPage.setVisibility(View.GONE);
			mCurrentHandlerArrow.setImageResource(R.drawable.down_arrow_normal);
			break;
		case DEVICEID_LIST:
			isDeviceIdOpen = false;
			mWindTurbineList.setVisibility(View.GONE);
			mDatetimeArea.setVisibility(View.VISIBLE);
			mDeviceIdList.setBackgroundResource(R.drawable.text_bg_stroke);
			mDeviceIdListArrow.setImageResource(R.drawable.down_arrow_normal);
			break;
		case STATUS_LIST:
			isStatusOpen = false;
			mMaintenanceStatusBar.setVisibility(View.GONE);
			mDatetimeArea.setVisibility(View.VISIBLE);
			mStatusList.setBackgroundResource(R.drawable.text_bg_stroke);
			mStatusListArrow.setImageResource(R.drawable.down_arrow_normal);
			break;
		case CURRENT_HANDLER_LIST_PAGE:
			isCurrentHandlerListOpen = false;
			mCurrentHandlerGridView.setVisibility(View.GONE);
			mCurrentHandlerList.setBackgroundResource(R.drawable.text_bg_stroke);
			mCurrentHandlerListArrow.setImageResource(R.drawable.down_arrow_normal);
			break;
		default:
			break;
		}
	}
	
	/**
	 * The decor view may not exist yet, and hiding the keyboard needs a window token, so both are
	 * checked first.
	 */
	public void hideInputWindow(){
		View v = getActivity().getWindow().peekDecorView();
		if (null != v && null != v.getWindowToken()) {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
	
	/**
	 * Requests orders whose current handler is the logged-in user, read the same way as in
	 * isHavePression, and ignores every other pending filter value. Setting isInFilter makes an
	 * empty reply show the no-filter-data page.
	 */
	private void showOwn(){
		isOwn = true;
		isInFilter = true;
		SharedPreferences userinfo = mContext.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		String username = userinfo.getString("username", null);
		SharedPreferences mSharedPreferences = getActivity().getSharedPreferences(username, Context.MODE_PRIVATE);
		int userid = mSharedPreferences.getInt("userid", 0);
		getMaintenanceData(DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE, userid);
		closeFilterPage();
		changeColor(OWN_FILTER);
	}
	/**
	 * Reloads the unfiltered list, limited to the host wind field in HopeView, and greys every
	 * tab; pending values in filter are kept.
	 */
	private void closeOwn(){
		isOwn = false;
		isInFilter = false;
		if(mFromFlag == MAINTENANCE_IN_HOPEVIEW){
			getMaintenanceData(DEFAULT_VALUE, DEFAULT_VALUE, ((HopeViewWindFieldMainActivity)getActivity()).windfieldid, DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE);
		}else{
			getMaintenanceData(DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE);
		}
		changeColor(DEFAULT_VALUE);
	}
	
	/**
	 * Colours the active tab 0xFF00C5DC and the other three 0xFF676767; DEFAULT_VALUE greys all
	 * four.
	 */
	private void changeColor(int page){
		if(page!=DEFAULT_VALUE){	
			switch (page) {
			case DEVICEID_FILTER:
				mDeviceidFilterText.setTextColor(0xFF00C5DC);
				mCurrentHandlerText.setTextColor(0xFF676767);
				mMaintenanceidText.setTextColor(0xFF676767);
				mOwnMaintenanceBtn.setTextColor(0xFF676767);
				break;
			case CURRENT_HANDLER_FILTER:
				mDeviceidFilterText.setTextColor(0xFF676767);
				mCurrentHandlerText.setTextColor(0xFF00C5DC);
				mMaintenanceidText.setTextColor(0xFF676767);
				mOwnMaintenanceBtn.setTextColor(0xFF676767);
				break;
			case MAINTENANCEID_FILTER:
				mDeviceidFilterText.setTextColor(0xFF676767);
				mCurrentHandlerText.setTextColor(0xFF676767);
				mMaintenanceidText.setTextColor(0xFF00C5DC);
				mOwnMaintenanceBtn.setTextColor(0xFF676767);
				break;
			case OWN_FILTER:
				mDeviceidFilterText.setTextColor(0xFF676767);
				mCurrentHandlerText.setTextColor(0xFF676767);
				mMaintenanceidText.setTextColor(0xFF676767);
				mOwnMaintenanceBtn.setTextColor(0xFF00C5DC);
				break;
			default:
				break;
			}	
		}else{
			mDeviceidFilterText.setTextColor(0xFF676767);
			mCurrentHandlerText.setTextColor(0xFF676767);
			mMaintenanceidText.setTextColor(0xFF676767);
			mOwnMaintenanceBtn.setTextColor(0xFF676767);
		}	
	}
	
	/**
	 * Closes every top panel and brings the list back; the drop-down flags inside the panels are
	 * left as they are.
	 */
	private void closeFilterPage(){
		hideInputWindow();
		mDataListPage.setVisibility(View.VISIBLE);
		mFilterPage.setVisibility(View.GONE);
		isDeviceidFilterOpen = false;
		mDeviceFilterPage.setVisibility(View.GONE);
		mDeviceidFilterArrow.setImageResource(R.drawable.down_arrow_normal);
		isCurrentHandlerOpen = false;
		mCurrentHandlerPage.setVisibility(View.GONE);
		mCurrentHandlerArrow.setImageResource(R.drawable.down_arrow_normal);
		isMaintenanceIdOpen = false;
		mMaintenanceIdPage.setVisibility(View.GONE);
		mMaintenanceidArrow.setImageResource(R.drawable.down_arrow_normal);

	}

	/**
	 * Rebuilds the turbine choices for one wind field with DEFAULT_VALUE first, so position 0 is
	 * always "all". The adapter is not notified here.
	 */
	private void loadWindturbineList(int windFieldID){
		ArrayList<Integer> windTurbinelist = dbm.queryWindturbineID(0, windFieldID);
		mWindTurbinelist.clear();
		mWindTurbinelist.add(DEFAULT_VALUE);
		for (int i = 0; i < windTurbinelist.size(); i++) {
			mWindTurbinelist.add(windTurbinelist.get(i));
		}
	}

	
	/**
	 * Adds an unrestricted entry whose userID -1 equals DEFAULT_VALUE, then every user from the
	 * database, appending to whatever the list holds.
	 */
	private void loadCurrentHandlerList(){
		ArrayList<Map<String, Object>> users = dbm.queryUsers();
		Map<String, Object> defaultUser = new HashMap<String, Object>();
		defaultUser.put("name", "不限");
		defaultUser.put("userID", -1);
		mCurrentHandlers.add(defaultUser);
		for (int i = 0; i < users.size(); i++) {
			mCurrentHandlers.add(users.get(i));
		}
	}
	
	/**
	 * Builds one request from the open top panel, checking the three flags in turn. Each branch
	 * ends with closeFilterPage(), which clears all three flags, so later checks see false. The
	 * device panel sends time range, wind field, turbine and status; the handler panel sends only
	 * the handler; the ID panel sends only the order ID.
	 */
	private void doFilter(){
		if(isDeviceidFilterOpen){
			isInFilter = true;
			isOwn = false;
			// In HopeView the host's wind field is sent instead of filter.windfieldId.
			if(mFromFlag == MAINTENANCE_IN_HOPEVIEW){
				getMaintenanceData(filter.MinTime, filter.MaxTime, ((HopeViewWindFieldMainActivity)getActivity()).windfieldid, filter.deviceId, DEFAULT_VALUE, filter.status, DEFAULT_VALUE);
			}else{
				getMaintenanceData(filter.MinTime, filter.MaxTime, filter.windfieldId, filter.deviceId, DEFAULT_VALUE, filter.status, DEFAULT_VALUE);
			}
			
			closeFilterPage();
			changeColor(DEVICEID_FILTER);
		}
		
		if(isCurrentHandlerOpen){
			isInFilter = true;
			isOwn = false;
			getMaintenanceData(DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE, filter.currentHandlerID);
			closeFilterPage();
			changeColor(CURRENT_HANDLER_FILTER);
		}
		
		if(isMaintenanceIdOpen){
			String maintenanceIdText = mMaintenanceIdEditText.getText().toString();
			// An empty ID sends an unrestricted request; text passing checkMaintenanceID is parsed
			// and sent; anything else shows a toast and leaves the panel open with the field
			// focused.
			if(StringUtils.isEmpty(maintenanceIdText)){
				isInFilter = true;
				isOwn = false;
				getMaintenanceData(DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE);
				closeFilterPage();
				changeColor(MAINTENANCEID_FILTER);
			}else if(StringUtils.checkMaintenanceID(maintenanceIdText)){
				isInFilter = true;
				isOwn = false;
				int maintenanceID = Integer.parseInt(maintenanceIdText);
				filter.maintenanceID = maintenanceID;
				getMaintenanceData(DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE, maintenanceID, DEFAULT_VALUE, DEFAULT_VALUE);
				closeFilterPage();
				changeColor(MAINTENANCEID_FILTER);
			}else{
				Toast.makeText(mContext, "输入的维护单号不合法", Toast.LENGTH_SHORT).show();
				mMaintenanceIdEditText.requestFocus();
			}		
		}
		
	}
	
	/**
	 * Resets every widget and the filter bean to the unrestricted state without sending a request;
	 * the list keeps its last result until the next filter, refresh or resume.
	 */
	private void clearFilterItem(){
		if(mFromFlag != MAINTENANCE_IN_HOPEVIEW){
			mChooseWindFieldText.setText("点击选择场站");
		}
		if(mFromFlag == MAINTENANCE_IN_HOPEVIEW){
			loadWindturbineList(((HopeViewWindFieldMainActivity)getActivity()).windfieldid);
		}else{
			mWindTurbinelist.clear();
			mWindTurbinelist.add(DEFAULT_VALUE);
		}
		mSelectDeviceID = 0;
		mDeviceIdListText.setText("所有");
		mDeviceIdAdapter.notifyDataSetInvalidated();
		
		closeFilterPage(DEVICEID_LIST);
		
		// clearCheck fires the status listener with no checked button, which closes the status
		// list, so the label is written after it.
		mMaintenanceStatusBar.clearCheck();
		mStatusListText.setText("所有");
		
		closeFilterPage(STATUS_LIST);
		
		// clearCheck fires the date listener too, which writes a "null 至 null" text and sets both
		// bounds to -1, so "不限" must be written after it.
		mDateSelectButtonBar.clearCheck();
		mDateBetweenText.setText("不限");
		
		mSelectCurrentHandler = 0;
		mCurrentHandlerListText.setText("不限");
		mCurrentHandlerAdapter.notifyDataSetInvalidated();
		closeFilterPage(CURRENT_HANDLER_LIST_PAGE);
		mMaintenanceIdEditText.setText("");
		// setDefault runs last so the bean ends in its own defaults, whatever the cleared
		// listeners wrote into it.
		filter.setDefault();	
		isInFilter = false;
	}

	/**
	 * Offers a start and an end day, opening on today. The Date(year, month, day) constructor
	 * counts the year from 1900, but both dates are built the same way, so comparing them still
	 * orders them correctly.
	 */
	private void showDatePicker(){
		Calendar c = Calendar.getInstance();
		new DoubleDatePickerDialog(mContext, AlertDialog.THEME_HOLO_LIGHT,
				new DoubleDatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth,
							DatePicker endDatePicker, int endYear, int endMonthOfYear, int endDayOfMonth) {
						Date start = new Date(startYear, startMonthOfYear, startDayOfMonth);		
						Date end = new Date(endYear, endMonthOfYear, endDayOfMonth);			
						if(end.getTime()<start.getTime()){
							CreateToast("结束时间不能早于开始时间");
						}else{
							// Picker months count from 0, hence +1, so a month of 0 is written as
							// 1. The range runs from 00:00:00 on the first day to 23:59:59 on the
							// last.
							String startDatetime = startYear+"-"+(startMonthOfYear+1)+"-"+startDayOfMonth +" 00:00:00";
							String endDatetime =  endYear+"-"+(endMonthOfYear+1)+"-"+endDayOfMonth +" 23:59:59";
							mDateBetweenText.setText(startDatetime+" 至 "+endDatetime);
							filter.MinTime = getSeconds(startDatetime);
							filter.MaxTime = getSeconds(endDatetime);
						}					
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), false).show();
	}
	
	/**
	 * Uses only a RecordResult of 0; any other result leaves list and screen untouched. The first
	 * RecordNum records are copied, so RecordNum must not exceed the array length. The screen
	 * changes only while the committed tab shows; otherwise the tab listener applies the list when
	 * that tab is chosen.
	 */
	private void HandleMaintenanceList(MaintenanceBean maintenance){
		int status = maintenance.RecordResult;
		if(status == 0){
			mMaintenanceLists.clear();
			for (int i = 0; i < maintenance.RecordNum; i++) {		
				mMaintenanceLists.add(maintenance.MaintenanceListRecords[i]);
			}
			mMaintenanceListAdapter.notifyDataSetChanged();
			
			if(isCommitedPage){
				if(mMaintenanceLists.size()>0){
					mMaintenanceDataPage.setVisibility(View.VISIBLE);
					mDataListPage.setVisibility(View.VISIBLE);
					mCommitedMaintenanceList.setVisibility(View.VISIBLE);
					mUncommitMaintenanceList.setVisibility(View.GONE);
					mNoDataPage.setVisibility(View.GONE);
					mNoFilterDataPage.setVisibility(View.GONE);
				}else{
					if(isInFilter){
						mNoFilterDataPage.setVisibility(View.VISIBLE);
					}else{
						mMaintenanceDataPage.setVisibility(View.GONE);
						mNoDataPage.setVisibility(View.VISIBLE);
					}

				}
			}
		}
	}
	
	/**
	 * Receives replies for the "MaintenanceManagerFragment" registration; only message 803 is
	 * handled, as a result list, a notice or a send failure.
	 */
	private JniCallback mJniCallback = new JniCallback() {
	
		@Override
		public void successResult(int MsgIdentifyCode, int MsgCode, Object result) {
			switch (MsgCode) {
			case 803:
				HandleMaintenanceList((MaintenanceBean)result);
				break;
			default:
				break;
			}
		}

		@Override
		public void commonResponeResult(int MsgIdentifyCode,CommonResponeBean commonResult) {
			if(commonResult.MsgType == 803){
				// Only notice types 1 and 4 become a toast, and only when AnalyseCommomRespone
				// yields text.
				if(commonResult.NoticeType == 1 || commonResult.NoticeType == 4){
					String msg = new AnalyseCommomRespone(mContext).getResult(commonResult);
					if(msg!=null){
						CreateToast(msg);
					}
				}
			}
		}

		@Override
		public void sendError(int AckState, int MsgCode,int MsgIdentifyCode) {
			switch (MsgCode) {
			case 803:
				// A failed send shows the network error line, only on the committed tab.
				if(isCommitedPage){
					mErrorTick.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}	
		}

	};

	
	/**
	 * Unless a filter is active, reloads both lists when the service is already bound; the null
	 * check covers a resume before binding finishes, when BindServiceSuccess loads instead.
	 * Registration is restored only when the fragment is visible and not registered.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(!isInFilter){
			if(mJniService != null){
				freshMaintenanceData();
			}
			mLocalMaintenanceListAdapter.notifyDataSetChanged();
		}
		
		if(!isHiddden && !isRegister){
			setCallback("MaintenanceManagerFragment", mJniCallback);
			registerReceiver(this);
			isRegister = true;
		}

	}

	/**
	 * Drops the callback and network receiver so no reply or network change reaches the fragment
	 * while it is paused.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if(isRegister){
			removeCallback("MaintenanceManagerFragment");
			unregisterReceiver();
			isRegister = false;
		}
		
	}
	
	/**
	 * Hiding a fragment does not pause it, so registration follows the hidden state here as well;
	 * isHiddden also keeps onResume from re-registering a hidden fragment.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		isHiddden = hidden;
		if(hidden && isRegister){
			removeCallback("MaintenanceManagerFragment");
			unregisterReceiver();
			isRegister = false;
		}else if(!hidden && !isRegister){
			setCallback("MaintenanceManagerFragment", mJniCallback);
			registerReceiver(this);
			isRegister = true;
		}
	}

	/**
	 * Unbinds the service bound in onCreateView.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		unBindService();
	}
	
	/**
	 * These requests were started from the host activity, so results arrive here only if that
	 * activity passes them on. After a draft or new order is submitted the committed tab is
	 * checked, which also runs the tab listener. A chosen wind field is stored in the filter and
	 * its turbines reloaded; a missing ID extra gives -1.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == SUBMIT_MAINTENANCE_REQUEST_CODE && resultCode == Activity.RESULT_OK){
			mCommitedBtn.setChecked(true);
			mUncommitBtn.setChecked(false);	
			mMaintenanceDataPage.setVisibility(View.VISIBLE);
			mCommitedMaintenanceList.setVisibility(View.VISIBLE);
			mUncommitMaintenanceList.setVisibility(View.GONE);
			mFilterArea.setVisibility(View.VISIBLE);
		}
		
		if(requestCode == SUBMIT_NEW_MAINTENANCE_REQUEST_CODE && resultCode == Activity.RESULT_OK){
			mCommitedBtn.setChecked(true);
			mUncommitBtn.setChecked(false);	
			mMaintenanceDataPage.setVisibility(View.VISIBLE);
			mCommitedMaintenanceList.setVisibility(View.VISIBLE);
			mUncommitMaintenanceList.setVisibility(View.GONE);
			mFilterArea.setVisibility(View.VISIBLE);
		}
		
		if(requestCode == CHOOSE_WINDFIELD_CODE && resultCode == Activity.RESULT_OK){		
			int windfieldId = data.getIntExtra("windfieldId", -1);
			String windfieldName = data.getStringExtra("windfieldName");
			mChooseWindFieldText.setText(windfieldName);
			filter.windfieldId = windfieldId;
			loadWindturbineList(windfieldId);
		}
	}



	@Override
	public void CreateToast(String content) {
		Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
	}

	/**
	 * On reconnecting, reloads the unfiltered committed list and the drafts, whatever filter is
	 * active.
	 */
	@Override
	public void networkStatusChangeAction(NetworkInfo info) {
		if (info.getState() == NetworkInfo.State.CONNECTED){
			freshMaintenanceData();
		}  
	}

	@Override
	public void wifiStatusChangeAction(int wifiState) {
		
	}

	@Override
	public void supplicantStateChangeAction(int linkWifiResult) {
		
	}
	
	/**
	 * One adapter class for four lists chosen by flag: committed orders, drafts, turbine IDs and
	 * handlers. Each call reads the outer field directly, so a reassigned list is seen at the next
	 * call; an unknown flag reports no rows.
	 */
	public class listAdapter extends BaseAdapter{
		public int flag;
		public listAdapter(int flag){
			this.flag = flag;
		}
		@Override
		public int getCount() {
			if(flag == MAINTENANCE_LIST){
				return mMaintenanceLists.size();
			}else if(flag == LOCAL_MAINTENANCE_LIST){
				return mLocalMaintenanceLists.size();
			}else if(flag == WINDTURBINE_LIST){
				return mWindTurbinelist.size();
			}else if(flag == CURRENT_HANDLER_LIST){
				return mCurrentHandlers.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			if(flag == MAINTENANCE_LIST){
				return mMaintenanceLists.get(position);
			}else if(flag == LOCAL_MAINTENANCE_LIST){
				return mLocalMaintenanceLists.get(position);
			}else if(flag == WINDTURBINE_LIST){
				return mWindTurbinelist.get(position);
			}else if(flag == CURRENT_HANDLER_LIST){
				return mCurrentHandlers.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are reused through convertView; both order lists share one row layout and both
		 * grids another, and a list only reuses views of its own adapter, so the layout always
		 * fits the flag.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(getActivity());

			if(flag == MAINTENANCE_LIST){
				if(convertView == null){
					convertView = inflater.inflate(R.layout.maintenance_item, null);
				}
				TextView windFieldAndWindturbineText = (TextView)convertView.findViewById(R.id.windfield_and_windtrubine);
				TextView currentMaintenanceStatus = (TextView)convertView.findViewById(R.id.current_mainteance_status);
				TextView lastDescription = (TextView)convertView.findViewById(R.id.last_description);
				TextView adminNameText = (TextView)convertView.findViewById(R.id.admin_name_text);
				TextView maintenanceID = (TextView)convertView.findViewById(R.id.maintenance_id);
				TextView maintenanceTimeText = (TextView)convertView.findViewById(R.id.maintenance_time_text);
				
				Locale locale = Locale.getDefault();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", locale);
				MaintenanceListRecord maintenance = mMaintenanceLists.get(position);
				String windFieldName =  dbm.queryWindFieldName(0,maintenance.WindFieldID);
				String windTurbineIDText;
				// Turbine numbers are padded to three digits after F: 7 gives F007, 42 gives F042,
				// 123 gives F123.
				if(maintenance.ConvID<10){
					windTurbineIDText = "F00"+maintenance.ConvID;
				}else if(maintenance.ConvID>=10 && maintenance.ConvID<100){
					windTurbineIDText = "F0"+maintenance.ConvID;
				}else{
					windTurbineIDText = "F"+maintenance.ConvID;
				}
				windFieldAndWindturbineText.setText(windFieldName + " " + windTurbineIDText);
				// State 1 shows in progress in cyan; 2 done and 3 abnormal submission show in
				// grey.
				switch (maintenance.State) {
				case 1:
					currentMaintenanceStatus.setText("维护中");
					currentMaintenanceStatus.setTextColor(0xFF00C5DC);
					break;
				case 2:
					currentMaintenanceStatus.setText("已完成");
					currentMaintenanceStatus.setTextColor(0xFFADADAD);
					break;
				case 3:
					currentMaintenanceStatus.setText("异常提交");
					currentMaintenanceStatus.setTextColor(0xFFADADAD);
					break;
				default:
					break;
				}
				String problem = null;
				// The abstract arrives as bytes and is decoded as UTF-8, a charset every Java
				// runtime supports, so the catch is not reached.
				try {
					problem=new String(maintenance.ProblemAbstract, "utf-8"); 
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				lastDescription.setText(problem);

				
				maintenanceID.setText(maintenance.MaintOrderID+"");

				// CreatTime is in seconds; subtracting 28800000 ms takes back the shift getSeconds
				// adds, so a CreatTime of 28800 gives 0 ms.
				long l = (long)maintenance.CreatTime * 1000 - 28800000L;
				maintenanceTimeText.setText(sdf.format(new Date(l)));

				String adminName = dbm.queryUserName(maintenance.BuildPersionID);
				adminNameText.setText(adminName);
				
			}else if(flag == LOCAL_MAINTENANCE_LIST){
				if(convertView == null){
					convertView = inflater.inflate(R.layout.maintenance_item, null);
				}
				
				TextView windFieldAndWindturbineText = (TextView)convertView.findViewById(R.id.windfield_and_windtrubine);
				TextView currentMaintenanceStatus = (TextView)convertView.findViewById(R.id.current_mainteance_status);
				TextView lastDescription = (TextView)convertView.findViewById(R.id.last_description);
				TextView adminNameText = (TextView)convertView.findViewById(R.id.admin_name_text);
				TextView maintenanceID = (TextView)convertView.findViewById(R.id.maintenance_id);
				TextView maintenanceTimeText = (TextView)convertView.findViewById(R.id.maintenance_time_text);
				
				Locale locale = Locale.getDefault();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", locale);
				LocalMaintenanceBean localMaintenance= mLocalMaintenanceLists.get(position);
				
				String windFieldName =  dbm.queryWindFieldName(0,localMaintenance.WindFieldID);
				String windTurbineIDText;
				if(localMaintenance.ConvID<10){
					windTurbineIDText = "F00"+localMaintenance.ConvID;
				}else if(localMaintenance.ConvID>=10 && localMaintenance.ConvID<100){
					windTurbineIDText = "F0"+localMaintenance.ConvID;
				}else{
					windTurbineIDText = "F"+localMaintenance.ConvID;
				}
				windFieldAndWindturbineText.setText(windFieldName + " " + windTurbineIDText);
				
				// Drafts have no order number yet, so the ID is blank and the status is the fixed
				// red unsubmitted label; their FaultTime is shown without the 8-hour shift.
				currentMaintenanceStatus.setText("未提交");
				currentMaintenanceStatus.setTextColor(0xFFFF424F);
				
				lastDescription.setText(localMaintenance.title);			
				maintenanceID.setText("");

				long l = (long)localMaintenance.FaultTime * 1000;
				maintenanceTimeText.setText(sdf.format(new Date(l)));

				String adminName = dbm.queryUserName(localMaintenance.userID);
				adminNameText.setText(adminName);
				
			}else if(flag == WINDTURBINE_LIST){
				if(convertView == null){
					convertView = inflater.inflate(R.layout.device_id_item, null);
				}
				TextView name = (TextView)convertView.findViewById(R.id.windturbine_name);
				// Position 0 holds DEFAULT_VALUE and is labelled "所有"; other IDs get the same F
				// padding as the order rows.
				int windturbineId = mWindTurbinelist.get(position);
				
				if(windturbineId == DEFAULT_VALUE){
					name.setText("所有");
				}else{
					String windTurbineIDText;
					if(windturbineId<10){
						windTurbineIDText = "F00"+windturbineId;
					}else if(windturbineId>=10 && windturbineId<100){
						windTurbineIDText = "F0"+windturbineId;
					}else{
						windTurbineIDText = "F"+windturbineId;
					}
					name.setText(windTurbineIDText);
				}
				
				// The cell at mSelectDeviceID is drawn cyan with white text and the others grey
				// with black, so the grid shows the current choice.
				if(mSelectDeviceID == position){
					name.setTextColor(0xFFFFFFFF);
					name.setBackgroundColor(0xFF00C5DC);
				}else{
					name.setTextColor(0xFF000000);
					name.setBackgroundColor(0xFFEEEEEE);
				}
			}else if(flag == CURRENT_HANDLER_LIST){
				if(convertView == null){
					convertView = inflater.inflate(R.layout.device_id_item, null);
				}
				TextView name = (TextView)convertView.findViewById(R.id.windturbine_name);
				name.setText((String)mCurrentHandlers.get(position).get("name"));
				
				// Same highlight for the handler cell at mSelectCurrentHandler.
				if(mSelectCurrentHandler == position){
					name.setTextColor(0xFFFFFFFF);
					name.setBackgroundColor(0xFF00C5DC);
				}else{
					name.setTextColor(0xFF000000);
					name.setBackgroundColor(0xFFEEEEEE);
				}
			}

			
			return convertView;
		}
		
	}
}
