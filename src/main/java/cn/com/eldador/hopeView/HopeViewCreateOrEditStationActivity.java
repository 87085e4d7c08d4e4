/*
 * Runs a form for creating or editing a power station, or deleting it, and sends the result
 * through CommServerInterface.hwclient_SetStationInfo. The "setType" intent extra picks the mode:
 * 0 creates, and 1 edits, pre-fills the form from a serialized ST_STATION_INFO and shows the
 * delete icon. onCreate binds the service and builds the views before filling them. onResume
 * registers mJniCallback and loads the three-level address data off the UI thread for the location
 * picker. Submitting validates and converts the fields, starts a one-second countdown next to a
 * wait dialog, and keeps the returned request code so the callback can tell a save reply from a
 * delete reply.
 */
package cn.com.eldador.hopeView;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.eldador.Common.AnalyseCommomRespone;
import cn.com.eldador.Common.BaseActivity;
import cn.com.eldador.Common.bean.CommonResponeBean;
import cn.com.eldador.Common.bean.StationLocationBean;
import cn.com.eldador.R;
import cn.com.eldador.UI.SingleOptionsPicker;
import cn.com.eldador.Utils.DateUtils;
import cn.com.eldador.Utils.GetJsonDataUtil;
import cn.com.eldador.Utils.StringUtils;
import cn.com.eldador.jna.CommServerInterface;
import cn.com.eldador.jna.structure.ST_STATION_INFO;
import cn.com.eldador.libs.jni.JniCallback;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

/**
 * Handles clicks for every clickable view itself through onClick, and relies on BaseActivity for
 * the service binding, the shared handler-free helpers such as CreateToast and showProgress, and
 * mJniService.
 */
public class HopeViewCreateOrEditStationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the intent with -1 as the default; 1 enables edit behaviour, and the value is also
     * passed to the native call as the operation byte.
     */
    private int setType;
    private ImageView deleteIV;
    private EditText stationNameText,stationAbstractText,intallerText,stationCapacityText,unitPriceText,townText;
    private TextView capacityUnitText,installedTimeText,currencyUnitText,locationText;
    private TimePickerView pvTime;
    private ArrayList<String> capacityUnitList = new ArrayList<>();
    private ArrayList<String> currencyArrList = new ArrayList<>();
    /**
     * options1Items, options2Items and options3Items are index-aligned: options2Items.get(p) holds
     * the cities of province p, and options3Items.get(p).get(c) holds the areas of city c.
     */
    private List<StationLocationBean> options1Items = new ArrayList();
    private ArrayList<ArrayList<StationLocationBean.CityBean>> options2Items = new ArrayList<>();
    //省市区实体类三级联动集合
    private ArrayList<ArrayList<ArrayList<StationLocationBean.AreaBean>>> options3Items = new ArrayList<>();
    /**
     * Indexes of the last picked province, city and area, so the picker reopens on the previous
     * choice.
     */
    private int select1,select2,select3;
    /**
     * Region id sent with the station; it stays 0 until a location is picked, and edit mode then
     * falls back to the stored code.
     */
    private int positionCode;
    private ST_STATION_INFO station_info;
    private ProgressDialog mWait;
    /**
     * Codes returned by hwclient_SetStationInfo, compared with MsgIdentifyCode in the callback to
     * tell which request a reply belongs to.
     */
    private int sendSetStationInfoCode,sendDeleteStationInfoCode;
    /**
     * Remaining one-second ticks of the timeout countdown run by mTimeCount.
     */
    private int mMiniutes;

    /**
     * Receives replies from the service; both paths first stop the countdown so a late timeout
     * toast cannot follow a real reply.
     */
    private JniCallback mJniCallback = new JniCallback(){
        public void commonResponeResult(int MsgIdentifyCode, CommonResponeBean commonResult) {
            // Only replies with MsgType 3 are acted on; any other type leaves the dialog and
            // screen untouched.
            if (commonResult.MsgType == 3){
                if (mWait != null && mWait.isShowing()){
                    handler.removeCallbacks(mTimeCount);
                    mWait.dismiss();
                }

                if (sendSetStationInfoCode == MsgIdentifyCode){
                    // After an edit the main list is reloaded here; in both modes RESULT_OK is
                    // returned to the caller before closing.
                    if (setType == 1){
                        HopeViewMainActivity.instance.getWindfieldList();
                    }
                    Intent intent = new Intent();
                    setResult(RESULT_OK,intent);
                    finish();
                }else if (sendDeleteStationInfoCode == MsgIdentifyCode){
                    // A delete reloads the main list, closes this screen and also closes
                    // HopeViewWindFieldMainActivity when an instance of it exists.
                    HopeViewMainActivity.instance.getWindfieldList();
                    finish();
                    if (HopeViewWindFieldMainActivity.instance != null){
                        HopeViewWindFieldMainActivity.instance.finish();
                    }
                }
            }
        }
        @Override
        public void sendError(int lAckState, int lFailReason, int MsgIdentifyCode) {
            if (mWait != null && mWait.isShowing()){
                handler.removeCallbacks(mTimeCount);
                mWait.dismiss();
            }

            // A failed save shows "add failed" in create mode and "set failed" otherwise; a failed
            // delete shows the text AnalyseCommomRespone maps from the ack state and reason, if it
            // maps one.
            if (sendSetStationInfoCode == MsgIdentifyCode){
                if (setType == 0){
                    CreateToast("添加失败!");
                }else {
                    CreateToast("设置失败!");
                }
            }else if (sendDeleteStationInfoCode == MsgIdentifyCode){
                String RetString = new AnalyseCommomRespone(mContext).getErrorResult(lAckState,lFailReason);
                if (RetString != null)
                    CreateToast(RetString);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hopeview_create_station_activity);
        // Views must exist and the unit lists must be filled by initViews before the edit branch
        // below reads currencyArrList.
        setType = getIntent().getIntExtra("setType",-1);
        BindService("HopeViewCreateOrEditStationActivity",mJniCallback);
        initViews();
        if (setType == 1){
            station_info = (ST_STATION_INFO) getIntent().getSerializableExtra("stationInfo");
            stationNameText.setText(StringUtils.BytesToString_utf8(station_info.acStationName));
            stationAbstractText.setText(StringUtils.BytesToString_utf8(station_info.acRemarks));
            // The "#0" pattern shows the capacity with no decimals, for example 12.7 becomes "13".
            stationCapacityText.setText(new DecimalFormat("#0").format(station_info.lStationCapPower));
            intallerText.setText(StringUtils.BytesToString_utf8(station_info.acInstaller));
            // The stored install time is in seconds; multiplying by 1000L makes the arithmetic
            // long, so large values do not overflow int before Date gets milliseconds.
            long installedTime = station_info.lInstallTime*1000L;
            installedTimeText.setText(getTime(new Date(installedTime)));
            locationText.setText(StringUtils.BytesToString_utf8(station_info.acDetailAddr));
            // The profit is stored in hundredths, so 125 becomes 1.25 and is shown as "1.25";
            // doSubmit multiplies by 100 to reverse this.
            double unitPrice = station_info.unProfit;
            unitPrice = unitPrice/100.0;
            unitPriceText.setText(new DecimalFormat("#0.00").format(unitPrice));
            // Currency codes from doSubmit start at 1 for a matched symbol, so code 2 reads list
            // index 1, while 0 (no match) reads index 0.
            if (station_info.ucCurrency == 0){
                currencyUnitText.setText(currencyArrList.get(station_info.ucCurrency));
            }else {
                currencyUnitText.setText(currencyArrList.get(station_info.ucCurrency - 1));
            }
        }else {
            // Create mode starts the install date at today.
            long installedTime = System.currentTimeMillis();
            String currentDate = getTime(new Date(installedTime));
            installedTimeText.setText(currentDate);
        }
    }

    /**
     * Builds the time picker first, then finds the views and loads the unit and currency lists
     * from string-array resources.
     */
    private void initViews() {
        initTimePicker();
        deleteIV = (ImageView) findViewById(R.id.delete_station);
        stationNameText = (EditText) findViewById(R.id.windfield_name_text);
        stationAbstractText = (EditText) findViewById(R.id.station_abstract);
        intallerText = (EditText) findViewById(R.id.installer);
        stationCapacityText = (EditText) findViewById(R.id.capacity_text);
        capacityUnitText = (TextView) findViewById(R.id.capacity_unit);
        installedTimeText = (TextView) findViewById(R.id.installed_time);
        currencyUnitText = (TextView) findViewById(R.id.currency_unit);
        unitPriceText = (EditText) findViewById(R.id.unit_price);
        locationText = (TextView) findViewById(R.id.station_location);
        townText = (EditText) findViewById(R.id.town);

        // The delete icon is only shown and wired in edit mode.
        if (setType == 1){
            deleteIV.setVisibility(View.VISIBLE);
            deleteIV.setOnClickListener(this);
        }

        findViewById(R.id.submit_btn).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        capacityUnitText.setOnClickListener(this);
        installedTimeText.setOnClickListener(this);
        currencyUnitText.setOnClickListener(this);
        locationText.setOnClickListener(this);

        // The resource arrays are copied into lists because SingleOptionsPicker takes an ArrayList
        // of strings.
        Resources res = getResources();
        String[] capacityUnitArr = res.getStringArray(R.array.capacity_uint);
        String[] currencyArr = res.getStringArray(R.array.currency);
        for (String capacityUnit : capacityUnitArr){
            capacityUnitList.add(capacityUnit);
        }
        for (String currency : currencyArr){
            currencyArrList.add(currency);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The callback is registered on every resume because onPause removes it.
        setCallback("HopeViewCreateOrEditStationActivity",mJniCallback);

        // The address data is parsed on each resume, so the location picker reads lists that a
        // background thread fills.
        initJsonData();
    }

    @Override
    protected void BindServiceSuccess() {
        super.BindServiceSuccess();
    }

    private void initJsonData() {//解析数据

        // Reading and parsing the asset file runs on a plain thread to keep it off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String JsonData = new GetJsonDataUtil().getJson(mContext,"address.json");//获取assets目录下的json文件数据

                ArrayList<StationLocationBean> jsonBean = parseData(JsonData);//用Gson 转成实体

                // The first level is replaced with the freshly parsed list, while the city and
                // area lists are built up by the loop below.
                options1Items = jsonBean;


                for (int i = 0; i < jsonBean.size(); i++) {//遍历省份

                    ArrayList<StationLocationBean.CityBean> CityList1 = new ArrayList<>();//该省的城市列表（第二级）
                    ArrayList<ArrayList<StationLocationBean.AreaBean>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）


                    for (int c = 0; c < jsonBean.get(i).getChildren().size(); c++) {//遍历该省份的所有城市
                        StationLocationBean.CityBean city1 = jsonBean.get(i).getChildren().get(c);
                        CityList1.add(city1);//添加城市

                        ArrayList<StationLocationBean.AreaBean> City_AreaList = new ArrayList<>();//该城市的所有地区列表

                        //如果该城市没有子级
                        if (jsonBean.get(i).getChildren().get(c).getChildren() == null
                                || jsonBean.get(i).getChildren().get(c).getChildren().size() == 0) {
                            // A single null entry keeps the area level aligned with the city level
                            // for cities that have no areas; onOptionsSelect treats it as no area
                            // name and an area code of 0.
                            City_AreaList.add(null);
                        } else {        //如果该城市有子级

                            City_AreaList.addAll(jsonBean.get(i).getChildren().get(c).getChildren());
                        }

                        Province_AreaList.add(City_AreaList);//添加该省所有地区数据
                    }

                    /**
                     * 添加城市数据
                     */
                    options2Items.add(CityList1);

                    /**
                     * 添加地区数据
                     */
                    options3Items.add(Province_AreaList);
                }
            }
        }).start();
    }



    /**
     * Converts each element of a JSON array into a StationLocationBean with Gson; any exception
     * stops parsing and returns the beans read so far, which can be an empty list.
     */
    public ArrayList<StationLocationBean> parseData(String result) {//Gson 解析
        ArrayList<StationLocationBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                StationLocationBean entity = gson.fromJson(data.optJSONObject(i).toString(), StationLocationBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }

    /**
     * Builds a bottom dialog picker showing only year, month and day, whose choice is written to
     * the install date text.
     */
    private void initTimePicker() {//Dialog 模式下，在底部弹出
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                installedTimeText.setText(getTime(date));
            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isDialog(true)
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i("pvTime", "onCancelClickListener");
                    }
                })
                .setItemVisibleCount(5)
                .setLineSpacingMultiplier(2.0f)
                .isAlphaGradient(true)
                .build();

        // In dialog mode the container is stretched to full width at the bottom, and the window
        // gets the slide animation and a light dim.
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
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);
            }
        }
    }

    /**
     * Formats as yyyy-MM-dd; doSubmit parses the install date with the same pattern, so the two
     * must stay in step.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id to the back button, the unit and currency pickers, the date
        // picker, the location picker, submit and delete.
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.capacity_unit:
                SingleOptionsPicker.openOptionsPicker(this,capacityUnitList,1,capacityUnitText);
                break;
            case R.id.installed_time:
                pvTime.show(v);
                break;
            case R.id.currency_unit:
                SingleOptionsPicker.openOptionsPicker(this,currencyArrList,2,currencyUnitText);
                break;
            case R.id.station_location:
                showProvice();
                break;
            case R.id.submit_btn:
                doSubmit();
                break;
            case R.id.delete_station:
                // Deletion asks for confirmation first; only the OK button calls deleteStation.
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setMessage("是否删除电站?");
                dialog.setNegativeButton(getText(android.R.string.cancel), null);
                dialog.setPositiveButton(getText(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteStation();
                    }
                });
                dialog.show();
                break;
        }
    }

    /**
     * Opens the three-level picker on the last selection and, when a choice is confirmed, writes
     * the joined names to locationText and picks positionCode.
     */
    private void showProvice() {
        SingleOptionsPicker<?> proviceDialog = new SingleOptionsPicker<>(this,select1, select2, select3,
                options1Items, options2Items, options3Items, new SingleOptionsPicker.OnPickerOptionsClickListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View view) {
                StationLocationBean.AreaBean area = options3Items.get(options1).get(options2).get(options3);
                locationText.setText(options1Items.get(options1).getPickerViewText() + options2Items.get(options1).get(options2).getPickerViewText() + (area == null ? "" : area.getPickerViewText()));

                int proviceCode = options1Items.get(options1).getId();
                int cityCode = options2Items.get(options1).get(options2).getId();
                int areaCode = area == null ? 0 : area.getId();
                // Takes the most specific non-zero level: province 11 with city 0 and area 0 gives
                // 11, city 1101 with area 0 gives 1101, and any other case uses the area code.
                if (proviceCode != 0 && cityCode == 0 && areaCode == 0){
                    positionCode = proviceCode;
                }else if (cityCode != 0 && areaCode == 0) {
                    positionCode = cityCode;
                }else {
                    positionCode = areaCode;
                }

                // Saved so the next showProvice call starts at this selection.
                select1 = options1;
                select2 = options2;
                select3 = options3;

            }
        });
        proviceDialog.show();
    }

    /**
     * Validates the name, capacity, location and profit in that order, stopping at the first empty
     * one with a toast and focus on its field, then builds the request.
     */
    private void doSubmit() {
        String stationName = stationNameText.getText().toString();
        if (StringUtils.isEmpty(stationName)){
            CreateToast("请输入电站名称!");
            stationNameText.setFocusable(true);
            stationNameText.setFocusableInTouchMode(true);
            stationNameText.requestFocus();
            stationNameText.requestFocusFromTouch();
            return;
        }

        String stationAbstract = stationAbstractText.getText().toString();
        String capacityStr = stationCapacityText.getText().toString();
        if (StringUtils.isEmpty(capacityStr)){
            CreateToast("请输入电站容量!");
            stationCapacityText.setFocusable(true);
            stationCapacityText.setFocusableInTouchMode(true);
            stationCapacityText.requestFocus();
            stationCapacityText.requestFocusFromTouch();
            return;
        }

        // Capacity is converted to one thousandth of a MW: 2.5 with a "MW" unit becomes 2500, with
        // "GW" it is multiplied by 1,000,000, and any other unit is kept as typed.
        double stationCapacity = Double.parseDouble(capacityStr);
        String capacityUnit = capacityUnitText.getText().toString();
        if (capacityUnit.contains("MW")){
            stationCapacity *= 1000;
        }else if (capacityUnit.contains("GW")){
            stationCapacity *= 1000000;
        }
        String intaller = intallerText.getText().toString();
        // The shown date is turned back into a timestamp using the same pattern getTime wrote it
        // with.
        int installedTime = DateUtils.dateToTimeStamp(installedTimeText.getText().toString(),"yyyy-MM-dd");
        String locationAddr = locationText.getText().toString();
        if (StringUtils.isEmpty(locationAddr)){
            CreateToast("请选择电站地址!");
            return;
        }

        // Longitude and latitude are not taken from the form and are sent as 0.
        short longitude = 0,latitude = 0;
        String profitStr = unitPriceText.getText().toString();
        if (StringUtils.isEmpty(profitStr)){
            CreateToast("请输入收益!");
            unitPriceText.setFocusable(true);
            unitPriceText.setFocusableInTouchMode(true);
            unitPriceText.requestFocus();
            unitPriceText.requestFocusFromTouch();
            return;
        }

        // The price is sent in hundredths, rounded: "1.25" becomes 125.
        short profit = (short)Math.round(Double.parseDouble(profitStr)*100);
        byte currency = 0;
        String currencyStr = currencyUnitText.getText().toString();
        // The currency code is chosen from the symbol in the text, 1 for ¥, 2 for $, 3 for €, and
        // stays 0 when none matches.
        if (currencyStr.contains("¥")){
            currency = 1;
        }else if (currencyStr.contains("$")){
            currency = 2;
        }else if (currencyStr.contains("€")){
            currency = 3;
        }

        int stationUserID,stationID = 0;
        byte stationType;
        // In create mode the owner comes from preferences: the username saved in "userinfo" names
        // a second preferences file, where companyid 1 selects user 1 and anything else selects
        // the stored userid; the station type is 10.
        if (setType == 0){
            String username = mContext.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("username",null);
            SharedPreferences mSharedPreferences = getSharedPreferences(username, Context.MODE_PRIVATE);
            int companyID = mSharedPreferences.getInt("companyid",0);
            if (companyID == 1){
                stationUserID = 1;
            }else {
                stationUserID = mSharedPreferences.getInt("userid",0);
            }
            stationType = 10;
        }else {
            // Edit mode keeps the stored owner, station id and type, and keeps the stored region
            // unless a new location was picked.
            stationUserID = station_info.lStaionUserID;
            stationID = station_info.lStationID;
            stationType = station_info.ucStationType;
            if (positionCode == 0){
                positionCode = station_info.lPositionCode;
            }
        }

        // The wait dialog gets a 7-tick countdown, with the first tick one second from now.
        mWait = showProgress("设置中");
        mMiniutes = 7;
        handler.postDelayed(mTimeCount,1000L);
        // The returned code is kept so mJniCallback can match the reply to this save.
        sendSetStationInfoCode = CommServerInterface.INSTANCE.hwclient_SetStationInfo(stationName,stationAbstract,
                intaller,locationAddr,positionCode,installedTime,stationID,(int)stationCapacity,
                longitude,latitude,profit,stationType,(byte) setType,currency,stationUserID,mJniService);
    }

    /**
     * Sends a delete through the same call with operation byte 2, keeping only the name, region,
     * station id and type and zeroing the rest; no wait dialog or countdown is started, so the
     * callback's dismiss step is skipped.
     */
    private void deleteStation() {
        String stationName = stationNameText.getText().toString();
        String emptyStr = "";
        sendDeleteStationInfoCode = CommServerInterface.INSTANCE.hwclient_SetStationInfo(stationName,emptyStr,
                emptyStr,emptyStr,positionCode,0,station_info.lStationID,0,(short)0, (short) 0,(short)0, station_info.ucStationType, (byte)2,(byte)0,0,mJniService);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the callback and the countdown here means replies and timeouts are ignored
        // while the screen is paused.
        removeCallback("HopeViewCreateOrEditStationActivity");
        handler.removeCallbacks(mTimeCount);
        unregisterReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unBindService();
    }

    /**
     * Runs mTimeCount; it is created when the activity is constructed, so it posts to that thread.
     */
    private Handler handler = new Handler();
    private Runnable mTimeCount = new Runnable() {
        public void run() {
            // Starting from 7, each tick lowers the count and reposts, 7 to 6 after one second
            // down to 2 to 1 after six, so the timeout toast appears about seven seconds after
            // submit.
            if (mMiniutes > 1) {
                mMiniutes--;
                handler.postDelayed(mTimeCount,1000L);
            } else {
                mWait.dismiss();
                CreateToast("网络超时,请稍后再试");
            }
        }
    };
}
