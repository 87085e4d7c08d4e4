package cn.com.eldador.hopeView;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.eldador.Common.BaseFragment;
import cn.com.eldador.R;
import cn.com.eldador.UI.ChartMarkerView;
import cn.com.eldador.Utils.CopyButtonLibrary;
import cn.com.eldador.Utils.DateUtils;
import cn.com.eldador.hopeScan.bean.BasicParamFileBean;
import cn.com.eldador.hopeView.bean.ActivePowerDataBean;
import cn.com.eldador.hopeView.bean.DeviceStatisticDataBean;
import cn.com.eldador.hopeView.bean.HopeViewOverviewBean;
import cn.com.eldador.hopeView.bean.ProblemInfoBean;
import cn.com.eldador.hopeView.bean.WindTurbineBasicParamsBean;
import cn.com.eldador.hopeView.bean.WindTurbineInfoBean;
import cn.com.eldador.jna.CommAdapterDeviceInterface;
import cn.com.eldador.jna.CommServerInterface;
import cn.com.eldador.jna.ParseStructrue;
import cn.com.eldador.jna.structure.ST_Dsp;
import cn.com.eldador.jna.structure.ST_HWNTP_GET_CONVSN;
import cn.com.eldador.libs.jni.JniCallback;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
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
import com.sun.jna.Pointer;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class HopeViewWindTurbineInfoFragment extends BaseFragment implements View.OnClickListener{


    private TextView mDeviceStatusText ;
    private TextView mWindTurbineSerialNumberText;
    private ViewPager mDeviceDataViewPager;
    private BarChart mChild2BarChart;
    private BarChart mChild3BarChart;
    private BarChart mChild4BarChart;
    private LineChart mChild1LineChart;
    private TextView mTodayMWh;
    private TextView mMonthMWh;
    private TextView mYearMWh;

    private TextView mReasonText;
    private int windfieldType;
    private BasicParamFileBean mParamFile;
    private ArrayList<ProblemInfoBean> problemList = new ArrayList<>();

    private TextView dateTimeTextView;
    private ImageView dateTimeMinus;
    private ImageView dateTimeAdd;
    private ArrayList<View> pageList = new ArrayList<>();
    private pageAdapter mPageAdapter;
    private int positionId ;
    private HopeViewWindTurbineMainActivity main;
    private LinearLayout mParentPage ;
    private int mCurrentStatus = -1 ;
    private int mCurrentDay = 0;
    private float[] mTodayChart = new float[144];
    private float[] mYesterdayChart = new float[144];
    private ImageView mHopeviewHomeBg;
    private WindTurbineBasicParamsBean windturbineData;
    private int sysType;
    private int mFlag;
    private int windfieldid;
    private String windfieldName;
    private WindTurbineInfoBean windTurbineInfoBean;

    private JniCallback mJniCallback = new JniCallback() {

        @Override
        public void successResult(int MsgIdentifyCode, int MsgCode, Object result) {
            if (MsgCode == 609){
                ActivePowerDataBean historyChart = (ActivePowerDataBean)result;
                HandleHistoryChart(historyChart);
            }
            if (MsgCode == 608){
                DeviceStatisticDataBean powerStata = (DeviceStatisticDataBean) result;
                HandlePowerStata(powerStata);
            }
            if (MsgCode == 462){
                HandleParamValue((HopeViewOverviewBean)result);
            }
        }
    };

    private String deviceSerialNumber ;



    private Handler handler = new Handler();
    private Runnable count = new Runnable() {
        @Override
        public void run() {
            ST_HWNTP_GET_CONVSN[] hwntp_get_convsn = (ST_HWNTP_GET_CONVSN[])new ST_HWNTP_GET_CONVSN().toArray(1);
            hwntp_get_convsn[0].acSerialNumber = windturbineData.deviceSerialNumber.getBytes();
            CommServerInterface.INSTANCE.hwclient_GetMulConvViewParam(windfieldid , 1, hwntp_get_convsn,mJniService);
            handler.postDelayed(count, 3000);
        }
    };
    private ImageView copyButton;
    private TextView mKvarNameText;
    private TextView mKvarValueText;
    private TextView mKwNameText;
    private TextView mKwValueText;
    private TextView mRpmValueText;
    private TextView mRpmNameText;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        View view = inflater.inflate(R.layout.hopeview_windturbine_info_fragment, container, false);
        main = (HopeViewWindTurbineMainActivity)getActivity();
        windfieldid = getArguments().getInt("windfieldid",0);
        windfieldName = getArguments().getString("windfieldName");
        mParamFile = (BasicParamFileBean)getArguments().getSerializable("paramFile");
        windturbineData = (WindTurbineBasicParamsBean) getArguments().getSerializable("windturbineData");
        windfieldType = getArguments().getInt("windfieldtype",1);
        sysType = getArguments().getInt("sysType",1);
        mFlag = getArguments().getInt("flag",1);

        initView(view);
        BindService("HopeViewWindTurbineInfoFragment" , mJniCallback);


        return view;
    }



    private boolean[] type_day = new boolean[]{true, true, true,
            false, false, false};
    private boolean[] type_month = new boolean[]{true, true, false,
            false, false, false};
    private boolean[] type_year = new boolean[]{true, false, false,
            false, false, false};
    private TimePickerView pvTime;


    private void initView(View v){
        mDeviceStatusText = (TextView) v.findViewById(R.id.status_text);
        mReasonText = (TextView) v.findViewById(R.id.reason_text);

        mRpmNameText = (TextView) v.findViewById(R.id.rpm_name);
        mRpmValueText = (TextView) v.findViewById(R.id.rpm_value);
        mKwValueText = (TextView) v.findViewById(R.id.kw_value);
        mKwNameText = (TextView) v.findViewById(R.id.kw_name);
        mKvarValueText = (TextView) v.findViewById(R.id.kvar_value);
        mKvarNameText = (TextView) v.findViewById(R.id.kvar_name);

        mWindTurbineSerialNumberText = (TextView) v.findViewById(R.id.windturbine_serialnumber);
        copyButton = (ImageView) v.findViewById(R.id.copy_btn);
        mParentPage= (LinearLayout) v.findViewById(R.id.parent_page);
        mDeviceDataViewPager = (ViewPager) v.findViewById(R.id.device_data_viewpager);
        mHopeviewHomeBg = (ImageView) v.findViewById(R.id.hopeview_home_bg);
        dateTimeMinus  = (ImageView) v.findViewById(R.id.date_time_minus);
        dateTimeAdd = (ImageView) v.findViewById(R.id.date_time_add);
        dateTimeTextView = (TextView) v.findViewById(R.id.datetime_text);

        dateTimeMinus.setOnClickListener(this);
        dateTimeAdd.setOnClickListener(this);
        dateTimeTextView.setOnClickListener(this);

        initViewPager();

        mWindTurbineSerialNumberText.setText(windturbineData.deviceSerialNumber);
        updateView(windturbineData.ConvRunState);
        v.findViewById(R.id.system_info_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                windturbineData.problemList = problemList;
                windturbineData.WindFieldName = windfieldName;
                windturbineData.WindFieldId = windfieldid;
                Intent intent = new Intent(mContext , HopeViewWindTurbineDetailActivity2.class);
                intent.putExtra("windfieldid",windfieldid);
                intent.putExtra("paramFile",mParamFile);
                intent.putExtra("windturbineData",windturbineData);
                intent.putExtra("windfieldType",windfieldType);
                intent.putExtra("flag",mFlag);
                mContext.startActivity(intent);
            }
        });

        // 复制组串编号
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vi) {
                CopyButtonLibrary  mCopyButtonLibrary = new CopyButtonLibrary(getActivity(),mWindTurbineSerialNumberText);
                mCopyButtonLibrary.init();
            }
        });


        String strDateTime = getTime(new Date(),"yyyy-MM-dd");
        dateTimeTextView.setText(strDateTime);
        Date date = new Date();
        int currTime = (int)(date.getTime()/1000);
        GetHistorydata(currTime);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    private void initViewPager(){
        View view01 = LayoutInflater.from(mContext).inflate(R.layout.hopescan_device_data_child_01,null);
        mChild1LineChart = (LineChart) view01.findViewById(R.id.child01_kw_linechart);
        initChild1KwLineChart(false,null,null,0);
        View view02 = LayoutInflater.from(mContext).inflate(R.layout.hopescan_device_data_child_02,null);
        mChild2BarChart = (BarChart) view02.findViewById(R.id.child02_mw_barchart);
        mTodayMWh = (TextView) view02.findViewById(R.id.today_mwh);
        initChild2BarChart(false,null);
        View view03 = LayoutInflater.from(mContext).inflate(R.layout.hopescan_device_data_child_03,null);
        mChild3BarChart = (BarChart) view03.findViewById(R.id.child03_mw_barchart);
        mMonthMWh = (TextView) view03.findViewById(R.id.month_mwh);
        initChild3BarChart(false,null);
        View view04 = LayoutInflater.from(mContext).inflate(R.layout.hopescan_device_data_child_04,null);
        mChild4BarChart = (BarChart) view04.findViewById(R.id.child04_mw_barchart);
        mYearMWh = (TextView) view04.findViewById(R.id.year_mwh);
        initChild4BarChart(false,null);
        if (windfieldType == 3 || windfieldType == 10){
            pageList.add(view01);
            pageList.add(view02);
            pageList.add(view03);
            pageList.add(view04);
            mDeviceDataViewPager.setOffscreenPageLimit(4);
        }else {
            pageList.add(view01);
            mDeviceDataViewPager.setOffscreenPageLimit(1);
        }


        mPageAdapter = new pageAdapter();
        mDeviceDataViewPager.setAdapter(mPageAdapter);
        mDeviceDataViewPager.setPageTransformer(true,new ZoomOutPageTransformer());
        mDeviceDataViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                positionId = position ;
                switch (positionId){
                    case 0 :
                        Date date = new Date();
                        String strDateTime = getTime(date,"yyyy-MM-dd");
                        dateTimeTextView.setText(strDateTime);
                        int currTime = (int)(date.getTime()/1000);
                        GetHistorydata(currTime);
                        break;
                    case 1 :
                        Date date1 = new Date();
                        String strDateTime1 = getTime(date1,"yyyy-MM");
                        dateTimeTextView.setText(strDateTime1);
                        int currTime1 = (int)(date1.getTime()/1000);
                        getConvElcStatistic(currTime1,1);
                        break;
                    case 2 :
                        Date date2 = new Date();
                        String strDateTime2 = getTime(date2,"yyyy");
                        dateTimeTextView.setText(strDateTime2);
                        int currTime2 = (int)(date2.getTime()/1000);
                        getConvElcStatistic(currTime2,2);
                        break;
                    case 3 :
                        Date date3 = new Date();
                        dateTimeTextView.setText("");
                        int currTime3 = (int)(date3.getTime()/1000);
                        getConvElcStatistic(currTime3,3);
                        break;
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mParentPage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return mDeviceDataViewPager.dispatchTouchEvent(motionEvent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        String dateTime = "";
        int queryTime = 0;
        long showTime = 0;
        switch (v.getId()){
            case R.id.date_time_minus:
                switch (positionId){
                    case 0:
                        queryTime = DateUtils.dateToTimeStamp(dateTimeTextView.getText().toString(), "yyyy-MM-dd") - (60 * 60 * 24);
                        showTime = queryTime * 1000l;
                        dateTime = getTime(new Date(showTime), "yyyy-MM-dd");
                        GetHistorydata(queryTime);
                        break;
                    case 1:
                        queryTime = DateUtils.getPreMonth(dateTimeTextView.getText().toString(), "yyyy-MM") + (60*60*24*15);
                        showTime = queryTime * 1000l;
                        dateTime = getTime(new Date(showTime), "yyyy-MM");
                        getConvElcStatistic(queryTime,1);
                        break;
                    case 2:
                        queryTime = DateUtils.getPreYear(dateTimeTextView.getText().toString(), "yyyy") + (60*60*24*15);
                        showTime = queryTime * 1000l;
                        dateTime = getTime(new Date(showTime), "yyyy");
                        getConvElcStatistic(queryTime,2);
                        break;
                }
                dateTimeTextView.setText(dateTime);
                break;
            case R.id.date_time_add:
                switch (positionId){
                    case 0:
                        queryTime = DateUtils.dateToTimeStamp(dateTimeTextView.getText().toString(), "yyyy-MM-dd") + (60 * 60 * 24);
                        showTime = queryTime * 1000l;
                        dateTime = getTime(new Date(showTime), "yyyy-MM-dd");
                        GetHistorydata(queryTime);
                        break;
                    case 1:
                        queryTime = DateUtils.getNextMonth(dateTimeTextView.getText().toString(), "yyyy-MM") + (60*60*24*15);
                        showTime = queryTime * 1000l;
                        dateTime = getTime(new Date(showTime), "yyyy-MM");
                        getConvElcStatistic(queryTime,1);
                        break;
                    case 2:
                        queryTime = DateUtils.getNextYear(dateTimeTextView.getText().toString(), "yyyy") + (60*60*24*15);
                        showTime = queryTime * 1000l;
                        dateTime = getTime(new Date(showTime), "yyyy");
                        getConvElcStatistic(queryTime,2);
                        break;
                }
                dateTimeTextView.setText(dateTime);
                break;
            case R.id.datetime_text:
                switch (positionId){
                    case 0:
                        initTimePicker(type_day,"yyyy-MM-dd");
                        pvTime.show(v);
                        break;
                    case 1:
                        initTimePicker(type_month,"yyyy-MM");
                        pvTime.show(v);
                        break;
                    case 2:
                        initTimePicker(type_year,"yyyy");
                        pvTime.show(v);
                        break;
                }
                break;
        }
    }

    private void initChild1KwLineChart(boolean hasData,float[] yesterdayChart,float[] todayChart,int len){
        if (hasData){
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            ArrayList<Entry> entries0 = new ArrayList<>();

            for (int i = 0 ; i< yesterdayChart.length ; i++){
                if (yesterdayChart[i] == Integer.MIN_VALUE){
                    entries0.add(new Entry(i,0));
                }else {
                    entries0.add(new Entry(i,yesterdayChart[i]/100f));
                }
            }
            LineDataSet lineDataSet0 = new LineDataSet(entries0,null);
            lineDataSet0.setColor(0xff01c5dd);  //线条颜色
            lineDataSet0.setLineWidth(1f);      //线条宽度
            lineDataSet0.setDrawCircles(false); //不在点上绘制圆
            lineDataSet0.setValueTextSize(9f);  //字体大小
            lineDataSet0.setDrawFilled(false);  //设置是否在折线图下方填充颜色
            lineDataSet0.setFillColor(0xff01c5dd);
            lineDataSet0.setFormLineWidth(1f);
            lineDataSet0.setFormSize(15f);
            lineDataSet0.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            lineDataSet0.setDrawValues(false);
            ArrayList<Entry> entries1 = new ArrayList<>();
            for (int i = 0; i< len ; i++){
                if (todayChart[i] ==  Integer.MIN_VALUE){
                    entries1.add(new Entry(i,0));
                }else {
                    entries1.add(new Entry(i, todayChart[i]/100f));
                }
            }
            LineDataSet lineDataSet1 = new LineDataSet(entries1,null);
            lineDataSet1.setColor(0xff6c7ee9);  //线条颜色
            lineDataSet1.setLineWidth(1f);      //线条宽度
            lineDataSet1.setDrawCircles(false); //不在点上绘制圆
            lineDataSet1.setValueTextSize(9f);  //字体大小
            lineDataSet1.setDrawFilled(true);  //设置是否在折线图下方填充颜色
            lineDataSet1.setFillColor(0xff6c7ee9);
            lineDataSet1.setFormLineWidth(1f);
            lineDataSet1.setFormSize(15f);
            lineDataSet1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            lineDataSet1.setDrawValues(false);
            lineDataSet1.setHighlightEnabled(true);
            dataSets.add(lineDataSet1);
            LineData data = new LineData(dataSets);
            mChild1LineChart.setData(data);

            XAxis xAxis = mChild1LineChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); //设置x轴显示位置
            xAxis.setLabelCount(13,true); // 设置x轴标签个数13个,force: true：X轴坐标刻度精准的显示设定的个数
            xAxis.setAxisMaximum(144f);
            xAxis.setDrawGridLines(false);
            xAxis.setValueFormatter(new IAxisValueFormatter() {

                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // 每个点间隔10分钟，换算为小时
                    return String.valueOf((int)(value*10f/60f));
                }
            });

            mChild1LineChart.getAxisLeft().setAxisMinimum(0);

            Arrays.sort(todayChart);
            float maxValue = todayChart[todayChart.length -1]/100f;
            float offset = (float) (maxValue*0.4);
            mChild1LineChart.getAxisLeft().setAxisMaximum(maxValue+offset);
            mChild1LineChart.getAxisLeft().setDrawAxisLine(false);

            mChild1LineChart.getAxisRight().setEnabled(false);
            mChild1LineChart.getAxisLeft().setValueFormatter(new IAxisValueFormatter() {
                public String yText;
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    DecimalFormat mFormat = new DecimalFormat("0.0");
                    if (value != 0)
                        yText = mFormat.format(value);
                    else
                        yText = String.valueOf(0);
                    return yText;
                }
            });
            ChartMarkerView mv = new ChartMarkerView(mContext);
            mv.setChartView(mChild1LineChart); // For bounds control
            mChild1LineChart.setMarkerView(mv); // Set the marker to the chart
        }else {
            mChild1LineChart.setData(null);
        }
        mChild1LineChart.setNoDataText("暂无数据");
        mChild1LineChart.setDrawGridBackground(false);
        mChild1LineChart.setDrawBorders(false);

        Legend mLegend = mChild1LineChart.getLegend();
        mLegend.setEnabled(false);

        mChild1LineChart.getAxisRight().setEnabled(false);
        mChild1LineChart.setDescription(null);
        mChild1LineChart.setScaleEnabled(false);
        mChild1LineChart.invalidate();
    }

    private void initChild2BarChart(boolean hasData,int[] dayData){
        if (hasData){
            ArrayList<BarEntry> entries = new ArrayList<>();
            ArrayList<Integer> colors = new ArrayList<Integer>();
            Calendar c = Calendar.getInstance();
            c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
            int day = c.get(Calendar.DATE);
            String shownMonth = dateTimeTextView.getText().toString();
            if (!shownMonth.equals(getTime(new Date(), "yyyy-MM"))) day = 0;
            Calendar shown = Calendar.getInstance();
            shown.setTimeInMillis(DateUtils.dateToTimeStamp(shownMonth, "yyyy-MM") * 1000L);
            int maxDay = shown.getActualMaximum(Calendar.DAY_OF_MONTH);
            for(int i = 0 ; i< maxDay; i++){
                if (dayData[i] > 0){
                    entries.add(new BarEntry((i + 1), dayData[i]/100f));
                }else {
                    entries.add(new BarEntry((i + 1), 0));
                }
                if ((i+1) == day){
                    colors.add(0xffffaa00);
                }else {
                    colors.add(0xff00c5dc);
                }
            }

            BarDataSet barDataSet = new BarDataSet(entries,"");
            barDataSet.setColors(colors);
            barDataSet.setDrawValues(false);
            barDataSet.setHighlightEnabled(true);

            List<IBarDataSet> barDataSets = new ArrayList<>();
            barDataSets.add(barDataSet);
            BarData barData = new BarData(barDataSets);
            mChild2BarChart.setData(barData);

            XAxis xAxis = mChild2BarChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); //设置x轴显示位置
            xAxis.setDrawGridLines(false);
            xAxis.setAvoidFirstLastClipping(false);

            mChild2BarChart.getAxisRight().setEnabled(false);
            mChild2BarChart.getAxisLeft().setAxisMinimum(0);
            mChild2BarChart.getAxisLeft().setDrawGridLines(false);
            mChild2BarChart.getAxisLeft().setValueFormatter(new IAxisValueFormatter() {
                public String yText;
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    DecimalFormat mFormat = new DecimalFormat("0.0");
                    if (value != 0)
                        yText = mFormat.format(value);
                    else
                        yText = String.valueOf(0);
                    return yText;
                }
            });

            ChartMarkerView mv = new ChartMarkerView(mContext);
            mv.setChartView(mChild2BarChart); // For bounds control
            mChild2BarChart.setMarkerView(mv); // Set the marker to the chart
        }else {
            mChild2BarChart.setData(null);
        }
        mChild2BarChart.setNoDataText("暂无数据");


        Legend mLegend = mChild2BarChart.getLegend();
        mLegend.setEnabled(false);

        mChild2BarChart.setDescription(null);

        mChild2BarChart.invalidate();
        mChild2BarChart.setScaleEnabled(false);
    }

    private void initChild3BarChart(boolean hasData,int[] monthData){
        if (hasData){
            ArrayList<BarEntry> entries = new ArrayList<>();
            ArrayList<Integer> colors = new ArrayList<Integer>();
            Calendar c = Calendar.getInstance();
            c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
            int month = c.get(Calendar.MONTH)+1;
            for(int i = 0 ; i< 12; i++){
                if (monthData[i] > 0){
                    entries.add(new BarEntry((i + 1), monthData[i]/100f));
                }else {
                    entries.add(new BarEntry((i + 1), 0));
                }

                if ((i+1) == month){
                    colors.add(0xffffaa00);
                }else {
                    colors.add(0xff00c5dc);
                }
            }
            BarDataSet barDataSet = new BarDataSet(entries,"");

            barDataSet.setColors(colors);
            barDataSet.setDrawValues(false);
            barDataSet.setHighlightEnabled(true);

            List<IBarDataSet> barDataSets = new ArrayList<>();
            barDataSets.add(barDataSet);
            BarData barData = new BarData(barDataSets);
            mChild3BarChart.setData(barData);

            XAxis xAxis = mChild3BarChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); //设置x轴显示位置
            xAxis.setDrawGridLines(false);
            xAxis.setAvoidFirstLastClipping(false);

            mChild3BarChart.getAxisRight().setEnabled(false);
            mChild3BarChart.getAxisLeft().setLabelCount(8,false); // 设置y轴标签个数8个,force: false：Y轴坐标刻度随着放大缩小的同时动态调整
            mChild3BarChart.getAxisLeft().setAxisMinimum(0);
            mChild3BarChart.getAxisLeft().setDrawGridLines(false);
            mChild3BarChart.getAxisLeft().setValueFormatter(new IAxisValueFormatter() {
                public String yText;
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    DecimalFormat mFormat = new DecimalFormat("0.0");
                    if (value != 0)
                        yText = mFormat.format(value);
                    else
                        yText = String.valueOf(0);
                    return yText;
                }
            });

            ChartMarkerView mv = new ChartMarkerView(mContext);
            mv.setChartView(mChild3BarChart); // For bounds control
            mChild3BarChart.setMarkerView(mv); // Set the marker to the chart
        }else {
            mChild3BarChart.setData(null);
        }
        mChild3BarChart.setNoDataText("暂无数据");

        Legend mLegend = mChild3BarChart.getLegend();
        mLegend.setEnabled(false);

        mChild3BarChart.setDescription(null);

        mChild3BarChart.invalidate();
        mChild3BarChart.setScaleEnabled(false);
    }


    private void initChild4BarChart(boolean hasData,int[] yearData){
        if (hasData){
            ArrayList<BarEntry> entries = new ArrayList<>();
            ArrayList<Integer> colors = new ArrayList<Integer>();
            Calendar c = Calendar.getInstance();
            c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
            int year = c.get(Calendar.YEAR);
            for(int i = 5 ; i >=0; i--){
                if (yearData[i] > 0 ){
                    entries.add(new BarEntry((year - i), yearData[i]/100f));
                }else {
                    entries.add(new BarEntry((year - i), 0));
                }

                if (i ==0){
                    colors.add(0xffffaa00);
                }else {
                    colors.add(0xff00c5dc);
                }
            }

            BarDataSet barDataSet = new BarDataSet(entries,"");

            barDataSet.setColors(colors);
            barDataSet.setDrawValues(false);
            barDataSet.setHighlightEnabled(true);

            List<IBarDataSet> barDataSets = new ArrayList<>();
            barDataSets.add(barDataSet);
            BarData barData = new BarData(barDataSets);
            mChild4BarChart.setData(barData);

            XAxis xAxis = mChild4BarChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); //设置x轴显示位置
            xAxis.setDrawGridLines(false);
            xAxis.setAvoidFirstLastClipping(false);
            xAxis.setValueFormatter(new IAxisValueFormatter() {
                public String yText;
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    yText = String.valueOf((int)value);
                    return yText;
                }
            });

            mChild4BarChart.getAxisRight().setEnabled(false);
            mChild4BarChart.getAxisLeft().setLabelCount(8,false); // 设置y轴标签个数8个,force: false：Y轴坐标刻度随着放大缩小的同时动态调整
            mChild4BarChart.getAxisLeft().setAxisMinimum(0);
            mChild4BarChart.getAxisLeft().setDrawGridLines(false);
            mChild4BarChart.getAxisLeft().setValueFormatter(new IAxisValueFormatter() {
                public String yText;
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    DecimalFormat mFormat = new DecimalFormat("0.0");
                    if (value != 0)
                        yText = mFormat.format(value);
                    else
                        yText = String.valueOf(0);
                    return yText;
                }
            });
            ChartMarkerView mv = new ChartMarkerView(mContext);
            mv.setChartView(mChild4BarChart); // For bounds control
            mChild4BarChart.setMarkerView(mv); // Set the marker to the chart
        }else {
            mChild4BarChart.setData(null);
        }
        mChild4BarChart.setNoDataText("暂无数据");


        Legend mLegend = mChild4BarChart.getLegend();
        mLegend.setEnabled(false);

        mChild4BarChart.setDescription(null);

        mChild4BarChart.invalidate();
        mChild4BarChart.setScaleEnabled(false);
    }


    private class pageAdapter extends PagerAdapter{
        @Override
        public int getCount() {
            return pageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageList.get(position));
            return pageList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageList.get(position));
        }
    }

    private class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        private static final float MAX_SCALE = 1.0f;
        private static final float MIN_SCALE = 0.85f;

        @Override
        public void transformPage(View view, float position) {
            if (position < -1) {
                view.setScaleX(MIN_SCALE);
                view.setScaleY(MIN_SCALE);
            } else if (position <= 1) {
                float scaleFactor = MIN_SCALE
                        + (1 - Math.abs(position)) * (MAX_SCALE - MIN_SCALE);
                view.setScaleX(scaleFactor);
                if (position > 0) {
                    view.setTranslationX(-scaleFactor * 2);
                } else if (position < 0) {
                    view.setTranslationX(scaleFactor * 2);
                }
                view.setScaleY(scaleFactor);
            } else {
                view.setScaleX(MIN_SCALE);
                view.setScaleY(MIN_SCALE);
            }
        }
    }

    @Override
    protected void BindServiceSuccess() {
        initData();
        startGetData();
        GetHistorydata((int)(new Date().getTime()/1000));
    }
    private void initData(){
        switch (windfieldType){
            case 3 :
                mHopeviewHomeBg.setImageResource(R.drawable.hopescan_home_bg_pv);
                break;
            case 10:
                mHopeviewHomeBg.setImageResource(R.drawable.hopescan_home_bg_pv);
                break;
            case 1 :
                mHopeviewHomeBg.setImageResource(R.drawable.hopescan_home_bg);
                break;
            case 2:
                mHopeviewHomeBg.setImageResource(R.drawable.hopescan_home_bg);
                break;
        }
    }

    private void startGetData() {
        if (mJniService != null){
            handler.post(count);

        }

    }

    private void stopGetData(){
        handler.removeCallbacks(count);
    }

    private void GetHistorydata(int querryTime) {
        String devSN = windturbineData.deviceSerialNumber;
        CommServerInterface.INSTANCE.hwclient_GetActivePowerTable(windfieldid, 0, devSN, querryTime, mJniService);
    }


    private void HandleParamValue(HopeViewOverviewBean windturbineParam){
        if (windturbineParam.WindTurbineBasicParams.length == 0)
            return;
        // 转换器运行状态的显示
        updateView(windturbineParam.WindTurbineBasicParams[0].ConvRunState);


        problemList.clear();
        if (mFlag == 1){
            if (windfieldType == 3){
                if (windturbineParam.ParamArray[0] == Integer.MIN_VALUE ){
                    mRpmValueText.setText("--");
                }else {
                    ParseStructrue.GetParamAttr(mParamFile.CFG[37]);
                    mRpmValueText.setText(String.valueOf(windturbineParam.ParamArray[0] /mParamFile.CFG[37].Coef ));
                    mRpmNameText.setText("当前功率/"+mParamFile.CFG[37].strUnit);
                }
                if (windturbineParam.ParamArray[100] == Integer.MIN_VALUE  ){
                    mKwValueText.setText("--");
                }else {
                    ParseStructrue.GetParamAttr(mParamFile.CFG[0]);
                    mKwValueText.setText(String.valueOf(windturbineParam.ParamArray[100] / mParamFile.CFG[0].Coef));
                }
                if (windturbineParam.ParamArray[103] == Integer.MIN_VALUE  ){
                    mKvarValueText.setText("--");
                }else {
                    ParseStructrue.GetParamAttr(mParamFile.CFG[3]);
                    mKvarValueText.setText(String.valueOf(windturbineParam.ParamArray[103] / mParamFile.CFG[3].Coef));
                    mKvarNameText.setText(mParamFile.CFG[3].NameCh + "/" + mParamFile.CFG[3].strUnit);
                }
                for (int i = 0+1 ; i < mParamFile.CFG.length ; i++){
                    if (mParamFile.CFG[i].Type == '\u0001' || mParamFile.CFG[i].Type == '\u0002'){ //1=ST_DSP_PROTECT, 2=ST_DSP_WARN,
                        int parIndex = i - (mParamFile.AdapterParamNum+mParamFile.lTransformNum) - 2;
                        int paramValue = windturbineParam.ParamArray[parIndex];
                        if (paramValue != 0){
                            for ( int j = 0 ; j < 16 ; j++){
                                int ret = paramValue >> j & 1;
                                if (ret > 0){
                                    try {
                                        ParseStructrue.GetParamAttr(mParamFile.CFG[i]);
                                        byte dev = mParamFile.CFG[i].Dev;
                                        Pointer pointer = CommAdapterDeviceInterface.INSTANCE.Hwdat_GetStDspAtt(dev);
                                        ST_Dsp st= new ST_Dsp(pointer);
                                        String groupName = st.stName.pStr;
                                        String problemContent = mParamFile.CFG[i].binParam[j].desStrCh;
                                        ProblemInfoBean problem = new ProblemInfoBean();
                                        problem.setGroupName(groupName);
                                        problem.setProblemContent(problemContent);
                                        if (mParamFile.CFG[i].Type == '\u0001'){
                                            problem.setColor(0xffff525e);
                                        }else if (mParamFile.CFG[i].Type == '\u0002'){
                                            problem.setColor(0xffffab00);
                                        }
                                        problemList.add(problem);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
            }

            if (windfieldType == 10 ){
                DecimalFormat df = new DecimalFormat("#0.00");
                if (windturbineParam.WindTurbineBasicParams[0].devValueList == null){
                    mRpmValueText.setText("--");
                    mKwValueText.setText("--");
                    mKvarValueText.setText("--");
                }else {
                    mRpmValueText.setText(df.format(windturbineParam.WindTurbineBasicParams[0].activePower /100.0));
                    mRpmNameText.setText("当前功率/kW");
                    mKwValueText.setText(df.format(windturbineParam.WindTurbineBasicParams[0].dailyPower /100.0));
                    if (windturbineParam.WindTurbineBasicParams[0].totalPower > 1000000){
                        mKvarValueText.setText(df.format(windturbineParam.WindTurbineBasicParams[0].totalPower /100000.0));
                        mKvarNameText.setText("累计发电量/MWh");
                    }else {
                        mKvarValueText.setText(df.format(windturbineParam.WindTurbineBasicParams[0].totalPower /100.0));
                        mKvarNameText.setText("累计发电量/kWh");
                    }
                }
            }
        }
        if (problemList.size() > 0){
            mReasonText.setText(problemList.get(0).getProblemContent());
            mReasonText.setTextColor(problemList.get(0).getColor());
        }
    }

    private void updateView(int ConvRunState){
        if (mCurrentStatus == ConvRunState)
            return ;
        mCurrentStatus = ConvRunState;
        switch (ConvRunState){
            case 0:
                mDeviceStatusText.setText(R.string.status_offline);
                mDeviceStatusText.setTextColor(0xffd3d3d3);
                mReasonText.setVisibility(View.INVISIBLE);
                break;
            case 1:
                mDeviceStatusText.setText(R.string.status_idle);
                mDeviceStatusText.setTextColor(0xff6c7ee9);
                mReasonText.setVisibility(View.INVISIBLE);
                break;
            case 2:
                mDeviceStatusText.setText(R.string.status_normal);
                mDeviceStatusText.setTextColor(0xff2ecc71);
                mReasonText.setVisibility(View.INVISIBLE);
                break;
            case 3:
                mDeviceStatusText.setText(R.string.status_trouble);
                mDeviceStatusText.setTextColor(0xffff525e);
                mReasonText.setTextColor(0xffff525e);
                mReasonText.setVisibility(View.VISIBLE);
                break;
            case 4:
                mDeviceStatusText.setText(R.string.status_warning_run);
                mDeviceStatusText.setTextColor(0xffffab00);
                mReasonText.setTextColor(0xffffab00);
                mReasonText.setVisibility(View.VISIBLE);
                break;
            case 5:
                mDeviceStatusText.setText(R.string.status_warning_idle);
                mDeviceStatusText.setTextColor(0xffffdb06);
                mReasonText.setTextColor(0xffffdb06);
                mReasonText.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void HandleHistoryChart(ActivePowerDataBean historyChart){
        if (historyChart.lRecordNum > 0){
            float[] historyPoint= new float[144];
            int len = 0;
            for (int i = 0 ; i< historyChart.lRecordNum ;i++){
                Calendar cal2 = Calendar.getInstance();
                cal2.setTimeInMillis(historyChart.activePowerDataRecord[i].lTime*1000L);
                // 每10分钟一个点
                int index = (cal2.get(Calendar.HOUR_OF_DAY) *60+cal2.get(Calendar.MINUTE))/10;
                historyPoint[index] = historyChart.activePowerDataRecord[i].lValue;
                len = index + 1;
            }
            initChild1KwLineChart(true,mYesterdayChart,historyPoint,len);
        }else {
            initChild1KwLineChart(false,null,null,0);
        }
    }

    private void HandlePowerStata(DeviceStatisticDataBean powerStata){
        switch (positionId){
            case 1:
                initChild2BarChart(true,powerStata.alDayStat);
                break;
            case 2:
                initChild3BarChart(true,powerStata.alMonthStat);
                break;
            case 3:
                initChild4BarChart(true,powerStata.alYearStat);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        startGetData();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopGetData();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopGetData();
        unregisterReceiver();
        removeCallback("HopeViewWindTurbineInfoFragment");
        unBindService();
    }

    private void initTimePicker(boolean[] type,String dateFormat) {
        pvTime = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String dateTime = getTime(date,dateFormat);
                dateTimeTextView.setText(dateTime);
                int queryTime ;
                switch (positionId){
                    case 0:
                        queryTime = DateUtils.dateToTimeStamp(dateTime , dateFormat) ;
                        GetHistorydata(queryTime);
                        break;
                    case 1:
                        queryTime = (int)(date.getTime()/1000);
                        getConvElcStatistic(queryTime,1);
                        break;
                    case 2:
                        queryTime = (int)(date.getTime()/1000);
                        getConvElcStatistic(queryTime,2);
                        break;
                }
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {

            }
        }).setType(type)
                .isDialog(true)
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("pvTime", "onCancelClickListener");
                    }
                })
                .setItemVisibleCount(5)
                .setLineSpacingMultiplier(2.0f)
                .isAlphaGradient(true)
                .build();

        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim); //修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);       //改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);
            }
        }
    }

    private String getTime(Date date,String dateFormat) {
        SimpleDateFormat format = new SimpleDateFormat(dateFormat);
        return format.format(date);
    }

    private void getConvElcStatistic(int queryTime , int freq){
        String snCode = windturbineData.deviceSerialNumber;
        CommServerInterface.INSTANCE.hwclient_GetDevElcTable(snCode, queryTime, freq, mJniService);
    }
}
