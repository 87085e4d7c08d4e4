package cn.com.eldador.hopeScan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.eldador.Common.BaseFragment;
import cn.com.eldador.Common.HomePageActivity;
import cn.com.eldador.Common.NetStatusInterface;
import cn.com.eldador.R;
import cn.com.eldador.Utils.AnimationsContainer;
import cn.com.eldador.Utils.ByteTransUtils;
import cn.com.eldador.Utils.CommonUtils;
import cn.com.eldador.Utils.HWLog;
import cn.com.eldador.Utils.StringUtils;
import cn.com.eldador.hopeScan.bean.BasicParamCFGBean;
import cn.com.eldador.hopeScan.bean.BasicParamFileBean;
import cn.com.eldador.hopeScan.bean.DeviceStatusBean;
import cn.com.eldador.hopeScan.bean.SingleDeviceUnitInfo;
import cn.com.eldador.hopeScan.bean.ViewParamCfg;
import cn.com.eldador.hopeView.bean.ProblemInfoBean;
import cn.com.eldador.hopeView.bean.WindTurbineInfoBean;
import cn.com.eldador.jna.AdapterDeviceDataHandle;
import cn.com.eldador.jna.CommAdapterDeviceInterface;
import cn.com.eldador.jna.ParseStructrue;
import cn.com.eldador.jna.structure.ST_ACTIVEPOWER_WAVE;
import cn.com.eldador.jna.structure.ST_DAYPOWER_GENERATION_REQ;
import cn.com.eldador.jna.structure.ST_POWER_GENERATION;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.sun.jna.Memory;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.ByteByReference;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds both device pages in one layout and switches between them by visibility: the HopeScan page
 * with its swipeable charts, and the gateway page for system type 23. As a click listener it
 * handles the detail and configure buttons; as a NetStatusInterface it returns to the Wi-Fi page
 * when the link goes down.
 */
public class HopeScanDeviceMainFragment extends BaseFragment implements View.OnClickListener , NetStatusInterface {

    private final static int CONNECT_DEVICE = 1;
    private final static int DISCONNECT_DEVICE = 0;
    /**
     * Request code checked in onActivityResult: an OK result carries a new DeviceStatusBean to
     * draw, and any other result returns to the Wi-Fi page.
     */
    private final static int EDIT_DEVICE_INFO = 100;
    /**
     * Message codes for mHandler. SHOW_DIALOG asks for an address, SHOW_HOPEGATE and SHOW_HOPESCAN
     * build and show a page and start the pollers, and PARSE_PARAM_FILE carries the native
     * parameter-file pointer in msg.obj.
     */
    private final static int SHOW_DIALOG =  200;
    private final static int SHOW_HOPEGATE = 300;
    private final static int SHOW_HOPESCAN = 400;
    private final static int PARSE_PARAM_FILE = 500;

    /**
     * Views of the HopeScan page, bound once in InitViews. updateDeviceStatus writes the status
     * and serial texts, and updateValue writes the kW, kvar and rpm texts and overwrites the
     * status text with the run state.
     */
    private FrameLayout mDeviceMainPage ;
    private ImageView mHopescanHomeBg;
    private TextView mDeviceStatusText ;
    private TextView mReasonText ;
    private TextView mRpmNameText;
    private TextView mRpmValueText ;
    private TextView mKwValueText ;
    private TextView mKwNameText ;
    private TextView mKvarValueText ;
    private TextView mKvarNameText ;
    private TextView mWindTurbineSerialNumberText;

    /**
     * mParentPage forwards its touches to the pager once initViewPager has run; mSettingBtn
     * belongs to the host activity and only gets its listener here.
     */
    private RelativeLayout mParentPage ;
    private ImageView mSettingBtn;
    /**
     * Created on the first connectHopeScan call and reused afterwards. It is dismissed by the
     * countdown timeout, by an arriving parameter file, by SHOW_DIALOG or by the first status
     * update.
     */
    private ProgressDialog mWait;

    /**
     * Bound in initViewPager from inflated pages, so they stay null until SHOW_HOPESCAN or
     * SHOW_HOPEGATE has been handled. mDataRefresh draws into all three even when only the line
     * chart page is in the pager.
     */
    private BarChart mChild2BarChart;
    private BarChart mChild3BarChart;
    private BarChart mChild4BarChart;
    private TextView mTodayMWh;
    private TextView mMonthMWh;
    private TextView mYearMWh;

    /**
     * Host activity, cast in onCreateView. Its isDemo flag decides which address each connect and
     * reset call uses.
     */
    private HopeScanMainActivity main;
    /**
     * Non-null only after initViewPager, so onResume treats it as the sign that the pages exist
     * and the pollers may run.
     */
    private pageAdapter mPageAdapter;
    /**
     * Filled in checkIPAddress from the preferences file named by mWifiSSID, falling back to
     * string resources. A successful parse writes the working address back to that same file.
     */
    private String mHopeScanIP;
    private String mHopeGateIP;
    private String mDemoHopeScanIP;
    private String mWifiSSID;
    /**
     * Lets updateValue register the generation requests and the device parameter fetch only on its
     * first pass.
     */
    private boolean isFirst= true;

    /**
     * Views of the gateway page, shown instead of the HopeScan page when the parameter file
     * reports system type 23.
     */
    private FrameLayout mDeviceGWPage ;
    private TextView mGWDeviceStatusText ;
    private TextView mGWReasonText ;
    private TextView mGWRpmNameText;
    private TextView mGWRpmValueText ;
    private TextView mGWKwValueText ;
    private TextView mGWKwNameText ;
    private TextView mGWKvarValueText ;
    private TextView mGWKvarNameText ;
    private TextView mGWWindTurbineNameText ;
    private TextView mGWWindTurbineSerialNumberText ;
    private ImageView mGWBackGround ;
    private ImageView mGWStatusAnimIv;
    /**
     * Frame animation on mGWStatusAnimIv for the running and warning-running states. The old one
     * is recycled before a new one is made, and it is started at the end of each
     * updateDeviceStatus call.
     */
    private AnimationsContainer.FramesSequenceAnimation mFrameAnimtion;


    /**
     * Parsed basic parameter file, set only after a successful parse. Each button handler refuses
     * to open a page while it is null.
     */
    private BasicParamFileBean mParamFile ;
    /**
     * Last status drawn. updateDeviceStatus redraws the status texts only when this is null or its
     * deviceStatus differs from the new one, so setting it to null forces a full redraw on the
     * next update.
     */
    private DeviceStatusBean mDeviceStatus;
    /**
     * Rebuilt by HandleParamValue on each status pass. Its first entry feeds the reason text, and
     * the click handlers attach the list to mDeviceStatus before opening a detail page.
     */
    private ArrayList<ProblemInfoBean> mProblemList = new ArrayList<ProblemInfoBean>();

    private LineChart mChild1LineChart;

    /**
     * Remaining ticks of the mTimeCount countdown: connectHopeScan sets it to 20, and each
     * one-second run lowers it by one.
     */
    private int mMiniutes;
    /**
     * mSingleUnit is sent to the control page by the configure button. mSingleUnitParam, when
     * non-null with system type 23, decides which gateway value rows updateValue shows.
     */
    private SingleDeviceUnitInfo mSingleUnit;
    private ViewParamCfg mSingleUnitParam;

    /**
     * System type from the parameter file. Types 6 and 7 get four pager pages, 23 selects the
     * gateway page, and 1, 2, 6 and 7 are the types that updateValue and HandleParamValue read
     * values for.
     */
    private int mSysType;

    /**
     * Passed as an extra to the setting page and to the gateway detail page.
     */
    private WindTurbineInfoBean mWindturbine = new WindTurbineInfoBean();
    /**
     * Single handler for the fragment's messages and for the mTimeCount, mCount and mDataRefresh
     * runnables, so all of their UI work runs on the thread that owns its looper.
     */
    private handler mHandler = new handler();
    private ViewPager mDeviceDataViewPager;

    /**
     * Chooses which address onDestroy restores. parseDeviceParamFile clears it when the HopeScan
     * file fails, and confirming the address dialog sets it again.
     */
    private boolean isHopeScanMode = true;
    /**
     * Pages shown by pageAdapter, filled by initViewPager with one or four inflated views
     * depending on mSysType.
     */
    private ArrayList<View> pageList = new ArrayList<View>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        super.onCreateView(inflater, container, savedInstanceState) ;
        View rootView = inflater.inflate(R.layout.hopescan_device_main_fragment, container, false);
        // main must be set before InitViews, which takes the setting button from it.
        main = (HopeScanMainActivity) getActivity();
        // Binding starts first so that BindServiceSuccess can begin the demo connection once the
        // service is up.
        BindService();
        registerReceiver(this);
        InitViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back in view with the pages built (after SHOW_HOPESCAN or SHOW_HOPEGATE), both pollers
        // run again, once each.
        if(mPageAdapter != null || mDeviceGWPage.getVisibility() == View.VISIBLE){
            mHandler.removeCallbacks(mCount);
            mHandler.removeCallbacks(mDataRefresh);
            mHandler.post(mCount);
            mHandler.post(mDataRefresh);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The pollers stop in onPause; onResume starts them again.
        mHandler.removeCallbacks(mCount);
        mHandler.removeCallbacks(mDataRefresh);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
        // Points comm slot 0 back at an address picked by mode. Demo mode uses a literal address,
        // HopeScan mode the resource address and gateway mode mHopeGateIP; the connect methods all
        // use slot 1 instead.
        if(isHopeScanMode){
            if (main.isDemo){
                CommAdapterDeviceInterface.INSTANCE.Hwntp_SetHopeGateCommIP(0, StringUtils.Change2UTF8("203.0.113.10"), 3000);
            }else {
                CommAdapterDeviceInterface.INSTANCE.Hwntp_SetHopeGateCommIP(0, StringUtils.Change2UTF8(mContext.getString(R.string.hopescan_IP)), 3000);
            }
        }else {
            if (main.isDemo){
                CommAdapterDeviceInterface.INSTANCE.Hwntp_SetHopeGateCommIP(0, StringUtils.Change2UTF8("203.0.113.10"), 3000);
            }else {
                CommAdapterDeviceInterface.INSTANCE.Hwntp_SetHopeGateCommIP(0, StringUtils.Change2UTF8(mHopeGateIP), 3000);
            }
        }
        // Removing the pending pollers keeps them from touching views of a destroyed fragment.
        mHandler.removeCallbacks(mCount);
        mHandler.removeCallbacks(mDataRefresh);
        unBindService();
    }

    /**
     * Looks up the views of both pages once. They live in the same layout, so later code only
     * flips their visibility and never inflates them again. Only the system-info, gateway-detail
     * and gateway-configure buttons are routed to onClick; the activity's setting button gets its
     * own listener below.
     */
    private void InitViews(View view){

        mDeviceMainPage = (FrameLayout) view.findViewById(R.id.hopescan_device_main_page) ;
        mHopescanHomeBg = (ImageView) view.findViewById(R.id.hopescan_home_bg) ;
        mDeviceStatusText = (TextView) view.findViewById(R.id.status_text) ;
        mReasonText = (TextView) view.findViewById(R.id.reason_text) ;
        mRpmNameText = (TextView) view.findViewById(R.id.rpm_name) ;
        mRpmValueText = (TextView) view.findViewById(R.id.rpm_value) ;
        mKwValueText = (TextView) view.findViewById(R.id.kw_value) ;
        mKwNameText = (TextView) view.findViewById(R.id.kw_name) ;
        mKvarValueText = (TextView) view.findViewById(R.id.kvar_value) ;
        mKvarNameText = (TextView) view.findViewById(R.id.kvar_name) ;
        mWindTurbineSerialNumberText = (TextView) view.findViewById(R.id.windturbine_serialnumber);

        mParentPage = (RelativeLayout) view.findViewById(R.id.parent_page) ;
        mDeviceDataViewPager = (ViewPager) view.findViewById(R.id.device_data_viewpager) ;
        view.findViewById(R.id.system_info_btn).setOnClickListener(this);

        mDeviceGWPage = (FrameLayout) view.findViewById(R.id.hopescan_device_gw_page) ;
        mGWDeviceStatusText = (TextView) view.findViewById(R.id.gw_status_text) ;
        mGWReasonText = (TextView) view.findViewById(R.id.gw_reason_text) ;
        mGWRpmNameText = (TextView) view.findViewById(R.id.gw_rpm_name) ;
        mGWRpmValueText = (TextView) view.findViewById(R.id.gw_rpm_value) ;
        mGWKwValueText = (TextView) view.findViewById(R.id.gw_kw_value) ;
        mGWKwNameText = (TextView) view.findViewById(R.id.gw_kw_name) ;
        mGWKvarValueText = (TextView) view.findViewById(R.id.gw_kvar_value) ;
        mGWKvarNameText = (TextView) view.findViewById(R.id.gw_kvar_name) ;
        mGWWindTurbineNameText = (TextView) view.findViewById(R.id.gw_windturbine_name) ;
        mGWBackGround = (ImageView) view.findViewById(R.id.gw_detial_background) ;
        mGWWindTurbineSerialNumberText = (TextView) view.findViewById(R.id.gw_windturbine_serialnumber) ;
        mGWStatusAnimIv = (ImageView) view.findViewById(R.id.gw_detial_background_anim);
        view.findViewById(R.id.gw_status_detail_btn).setOnClickListener(this);
        view.findViewById(R.id.gw_config_par_btn).setOnClickListener(this);

        mSettingBtn = main.getSettingBtn() ;
        mSettingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a parsed parameter file there is no connected device, so the setting
                // page stays closed and a toast is shown instead.
                if(mParamFile != null){
                    Intent intent = new Intent() ;
                    intent.setClass(mContext, HopeScanDeviceSettingActivity.class) ;
                    intent.putExtra("windturbine",mWindturbine);
                    mContext.startActivity(intent);
                }else {
                    CreateToast("设备连接异常！");
                }
            }
        });
    }


    /**
     * Only demo mode starts a connection here. It uses the fixed name "demo" as the preferences
     * file for the saved addresses, and it only shows a toast when no network is available.
     * Outside demo mode nothing happens in this callback.
     */
    @Override
    protected void BindServiceSuccess() {
        if (main.isDemo){
            if(isNetworkAvailable()){
                checkIPAddress("demo");
            }else {
                CreateToast("无网络连接");
            }
        }
    }

    /**
     * Each button first checks mParamFile, so no detail or control page opens before a parameter
     * file has been parsed. The detail pages get the parameter file through a Serializable bundle;
     * the problem list travels on mDeviceStatus rather than in the bundle.
     */
    @Override
    public void onClick(View v) {

        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.system_info_btn:
                if(mParamFile !=null){
                    // The problem list is set on the shared status bean, while only paramFile goes
                    // into the bundle for the detail page.
                    mDeviceStatus.problemList = mProblemList;
                    intent.setClass(mContext, HopeScanWindTurbineDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("paramFile", mParamFile);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }else {
                    CreateToast("设备连接异常！");
                }
                break;
            case R.id.gw_status_detail_btn:
                if (mParamFile !=null){
                    if (mDeviceStatus != null){
                        mDeviceStatus.problemList = mProblemList;
                    }
                    intent.setClass(mContext, HopeScanGWDetailActivity.class);
                    Bundle status = new Bundle();
                    status.putSerializable("paramFile", mParamFile);
                    status.putSerializable("windturbine",mWindturbine);
                    intent.putExtras(status);
                    mContext.startActivity(intent);
                }else {
                    CreateToast("设备连接异常！");
                }
                break;
            case R.id.gw_config_par_btn:
                if(mParamFile!=null){
                    intent.setClass(mContext, HopeScanDeviceContorlActivity.class);
                    // The control page receives type 2 and the selected unit as plain extras.
                    intent.putExtra("type",2);
                    intent.putExtra("device",mSingleUnit);
                    mContext.startActivity(intent);
                }else {
                    CreateToast("设备连接异常！");
                }
                break;
        }
    }

    /**
     * Countdown poll for the HopeScan parameter file. With mMiniutes at 20, the runs that see
     * values 20 down to 2 each lower it and ask the library once: 19 requests about a second
     * apart. The run that finds 1 dismisses the wait dialog and shows a failure toast.
     */
    private Runnable mTimeCount = new Runnable() {

        @Override
        public void run() {

            if(mMiniutes>1){
                mMiniutes--;
                Pointer basic_param_file = CommAdapterDeviceInterface.INSTANCE.Hwdat_GetBasicParamCfgFileInfoForHopeScan() ;
                // The next tick is posted before the result is checked, so the chain keeps going
                // until the PARSE_PARAM_FILE case in the handler removes it once a file has
                // arrived.
                mHandler.postDelayed(mTimeCount,1000);
                if(basic_param_file != null){
                    mHandler.obtainMessage(PARSE_PARAM_FILE,basic_param_file).sendToTarget();
                }
            }else {
                mWait.dismiss();
                mHandler.removeCallbacks(mTimeCount);
                CreateToast("通讯连接失败！");
            }

        }
    };

    /**
     * Inflates all four chart pages and binds their charts and labels, but only types 6 and 7 put
     * all four into the pager; other types get just the line chart page. Both SHOW cases of the
     * handler call it before starting the pollers, because mDataRefresh draws into these charts.
     */
    private void initViewPager(){

        View childView1 = LayoutInflater.from(mContext).inflate(R.layout.hopescan_device_data_child_01,null);
        mChild1LineChart = (LineChart) childView1.findViewById(R.id.child01_kw_linechart);

        View childView2 = LayoutInflater.from(mContext).inflate(R.layout.hopescan_device_data_child_02,null);
        mChild2BarChart = (BarChart) childView2.findViewById(R.id.child02_mw_barchart) ;
        mTodayMWh = (TextView) childView2.findViewById(R.id.today_mwh);

        View childView3 = LayoutInflater.from(mContext).inflate(R.layout.hopescan_device_data_child_03,null);
        mChild3BarChart = (BarChart) childView3.findViewById(R.id.child03_mw_barchart) ;
        mMonthMWh = (TextView) childView3.findViewById(R.id.month_mwh);

        View childView4 = LayoutInflater.from(mContext).inflate(R.layout.hopescan_device_data_child_04,null);
        mChild4BarChart = (BarChart) childView4.findViewById(R.id.child04_mw_barchart) ;
        mYearMWh = (TextView) childView4.findViewById(R.id.year_mwh);

        if(mSysType == 6||mSysType == 7){
            pageList.add(childView1);
            pageList.add(childView2);
            pageList.add(childView3);
            pageList.add(childView4);
            // The offscreen limit matches the page count, so each page stays attached and keeps
            // the data drawn into it while it is off screen.
            mDeviceDataViewPager.setOffscreenPageLimit(4);
        }else {
            pageList.add(childView1);
            mDeviceDataViewPager.setOffscreenPageLimit(1);
        }

        mPageAdapter = new pageAdapter();
        mDeviceDataViewPager.setAdapter(mPageAdapter);
        mDeviceDataViewPager.setPageTransformer(true,new ZoomOutPageTransformer());

        // Touches on the surrounding layout are passed to the pager, so a swipe anywhere on the
        // page moves between pages.
        mParentPage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return mDeviceDataViewPager.dispatchTouchEvent(event);
            }
        });
    }

    /**
     * Draws two filled curves on one chart, yesterday first and today on top, with the array index
     * as x. A reading equal to Integer.MIN_VALUE is drawn as 0. Every other reading is divided by
     * 100 in integer arithmetic, so 12345 becomes 123 and the remainder is lost. mDataRefresh
     * passes a zero-filled array of 144 for yesterday.
     */
    private void initChild1KwLineChart(boolean hasData,int[] yesterdayChart,short[] todayChart){

        if(hasData){

            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();

            //昨日
            ArrayList<Entry> YesterdayEntries = new ArrayList<Entry>();

            for(int i = 0;i<yesterdayChart.length;i++){
                if(yesterdayChart[i]==Integer.MIN_VALUE){
                    YesterdayEntries.add(new Entry(i,0));
                }else {
                    YesterdayEntries.add(new Entry(i,yesterdayChart[i]/100));
                }
            }

            LineDataSet yesterdayLineDataSet = new LineDataSet(YesterdayEntries,null);

            yesterdayLineDataSet.setColor(0xFF01C5DD);//设置线的颜色
            yesterdayLineDataSet.setLineWidth(0f);//设置线的宽度
            yesterdayLineDataSet.setDrawCircles(false);//曲线是否有圆点
            yesterdayLineDataSet.setValueTextSize(9f);
            yesterdayLineDataSet.setDrawFilled(true);//是否填充
            yesterdayLineDataSet.setFillColor(0xFF01C5DD);//填充颜色
            yesterdayLineDataSet.setFormLineWidth(1f);//设置图例大小
            yesterdayLineDataSet.setFormSize(15.f);
            yesterdayLineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            yesterdayLineDataSet.setDrawValues(false);//数值显示
            dataSets.add(yesterdayLineDataSet);


            ArrayList<Entry> toDayEntries = new ArrayList<Entry>();

            for(int i = 0;i<todayChart.length;i++){
                if(todayChart[i]==Integer.MIN_VALUE){
                    toDayEntries.add(new Entry(i,0));
                }else {
                    // Today's values arrive as shorts and are widened through
                    // ByteTransUtils.shortToInt before the same integer division by 100.
                    toDayEntries.add(new Entry(i,ByteTransUtils.shortToInt(todayChart[i])/100));
                }
            }

            LineDataSet todayLineDataSet = new LineDataSet(toDayEntries,null);
            todayLineDataSet.setColor(0xFF6C7EE9);//设置线的颜色
            todayLineDataSet.setLineWidth(0f);//设置线的宽度
            todayLineDataSet.setDrawCircles(false);//曲线是否有圆点
            todayLineDataSet.setValueTextSize(9f);
            todayLineDataSet.setDrawFilled(true);//是否填充
            todayLineDataSet.setFillColor(0xFF6C7EE9);//填充颜色
            todayLineDataSet.setFormLineWidth(1f);//设置图例大小
            todayLineDataSet.setFormSize(15.f);
            todayLineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            todayLineDataSet.setDrawValues(false);//数值显示
            dataSets.add(todayLineDataSet);

            LineData data = new LineData(dataSets);
            mChild1LineChart.setData(data);

            XAxis xAxis = mChild1LineChart.getXAxis();//X轴的标示
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//x轴下方显示
            // Forcing 12 evenly spaced labels keeps the x labels at fixed positions whatever the
            // data.
            xAxis.setLabelCount(12,true);
            xAxis.setDrawGridLines(false);
            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // Each label is 10*index/60 truncated to an int: index 36 shows 6 and index
                    // 143 shows 23.
                    return String.valueOf((int)(10*value/60));
                }
            });

            mChild1LineChart.getAxisLeft().setAxisMinimum(0);
            mChild1LineChart.getAxisLeft().setDrawAxisLine(false);
            mChild1LineChart.getAxisRight().setEnabled(false);
            // Zero prints as "0" and any other value with one decimal, so 7 prints as "7.0".
            mChild1LineChart.getAxisLeft().setValueFormatter(new IAxisValueFormatter() { //标示左侧显示
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    DecimalFormat decimalFormat=new DecimalFormat("0.0");//保留1位小数
                    String yText;
                    if(value!=0){
                        yText=decimalFormat.format(value);
                    }else {
                        yText = String.valueOf(0);
                    }
                    return yText;
                }
            });

        }else {
            // setData(null) clears the earlier curves, so the chart shows the no-data text set
            // below.
            mChild1LineChart.setData(null);
        }

        // These settings run on both paths, so a chart that never had data still gets the no-data
        // text, no legend and disabled touch.
        mChild1LineChart.setDrawGridBackground(false);
        mChild1LineChart.setDrawBorders(false);
        Legend legend = mChild1LineChart.getLegend();
        legend.setEnabled(false);
        mChild1LineChart.setDescription(null);
        mChild1LineChart.setTouchEnabled(false);
        mChild1LineChart.setNoDataText("暂无数据");
        mChild1LineChart.invalidate();

    }

    /**
     * Draws one bar per day of the current month, at x values 1 to the month's length, and marks
     * today in orange with its value in mTodayMWh. Values are divided by 100 as floats, so 1234
     * becomes 12.34. A value of 0 or below is drawn as a 0 bar, but the label text uses the raw
     * value. dayData must hold at least as many entries as the month has days.
     */
    private void initChild2BarChart(boolean hasData, int[] dayData){

        if(hasData){
            ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
            ArrayList<Integer> colors =new ArrayList<Integer>();
            Calendar c = Calendar.getInstance();
            // The day to highlight is taken from a GMT+8 calendar.
            c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
            int day = c.get(Calendar.DATE);
            int maxDay = getCurrentMonthLastDay();

            for(int i = 0;i<maxDay;i++){
                if(dayData[i]>0){
                    entries.add(new BarEntry(i+1,dayData[i]/100f));
                }else {
                    entries.add(new BarEntry(i+1,0));
                }

                // Only the bar whose day number equals today gets the orange color and the text;
                // when no index matches, mTodayMWh keeps its previous text.
                if((i+1)==day){
                    mTodayMWh.setText("当日发电量"+dayData[i]/100f +"kWh");
                    colors.add(0xFFFFAA00);
                }else {
                    colors.add(0xFF00C5DC);
                }
            }

            BarDataSet barDataSet = new BarDataSet(entries,"");
            barDataSet.setColors(colors);
            barDataSet.setDrawValues(false);

            List<IBarDataSet> barDataSets = new ArrayList<IBarDataSet>();
            barDataSets.add(barDataSet);

            BarData barData = new BarData(barDataSets);
            mChild2BarChart.setData(barData);

            XAxis xAxis =mChild2BarChart.getXAxis() ;
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//x축을 그래프의 아래로 설정한다
            xAxis.setDrawGridLines(false);
            xAxis.setAvoidFirstLastClipping(false);


            mChild2BarChart.getAxisRight().setEnabled(false);//그래프의 오른쪽  Y축의 표시를 보이지 않게 설정
            mChild2BarChart.getAxisLeft().setAxisMinimum(0);
            mChild2BarChart.getAxisLeft().setDrawGridLines(false);
            mChild2BarChart.getAxisLeft().setValueFormatter(new IAxisValueFormatter() { //왼쪽Y축 텍스트 출력
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    DecimalFormat decimalFormat=new DecimalFormat("0.0");//保留1位小数
                    String yText;
                    if(value!=0){
                        yText=decimalFormat.format(value);
                    }else {
                        yText = String.valueOf(0);
                    }
                    return yText;
                }
            });


        }else {
            mChild2BarChart.setData(null);
        }

        mChild2BarChart.setNoDataText("暂无数据");
        Legend legend = mChild2BarChart.getLegend();
        legend.setEnabled(false);
        mChild2BarChart.setTouchEnabled(false);
        mChild2BarChart.setDescription(null);
        mChild2BarChart.invalidate();// 그래프를 새로고침한다

    }

    /*
	* 获取当月的天数
	*/
    private int getCurrentMonthLastDay()
    {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DATE, 1);
        // roll changes only the day field and wraps inside the month, so rolling day 1 back by one
        // lands on the last day: 28 for a non-leap February, 31 for a 31-day month. An add would
        // move into the previous month instead. The calendar uses the default time zone.
        cal.roll(Calendar.DATE, -1);
        return cal.get(Calendar.DATE);
    }

    /**
     * Same scheme as the daily chart, with twelve fixed bars for the months. Calendar.MONTH is
     * zero-based, hence the +1, so the bar at x 1 is the first month and the current month's bar
     * is orange. monthData needs at least 12 entries.
     */
    private void initChild3BarChart(boolean hasData, int[] monthData){
        if(hasData){
            ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
            ArrayList<Integer> colors =new ArrayList<Integer>();

            Calendar c = Calendar.getInstance();
            c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
            int month = c.get(Calendar.MONTH)+1;
            for(int i = 0;i<12;i++){
                if(monthData[i]>0){
                    entries.add(new BarEntry(i+1,monthData[i]/100f));
                }else {
                    entries.add(new BarEntry(i+1,0));
                }

                if((i+1)==month){
                    mMonthMWh.setText("当月发电量"+monthData[i]/100f +"kWh");
                    colors.add(0xFFFFAA00);
                }else {
                    colors.add(0xFF00C5DC);
                }
            }

            BarDataSet barDataSet = new BarDataSet(entries,"");
            barDataSet.setColors(colors);
            barDataSet.setDrawValues(false);

            List<IBarDataSet> barDataSets = new ArrayList<IBarDataSet>();
            barDataSets.add(barDataSet);

            BarData barData = new BarData(barDataSets);
            mChild3BarChart.setData(barData);

            XAxis xAxis =mChild3BarChart.getXAxis() ;
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//x축을 그래프의 아래로 설정한다
            xAxis.setDrawGridLines(false);
            xAxis.setAvoidFirstLastClipping(false);


            mChild3BarChart.getAxisRight().setEnabled(false);//그래프의 오른쪽  Y축의 표시를 보이지 않게 설정
            // Allows up to 8 left-axis labels without forcing them, so the chart may draw fewer.
            mChild3BarChart.getAxisLeft().setLabelCount(8,false);
            mChild3BarChart.getAxisLeft().setAxisMinimum(0);
            mChild3BarChart.getAxisLeft().setDrawGridLines(false);
            mChild3BarChart.getAxisLeft().setValueFormatter(new IAxisValueFormatter() { //왼쪽Y축 텍스트 출력
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    DecimalFormat decimalFormat=new DecimalFormat("0.0");//保留1位小数
                    String yText;
                    if(value!=0){
                        yText=decimalFormat.format(value);
                    }else {
                        yText = String.valueOf(0);
                    }
                    return yText;
                }
            });

        }else {
            mChild3BarChart.setData(null);
        }

        mChild3BarChart.setNoDataText("暂无数据");
        Legend legend = mChild3BarChart.getLegend();
        legend.setEnabled(false);
        mChild3BarChart.setTouchEnabled(false);
        mChild3BarChart.setDescription(null);
        mChild3BarChart.invalidate();// 그래프를 새로고침한다

    }

    /**
     * Draws twenty bars for consecutive years starting at 2020, with the year itself as x. The
     * current GMT+8 year minus 2020 gives the index of the orange bar and of the value shown in
     * mYearMWh. A year outside the 20 covered matches no index, so nothing is highlighted and the
     * text is left as it was. yearData needs at least 20 entries.
     */
    private void initChild4BarChart(boolean hasData, int[] yearData){

        if(hasData){
            ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
            ArrayList<Integer> colors =new ArrayList<Integer>();

            Calendar c = Calendar.getInstance();
            c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
            int year = c.get(Calendar.YEAR);
            int index = year-2020;

            for(int i = 0;i<20;i++){
                if(yearData[i]>0){
                    entries.add(new BarEntry(i+2020,yearData[i]/100f));
                }else {
                    entries.add(new BarEntry(i+2020,0));
                }

                if(i==index){
                    mYearMWh.setText("当年发电量"+yearData[i]/100f +"kWh");
                    colors.add(0xFFFFAA00);
                }else {
                    colors.add(0xFF00C5DC);
                }
            }

            BarDataSet barDataSet = new BarDataSet(entries,"");
            barDataSet.setColors(colors);
            barDataSet.setDrawValues(false);

            List<IBarDataSet> barDataSets = new ArrayList<IBarDataSet>();
            barDataSets.add(barDataSet);

            BarData barData = new BarData(barDataSets);
            mChild4BarChart.setData(barData);

            XAxis xAxis =mChild4BarChart.getXAxis() ;
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//x축을 그래프의 아래로 설정한다
            xAxis.setDrawGridLines(false);
            xAxis.setAvoidFirstLastClipping(false);
            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // Prints the x value as a whole number, so years show without decimals.
                    return String.valueOf((int)value);
                }
            });


            mChild4BarChart.getAxisRight().setEnabled(false);//그래프의 오른쪽  Y축의 표시를 보이지 않게 설정
            mChild4BarChart.getAxisLeft().setLabelCount(8,false);
            mChild4BarChart.getAxisLeft().setAxisMinimum(0);
            mChild4BarChart.getAxisLeft().setDrawGridLines(false);
            mChild4BarChart.getAxisLeft().setValueFormatter(new IAxisValueFormatter() { //왼쪽Y축 텍스트 출력
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    DecimalFormat decimalFormat=new DecimalFormat("0.0");//保留1位小数
                    String yText;
                    if(value!=0){
                        yText=decimalFormat.format(value);
                    }else {
                        yText = String.valueOf(0);
                    }
                    return yText;
                }
            });

        }else {
            mChild4BarChart.setData(null);
        }

        mChild4BarChart.setNoDataText("暂无数据");
        Legend legend = mChild4BarChart.getLegend();
        legend.setEnabled(false);
        mChild4BarChart.setTouchEnabled(false);
        mChild4BarChart.setDescription(null);
        mChild4BarChart.invalidate();// 그래프를 새로고침한다

    }

    /**
     * Public entry point that starts a HopeScan connection for the network named wifiSSID, which
     * also names the preferences file holding its saved addresses. The work runs 500 ms later on a
     * new Handler bound to the calling thread's looper. The demo address is read through getString
     * only while the fragment is added, since that call needs an attached fragment; mContext
     * serves the other reads.
     */
    public void checkIPAddress(String wifiSSID){
        mWifiSSID = wifiSSID;
        Handler handler = new Handler() ;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SharedPreferences wifiData = mContext.getSharedPreferences(mWifiSSID, Context.MODE_PRIVATE);
                SharedPreferences userData = mContext.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                mHopeScanIP = wifiData.getString("hopeScanIP",mContext.getString(R.string.hopescan_IP));
                if(isAdded()){
                    mDemoHopeScanIP = userData.getString("demoHopeViewIP",getString(R.string.demo_hopeview_IP));
                }
                mHopeGateIP = wifiData.getString("hopeGateIP",mContext.getString(R.string.hopeGate_IP));
                // HopeScan is always tried first; the gateway is tried only after the HopeScan
                // parameter file fails to parse.
                connectHopeScan();
            }
        },500);

    }

    /**
     * Points comm slot 1 at mHopeScanIP, shows the wait dialog and starts the mTimeCount countdown
     * with 20 ticks, the first one a second later. The address is passed as the stored String,
     * while connectHopeGate and onDestroy pass theirs through StringUtils.Change2UTF8.
     */
    private void connectHopeScan(){

        if(main.isDemo){
            CommAdapterDeviceInterface.INSTANCE.Hwntp_SetHopeGateCommIP(1, mHopeScanIP, 3000);
        }else {
            CommAdapterDeviceInterface.INSTANCE.Hwntp_SetHopeGateCommIP(1, mHopeScanIP, 3000);
        }

        // The dialog is created on the first attempt and shown again on later ones, such as after
        // the address dialog.
        if(mWait == null){
            mWait = showProgress("初始化设备中");
        }else {
            mWait.show();
        }
        mMiniutes=20;
        mHandler.postDelayed(mTimeCount,1000);
    }

    /**
     * Sets up the bin files first, then gives the library the cfg folder under the app's private
     * data directory. The return code is only logged.
     */
    private void initAssets() {
        initBinCfgFile();
        String cfgFilePath = "/data/data/"+getActivity().getPackageName()+"/cfg/" ;
        int ret = CommAdapterDeviceInterface.INSTANCE.Hwdat_InitProductFilePath(cfgFilePath);
        HWLog.e("initProductFilePath: " + ret);
    }

    /**
     * Chooses the folder handed to AdapterDeviceDataHandle.initHopeGate; only the existence of the
     * bin directory is checked, not its contents.
     */
    private void initBinCfgFile(){

        String filePath = getActivity().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/data";
        String binFilePath = filePath+"/bin";
        File dir = new File(binFilePath);
        if(dir.exists()){//检验bin文件是否存在，存在则去sd卡取，不存在默认
            AdapterDeviceDataHandle.initHopeGate(StringUtils.Change2UTF8(binFilePath));
        }else {
            AdapterDeviceDataHandle.initHopeGate(StringUtils.Change2UTF8("/data/data/"+mContext.getPackageName()+"/bin"));
        }
    }

    /**
     * Fallback after the HopeScan file fails. It points comm slot 1 at the gateway address, or the
     * demo address in demo mode, and reads the gateway's parameter file on a new single-thread
     * executor so that the native call runs off the main thread. Only system type 23 leads to
     * SHOW_HOPEGATE. A file with any other type is stored but no page is shown, and a file that
     * does not parse leads to SHOW_DIALOG.
     */
    private void connectHopeGate(){

        if(main.isDemo){
            CommAdapterDeviceInterface.INSTANCE.Hwntp_SetHopeGateCommIP(1,StringUtils.Change2UTF8(mDemoHopeScanIP),3000);
        }else {
            CommAdapterDeviceInterface.INSTANCE.Hwntp_SetHopeGateCommIP(1, StringUtils.Change2UTF8(mHopeGateIP), 3000);
        }

        ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Pointer pointer = AdapterDeviceDataHandle.getConfigFileData(1, 20, (short) 0, 0, (byte) 0, 0) ;
                byte[] buf = new byte[4];
                // The first four bytes are copied out and read back through a DataInputStream to
                // get the record count; if that throws, num stays 0.
                pointer.read(0,buf,0,4);
                InputStream is = new ByteArrayInputStream(buf) ;
                DataInputStream ds = new DataInputStream(is) ;
                int num = 0 ;
                try {
                    ds.read(buf);
                    num = ByteTransUtils.bytes2Int(buf);
                }catch (Exception e){

                }

                // The block size grows with the count: 10 records read 10*24+188 = 428 bytes, and
                // a count of 0 reads 188.
                int size = num*24+188;

                buf = new byte[size];
                pointer.read(0,buf,0,size);

                is = new ByteArrayInputStream(buf) ;
                ds = new DataInputStream(is) ;
                BasicParamFileBean fileData = ParseStructrue.GetDeviceBasicParamFile(ds);

                if(fileData != null){
                    // mSysType and mParamFile are written from the executor thread and read on the
                    // main thread through mCount and mDataRefresh.
                    mSysType = fileData.ucSysType;
                    mParamFile = fileData;
                    if(mSysType == 23){
                        mHandler.obtainMessage(SHOW_HOPEGATE).sendToTarget();
                    }
                    // The gateway address is saved for this SSID only after a successful parse;
                    // commit() writes synchronously on this worker thread.
                    mContext.getSharedPreferences(mWifiSSID, Context.MODE_PRIVATE).edit().putString("hopeGateIP",mHopeGateIP).commit();
                }else {
                    mHandler.obtainMessage(SHOW_DIALOG).sendToTarget();
                }
            }
        });
    }

    /**
     * Runs on the main thread from the PARSE_PARAM_FILE message, with the pointer that mTimeCount
     * received. It reads the count header, sizes the block the same way connectHopeGate does and
     * parses it. On success it configures the library and queues the HopeScan page; on failure it
     * switches to the gateway path.
     */
    private void parseDeviceParamFile(Pointer pointer){

        byte[] buf = new byte[4];
        pointer.read(0,buf,0,4);
        InputStream is = new ByteArrayInputStream(buf) ;
        DataInputStream ds = new DataInputStream(is) ;
        int num = 0 ;
        try {
            ds.read(buf);
            num = ByteTransUtils.bytes2Int(buf);
        } catch (Exception e) {
            e.printStackTrace();
        }

        int size = num*24+188;

        byte[] buf1 = new byte[size];
        pointer.read(0,buf1,0,size);

        is = new ByteArrayInputStream(buf1) ;
        ds = new DataInputStream(is) ;
        BasicParamFileBean fileData = ParseStructrue.GetDeviceBasicParamFile(ds);

        if(fileData != null){
            mSysType = fileData.ucSysType;
            // A 2-byte native buffer receives the conversion type for this system type; the bytes
            // are read back and converted with ByteTransUtils.bytes2Int.
            ByteByReference bbrf = new ByteByReference();
            Memory memory = new Memory(2);
            bbrf.setPointer(memory);
            CommAdapterDeviceInterface.INSTANCE.Hwdat_GetConvTypeBySysType(fileData.ucSysType, bbrf);
            buf1 = new byte[2] ;
            bbrf.getPointer().read(0, buf1,0,2);

            int convType = ByteTransUtils.bytes2Int(buf1);
            // The protocol version moves into the upper bits before it goes to the library as
            // attribute 202: a version of 3 becomes 3<<20 = 3145728.
            int lProtocalVer = fileData.lMaxProtocalVer<<20;

            CommAdapterDeviceInterface.INSTANCE.Hwdat_SetProductAttributeToLib(202,lProtocalVer);
            // SHOW_HOPESCAN is only queued here and runs after this method returns, so mParamFile,
            // assigned further down, is already set when the page starts its pollers.
            mHandler.obtainMessage(SHOW_HOPESCAN).sendToTarget();
            mContext.getSharedPreferences(mWifiSSID, Context.MODE_PRIVATE).edit().putString("hopeScanIP",mHopeScanIP).commit();

            //功能模块参数
            for(int j =0;j<HomePageActivity.instance.deviceParamCfgList.size();j++){
                // Among the entries with product code 7, the parameter config whose protocol
                // equals lMaxProtocalVer supplies functrionalModulesParams. A later match
                // overwrites an earlier one, and with no match the parsed value is kept.
                // updateValue reads the first element for types 1, 2, 6 and 7, and
                // HomePageActivity.instance must be set when this loop runs.
                if ( HomePageActivity.instance.deviceParamCfgList.get(j).getProductCode()== 7){
                    for (int k = 0;k<HomePageActivity.instance.deviceParamCfgList.get(j).paramConfigs.size();k++){
                        if (fileData.lMaxProtocalVer == HomePageActivity.instance.deviceParamCfgList.get(j).paramConfigs.get(k).protocol){
                            fileData.functrionalModulesParams = HomePageActivity.instance.deviceParamCfgList.get(j).paramConfigs.get(k).params;
                        }
                    }

                }
            }

            mParamFile = fileData;

        }else {
            // Leaving HopeScan mode makes onDestroy restore the gateway address instead.
            isHopeScanMode = false;
            connectHopeGate();
        }
    }

    /**
     * Asks for a device address, prefilled with mHopeScanIP with the cursor at its end. The OK
     * button is enabled only while StringUtils.checkIP accepts the text. That check runs once
     * right after show(), because AlertDialog buttons exist only once the dialog is shown, and
     * again after every edit. OK uses the text for both addresses and restarts the HopeScan
     * attempt; cancel just closes the dialog.
     */
    private void showTypeIpAddressDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.wifi_dialog_layout,null);
        final TextView tick = (TextView) view.findViewById(R.id.type_password_tick);
        final EditText content = (EditText) view.findViewById(R.id.wifi_password);
        tick.setText("请输入正确的IP地址");
        content.setText(mHopeScanIP);
        // mHopeScanIP must be non-null here, since its length places the cursor.
        content.setSelection(mHopeScanIP.length());
        builder.setView(view) ;

        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String IPAddress = content.getText().toString();
                mHopeScanIP = IPAddress;
                mHopeGateIP = IPAddress ;
                isHopeScanMode = true ;
                connectHopeScan();
            }
        });
        builder.setNegativeButton("取消",null);

        final Dialog dialog = builder.create();
        dialog.show();
        final Button btn =((AlertDialog)dialog).getButton(DialogInterface.BUTTON_POSITIVE) ;
        if(StringUtils.checkIP(content.getText().toString())){
            btn.setEnabled(true);
        }else {
            btn.setEnabled(false);
        }

        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(StringUtils.checkIP(editable.toString())){
                    btn.setEnabled(true);
                }else {
                    btn.setEnabled(false);
                }
            }
        });
    }

    private void initHopeGate(){
    }

    /**
     * Registers five generation requests with the library, all stamped with today's GMT+8 date;
     * mDataRefresh later reads the replies with GetDayPowerGeneration. Each request is enabled and
     * sets bAutoCleanLastReply. It is called once, from the first updateValue pass for types 1, 2,
     * 6 and 7.
     */
    private void setGetActivePower(){

        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        byte day = (byte)cal.get(Calendar.DATE);
        byte month = (byte)(cal.get(Calendar.MONTH)+1);
        // The year is sent as a one-byte offset from 2000 and the month is made 1-based, so year
        // 2000+n goes out as n.
        byte year =(byte) (cal.get(Calendar.YEAR)-2000);

        //准备有功功率
        ST_DAYPOWER_GENERATION_REQ.ByValue info = new ST_DAYPOWER_GENERATION_REQ.ByValue();
        // Request types 11 to 15 match the fetches in mDataRefresh: 11 is the active power wave, 12
        // is today, 13 is the days of this month, 14 is the months and 15 is the years.
        byte type =(byte) 11;
        info.bEnable = 1;
        info.bAutoCleanLastReply = 1;
        info.ucType = type;
        info.ucYear = year;
        info.ucMonth = month;
        info.ucDay = day;
        CommAdapterDeviceInterface.INSTANCE.SetDayPowerGenerationReqInfo(info);


        ST_DAYPOWER_GENERATION_REQ.ByValue today = new ST_DAYPOWER_GENERATION_REQ.ByValue();
        type =(byte) 12;
        today.bEnable = 1;
        today.bAutoCleanLastReply = 1;
        today.ucType = type;
        today.ucYear = year;
        today.ucMonth = month;
        today.ucDay = day;
        CommAdapterDeviceInterface.INSTANCE.SetDayPowerGenerationReqInfo(today);


        ST_DAYPOWER_GENERATION_REQ.ByValue info1 = new ST_DAYPOWER_GENERATION_REQ.ByValue();
        type =(byte) 13;
        info1.bEnable = 1;
        info1.bAutoCleanLastReply = 1;
        info1.ucType = type;
        info1.ucYear = year;
        info1.ucMonth = month;
        // Unlike the other requests, this one sends the fixed day 29 instead of today.
        info1.ucDay = 29;
        CommAdapterDeviceInterface.INSTANCE.SetDayPowerGenerationReqInfo(info1);

        ST_DAYPOWER_GENERATION_REQ.ByValue info2 = new ST_DAYPOWER_GENERATION_REQ.ByValue();
        type =(byte) 14;
        info2.bEnable = 1;
        info2.bAutoCleanLastReply = 1;
        info2.ucType = type;
        info2.ucYear = year;
        info2.ucMonth = month;
        info2.ucDay = day;
        CommAdapterDeviceInterface.INSTANCE.SetDayPowerGenerationReqInfo(info2);

        ST_DAYPOWER_GENERATION_REQ.ByValue info3 = new ST_DAYPOWER_GENERATION_REQ.ByValue();
        type =(byte) 15;
        info3.bEnable = 1;
        info3.bAutoCleanLastReply = 1;
        info3.ucType = type;
        info3.ucYear = year;
        info3.ucMonth = month;
        info3.ucDay = day;
        CommAdapterDeviceInterface.INSTANCE.SetDayPowerGenerationReqInfo(info3);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == EDIT_DEVICE_INFO){
            if(resultCode== Activity.RESULT_OK){
                // An OK result is drawn exactly like a polled status.
                DeviceStatusBean deviceStatus = (DeviceStatusBean) data.getSerializableExtra("deviceInfo");
                updateDeviceStatus(deviceStatus);
            }else {
                // A cancelled edit is treated as a lost connection: the fragment returns to the
                // Wi-Fi page and forgets the last status.
                main.changeToWifiPage();
                mDeviceStatus = null;
            }
        }
    }

    /**
     * Draws a status bean on the page that mSysType selects and keeps the mCount loop alive by
     * posting it again 3 s later. The status texts are redrawn only on the first pass or when
     * deviceStatus changes; an unchanged code only refreshes the problem list. A code of 0 with
     * Wi-Fi off goes to the Wi-Fi page without posting mCount, which ends the loop. Each call ends
     * by saving the bean, closing the wait dialog and starting any frame animation.
     */
    private void updateDeviceStatus(DeviceStatusBean deviceStatus){
        // Picks the page background: types 1 and 2 share one image, 6 and 7 share another, and the
        // other listed types keep the layout's image.
        switch (mSysType){
            case 0:
                break;
            case 1:
                mHopescanHomeBg.setImageResource(R.drawable.hopescan_home_bg);
                break;
            case 2:
                mHopescanHomeBg.setImageResource(R.drawable.hopescan_home_bg);
                break;
            case 3:
                break;
            case 6:
                mHopescanHomeBg.setImageResource(R.drawable.hopescan_home_bg_pv);
                break;
            case 7:
                mHopescanHomeBg.setImageResource(R.drawable.hopescan_home_bg_pv);
                break;
            case 23:
                break;
        }
        HWLog.e("deviceStatus: "+deviceStatus.deviceStatus);
        // Example: previous status 2 and new status 2 go to the outer else branch and only
        // reschedule; previous 2 and new 3 redraw the page as trouble in red.
        if(mDeviceStatus == null || (deviceStatus.deviceStatus != mDeviceStatus.deviceStatus)){
            if(deviceStatus.deviceStatus == 0){
                WifiManager wifimanager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                if(!wifimanager.isWifiEnabled()){
                    main.changeToWifiPage();
                }else {
                    // Offline display: status in grey, reason and names hidden, values shown as
                    // "--". mCount is still rescheduled so the device keeps being polled.
                    if(mSysType == 23){
                        mGWDeviceStatusText.setText(R.string.status_offline);
                        mGWDeviceStatusText.setTextColor(0xFFD3D3D3);
                        mGWReasonText.setVisibility(View.INVISIBLE);
                        mGWWindTurbineNameText.setVisibility(View.GONE);
                        mGWWindTurbineSerialNumberText.setVisibility(View.GONE);
                        mGWKwValueText.setText("--");
                        mGWKvarValueText.setText("--");
                        mGWRpmValueText.setText("--");
                        mGWStatusAnimIv.setVisibility(View.GONE);
                        mGWBackGround.setImageResource(R.drawable.gear_wheel_offline);
                    }else {
                        mDeviceStatusText.setText(R.string.status_offline);
                        mDeviceStatusText.setTextColor(0xFFD3D3D3);
                        mReasonText.setVisibility(View.INVISIBLE);
                        main.setTitile(null);
                        mWindTurbineSerialNumberText.setVisibility(View.INVISIBLE);
                        mKwValueText.setText("--");
                        mKvarValueText.setText("--");
                        mRpmValueText.setText("--");
                    }
                    mHandler.postDelayed(mCount, 3000);
                }
            }else {
                // Codes 1 to 5 each choose a label, a text color and, on the gateway page, a
                // background. Codes 2 and 4 show the running animation, 1, 3 and 5 hide it, and 3,
                // 4 and 5 show the reason text in the status color. Any other code changes no
                // label.
                switch (deviceStatus.deviceStatus){
                    case 0:
                        break;//断线
                    case 1:
                        if(mSysType == 23){
                            mGWDeviceStatusText.setText(R.string.status_idle);
                            mGWDeviceStatusText.setTextColor(0xFF6C7EE9);
                            mGWReasonText.setVisibility(View.INVISIBLE);
                            mGWBackGround.setImageResource(R.drawable.gear_wheel_idle);
                            mGWStatusAnimIv.setVisibility(View.GONE);
                        }else {
                            mDeviceStatusText.setText(R.string.status_idle);
                            mDeviceStatusText.setTextColor(0xFF6C7EE9);
                            mReasonText.setVisibility(View.INVISIBLE);
                        }
                        break;//待机
                    case 2:
                        if(mSysType == 23){
                            mGWDeviceStatusText.setText(R.string.status_normal);
                            mGWDeviceStatusText.setTextColor(0xFF2ECC71);
                            mGWReasonText.setVisibility(View.INVISIBLE);
                            mGWBackGround.setImageResource(R.drawable.gear_wheel_bg);
                            mGWStatusAnimIv.setVisibility(View.VISIBLE);
                            // Recycling the old animation first keeps only one frame sequence
                            // alive; the new one starts at the end of this method.
                            if(mFrameAnimtion!=null){
                                mFrameAnimtion.reCycle();
                            }
                            mFrameAnimtion = AnimationsContainer.getInstance().createProgressDialogAnim(R.array.gw_run_animtion,10,mGWStatusAnimIv);
                        }else {
                            mDeviceStatusText.setText(R.string.status_normal);
                            mDeviceStatusText.setTextColor(0xFF2ECC71);
                            mReasonText.setVisibility(View.INVISIBLE);
                        }
                        break;//正常
                    case 3:
                        if(mSysType == 23){
                            mGWDeviceStatusText.setText(R.string.status_trouble);
                            mGWDeviceStatusText.setTextColor(0xFFFF525E);
                            mGWReasonText.setTextColor(0xFFFF525E);
                            mGWReasonText.setVisibility(View.VISIBLE);
                            mGWBackGround.setImageResource(R.drawable.gear_wheel_trouble);
                            mGWStatusAnimIv.setVisibility(View.GONE);
                        }else {
                            mDeviceStatusText.setText(R.string.status_trouble);
                            mDeviceStatusText.setTextColor(0xFFFF525E);
                            mReasonText.setTextColor(0xFFFF525E);
                            mReasonText.setVisibility(View.VISIBLE);
                        }
                        break;//故障
                    case 4:
                        if(mSysType == 23){
                            mGWDeviceStatusText.setText(R.string.status_warning_run);
                            mGWDeviceStatusText.setTextColor(0xFFffab00);
                            mGWReasonText.setTextColor(0xFFffab00);
                            mGWReasonText.setVisibility(View.VISIBLE);
                            mGWBackGround.setImageResource(R.drawable.gear_wheel_bg);
                            mGWStatusAnimIv.setVisibility(View.VISIBLE);
                            if(mFrameAnimtion!=null){
                                mFrameAnimtion.reCycle();
                            }
                            mFrameAnimtion = AnimationsContainer.getInstance().createProgressDialogAnim(R.array.gw_warning_run_animtion,10,mGWStatusAnimIv);
                        }else {
                            mDeviceStatusText.setText(R.string.status_warning_run);
                            mDeviceStatusText.setTextColor(0xFFffab00);
                            mReasonText.setTextColor(0xFFffab00);
                            mReasonText.setVisibility(View.VISIBLE);
                        }
                        break;//告警运行
                    case 5:
                        if(mSysType == 23){
                            mGWDeviceStatusText.setText(R.string.status_warning_idle);
                            mGWDeviceStatusText.setTextColor(0xFFFFDB06);
                            mGWReasonText.setTextColor(0xFFFFDB06);
                            mGWReasonText.setVisibility(View.VISIBLE);
                            mGWBackGround.setImageResource(R.drawable.gear_wheel_warning_idle);
                            mGWStatusAnimIv.setVisibility(View.GONE);
                        }else {
                            mDeviceStatusText.setText(R.string.status_warning_idle);
                            mDeviceStatusText.setTextColor(0xFFFFDB06);
                            mReasonText.setTextColor(0xFFFFDB06);
                            mReasonText.setVisibility(View.VISIBLE);
                        }
                        break;//告警待机
                }

                // Unlike the offline branch, a live status shows the serial number and also
                // refreshes the problem list and reason text.
                if(mSysType == 23){
                    mGWWindTurbineNameText.setVisibility(View.VISIBLE);
                    mGWWindTurbineSerialNumberText.setVisibility(View.VISIBLE);
                    mGWWindTurbineSerialNumberText.setText("序列号："+deviceStatus.deviceSerialNo);
                }else {
                    mWindTurbineSerialNumberText.setVisibility(View.VISIBLE);
                    mWindTurbineSerialNumberText.setText("序列号："+deviceStatus.deviceSerialNo);
                }

                mHandler.postDelayed(mCount, 3000);
                HandleParamValue();
            }
        }else {
            mHandler.postDelayed(mCount, 3000);
            HandleParamValue();
        }
        // The serial text is rewritten on every pass, including passes with an unchanged status.
        if(mSysType == 23){
            mGWWindTurbineSerialNumberText.setText("序列号："+deviceStatus.deviceSerialNo);
        }else {
            mWindTurbineSerialNumberText.setText("序列号："+deviceStatus.deviceSerialNo);
        }
        // Saving the bean after drawing means the comparison above always sees the previous pass.
        mDeviceStatus = deviceStatus;
        if(mWait!=null&&mWait.isShowing()){
            mWait.dismiss();
        }
        if(mFrameAnimtion!=null){
            mFrameAnimtion.start();
        }
    }

    /**
     * Status poller. For each type except 23 it fetches
     * AdapterDeviceDataHandle.getDeviceCfgInfo(0) and lets updateDeviceStatus post the next run 3
     * s later. For type 23 it neither draws nor reposts, so on the gateway page it stops after its
     * first run.
     */
    private Runnable mCount = new Runnable() {
        @Override
        public void run() {
            if(mSysType != 23){
                updateDeviceStatus(AdapterDeviceDataHandle.getDeviceCfgInfo(0));
            }
        }
    };

    /**
     * Chart and value poller that runs every 5 s. It reads the library's replies for request types
     * 12 to 15 and 11, redraws the three bar charts and the line chart, then calls updateValue and
     * posts itself again. A reply count of 0 puts the matching chart in its no-data state.
     */
    private Runnable mDataRefresh = new Runnable() {
        @Override
        public void run() {

            byte type;
            //今日
            type =(byte) 12;
            Pointer todayGenerPointer = CommAdapterDeviceInterface.INSTANCE.GetDayPowerGeneration(type) ;
            ST_POWER_GENERATION today_generation = new ST_POWER_GENERATION(todayGenerPointer);


            //本月各日
            type =(byte) 13;
            Pointer dayGener = CommAdapterDeviceInterface.INSTANCE.GetDayPowerGeneration(type) ;
            ST_POWER_GENERATION day_generation = new ST_POWER_GENERATION(dayGener);
            if(day_generation.ulNum == 0){
                initChild2BarChart(false,null);
            }else {
                initChild2BarChart(true,day_generation.ulActivePower);
            }

            //各月
            type =(byte) 14;
            Pointer monGener = CommAdapterDeviceInterface.INSTANCE.GetDayPowerGeneration(type) ;
            ST_POWER_GENERATION mon_generation = new ST_POWER_GENERATION(monGener);
            if(mon_generation.ulNum == 0){
                initChild3BarChart(false,null);
            }else {
                initChild3BarChart(true,mon_generation.ulActivePower);
            }

            //各年
            type =(byte) 15;
            Pointer yearGener = CommAdapterDeviceInterface.INSTANCE.GetDayPowerGeneration(type) ;
            ST_POWER_GENERATION year_generation = new ST_POWER_GENERATION(yearGener);
            if(year_generation.ulNum == 0){
                initChild4BarChart(false,null);
            }else {
                initChild4BarChart(true,year_generation.ulActivePower);
            }

            //有功功率
            type =(byte) 11;
            Pointer activePowerWave = CommAdapterDeviceInterface.INSTANCE.GetDayPowerGeneration(type) ;
            ST_ACTIVEPOWER_WAVE activepower_wave = new ST_ACTIVEPOWER_WAVE(activePowerWave);

            // Yesterday's series is always 144 zeros here; only today's wave comes from the
            // library.
            int[] yesterdayChart = new int[144];
            if(activepower_wave.unNum == 0){
                // An empty wave also sends SetSwitchColldevState(10) to the library before the
                // empty chart is drawn.
                CommAdapterDeviceInterface.INSTANCE.SetSwitchColldevState(10);
                initChild1KwLineChart(false,yesterdayChart,activepower_wave.alData);
            }else {
                initChild1KwLineChart(true,yesterdayChart,activepower_wave.alData);
            }

            // updateValue runs after the fetches, so on the first pass the requests from
            // setGetActivePower are registered only after these reads, and their replies appear
            // from the next pass on.
            updateValue();
            mHandler.postDelayed(mDataRefresh, 5000);
        }
    };

    /**
     * Writes live values: the kW, kvar, rpm and run-state texts for types 1, 2, 6 and 7, and the
     * gateway rows for type 23. The first pass also registers the generation requests and asks
     * AdapterDeviceDataHandle to fetch the four main parameters from the device. Later passes only
     * read values through Hwdat_GetParamValue3.
     */
    private void updateValue(){

        if(mSysType == 1|| mSysType == 2|| mSysType == 7|| mSysType == 6){
            // Main-point positions are offsets past the adapter parameters. With AdapterParamNum
            // 40 and mainPoints {3, 4, 5, 6}, kW is CFG[43], kvar CFG[44], rpm CFG[45] and run
            // state CFG[46]. functrionalModulesParams must hold at least one entry, as set in
            // parseDeviceParamFile.
            int kwIndex = mParamFile.AdapterParamNum+mParamFile.functrionalModulesParams.get(0).mainPoints[0];
            int kvarIndex = mParamFile.AdapterParamNum+mParamFile.functrionalModulesParams.get(0).mainPoints[1];
            int rpmIndex = mParamFile.AdapterParamNum+mParamFile.functrionalModulesParams.get(0).mainPoints[2];
            int runStateIndex = mParamFile.AdapterParamNum+mParamFile.functrionalModulesParams.get(0).mainPoints[3];
            if(isFirst){
                setGetActivePower();
                ArrayList<BasicParamCFGBean> list = new ArrayList<BasicParamCFGBean>();
                list.add(mParamFile.CFG[kwIndex]);
                list.add(mParamFile.CFG[kvarIndex]);
                list.add(mParamFile.CFG[rpmIndex]);
                list.add(mParamFile.CFG[runStateIndex]);
                AdapterDeviceDataHandle.GetParamValueFromDevice(list);
                isFirst = false;
            }

            int kw = CommAdapterDeviceInterface.INSTANCE.Hwdat_GetParamValue3(kwIndex);
            // Integer.MIN_VALUE marks a missing reading and is shown as "--". Otherwise the raw
            // value is divided by the entry's Coef, and GetParamAttr is called on the entry before
            // its NameCh and strUnit are shown.
            if (kw == Integer.MIN_VALUE){
                mKwValueText.setText("--");
            }else {
                ParseStructrue.GetParamAttr(mParamFile.CFG[kwIndex]);
                mKwValueText.setText(String.valueOf(kw/mParamFile.CFG[kwIndex].Coef));
                mKwNameText.setText(mParamFile.CFG[kwIndex].NameCh
                        +"/"+ mParamFile.CFG[kwIndex].strUnit);
            }
            int kvar = CommAdapterDeviceInterface.INSTANCE.Hwdat_GetParamValue3(kvarIndex);
            if(kvar == Integer.MIN_VALUE){
                mKvarValueText.setText("--");
                ParseStructrue.GetParamAttr(mParamFile.CFG[kvarIndex]);
            }else {
                ParseStructrue.GetParamAttr(mParamFile.CFG[kvarIndex]);
                mKvarValueText.setText(String.valueOf(kvar/mParamFile.CFG[kvarIndex].Coef));
                mKvarNameText.setText(mParamFile.CFG[kvarIndex].NameCh
                        +"/"+ mParamFile.CFG[kvarIndex].strUnit);
            }

            if(mSysType == 7||mSysType == 6){
                int rpm = CommAdapterDeviceInterface.INSTANCE.Hwdat_GetParamValue3(rpmIndex);
                if(rpm == Integer.MIN_VALUE){
                    mRpmValueText.setText("--");
                }else {
                    ParseStructrue.GetParamAttr(mParamFile.CFG[rpmIndex]);
                    mRpmValueText.setText(String.valueOf(rpm/mParamFile.CFG[rpmIndex].Coef));
                    mRpmNameText.setText(mParamFile.CFG[rpmIndex].NameCh
                            +"/"+ mParamFile.CFG[rpmIndex].strUnit);
                }
            }else {
                // Types 1 and 2 read rpm from parameter index 2 and take its scale and label from
                // CFG[80] instead of from the main point.
                int rpm = CommAdapterDeviceInterface.INSTANCE.Hwdat_GetParamValue3(2);
                if(rpm == Integer.MIN_VALUE){
                    mRpmValueText.setText("--");
                }else {
                    ParseStructrue.GetParamAttr(mParamFile.CFG[80]);
                    mRpmValueText.setText(String.valueOf(rpm/mParamFile.CFG[80].Coef));
                    mRpmNameText.setText(mParamFile.CFG[80].NameCh
                            +"/"+ mParamFile.CFG[80].strUnit);
                }
            }

            int value;
            ParseStructrue.GetParamAttr(mParamFile.CFG[runStateIndex]);
            value = CommAdapterDeviceInterface.INSTANCE.Hwdat_GetParamValue3(runStateIndex);
            // The run state is cut to 16 bits and spread into one array element per bit by
            // CommonUtils.shortToByte16Reverse. Each set bit overwrites the status text, so when
            // several are set the highest index wins. Bits 0 to 2 show blue, 3 green, 4 to 6
            // amber, 7 red and 8 to 15 grey. This runs every 5 s and replaces the text that
            // updateDeviceStatus drew.
            byte[] runArr = CommonUtils.shortToByte16Reverse((short)value);
            for(int i = 0;i<16;i++){
                if(runArr[i] == 1){

                    mDeviceStatusText.setText("--"+mParamFile.CFG[runStateIndex].binParam[i].desStrCh +"--");

                    switch (i){
                        case 0://待机
                        case 1:
                        case 2:
                            mDeviceStatusText.setTextColor(0xFF6C7EE9);
                            break;
                        case 3:
                            mDeviceStatusText.setTextColor(0xFF2ECC71);
                            break;
                        case 4://减载
                        case 5:
                        case 6:
                            mDeviceStatusText.setTextColor(0xFFffab00);

                            break;
                        case 7://故障
                            mDeviceStatusText.setTextColor(0xFFFF525E);
                            break;
                        default:
                            mDeviceStatusText.setTextColor(0xFFD3D3D3);
                            break;
                    }
                }
            }
        }


        if(mSysType == 23 && mSingleUnitParam != null){
            // paramNum decides how many gateway rows are visible: 1 keeps only the rpm row, 2 adds
            // kW and 3 adds kvar. Any other value leaves visibility unchanged.
            switch (mSingleUnitParam.paramNum){
                case 1:
                    mGWKwNameText.setVisibility(View.GONE);
                    mGWKwValueText.setVisibility(View.GONE);
                    mGWKvarNameText.setVisibility(View.GONE);
                    mGWKvarValueText.setVisibility(View.GONE);
                    break;
                case 2:
                    mGWKwNameText.setVisibility(View.VISIBLE);
                    mGWKwValueText.setVisibility(View.VISIBLE);
                    mGWKvarNameText.setVisibility(View.GONE);
                    mGWKvarValueText.setVisibility(View.GONE);
                    break;
                case 3:
                    mGWKwNameText.setVisibility(View.VISIBLE);
                    mGWKwValueText.setVisibility(View.VISIBLE);
                    mGWKvarNameText.setVisibility(View.VISIBLE);
                    mGWKvarValueText.setVisibility(View.VISIBLE);
                    break;
            }
            if(mSingleUnitParam.paramNum>0){
                int index = mSingleUnitParam.paramIndex[0] ;

                int value = 0;
                if(value == Integer.MIN_VALUE){
                    mGWRpmValueText.setText("--");
                }else {
                    mGWRpmValueText.setText(String.valueOf(value/mParamFile.CFG[index].Coef));
                }

                try {
                    // Names and units are decoded from GBK bytes; an empty unit shows the name
                    // alone, otherwise the text is "name/unit".
                    String name = new String(mParamFile.CFG[index].NameByte,"gbk") ;
                    String unit = new String(mParamFile.CFG[index].Unit,"gbk") ;
                    String show ;
                    if("".equals(unit)){
                        show = name ;
                    }else {
                        show = name+"/"+unit ;
                    }
                    mGWRpmNameText.setText(show);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            if(mSingleUnitParam.paramNum>1) {
                int index = mSingleUnitParam.paramIndex[1];

                int value = 0;
                if (value == Integer.MIN_VALUE) {
                    mGWKwValueText.setText("--");
                } else {
                    mGWKwValueText.setText(String.valueOf(value / mParamFile.CFG[index].Coef));
                }
                try {
                    String name = new String(mParamFile.CFG[index].NameByte,"gbk") ;
                    String unit = new String(mParamFile.CFG[index].Unit,"gbk") ;
                    String show ;
                    if("".equals(unit)){
                        show = name ;
                    }else {
                        show = name+"/"+unit ;
                    }
                    mGWKwNameText.setText(show);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            if(mSingleUnitParam.paramNum>2){
                int index = mSingleUnitParam.paramIndex[2] ;

                int value = 0;
                if(value == Integer.MIN_VALUE){
                    mGWKvarValueText.setText("--");
                }else {
                    mGWKvarValueText.setText(String.valueOf(value/mParamFile.CFG[index].Coef));
                }

                try {
                    String name = new String(mParamFile.CFG[index].NameByte,"gbk") ;
                    String unit = new String(mParamFile.CFG[index].Unit,"gbk") ;
                    String show ;
                    if("".equals(unit)){
                        show = name ;
                    }else {
                        show = name+"/"+unit ;
                    }
                    mGWKvarNameText.setText(show);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Rebuilds mProblemList from the parameter table and shows the first problem as the reason
     * text. The table holds the Com, Fault and Alarm groups in that order, and the three indexes
     * are the last positions of each group. With ComParamNum 20, FaultParamNum 10 and
     * AlarmParamNum 5 they are 19, 29 and 34, so problems from entries 20 to 29 are red and from
     * 30 to 34 amber.
     */
    private void HandleParamValue(){

        int comParamIndex =mParamFile.ComParamNum-1;
        int faultParamIndex = comParamIndex+mParamFile.FaultParamNum;
        int alarmParamIndex = faultParamIndex +mParamFile.AlarmParamNum;
        mProblemList.clear();
        // Each system type scans its own range of entries: 21 to 72 for type 1, 20 to 40 for type
        // 2 and all ParamNum entries for types 6 and 7. Only entries of Type 4 are considered.
        if(mSysType ==1){
            for (int paramNo = 21; paramNo<73; paramNo++){
                if(mParamFile.CFG[paramNo].Type==4){
                    int  ret = 0;
                    if(ret != 0){
                        for (int i = 0; i < 16; i++) {
                            int j= ret >> i & 1;
                            if(j > 0){
                                try {
                                    String groupName = new String(mParamFile.CFG[paramNo].NameByte, "gbk");
                                    String problemContent = new String(mParamFile.CFG[paramNo].binParam[i].StrCh, "gbk");
                                    ProblemInfoBean problem = new ProblemInfoBean();
                                    problem.setGroupName(groupName);
                                    problem.setProblemContent(problemContent);
                                    if (paramNo>comParamIndex&&paramNo<=faultParamIndex){
                                        problem.setColor(0xFFFF525E);
                                    }else if(paramNo>faultParamIndex&&paramNo<=alarmParamIndex){
                                        problem.setColor(0xFFffab00);
                                    }
                                    mProblemList.add(problem);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }
        if(mSysType ==2){
            for (int paramNo = 20; paramNo<41; paramNo++){
                if(mParamFile.CFG[paramNo].Type==4){
                    int  ret = 0;
                    if(ret != 0){
                        for (int i = 0; i < 16; i++) {
                            int j= ret >> i & 1;
                            if(j > 0){
                                try {
                                    String groupName = new String(mParamFile.CFG[paramNo].NameByte, "gbk");
                                    String problemContent = new String(mParamFile.CFG[paramNo].binParam[i].StrCh, "gbk");
                                    ProblemInfoBean problem = new ProblemInfoBean();
                                    problem.setGroupName(groupName);
                                    problem.setProblemContent(problemContent);
                                    if (paramNo>comParamIndex&&paramNo<=faultParamIndex){
                                        problem.setColor(0xFFFF525E);
                                    }else if(paramNo>faultParamIndex&&paramNo<=alarmParamIndex){
                                        problem.setColor(0xFFffab00);
                                    }
                                    mProblemList.add(problem);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }
        if(mSysType == 7 || mSysType == 6){
            for (int paramNo = 0; paramNo<mParamFile.ParamNum; paramNo++){
                if(mParamFile.CFG[paramNo].Type==4){
                    int  ret = 0;
                    if(ret != 0){
                        for (int i = 0; i < 16; i++) {
                            int j= ret >> i & 1;
                            if(j > 0){
                                try {
                                    String groupName = new String(mParamFile.CFG[paramNo].NameByte, "gbk");
                                    String problemContent = new String(mParamFile.CFG[paramNo].binParam[i].StrCh, "gbk");
                                    ProblemInfoBean problem = new ProblemInfoBean();
                                    problem.setGroupName(groupName);
                                    problem.setProblemContent(problemContent);
                                    if (paramNo>comParamIndex&&paramNo<=faultParamIndex){
                                        problem.setColor(0xFFFF525E);
                                    }else if(paramNo>faultParamIndex&&paramNo<=alarmParamIndex){
                                        problem.setColor(0xFFffab00);
                                    }
                                    mProblemList.add(problem);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }
        // The first problem sets the reason text and its color on the page for the current type;
        // with no problems, both reason texts are hidden.
        if(mProblemList.size()>0){
            if(mSysType == 23){
                mGWReasonText.setVisibility(View.VISIBLE);
                mGWReasonText.setText(mProblemList.get(0).getProblemContent());
                mGWReasonText.setTextColor(mProblemList.get(0).getColor());
            }else {
                mReasonText.setVisibility(View.VISIBLE);
                mReasonText.setText(mProblemList.get(0).getProblemContent());
                mReasonText.setTextColor(mProblemList.get(0).getColor());
            }
        }else {
            mReasonText.setVisibility(View.INVISIBLE);
            mGWReasonText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * When the connection drops, demo mode stays on this page as long as some network remains,
     * while outside demo mode it always returns to the Wi-Fi page. Clearing mDeviceStatus makes
     * the next status update redraw everything.
     */
    @Override
    public void networkStatusChangeAction(NetworkInfo info) {
        if(info.getState()== NetworkInfo.State.DISCONNECTED){
            if(main.isDemo){
                if(!isNetworkAvailable()){
                    main.changeToWifiPage();
                    mDeviceStatus = null;
                }
            }else {
                main.changeToWifiPage();
                mDeviceStatus = null;
            }
        }
    }

    @Override
    public void wifiStatusChangeAction(int wifiState) {
        // Follows the same rule as networkStatusChangeAction, triggered by Wi-Fi being switched
        // off.
        if(wifiState == WifiManager.WIFI_STATE_DISABLED){
            if(main.isDemo){
                if(!isNetworkAvailable()){
                    main.changeToWifiPage();
                    mDeviceStatus = null;
                }
            }else {
                main.changeToWifiPage();
                mDeviceStatus = null;
            }
        }
    }

    @Override
    public void supplicantStateChangeAction(int linkWifiResult) {

    }

    /**
     * Runs the connection steps on the main thread in response to messages from mTimeCount and
     * from the connectHopeGate worker.
     */
    private class handler extends android.os.Handler{

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case SHOW_DIALOG:
                    if(mWait!=null && mWait.isShowing()){
                        mWait.dismiss();
                    }
                    showTypeIpAddressDialog();
                    break;
                case SHOW_HOPEGATE:
                    // The gateway page also builds the pager so that mDataRefresh has charts to
                    // draw into; then both pollers start.
                    mDeviceGWPage.setVisibility(View.VISIBLE);
                    mDeviceMainPage.setVisibility(View.GONE);
                    initViewPager();
                    initHopeGate();
                    mHandler.post(mCount);
                    mHandler.post(mDataRefresh);
                    break;
                case SHOW_HOPESCAN:
                    // The pager is built before the pollers are posted, since mDataRefresh draws
                    // into its charts on its first run.
                    initViewPager();
                    mDeviceGWPage.setVisibility(View.GONE);
                    mDeviceMainPage.setVisibility(View.VISIBLE);
                    mHandler.post(mCount);
                    mHandler.post(mDataRefresh);
                    break;
                case PARSE_PARAM_FILE:

                    // Removing the pending mTimeCount tick together with the wait dialog ends the
                    // countdown before the file is parsed.
                    if(mWait != null && mWait.isShowing()){
                        mHandler.removeCallbacks(mTimeCount);
                        mWait.dismiss();
                    }

                    parseDeviceParamFile((Pointer) msg.obj);
                    break;
            }
        }
    }

    /**
     * 缩小动画
     */
    private class ZoomOutPageTransformer implements ViewPager.PageTransformer
    {
        /**
         * Pages within one position of the center scale linearly from MIN_SCALE at the edges to
         * MAX_SCALE at the center; pages further away stay at MIN_SCALE.
         */
        private static final float MIN_SCALE = 0.85f;
        private static final float MAX_SCALE = 1f;
        @Override
        public void transformPage(View view, float position)
        {
            if(position<-1){
                view.setScaleX(MIN_SCALE);
                view.setScaleY(MIN_SCALE);
            }else if(position<=1){
                // Example: a page at position 0.5 scales to 0.85 + 0.5 * 0.15 = 0.925 and shifts
                // 1.85 px left, toward the center. The centered page keeps scale 1 and its
                // translation is left as it was.
                float scaleFactor = MIN_SCALE + (1 - Math.abs(position)) * (MAX_SCALE - MIN_SCALE);
                view.setScaleX(scaleFactor);
                if (position > 0) {
                    view.setTranslationX(-scaleFactor * 2);
                } else if (position < 0) {
                    view.setTranslationX(scaleFactor * 2);
                }
                view.setScaleY(scaleFactor);
            }else {
                view.setScaleX(MIN_SCALE);
                view.setScaleY(MIN_SCALE);
            }
        }
    }

    /**
     * ViewPager的适配器
     */
    private class pageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageList.size();
        }

        /**
         * instantiateItem returns the page view itself, so a key matches only its own view.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Adds the stored view for this position rather than inflating a new one, so each page
         * keeps its chart between passes.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageList.get(position));
            return pageList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same stored view from the container while leaving it in pageList for
            // reuse.
            container.removeView(pageList.get(position));
        }
    }

}
