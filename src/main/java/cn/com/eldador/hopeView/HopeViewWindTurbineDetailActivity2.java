package cn.com.eldador.hopeView;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.eldador.Common.BaseActivity;
import cn.com.eldador.Common.NetStatusInterface;
import cn.com.eldador.Common.bean.CommonResponeBean;
import cn.com.eldador.Common.bean.ParamModel;
import cn.com.eldador.Constants;
import cn.com.eldador.R;
import cn.com.eldador.UI.ListViewInScrollView;
import cn.com.eldador.UI.SettingPopupWindow;
import cn.com.eldador.Utils.ByteTransUtils;
import cn.com.eldador.Utils.CommonUtils;
import cn.com.eldador.Utils.CopyButtonLibrary;
import cn.com.eldador.Utils.DateUtils;
import cn.com.eldador.Utils.StringUtils;
import cn.com.eldador.database.DatabaseManager;
import cn.com.eldador.hopeCloud.CreateMaintenanceActivity;
import cn.com.eldador.hopeScan.ChooseTimeActivity;
import cn.com.eldador.hopeScan.bean.BasicParamCFGBean;
import cn.com.eldador.hopeScan.bean.BasicParamFileBean;
import cn.com.eldador.hopeScan.bean.DeviceEventDataBean;
import cn.com.eldador.hopeScan.bean.DeviceEventInfoBean;
import cn.com.eldador.hopeView.bean.HopeViewOverviewBean;
import cn.com.eldador.hopeView.bean.ProblemInfoBean;
import cn.com.eldador.hopeView.bean.WindFieldHistoryBean;
import cn.com.eldador.hopeView.bean.WindTurbineBasicParamsBean;
import cn.com.eldador.hopeView.bean.WindTurbineInfoBean;
import cn.com.eldador.jna.AdapterDeviceDataHandle;
import cn.com.eldador.jna.CommAdapterDeviceInterface;
import cn.com.eldador.jna.CommServerInterface;
import cn.com.eldador.jna.ParseStructrue;
import cn.com.eldador.jna.structure.ST_Dsp;
import cn.com.eldador.jna.structure.ST_HWNTP_GET_CONVSN;
import cn.com.eldador.jna.structure.ST_WINDTURBINE_INFO;
import cn.com.eldador.libs.jni.JniCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.jna.Pointer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HopeViewWindTurbineDetailActivity2 extends BaseActivity implements RadioGroup.OnCheckedChangeListener, NetStatusInterface, View.OnClickListener, SettingPopupWindow.OnItemClickListener {
    private TextView mWindTurbineSerialnumberText;
    private TextView mRpmValueText;
    private TextView mKwValueText;
    private TextView mRpmNameText;
    private TextView mKwNameText;
    private TextView mReasonText;
    private TextView mDeviceStatusText;
    private ImageView mDeviceStatusIcon;
    private ViewPager mDetialViewPager;
    private RelativeLayout mDetailHead;
    public BasicParamFileBean mParamFile;
    public WindTurbineBasicParamsBean mWindturbineData;
    private RadioGroup mDetialRG;
    private RadioButton mSysteminfoBtn;
    private RadioButton mTroubleinfoBtn;
    private RadioButton mVersioninfoBtn;
    private RadioButton mEventInfoBtn; // 事件信息
    private ImageView mSettingBtn;
    private ImageView copyButton;
    private TextView mEventTypeText; // 事件分类
    private TextView mEventTimeText; // 日期
    private Button mCreateMaintenanceBtn;
    private AlertDialog mBinDialog;
    private LinearLayout mEventTypePage; // 事件分类菜单
    private RadioGroup mEventTypeRg; // 事件分类按钮组合
    private ListView mEventListview;  // 事件信息列表
    private TextView mKvarValueText;
    private TextView mKvarNameText;
    private int mEventType = -1; // 事件类别
    private boolean isShowType = false;
    private int mFlag;
    private TextView titleText;
    private ArrayList<View> pageList = new ArrayList<>();
    private Map<Integer, BasicParamCFGBean> systeminfoParamList = new HashMap<>();
    private Map<Integer, BasicParamCFGBean> mcuVersionList = new HashMap<>();
    private ArrayList<Integer> paramNoList1 = new ArrayList<>();
    private ArrayList<Integer> paramNoList2 = new ArrayList<>();
    private List<BasicParamCFGBean> paramCFGBeanList1 = new ArrayList<>();
    private List<BasicParamCFGBean> paramCFGBeanList2 = new ArrayList<>();
    private List<BasicParamCFGBean> paramCFGBeanCanWriteList = new ArrayList<>();
    private ArrayList<ProblemInfoBean> problemList = new ArrayList<>();
    private HashMap<Integer, Integer> versionvalue = new HashMap<>();
    private List<Integer> versionList = new ArrayList<>();
    private ArrayList<DeviceEventInfoBean> mEventInfos = new ArrayList<>();
    private listAdapter mEventAdapter;
    private ListViewInScrollView mSystemInfoList2;
    private ListView mSystemInfoList1;
    private listAdapter systeminfoAdapter1;
    private listAdapter systeminfoAdapter2;
    private LinearLayout troubleInfoPage;
    private LinearLayout noTroubleInfo;
    private ListView troubleInfoList;
    private listAdapter probleminfoAdapter;
    private ListView versionInfoList;
    private listAdapter versioninfoAdapter;
    private BasicParamCFGBean basicParamCFG;
    private static final int CHOOSE_DATETIME = 100;
    private String mMinDate;
    private String mMaxDate;
    private int devType;
    private SharedPreferences inVisibleTroubleSP;
    private List<ProblemInfoBean> invisibleTroubleList;
    private TextView dataRefreshTimeTV;
    private String windTurbineIDText;
    private int windfieldType;
    private int windfieldid;
    private String _4G_CGF_FileVer = "";
    private SettingPopupWindow settingPopWindow;
    private final int CHANGE_DEVICE_NAME = 1;
    private int sendDeleteDeviceMsgUniqueNo;
    private int mDeviceMode;
    private int convRunState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inVisibleTroubleSP = mContext.getSharedPreferences("invisibleTrouble", MODE_PRIVATE);
        invisibleTroubleList = getInvisibleTroubleList();
        setContentView(R.layout.hopeview_windturbine_detial_fragment);

        windfieldid = getIntent().getIntExtra("windfieldid", 0);
        mParamFile = (BasicParamFileBean) getIntent().getSerializableExtra("paramFile");
        mWindturbineData = (WindTurbineBasicParamsBean) getIntent().getSerializableExtra("windturbineData");
        windfieldType = getIntent().getIntExtra("windfieldType", 1);
        devType = getIntent().getIntExtra("devType", 0);
        mFlag = getIntent().getIntExtra("flag", 1);
        BindService("HopeViewWindTurbineDetailActivity2", mJniCallback);

        initViews();
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.title_text);
        mDetailHead = (RelativeLayout) findViewById(R.id.windturbine_details_head);
        mDeviceStatusIcon = (ImageView) findViewById(R.id.windturbine_status_icon);
        mDeviceStatusText = (TextView) findViewById(R.id.status_text);
        dataRefreshTimeTV = (TextView) findViewById(R.id.data_refresh_time_tv);
        mReasonText = (TextView) findViewById(R.id.reason_text);
        mWindTurbineSerialnumberText = (TextView) findViewById(R.id.windturbine_serialnumber);
        mRpmValueText = (TextView) findViewById(R.id.rpm_value);
        mRpmNameText = (TextView) findViewById(R.id.rpm_name);
        mKwValueText = (TextView) findViewById(R.id.kw_value);
        mKwNameText = (TextView) findViewById(R.id.kw_name);
        mKvarValueText = (TextView) findViewById(R.id.kvar_value);
        mKvarNameText = (TextView) findViewById(R.id.kvar_name);

        mDetialViewPager = (ViewPager) findViewById(R.id.detial_viewpager);
        mDetialRG = (RadioGroup) findViewById(R.id.detial_buttonbar);
        mSysteminfoBtn = (RadioButton) findViewById(R.id.system_info_btn);
        mTroubleinfoBtn = (RadioButton) findViewById(R.id.trouble_info_btn);
        mEventInfoBtn = (RadioButton) findViewById(R.id.event_info_btn);
        mVersioninfoBtn = (RadioButton) findViewById(R.id.version_info_btn);
        copyButton = (ImageView) findViewById(R.id.copy_btn);
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CopyButtonLibrary copyButtonLibrary = new CopyButtonLibrary(getApplicationContext(), mWindTurbineSerialnumberText);
                copyButtonLibrary.init();
            }
        });
        this.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        settingPopWindow = new SettingPopupWindow(mContext, new int[]{R.id.pop_delete_device, R.id.pop_system_debug});
        mSettingBtn = (ImageView) findViewById(R.id.setting_btn);
        mSettingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                settingPopWindow.setItemWidthAndHeight(false);
                settingPopWindow.showAsDropDown(mSettingBtn);
            }
        });
        settingPopWindow.setOnItemClickListener(this);

        // 系统信息Fragment
        LayoutInflater inflater = LayoutInflater.from(this);
        View view1 = null;
        if (mFlag == 1) {
            view1 = inflater.inflate(R.layout.system_info_fragment, null);
            mSystemInfoList2 = (ListViewInScrollView) view1.findViewById(R.id.system_info_list_02);
        } else if (mFlag == 2) {
            view1 = inflater.inflate(R.layout.hopefarm_system_info_fragment, null);
            mSystemInfoList2 = (ListViewInScrollView) view1.findViewById(R.id.system_info_list_02);
        }
        pageList.add(view1);

        View view2 = inflater.inflate(R.layout.trouble_info_fragment, null);
        pageList.add(view2);
        mCreateMaintenanceBtn = (Button) view2.findViewById(R.id.create_mainteance_btn);
        troubleInfoPage = (LinearLayout) view2.findViewById(R.id.trouble_info);
        noTroubleInfo = (LinearLayout) view2.findViewById(R.id.no_trouble_info);
        troubleInfoList = (ListView) view2.findViewById(R.id.trouble_info_list);
        troubleInfoList.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // 第一个参数组Id，这里设为0（如果没有就用Menu.NONE，表示没有分组，如果你知道组Id，那么在这里可以设置你的组Id）
                // 第2个参数菜单的Id，用来区分是那个菜单。第3个表示菜单的顺序，都是一次排列的，那么这里要特别注意，这里是你想要这个菜单摆在第几个位置的时候写第几个位置，不是按照你参数的顺序，即使你第二个参数设置的是4，但是按照第3个参数，它就排在第一（你如果写第5个位置而已经有了5个子条目，那么就在第5个位置上新建一个）
                // 第4个参数：是显示在屏幕上的字
                menu.add(0, 0, 0, "隐藏");
            }
        });

        // 点击类型和时间后显示的事件信息界面
        View view3 = inflater.inflate(R.layout.hopescan_event_info_fragment, null);
        view3.findViewById(R.id.event_type_btn).setOnClickListener(this);
        view3.findViewById(R.id.event_time_btn).setOnClickListener(this);
        view3.findViewById(R.id.create_mainteance_btn).setOnClickListener(this);
        mEventTypeText = (TextView) view3.findViewById(R.id.event_type_text);
        mEventTimeText = (TextView) view3.findViewById(R.id.event_time_text);
        mEventTypePage = (LinearLayout) view3.findViewById(R.id.event_type_page);
        mEventTypeRg = (RadioGroup) view3.findViewById(R.id.event_type_rg);
        mEventListview = (ListView) view3.findViewById(R.id.event_list);
        mEventTypeRg.setOnCheckedChangeListener(this);
        // 显示时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        mMinDate = sdf.format(new Date()) + " 00:00";
        mMaxDate = sdf.format(new Date()) + " 23:59";
        mEventTimeText.setText(mMinDate + "至" + mMaxDate);

        mEventAdapter = new listAdapter(5);
        mEventListview.setAdapter(mEventAdapter);

        View view4 = inflater.inflate(R.layout.version_info_fragment, null);
        pageList.add(view4);
        versionInfoList = (ListView) view4.findViewById(R.id.version_info_list);

        mDetialViewPager.setAdapter(new pageAdapter());

        problemList = mWindturbineData.problemList;
        if (problemList.size() > 0) {
            troubleInfoPage.setVisibility(View.VISIBLE);
            noTroubleInfo.setVisibility(View.GONE);
            mReasonText.setText(problemList.get(0).getProblemContent());
        } else {
            troubleInfoPage.setVisibility(View.GONE);
            noTroubleInfo.setVisibility(View.VISIBLE);
        }

        DatabaseManager databaseManager = DatabaseManager.getInstance(mContext);
        windTurbineIDText = databaseManager.queryWindTurbineName(0, windfieldid,
                mWindturbineData.ConvID);
        titleText.setText(mWindturbineData.WindFieldName);
        mWindTurbineSerialnumberText.setText(mWindturbineData.deviceSerialNumber);

        mDetailHead.setBackgroundResource(R.drawable.hopescan_details_bg_pv);
        mRpmValueText.setTextColor(0xff2b2a3c);
        mKwValueText.setTextColor(0xff2b2a3c);
        mKvarValueText.setTextColor(0xff2b2a3c);
        mWindTurbineSerialnumberText.setTextColor(0xffffffff);
        updateView(mWindturbineData.ConvRunState);

        initData();

        probleminfoAdapter = new listAdapter(3);
        troubleInfoList.setAdapter(probleminfoAdapter);
        versioninfoAdapter = new listAdapter(4);
        versionInfoList.setAdapter(versioninfoAdapter);

        if (mFlag == 1) {
            mCreateMaintenanceBtn.setOnClickListener(this);
            systeminfoAdapter2 = new listAdapter(2);
            mSystemInfoList2.setAdapter(systeminfoAdapter2);
        } else if (mFlag == 2) {
            systeminfoAdapter2 = new listAdapter(2);
            mSystemInfoList2.setAdapter(systeminfoAdapter2);
            mCreateMaintenanceBtn.setVisibility(View.GONE);
            view2.findViewById(R.id.datetime_title).setVisibility(View.VISIBLE);
        }
        mDetialViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        if (!mSysteminfoBtn.isChecked()) {
                            mSysteminfoBtn.setChecked(true);
                            mTroubleinfoBtn.setChecked(false);
                            mVersioninfoBtn.setChecked(false);
                        }
                        break;
                    case 1:
                        if (!mTroubleinfoBtn.isChecked()) {
                            mSysteminfoBtn.setChecked(false);
                            mTroubleinfoBtn.setChecked(true);
                            mVersioninfoBtn.setChecked(false);
                        }
                        break;
                    case 2:
                        if (!mVersioninfoBtn.isChecked()) {
                            mSysteminfoBtn.setChecked(false);
                            mTroubleinfoBtn.setChecked(false);
                            mVersioninfoBtn.setChecked(true);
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
        mDetialRG.setOnCheckedChangeListener(this);
    }

    @Override
    public void OnItemClick(View view) {
        switch (view.getId()) {
            case R.id.pop_delete_device://弹窗删除设备

                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle("是否删除设备?");
                dialog.setMessage("删除设备后，将同时删除设备的数据");
                dialog.setNegativeButton(getText(android.R.string.cancel), null);
                dialog.setPositiveButton(getText(android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ST_WINDTURBINE_INFO[] deviceInfo = (ST_WINDTURBINE_INFO[]) new ST_WINDTURBINE_INFO().toArray(1);
                                deviceInfo[0].cType = 2;
                                deviceInfo[0].acDeviceNumber = mWindturbineData.deviceSerialNumber.getBytes();
                                deviceInfo[0].nWindTurbineID = (short) mWindturbineData.ConvID;
                                deviceInfo[0].acPNSerial = mWindturbineData.devicePartNumber.getBytes();
                                sendDeleteDeviceMsgUniqueNo = CommServerInterface.INSTANCE.hwclient_SetStationConvInfoList(windfieldid, 1, deviceInfo, mJniService);
                            }
                        });
                dialog.show();
                break;
            case R.id.pop_change_name://弹窗更改名字
                WindTurbineInfoBean windTurbineInfoBean = DatabaseManager.getInstance(mContext).queryWindTurbineAllInfo(windfieldid, mWindturbineData.deviceSerialNumber);
                Intent intent = new Intent();
                intent.putExtra("windFieldId", windfieldid);
                intent.putExtra("WindTurbineInfoBean", windTurbineInfoBean);
                intent.setClass(mContext, HopeViewWindTurbineChangeNameActivity.class);
                startActivityForResult(intent, CHANGE_DEVICE_NAME);
                break;
            case R.id.pop_system_debug://弹窗修改参数
                if (convRunState != 0) {
                    Intent settingParamIntent = new Intent();
                    settingParamIntent.putExtra("stationID", windfieldid);
                    settingParamIntent.putExtra("convID", mWindturbineData.ConvID);
                    settingParamIntent.putExtra("paramList", (Serializable) paramCFGBeanCanWriteList);
                    settingParamIntent.putExtra("deviceSerialNumber", mWindturbineData.deviceSerialNumber);
                    settingParamIntent.setClass(mContext, AllSettingParamActivity.class);
                    startActivity(settingParamIntent);
                } else {
                    CreateToast("离线状态禁止访问");
                }
                break;
        }
    }

    @Override
    protected void BindServiceSuccess() {
        handler.post(count);
        getEventData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.event_time_btn:
                Intent chooseTime = new Intent(mContext,ChooseTimeActivity.class);
                chooseTime.putExtra("startdate",mMinDate);
                chooseTime.putExtra("enddate",mMaxDate);
                this.startActivityForResult(chooseTime, CHOOSE_DATETIME);
                break;
            case R.id.event_type_btn:
                if (isShowType) {
                    mEventTypePage.setVisibility(View.GONE);
                    isShowType = false;
                } else {
                    mEventTypePage.setVisibility(View.VISIBLE);
                    isShowType = true;
                }
                break;
            case R.id.create_mainteance_btn://跳转创建工单
                Intent intent = new Intent(mContext, CreateMaintenanceActivity.class);
                intent.putExtra("flag", 3);
                Bundle bundle = new Bundle();
                bundle.putSerializable("windturbineData", mWindturbineData);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == CHOOSE_DATETIME) {
                mMinDate = data.getStringExtra("startDatetime");
                mMaxDate = data.getStringExtra("endDatetime");
                mEventTimeText.setText(mMinDate + "至" + mMaxDate);
                getEventData();
            }
            if (requestCode == CHANGE_DEVICE_NAME) {
                data.getStringExtra("deviceName");
                titleText.setText(mWindturbineData.WindFieldName);
                HopeViewWindTurbineMainActivity.instance.setTitleText(mWindturbineData.WindFieldName);
                String username = mContext.getSharedPreferences("userinfo", MODE_PRIVATE).getString("username", null);
                int userID = mContext.getSharedPreferences(username, MODE_PRIVATE).getInt("userid", 0);
                //获取场站列表
                CommServerInterface.INSTANCE.hwclient_GetStationConvInfoList(windfieldid, userID, mJniService);
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int id = group.getCheckedRadioButtonId();
        switch (id) {
            case R.id.system_info_btn:
                mDetialViewPager.setCurrentItem(0);
                break;
            case R.id.trouble_info_btn:
                mDetialViewPager.setCurrentItem(1);
                break;
            case R.id.version_info_btn:
                mDetialViewPager.setCurrentItem(2);
                break;

            // 以下是事件信息相关的按钮
            case R.id.rb_01:
                mEventTypeText.setText("全部");
                mEventTypePage.setVisibility(View.GONE);
                isShowType = false;
                mEventType = -1;
                getEventData();
                break;
            case R.id.rb_02:
                mEventTypeText.setText("故障");
                mEventTypePage.setVisibility(View.GONE);
                isShowType = false;
                mEventType = 0;
                getEventData();
                break;
            case R.id.rb_03:
                mEventTypeText.setText("告警");
                mEventTypePage.setVisibility(View.GONE);
                isShowType = false;
                mEventType = 1;
                getEventData();
                break;
            case R.id.rb_04:
                mEventTypeText.setText("一般事件");
                mEventTypePage.setVisibility(View.GONE);
                isShowType = false;
                mEventType = 2;

                getEventData();
                break;
            default:
                break;
        }
    }

    private void getEventData() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        Date start = null;
        try {
            start = sdf.parse(mMinDate);
            Date end = sdf.parse(mMaxDate);
            int minTime = (int) ((start.getTime() + 8 * 3600 * 1000) / 1000);
            int maxTime = (int) ((end.getTime() + 8 * 3600 * 1000) / 1000);
            WindFieldHistoryBean eventReq = new WindFieldHistoryBean();
            eventReq.WindFieldID = mWindturbineData.WindFieldId;
            eventReq.ConvID = mWindturbineData.ConvID;
            eventReq.StartTime = minTime;
            eventReq.EndTime = maxTime;
            eventReq.EventType = mEventType;
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    private void HandleEventData(DeviceEventDataBean eventData) {
        if (eventData != null) {
            mEventInfos.clear();
            if (eventData.RecordNum > 0) {
                for (DeviceEventInfoBean info : eventData.eventInfos) {
                    mEventInfos.add(info);
                }
            }
            mEventAdapter.notifyDataSetChanged();
        }
    }

    private void initData() {
        if (mFlag == 1) {
            if (mDeviceMode == 1) {

            }
        } else if (mFlag == 2) {
            for (int i = 1; i < 49; i++) {
            }
        }
    }

    private void updateView(int ConvRunState) {
        if (mFlag == 1) {
            switch (ConvRunState) {
                case 0:
                    mDeviceStatusText.setText(R.string.status_offline);
                    if (windfieldType == 3
                            || windfieldType == 10) {
                        mDeviceStatusIcon.setImageResource(R.drawable.pv_detial_offline);
                    } else {
                        if (mWindturbineData.productCode == Constants.DATA_COLLECTOR) {
                            mDeviceStatusIcon.setImageResource(R.drawable.rtu_detail_offline);
                        } else if (mWindturbineData.productCode == Constants.COMM_MODULE) {
                            mDeviceStatusIcon.setImageResource(R.drawable.comm_module_detail_offline);
                        } else {
                            mDeviceStatusIcon.setImageResource(R.drawable.hopescan_detail_offline);
                        }
                    }
                    mDeviceStatusText.setTextColor(0xffd3d3d3);
                    mReasonText.setTextColor(0xffd3d3d3);
                    break;
                case 1:
                    mDeviceStatusText.setText(R.string.status_idle);
                    if (windfieldType == 3
                            || windfieldType == 10) {
                        mDeviceStatusIcon.setImageResource(R.drawable.pv_detial_idle);
                    } else {
                        mDeviceStatusIcon.setImageResource(R.drawable.hopescan_detail_idle);
                    }
                    mDeviceStatusText.setTextColor(0xff6c7ee9);
                    mReasonText.setTextColor(0xff6c7ee9);
                    break;
                case 2:
                    mDeviceStatusText.setText(R.string.status_normal);
                    if (windfieldType == 3
                            || windfieldType == 10) {
                        mDeviceStatusIcon.setImageResource(R.drawable.pv_detial_normal);
                    } else {
                        if (mWindturbineData.productCode == Constants.DATA_COLLECTOR) {
                            mDeviceStatusIcon.setImageResource(R.drawable.rtu_detail_online);
                        } else if (mWindturbineData.productCode == Constants.COMM_MODULE) {
                            mDeviceStatusIcon.setImageResource(R.drawable.comm_module_detail_online);
                        } else {
                            mDeviceStatusIcon.setImageResource(R.drawable.hopescan_detail_normal);
                        }
                    }
                    mDeviceStatusText.setTextColor(0xff2ecc71);
                    mReasonText.setTextColor(0xff2ecc71);
                    break;
                case 3:
                    mDeviceStatusText.setText(R.string.status_trouble);
                    if (windfieldType == 3
                            || windfieldType == 10) {
                        mDeviceStatusIcon.setImageResource(R.drawable.pv_detial_trouble);
                    } else {
                        mDeviceStatusIcon.setImageResource(R.drawable.hopescan_detail_trouble);
                    }//不同状态下对应不同背景样式

                    mDeviceStatusText.setTextColor(0xffff525e);
                    mReasonText.setTextColor(0xffff525e);

                    break;
                case 4:
                    mDeviceStatusText.setText(R.string.status_warning_run);
                    if (windfieldType == 3
                            || windfieldType == 10) {
                        mDeviceStatusIcon.setImageResource(R.drawable.pv_detial_warning_run);
                    } else {
                        mDeviceStatusIcon.setImageResource(R.drawable.hopescan_detail_warning_run);
                    }
                    mDeviceStatusText.setTextColor(0xffffab00);
                    mReasonText.setTextColor(0xffffab00);
                    break;
                case 5:
                    mDeviceStatusText.setText(R.string.status_warning_idle);
                    if (windfieldType == 3
                            || windfieldType == 10) {
                        mDeviceStatusIcon.setImageResource(R.drawable.pv_detial_warning_idle);
                    } else {
                        mDeviceStatusIcon.setImageResource(R.drawable.hopescan_detail_warning_idle);
                    }
                    mDeviceStatusText.setTextColor(0xffffdb06);
                    mReasonText.setTextColor(0xffffdb06);
                    break;
            }
        } else if (mFlag == 2) {
            mDeviceStatusText.setText(windTurbineIDText
                    + Constants.HOPEFARM_WINDTURBINE_STATUS.get(ConvRunState));
            mDeviceStatusText.setTextColor(Constants.HOPEFARM_WINDTURBINE_STATUS_COLOR.get(ConvRunState));
            mDeviceStatusIcon.setImageResource(Constants.HOPEFARM_WINDTURBINE_DETIAL_BG.get(ConvRunState));

        }
    }

    private class pageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(pageList.get(position));
            return pageList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            ((ViewPager) container).removeView(pageList.get(position));
        }

    }

    public class listAdapter extends BaseAdapter {
        private int flag;

        public listAdapter(int flag) {
            this.flag = flag;
        }

        @Override
        public int getCount() {
            if (flag == 1) {
                return paramCFGBeanList1.size();
            } else if (flag == 2) {
                return paramCFGBeanList2.size();
            } else if (flag == 3) {
                return problemList.size();
            } else if (flag == 4) {
                return versionList.size();
            } else if (flag == 5) {
                return mEventInfos.size();
            } else if (flag == 6) {
                return basicParamCFG.binParam.length;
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
            LayoutInflater inflater = LayoutInflater.from(HopeViewWindTurbineDetailActivity2.this);
            if (flag == 2) {
                ViewHolder viewHolder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.system_info_item_02, null);
                    viewHolder = new ViewHolder();
                    viewHolder.itemName = (TextView) convertView.findViewById(R.id.item_name);
                    viewHolder.itemValue = (TextView) convertView.findViewById(R.id.item_value_unit);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                final BasicParamCFGBean cfg =
                        paramCFGBeanList2.get(position);
                if (cfg != null) {
                    try {
                        viewHolder.itemName.setText(cfg.NameCh);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (cfg.value == 0x80000000) {
                        viewHolder.itemValue.setText("--");
                    } else if (mFlag == 1) {
                        viewHolder.itemValue.setText(cfg.showValue);
                    }
                }
                viewHolder.itemValue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (cfg.format.equals("bin16") || cfg.format.equals("enum")) {
                            basicParamCFG = cfg;
                            showBinContentDialog();
                        }
                    }
                });
            }
            if (flag == 3) {
                if (mFlag == 1) {
                    if (convertView == null) {
                        convertView = inflater.inflate(R.layout.trouble_info_item, null);
                    }
                    TextView groupText = (TextView) convertView.findViewById(R.id.group_name);
                    TextView problemText = (TextView) convertView.findViewById(R.id.problem_content);
                    groupText.setText(problemList.get(position)
                            .getGroupName());
                    problemText.setText(problemList.get(position).getProblemContent());
                    problemText.setTextColor(problemList.get(position).getColor());
                } else if (mFlag == 2) {
                    if (convertView == null) {
                        convertView = inflater.inflate(R.layout.hopefarm_trouble_info_item, null);
                    }
                    TextView groupText = (TextView) convertView.findViewById(R.id.group_name);
                    TextView problemText = (TextView) convertView.findViewById(R.id.problem_content);
                    TextView problemDatetime = (TextView) convertView.findViewById(R.id.problem_datetime);
                    groupText.setText(problemList.get(position)
                            .getGroupName());
                    problemText.setText(problemList.get(position).getProblemContent());
                    problemText.setTextColor(problemList.get(position).getColor());
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                    problemDatetime.setText(sdf.format(new Date(problemList.get(position).getDatetimeText())));
                }
            }
            if (flag == 4) {
                if (versionList.get(position) == 200) {
                    convertView = inflater.inflate(R.layout.version_info_item_heard, null);
                    String heardName = "设备信息";
                    TextView heardNameText = (TextView) convertView.findViewById(R.id.group_name_text);
                    heardNameText.setText(heardName);
                } else {
                    convertView = inflater.inflate(R.layout.version_info_item, null);
                    TextView versionName = (TextView) convertView.findViewById(R.id.version_name);
                    TextView versionValue = (TextView) convertView.findViewById(R.id.version_value);
                    if (versionList.get(position) != 100) {
                        BasicParamCFGBean cfg = mcuVersionList.get(versionList.get(position));
                        versionName.setText(cfg.NameCh);
                        versionValue.setText(cfg.showValue);
                    }
                }
            }
            if (flag == 5) {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.event_info_item, null);
                }
                TextView typeName = (TextView) convertView.findViewById(R.id.type_name);
                TextView codeName = (TextView) convertView.findViewById(R.id.code_name);
                TextView resName = (TextView) convertView.findViewById(R.id.res_name);
                TextView eventText = (TextView) convertView.findViewById(R.id.event_content);
                TextView eventDate = (TextView) convertView.findViewById(R.id.event_datetime);
                DeviceEventInfoBean info = mEventInfos.get(position);
                switch (info.EventType) {
                    case 0:
                        typeName.setText("故障");
                        break;
                    case 1:
                        typeName.setText("告警");
                        break;
                    case 2:
                        typeName.setText("事件");
                        break;
                    default:
                        break;
                }
                codeName.setText(String.valueOf(info.EventCode));
                resName.setText(new String(info.DevName));
                eventText.setText(new String(info.EventName));
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                eventDate.setText(sdf.format(new Date((info.EventTime - 28800L) * 1000)));

            }
            if (flag == 6) {
                ParamDescViewHolder paramDescViewHolder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.bin16_item, null);
                    paramDescViewHolder = new ParamDescViewHolder();
                    paramDescViewHolder.statusImage = (ImageView) convertView.findViewById(R.id.status_icon);
                    paramDescViewHolder.detailDesc = (TextView) convertView.findViewById(R.id.bin_content);
                    convertView.setTag(paramDescViewHolder);
                } else {
                    paramDescViewHolder = (ParamDescViewHolder) convertView.getTag();
                }
                if (basicParamCFG.format.equals("bin16")) {
                    byte[] val = CommonUtils.shortToByte16Reverse((short) basicParamCFG.value);
                    if (val[position] == 0) {
                        paramDescViewHolder.statusImage.setImageResource(R.drawable.bin_status_off);
                    } else if (val[position] == 1) {
                        paramDescViewHolder.statusImage.setImageResource(R.drawable.bin_status_on);
                    }
                } else {//枚举值
                    if (basicParamCFG.binParam[position].Value != basicParamCFG.value) {
                        paramDescViewHolder.statusImage.setImageResource(R.drawable.bin_status_off);
                    } else {
                        paramDescViewHolder.statusImage.setImageResource(R.drawable.bin_status_on);
                    }
                }
                paramDescViewHolder.detailDesc.setText(basicParamCFG.binParam[position].desStrCh);
            }
            return convertView;
        }

        private class ViewHolder {
            private TextView itemName;
            private TextView itemUnit;
            private TextView itemValue;
        }

        private class ParamDescViewHolder {
            private ImageView statusImage;
            private TextView detailDesc;
        }
    }

    private void showBinContentDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.bin_content_layout, null);
        ListView contentList = (ListView) view.findViewById(R.id.content_list);
        ImageView closeBtn = (ImageView) view.findViewById(R.id.close_btn);
        contentList.setAdapter(new listAdapter(6));
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBinDialog.dismiss();
            }
        });
        builder.setView(view);
        mBinDialog = builder.create();
        mBinDialog.show();
    }

    private void HandleParamValue(final HopeViewOverviewBean windturbineParam) {
        if (windturbineParam.WindTurbineBasicParams.length == 0) return;
        convRunState = windturbineParam.WindTurbineBasicParams[0].ConvRunState;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String dataTime = DateUtils.timeStampToUTCDate(windturbineParam.WindTurbineBasicParams[0].dataRefTime, "yyyy-MM-dd HH:mm:ss");
                dataRefreshTimeTV.setText(dataTime);
                updateView(windturbineParam.WindTurbineBasicParams[0].ConvRunState);
                int comParamIndex = 0;
                int faultParamIndex = 0;
                int alarmParamIndex = 0;

                problemList.clear();
                paramCFGBeanList1.clear();
                paramCFGBeanList2.clear();
                versionList.clear();
                paramCFGBeanCanWriteList.clear();
                BasicParamCFGBean cfg;
                if (mFlag == 1) {
                    // 得到参数及故障信息
                    if (windfieldType == 3) {
                        if (windturbineParam.ParamArray.length >= comParamIndex) {   //报文包含该字段
                            if (windturbineParam.ParamArray[mParamFile.CFG[37].lUniqueNo] == 0x80000000) { // 当前功率对应的值为空
                                mRpmValueText.setText("--");//将无效值改为 -- 号显示
                            } else {
                                ParseStructrue.GetParamAttr(mParamFile.CFG[mParamFile.CFG[37].lUniqueNo]);
                                mRpmValueText.setText(String.valueOf(windturbineParam.ParamArray[mParamFile.CFG[37].lUniqueNo] / mParamFile.CFG[37].Coef));
                                mRpmNameText.setText("当前功率" + "/" + mParamFile.CFG[37].strUnit);
                            }
                            if (windturbineParam.ParamArray[mParamFile.CFG[0].lUniqueNo] == 0x80000000) { // 当日发电量对应的值为空
                                mKwValueText.setText("--");
                            } else {
                                ParseStructrue.GetParamAttr(mParamFile.CFG[0]);
                                mKwValueText.setText(String.valueOf(windturbineParam.ParamArray[mParamFile.CFG[0].lUniqueNo] / mParamFile.CFG[0].Coef));
                                mKwNameText.setText("当日发电量" + "/" + mParamFile.CFG[0].strUnit);
                            }
                            if (windturbineParam.ParamArray[mParamFile.CFG[3].lUniqueNo] == 0x80000000) { // 该参数对应的值为空
                                mKvarValueText.setText("--");
                            } else {
                                ParseStructrue.GetParamAttr(mParamFile.CFG[3]);
                                mKvarValueText.setText(String.valueOf(windturbineParam.ParamArray[mParamFile.CFG[3].lUniqueNo] / mParamFile.CFG[3].Coef));
                                mKvarNameText.setText(mParamFile.CFG[3].NameCh + "/" + mParamFile.CFG[3].strUnit);
                            }

                            cfg = mParamFile.CFG[comParamIndex + 3];
                            ParseStructrue.GetParamAttr(cfg);
                            cfg.NameCh = "电网电压";
                            cfg.valueA = windturbineParam.ParamArray[3];
                            cfg.CoefA = cfg.Coef;

                            cfg.valueB = windturbineParam.ParamArray[4];
                            cfg.CoefB = cfg.Coef;

                            cfg.valueC = windturbineParam.ParamArray[5];
                            cfg.CoefC = cfg.Coef;
                            paramCFGBeanList1.add(cfg);

                            cfg = mParamFile.CFG[comParamIndex + 6];
                            ParseStructrue.GetParamAttr(cfg);
                            cfg.NameCh = "电网电流";
                            cfg.valueA = windturbineParam.ParamArray[6];
                            cfg.CoefA = cfg.Coef;

                            cfg.valueB = windturbineParam.ParamArray[7];
                            cfg.CoefB = cfg.Coef;

                            cfg.valueC = windturbineParam.ParamArray[8];
                            cfg.CoefC = cfg.Coef;
                            paramCFGBeanList1.add(cfg);

                            for (int i = 0; i < mParamFile.ComParamNum - 2; i++) {
                                if (i >= 3 && i <= 8) {
                                    continue;
                                }
                                cfg = mParamFile.CFG[comParamIndex + i];
                                ParseStructrue.GetParamAttr(cfg);
                                if (isHavePression(cfg.accessLevel) && cfg.writeLevel >= ONLY_READ) {
                                    cfg.value = windturbineParam.ParamArray[i];
                                    paramCFGBeanList2.add(cfg);
                                }
                            }
                        }
                        for (int i = faultParamIndex + 1; i < mParamFile.CFG.length; i++) {
                            if (mParamFile.CFG[i].Type == '\u0001' || mParamFile.CFG[i].Type == '\u0002') {
                                int parIndex = i - (mParamFile.AdapterParamNum + mParamFile.lTransformNum) - 2;
                                int paramValue = windturbineParam.ParamArray[parIndex];
                                if (paramValue != 0) {
                                    for (int j = 0; j < 16; j++) {
                                        int ret = (paramValue >> j) & 0x01;
                                        if (ret > 0) {
                                            try {
                                                ParseStructrue.GetParamAttr(mParamFile.CFG[i]);
                                                byte dev = mParamFile.CFG[i].Dev;
                                                Pointer pointer = CommAdapterDeviceInterface.INSTANCE.Hwdat_GetStDspAtt(dev);
                                                ST_Dsp st = new ST_Dsp(pointer);
                                                String groupName = st.stName.pStr;
                                                String problemContent = mParamFile.CFG[i].binParam[j].desStrCh;
                                                ProblemInfoBean problem = new ProblemInfoBean();
                                                problem.setGroupName(groupName);
                                                problem.setProblemContent(problemContent);
                                                if (mParamFile.CFG[i].Type == '\u0001') {
                                                    problem.setColor(0xffff525e);
                                                } else if (mParamFile.CFG[i].Type == '\u0002') {
                                                    problem.setColor(0xffffab00);
                                                }
                                                problemList.add(problem);

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    }

                    if (windturbineParam.WindTurbineBasicParams[0].productCode == Constants.INVERTER) {
                        if (windturbineParam.WindTurbineBasicParams[0].devValueList == null) {
                            mRpmValueText.setText("--");
                            mKwValueText.setText("--");
                            mKvarValueText.setText("--");
                        } else {
                            ParamModel paramModel = windturbineParam.WindTurbineBasicParams[0].paramItems.mainParamList.get(0);
                            BasicParamCFGBean cfg1 = new BasicParamCFGBean();
                            cfg1.PowerStage = paramModel.paramAddr.powerstage;
                            cfg1.Grp = paramModel.paramAddr.grp;
                            cfg1.Dev = paramModel.paramAddr.dev;
                            cfg1.ID = paramModel.paramAddr.id;
                            ParseStructrue.GetParamAttr(cfg1);

                            mRpmValueText.setText(String.valueOf(windturbineParam.WindTurbineBasicParams[0].devValueList.get(paramModel.ModbusAddr) / cfg1.Coef));
                            mRpmNameText.setText("当前功率" + "/" + cfg1.strUnit);

                            paramModel = windturbineParam.WindTurbineBasicParams[0].paramItems.mainParamList.get(1);
                            BasicParamCFGBean cfg2 = new BasicParamCFGBean();
                            cfg2.PowerStage = paramModel.paramAddr.powerstage;
                            cfg2.Grp = paramModel.paramAddr.grp;
                            cfg2.Dev = paramModel.paramAddr.dev;
                            cfg2.ID = paramModel.paramAddr.id;
                            ParseStructrue.GetParamAttr(cfg2);
                            mKwValueText.setText(String.valueOf(windturbineParam.WindTurbineBasicParams[0].devValueList.get(paramModel.ModbusAddr) / cfg2.Coef));
                            mKwNameText.setText("当日发电量" + "/" + cfg2.strUnit);

                            paramModel = windturbineParam.WindTurbineBasicParams[0].paramItems.mainParamList.get(2);
                            BasicParamCFGBean cfg3 = new BasicParamCFGBean();
                            cfg3.PowerStage = paramModel.paramAddr.powerstage;
                            cfg3.Grp = paramModel.paramAddr.grp;
                            cfg3.Dev = paramModel.paramAddr.dev;
                            cfg3.ID = paramModel.paramAddr.id;
                            ParseStructrue.GetParamAttr(cfg3);
                            mKvarValueText.setText(String.valueOf(windturbineParam.WindTurbineBasicParams[0].devValueList.get(paramModel.ModbusAddr) / cfg3.Coef));
                            mKvarNameText.setText(cfg3.NameCh + "/" + cfg3.strUnit);

                            for (int i = 0; i < windturbineParam.WindTurbineBasicParams[0].paramItems.paramModelList.size(); i++) {
                                paramModel = windturbineParam.WindTurbineBasicParams[0].paramItems.paramModelList.get(i);
                                boolean isHave = windturbineParam.WindTurbineBasicParams[0].devValueList.containsKey(paramModel.ModbusAddr);
                                if (isHave) {
                                    if (paramModel.visiblity == 1) {
                                        cfg = new BasicParamCFGBean();
                                        cfg.PowerStage = paramModel.paramAddr.powerstage;
                                        cfg.Grp = paramModel.paramAddr.grp;
                                        cfg.Dev = paramModel.paramAddr.dev;
                                        cfg.ID = paramModel.paramAddr.id;
                                        ParseStructrue.GetParamAttr(cfg);
                                        cfg.value = windturbineParam.WindTurbineBasicParams[0].devValueList.get(paramModel.ModbusAddr);
                                        cfg.format = paramModel.datatype;
                                        cfg.Coef = paramModel.scale;
                                        cfg.strUnit = paramModel.unit == null ? "" : paramModel.unit;
                                        String showValue;
                                        if (cfg.format.equals("time")) {
                                            showValue = DateUtils.timeStampToDate(cfg.value, "yyyy-MM-dd HH:mm:ss");
                                        } else if (cfg.format.equals("enum")) {
                                            showValue = String.valueOf(cfg.value);
                                        } else if (cfg.format.equals("bin16")) {
                                            byte[] bytes = CommonUtils.shortToByte16((short) cfg.value);
                                            StringBuilder sb = new StringBuilder();
                                            for (byte item : bytes) {
                                                String str = String.valueOf(item);
                                                sb.append(str);
                                            }
                                            showValue = sb.toString();
                                        } else {
                                            switch ((int) cfg.Coef) {
                                                case 10:
                                                    DecimalFormat df1 = new DecimalFormat("0.0");
                                                    if (cfg.format.equals("int16")) {
                                                        showValue = df1.format((double) (short) cfg.value / cfg.Coef) + cfg.strUnit;
                                                    } else {
                                                        showValue = df1.format((double) cfg.value / cfg.Coef) + cfg.strUnit;
                                                    }
                                                    break;
                                                default:
                                                    DecimalFormat df2 = new DecimalFormat("0.00");
                                                    if (cfg.format.equals("int16")) {
                                                        showValue = df2.format((double) (short) cfg.value / cfg.Coef) + cfg.strUnit;
                                                    } else {
                                                        showValue = df2.format((double) cfg.value / cfg.Coef) + cfg.strUnit;
                                                    }
                                                    break;
                                                case 1:
                                                    if (cfg.format.equals("int16")) {
                                                        showValue = String.valueOf((short) cfg.value) + cfg.strUnit;
                                                    } else {
                                                        showValue = String.valueOf(cfg.value) + cfg.strUnit;
                                                    }
                                                    break;
                                            }
                                        }
                                        cfg.NameCh = paramModel.name;
                                        cfg.showValue = showValue;
                                        paramCFGBeanList2.add(cfg);
                                    }
                                }
                            }

                            //获取可以修改的参数
                            for (int i = 0; i < windturbineParam.WindTurbineBasicParams[0].paramItems.writeParamModelList.size(); i++) {
                                cfg = new BasicParamCFGBean();
                                paramModel = windturbineParam.WindTurbineBasicParams[0].paramItems.writeParamModelList.get(i);
                                boolean isHave = windturbineParam.WindTurbineBasicParams[0].devValueList.containsKey(paramModel.ModbusAddr);
                                if (isHave) {
                                    if (paramModel.visiblity == 1) {
                                        cfg.PowerStage = paramModel.paramAddr.powerstage;
                                        cfg.Grp = paramModel.paramAddr.grp;
                                        cfg.Dev = paramModel.paramAddr.dev;
                                        cfg.ID = paramModel.paramAddr.id;
                                        ParseStructrue.GetParamAttr(cfg);
                                        cfg.mbsAddr = paramModel.ModbusAddr;
                                        cfg.value = windturbineParam.WindTurbineBasicParams[0].devValueList.get(cfg.mbsAddr);
                                        cfg.format = paramModel.datatype;
                                        cfg.Coef = paramModel.scale;
                                        cfg.minValue = paramModel.minvalue;
                                        cfg.maxValue = paramModel.maxvalue;
                                        if (cfg.NameCh != null) {
                                            cfg.NameCh = paramModel.name;
                                            paramCFGBeanCanWriteList.add(cfg);
                                        }
                                    }
                                }
                            }
                        }
                        //获取后台给的故障标志位
                        for (int i = 0; windturbineParam.WindTurbineBasicParams[0].devValueList != null && i < windturbineParam.WindTurbineBasicParams[0].paramItems.faultWordModelList.size(); i++) {
                            ParamModel paramModel = windturbineParam.WindTurbineBasicParams[0].paramItems.faultWordModelList.get(i);
                            int paramValue = windturbineParam.WindTurbineBasicParams[0].devValueList.get(paramModel.ModbusAddr);
                            if (paramValue != 0) {
                                for (int j = 0; j < 16; j++) {
                                    int ret = (paramValue >> j) & 0x01;
                                    if (ret > 0) {
                                        try {
                                            cfg = new BasicParamCFGBean();
                                            cfg.PowerStage = paramModel.paramAddr.powerstage;
                                            cfg.Grp = paramModel.paramAddr.grp;
                                            cfg.Dev = paramModel.paramAddr.dev;
                                            cfg.ID = paramModel.paramAddr.id;
                                            ParseStructrue.GetParamAttr(cfg);
                                            byte dev = cfg.Dev;
                                            Pointer pointer = CommAdapterDeviceInterface.INSTANCE.Hwdat_GetStDspAtt(dev);
                                            ST_Dsp st = new ST_Dsp(pointer);
                                            String groupName = st.stName.pStr;
                                            String problemContent = cfg.binParam[j].desStrCh;
                                            ProblemInfoBean problem = new ProblemInfoBean();
                                            problem.setGroupName(groupName);
                                            problem.setProblemContent(problemContent);
                                            problem.setColor(0xffff525e);
                                            problem.setProblemType('\u0001');
                                            boolean isContains = false;
                                            if (invisibleTroubleList == null || invisibleTroubleList.size() == 0) {
                                                problemList.add(problem);
                                            } else {
                                                for (ProblemInfoBean bean : invisibleTroubleList) {
                                                    if (bean.getGroupName().equals(problem.getGroupName())
                                                            && (bean.getProblemType() == problem.getProblemType())
                                                            && bean.getProblemContent().equals(problem.getProblemContent())) {
                                                        isContains = true;
                                                    }
                                                }
                                                if (!isContains) {
                                                    problemList.add(problem);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                        for (int i = 0; windturbineParam.WindTurbineBasicParams[0].devValueList != null && i < windturbineParam.WindTurbineBasicParams[0].paramItems.alarmWordModelList.size(); i++) {
                            ParamModel paramModel = windturbineParam.WindTurbineBasicParams[0].paramItems.alarmWordModelList.get(i);
                            int paramValue = windturbineParam.WindTurbineBasicParams[0].devValueList.get(paramModel.ModbusAddr);
                            if (paramValue != 0) {
                                for (int j = 0; j < 16; j++) {
                                    int ret = (paramValue >> j) & 0x01;
                                    if (ret > 0) {
                                        try {
                                            cfg = new BasicParamCFGBean();
                                            cfg.PowerStage = paramModel.paramAddr.powerstage;
                                            cfg.Grp = paramModel.paramAddr.grp;
                                            cfg.Dev = paramModel.paramAddr.dev;
                                            cfg.ID = paramModel.paramAddr.id;
                                            ParseStructrue.GetParamAttr(cfg);
                                            byte dev = cfg.Dev;
                                            Pointer pointer = CommAdapterDeviceInterface.INSTANCE.Hwdat_GetStDspAtt(dev);
                                            ST_Dsp st = new ST_Dsp(pointer);
                                            String groupName = st.stName.pStr;
                                            String problemContent = cfg.binParam[j].desStrCh;
                                            ProblemInfoBean problem = new ProblemInfoBean();
                                            problem.setGroupName(groupName);
                                            problem.setProblemContent(problemContent);
                                            problem.setColor(0xffffab00);
                                            problem.setProblemType('\u0002');
                                            boolean isContains = false;
                                            if (invisibleTroubleList == null || invisibleTroubleList.size() == 0) {
                                                problemList.add(problem);
                                            } else {
                                                for (ProblemInfoBean bean : invisibleTroubleList) {
                                                    if (bean.getGroupName().equals(problem.getGroupName())
                                                            && (bean.getProblemType() == problem.getProblemType())
                                                            && bean.getProblemContent().equals(problem.getProblemContent())) {
                                                        isContains = true;
                                                    }
                                                }
                                                if (!isContains) {
                                                    problemList.add(problem);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    } else if (windturbineParam.WindTurbineBasicParams[0].productCode == Constants.COMM_MODULE) {
                        for (int i = 0; i < windturbineParam.WindTurbineBasicParams[0].paramItems.paramModelList.size(); i++) {
                            ParamModel paramModel = windturbineParam.WindTurbineBasicParams[0].paramItems.paramModelList.get(i);
                            boolean isHaveParam = windturbineParam.WindTurbineBasicParams[0].devValueList.containsKey(paramModel.ModbusAddr);
                            if (isHaveParam) {
                                if (paramModel.visiblity == 1) {
                                    int modbusAddr = paramModel.ModbusAddr;
                                    cfg = new BasicParamCFGBean();
                                    int len = paramModel.length;
                                    byte[] buf = new byte[len * 4];
                                    for (int j = 0; j < len; j++) {
                                        byte[] value = ByteTransUtils.intToReverseBytes(windturbineParam.WindTurbineBasicParams[0].devValueList.get(modbusAddr + j));
                                        System.arraycopy(value, 0, buf, j * 4, 4);
                                    }
                                    if (paramModel.datatype.equals("uint32")) {
                                        cfg.showValue = String.valueOf(windturbineParam.WindTurbineBasicParams[0].devValueList.get(modbusAddr)) + "";
                                    } else if (paramModel.datatype.equals("string")) {
                                        cfg.showValue = StringUtils.BytesToString_utf8(buf);
                                    } else if (paramModel.datatype.equals("double")) {
                                        DecimalFormat df1 = new DecimalFormat("0.00");
                                        cfg.showValue = df1.format(ByteTransUtils.bytesToDouble(buf));
                                    }
                                    cfg.NameCh = paramModel.name;
                                    paramCFGBeanList2.add(cfg);
                                }
                            }
                        }

                        for (int i = 0; i < windturbineParam.WindTurbineBasicParams[0].paramItems.writeParamModelList.size(); i++) {
                            ParamModel paramModel = windturbineParam.WindTurbineBasicParams[0].paramItems.writeParamModelList.get(i);
                            boolean isHave = windturbineParam.WindTurbineBasicParams[0].devValueList.containsKey(paramModel.ModbusAddr);
                            if (isHave) {
                                cfg = new BasicParamCFGBean();
                                cfg.mbsAddr = paramModel.ModbusAddr;
                                cfg.maxValue = paramModel.maxvalue;
                                cfg.minValue = paramModel.minvalue;
                                cfg.format = paramModel.datatype;
                                cfg.NameCh = paramModel.name;
                                cfg.Coef = paramModel.scale;
                                cfg.strUnit = paramModel.unit;
                                cfg.value = windturbineParam.WindTurbineBasicParams[0].devValueList.get(cfg.mbsAddr);
                                cfg.NameCh = paramModel.name;
                                paramCFGBeanCanWriteList.add(cfg);

                            }
                        }
                        for (int i = 0; i < windturbineParam.WindTurbineBasicParams[0].paramItems.versionModelList.size(); i++) {
                            cfg = new BasicParamCFGBean();
                            ParamModel verModel = windturbineParam.WindTurbineBasicParams[0].paramItems.versionModelList.get(i);
                            versionList.add(verModel.ModbusAddr);
                            cfg.NameCh = verModel.name;
                            cfg.value = windturbineParam.WindTurbineBasicParams[0].devValueList.get(verModel.ModbusAddr);
                            if (verModel.datatype.equals("ver")) {
                                cfg.showValue = AdapterDeviceDataHandle.getVersionInfo(cfg.value, 1);
                            } else {
                                cfg.showValue = String.valueOf(cfg.value) + "";
                            }
                            mcuVersionList.put(verModel.ModbusAddr, cfg);
                        }

                    } else if (windturbineParam.WindTurbineBasicParams[0].productCode == Constants.DATA_COLLECTOR) {
                        for (int i = 0; i < windturbineParam.WindTurbineBasicParams[0].paramItems.paramModelList.size(); i++) {
                            ParamModel paramModel = windturbineParam.WindTurbineBasicParams[0].paramItems.paramModelList.get(i);
                            boolean isHaveParam = windturbineParam.WindTurbineBasicParams[0].devValueList.containsKey(paramModel.ModbusAddr);
                            if (isHaveParam) {
                                if (paramModel.visiblity == 1) {
                                    cfg = new BasicParamCFGBean();
                                    int modbusAddr = paramModel.ModbusAddr;
                                    String unit = paramModel.unit;
                                    if (unit == null) unit = "";
                                    int value = windturbineParam.WindTurbineBasicParams[0].devValueList.get(modbusAddr);
                                    if (paramModel.datatype.equals("uint32") || paramModel.datatype.equals("uint16")) {
                                        cfg.showValue = value / paramModel.scale + unit;
                                    } else if (paramModel.datatype.equals("float")) {
                                        byte[] buf = ByteTransUtils.intToReverseBytes(value);
                                        InputStream is = new ByteArrayInputStream(buf);
                                        DataInputStream ds = new DataInputStream(is);
                                        try {
                                            DecimalFormat df1 = new DecimalFormat("0.00");
                                            cfg.showValue = df1.format(ds.readFloat() / paramModel.scale) + unit;
                                        } catch (Exception e) {
                                        }
                                    }
                                    cfg.NameCh = paramModel.name;
                                    paramCFGBeanList2.add(cfg);
                                }
                            }
                        }
                        for (int i = 0; i < windturbineParam.WindTurbineBasicParams[0].paramItems.writeParamModelList.size(); i++) {
                            cfg = new BasicParamCFGBean();
                            ParamModel paramModel = windturbineParam.WindTurbineBasicParams[0].paramItems.writeParamModelList.get(i);
                            cfg.mbsAddr = paramModel.ModbusAddr;
                            cfg.maxValue = paramModel.maxvalue;
                            cfg.minValue = paramModel.minvalue;
                            cfg.format = paramModel.datatype;
                            cfg.NameCh = paramModel.name;
                            cfg.Coef = paramModel.scale;
                            cfg.strUnit = paramModel.unit;
                            cfg.value = windturbineParam.WindTurbineBasicParams[0].devValueList.get(cfg.mbsAddr);
                            if (cfg.NameCh != null) {
                                cfg.NameCh = paramModel.name;
                                paramCFGBeanCanWriteList.add(cfg);
                            }

                        }
                        for (int i = 0; i < windturbineParam.WindTurbineBasicParams[0].paramItems.versionModelList.size(); i++) {
                            cfg = new BasicParamCFGBean();
                            ParamModel verModel = windturbineParam.WindTurbineBasicParams[0].paramItems.versionModelList.get(i);
                            versionList.add(verModel.ModbusAddr);
                            cfg.NameCh = verModel.name;
                            cfg.value = windturbineParam.WindTurbineBasicParams[0].devValueList.get(verModel.ModbusAddr);
                            if (verModel.datatype.equals("ver")) {
                                cfg.showValue = AdapterDeviceDataHandle.getVersionInfo(cfg.value, 1);
                            } else {
                                cfg.showValue = String.valueOf(cfg.value) + "";
                            }
                            mcuVersionList.put(verModel.ModbusAddr, cfg);
                        }
                    }
                    systeminfoAdapter2.notifyDataSetChanged();
                } else if (mFlag == 2) {
                    if (windturbineParam.ParamArray.length >= alarmParamIndex) {  //填充仪表板数据
                        for (int i = 1; i < 49; i++) {
                            BasicParamCFGBean bpCFG = mParamFile.CFG[i];
                            bpCFG.value = windturbineParam.ParamArray[i];
                            systeminfoParamList.put(i, bpCFG);
                        }
                        String convID;
                        int windTurbineID = mWindturbineData.ConvID;
                        if (windTurbineID < 10) {
                            convID = "F00" + windTurbineID;
                        } else if (windTurbineID >= 10 && windTurbineID < 100) {
                            convID = "F0" + windTurbineID;
                        } else {
                            convID = "F" + windTurbineID;
                        }
                        for (int i = 49; i < 69; i++) {
                            int paramValue = windturbineParam.ParamArray[i];
                        }
                    }
                    systeminfoAdapter2.notifyDataSetChanged();
                }

                if (windfieldType == 10) {
                    for (int i = 0; i < windturbineParam.WindTurbineBasicParams[0].paramItems.versionModelList.size(); i++) {
                        cfg = new BasicParamCFGBean();
                        ParamModel verModel = windturbineParam.WindTurbineBasicParams[0].paramItems.versionModelList.get(i);
                        cfg.PowerStage = verModel.paramAddr.powerstage;
                        cfg.Grp = verModel.paramAddr.grp;
                        cfg.Dev = verModel.paramAddr.dev;
                        cfg.ID = verModel.paramAddr.id;
                        versionList.add(verModel.ModbusAddr);
                        ParseStructrue.GetParamAttr(cfg);
                        cfg.NameCh = verModel.name;
                        cfg.value = windturbineParam.WindTurbineBasicParams[0].devValueList.get(verModel.ModbusAddr);
                        cfg.showValue = AdapterDeviceDataHandle.getVersionInfo(cfg.value, 1);
                        mcuVersionList.put(verModel.ModbusAddr, cfg);
                    }
                }
                versioninfoAdapter.notifyDataSetChanged();
                if (problemList.size() > 0) {
                    troubleInfoPage.setVisibility(View.VISIBLE);
                    noTroubleInfo.setVisibility(View.GONE);
                    //改主界面的故障反馈内容
                    mReasonText.setText(problemList.get(0).getProblemContent());
                    mReasonText.setTextColor(problemList.get(0).getColor());
                    probleminfoAdapter.notifyDataSetChanged();
                } else {
                    troubleInfoPage.setVisibility(View.GONE);
                    noTroubleInfo.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            case 0:
                ProblemInfoBean problemInfoBean = problemList.get(info.position);
                if (invisibleTroubleList == null) {
                    invisibleTroubleList = new ArrayList<>();
                }
                invisibleTroubleList.add(problemInfoBean);
                putInvisibleTroubleList(invisibleTroubleList);
                problemList.remove(info.position);
                probleminfoAdapter.notifyDataSetChanged();
                break;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * SharedPreference读取数据
     * 不可见故障列表
     */
    private List<ProblemInfoBean> getInvisibleTroubleList() {
        inVisibleTroubleSP = mContext.getSharedPreferences("invisibleTrouble", MODE_PRIVATE);
        if (inVisibleTroubleSP == null) {
            return null;
        }
        Gson gson = new Gson();
        String json = inVisibleTroubleSP.getString("list", null);
        Type type = new TypeToken<List<ProblemInfoBean>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    /**
     * SharedPreference写入数据
     */
    private void putInvisibleTroubleList(List<ProblemInfoBean> troubleList) {
        SharedPreferences.Editor invisibleEditor = inVisibleTroubleSP.edit();
        Gson gson = new Gson();
        String json = gson.toJson(troubleList);
        invisibleEditor.putString("list", json);
        invisibleEditor.commit();
    }

    private boolean isHavePression(int accessLevel) {
        String username = mContext.getSharedPreferences("userinfo", MODE_PRIVATE).getString("username", null);
        int userRoleID = getSharedPreferences(username, MODE_PRIVATE).getInt("userrole", 0);
        return userRoleID >= accessLevel;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mJniService != null) {
            handler.post(count);
        }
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
        removeCallback("HopeViewWindTurbineDetailActivity2");
        unBindService();
    }

    @Override
    public void networkStatusChangeAction(NetworkInfo info) {
        if (info.getState() == NetworkInfo.State.DISCONNECTED && !isNetworkAvailable()) {
            finish();
            CreateToast("网络断开连接");
        }
    }

    @Override
    public void wifiStatusChangeAction(int wifiState) {
        if (wifiState == WifiManager.WIFI_STATE_DISABLED && !isNetworkAvailable()) {
            finish();
            CreateToast("网络断开连接");
        }
    }

    @Override
    public void supplicantStateChangeAction(int linkWifiResult) {

    }

    private Handler handler = new Handler();
    private Runnable count = new Runnable() {
        @Override
        public void run() {
            //hwclient_GetMulConvViewParam会返回报警状态
            ST_HWNTP_GET_CONVSN[] hwntp_get_convsn = (ST_HWNTP_GET_CONVSN[]) new ST_HWNTP_GET_CONVSN().toArray(1);
            hwntp_get_convsn[0].acSerialNumber = mWindturbineData.deviceSerialNumber.getBytes();
            CommServerInterface.INSTANCE.hwclient_GetMulConvViewParam(windfieldid, 1, hwntp_get_convsn, mJniService);
            handler.postDelayed(count, 5000);
        }
    };
    private final int ONLY_READ = 6;

    private JniCallback mJniCallback = new JniCallback() {
        @Override
        public void successResult(int MsgIdentifyCode, int MsgCode, Object result) {
            if (MsgCode == 201) {
                HandleEventData((DeviceEventDataBean) result);
            }
            if (MsgCode == 462) {
                final HopeViewOverviewBean windturbineParam = (HopeViewOverviewBean) result;
                HandleParamValue(windturbineParam);
            }

        }

        @Override
        public void commonResponeResult(int MsgIdentifyCode, CommonResponeBean commonResult) {
            if (sendDeleteDeviceMsgUniqueNo == MsgIdentifyCode) {
                HopeViewWindFieldMainActivity.instance.getWindTurbineList((short) devType);
                finish();
                if (HopeViewWindTurbineMainActivity.instance != null) {
                    HopeViewWindTurbineMainActivity.instance.finish();
                }
            }
        }

        @Override
        public void sendError(int lAckState, int lFailReason, int MsgIdentifyCode) {
            if (sendDeleteDeviceMsgUniqueNo == MsgIdentifyCode) {
                HopeViewWindFieldMainActivity.instance.getWindTurbineList((short) devType);
                finish();
                if (HopeViewWindTurbineMainActivity.instance != null) {
                    HopeViewWindTurbineMainActivity.instance.finish();
                }
            }
        }

    };
}
