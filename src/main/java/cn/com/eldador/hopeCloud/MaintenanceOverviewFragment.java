/*
 * Shows a maintenance summary: once the service is bound, on each visible resume and whenever the
 * network reconnects, it sends message 803 and counts the returned records by state. State 1 adds
 * to doing and state 2 to done. State-1 records whose current handler is the stored user id are
 * kept in a list, and the first one is shown on a card. The two counts drive a ring chart. The JNI
 * callback and the network receiver are added and removed together, with isRegister tracking
 * whether they are currently attached across hide/show and pause/resume.
 */
package cn.com.eldador.hopeCloud;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.eldador.Common.BaseFragment;
import cn.com.eldador.Common.NetStatusInterface;
import cn.com.eldador.R;
import cn.com.eldador.hopeCloud.bean.MaintenanceBean;
import cn.com.eldador.hopeCloud.bean.MaintenanceListRecord;
import cn.com.eldador.libs.jni.JniCallback;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MaintenanceOverviewFragment  extends BaseFragment implements NetStatusInterface {


    private PieChart mMaintenanceStatusPie;

    private TextView mDoingNumText;
    private TextView mDoneNumText;

    //待处理维护
    private LinearLayout mDealingMaintenanceArea;
    private TextView mDealingNumText;

    private TextView mWindFieldNameText;
    private TextView mMaintenanceTime;
    private TextView mMaintenanceDescription;

    //没有待处理
    private LinearLayout mNoDealingMaintenanceArea;

    /**
     * Holds state-1 records whose CurrentHandlerID equals the stored user id, in response order.
     * It is rebuilt on every 803 response. Index 0 is the record shown on the card and the one
     * passed on click.
     */
    private ArrayList<MaintenanceListRecord> mNewMaintenance = new ArrayList<>();

    /**
     * Starts true, so the first onResume does not call setCallback again. onPause and hiding clear
     * it, and showing or resuming sets it again.
     */
    private boolean isRegister = true;
    /**
     * Mirrors the last onHiddenChanged value so that onResume skips refreshing and registering
     * while the fragment is hidden.
     */
    private boolean isHidden = false;


    private JniCallback mJniCallback = new JniCallback(){

        @Override
        public void successResult(int MsgIdentifyCode, int MsgCode, Object result) {
            // Only code 803, the same code getMaintenanceData sends, is handled. Any other
            // response is ignored.
            if(MsgCode == 803) {
                HandleMaintenanceList((MaintenanceBean) result);
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.maintenance_overview_fragment, container,false);

        // The tag passed here is the one setCallback and removeCallback use later, and
        // BindServiceSuccess sends the first request.
        BindService("MaintenanceOverviewFragment", mJniCallback);

        initViews(view);

        return view;
    }

    private void initViews(View view){

        mMaintenanceStatusPie = (PieChart)view.findViewById(R.id.maintenance_status_pie);

        mDoingNumText = (TextView)view.findViewById(R.id.doing_num_text);
        mDoneNumText = (TextView)view.findViewById(R.id.done_num_text);

        mDealingMaintenanceArea = (LinearLayout)view.findViewById(R.id.doing_maintenance_area);
        mDealingNumText = (TextView)view.findViewById(R.id.dealing_num_text);
        mWindFieldNameText = (TextView)view.findViewById(R.id.windfield_name_text);
        mMaintenanceTime = (TextView)view.findViewById(R.id.maintenance_time);
        mMaintenanceDescription = (TextView)view.findViewById(R.id.maintenance_description);

        mNoDealingMaintenanceArea = (LinearLayout)view.findViewById(R.id.no_doing_maintenance);



        // The click reads mNewMaintenance.get(0). HandleMaintenanceList makes this area visible
        // only when at least one record was added to that list.
        mDealingMaintenanceArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if(isHavePression()){
                    intent.setClass(mContext, MaintenanceDealTrackActivity.class);
                }else {
                    intent.setClass(mContext, MaintenanceDetailActivity.class);
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("maintenance", mNewMaintenance.get(0));
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });

        // Draws a 0/0 chart and zero counters so the view has content before the first response
        // arrives.
        initMiantenanceStatusPie(0,0);

    }

    /**
     * Looks up the username in the "userinfo" preferences, then reads userid (default 0) from a
     * preferences file named after that username. It returns true when the first role returned for
     * that id is at least 3. For example, role 3 gives true and role 2 gives false.
     */
    private boolean isHavePression(){
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences("userinfo",Context.MODE_PRIVATE);
        String username = mSharedPreferences.getString("username",null);
        mSharedPreferences = getActivity().getSharedPreferences(username,Context.MODE_PRIVATE);

        ArrayList<Integer> roles = dbm.queryUserRole(mSharedPreferences.getInt("userid",0));

        if(roles.get(0) >= 3){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Builds two slices, doing first and done second, with values drawn off, touch off and legend
     * off. It also writes both counts into the counter text views.
     */
    private void initMiantenanceStatusPie(int doing, int done){

        ArrayList<Integer> colors = new ArrayList<>();
        ArrayList<PieEntry> values = new ArrayList<>();
        PieDataSet dataSet;


        PieEntry entry = new PieEntry(doing, 0);
        values.add(entry);
        colors.add(0xFF00C5DC);

        entry = new PieEntry(done, 1);
        values.add(entry);
        colors.add(0xFFE7E7ED);

        dataSet = new PieDataSet(values, "");
        dataSet.setColors(colors);
        dataSet.setDrawValues(false);

        PieData data = new PieData(dataSet);



        mMaintenanceStatusPie.setHoleRadius(60f);
        mMaintenanceStatusPie.setDrawCenterText(true);
        // The two ints are added before the string is appended, so doing 3 and done 5 display as
        // "8条", not "35条".
        mMaintenanceStatusPie.setCenterText(doing + done + "条");
        mMaintenanceStatusPie.setData(data);
        mMaintenanceStatusPie.setDescription(null);
        mMaintenanceStatusPie.invalidate();
        mMaintenanceStatusPie.setTouchEnabled(false);

        Legend mLegend = mMaintenanceStatusPie.getLegend();
        mLegend.setEnabled(false);

        mDoingNumText.setText(doing+"");
        mDoneNumText.setText(done+"");

    }

    @Override
    protected void BindServiceSuccess(){
        getMaintenanceData();
    }

    /**
     * Builds the list query with most id and time fields at -1, the type, role and flag fields at
     * 0, and LimitNum at -1. It is sent as message 803 with argument 1, and the reply arrives
     * through mJniCallback.
     */
    private void getMaintenanceData(){
        MaintenanceBean mainteance = new MaintenanceBean();
        mainteance.MinTime = -1;
        mainteance.MaxTime = -1;
        mainteance.WindFieldID = -1;
        mainteance.ConvID = -1;
        mainteance.MaintOrderID = -1;
        mainteance.State = -1;
        mainteance.UpdateMaintenance = 0;
        mainteance.TimeMeaning = 0;
        mainteance.QuestionType = 0;
        mainteance.RoleID = 0;
        mainteance.BuildPersionID = -1;
        mainteance.SceneHandlingPersionID = -1;
        mainteance.ScenePersionliableID = -1;
        mainteance.ServiceExpertID = -1;
        mainteance.RDPersionliableID = -1;
        mainteance.RDHandlingPersionID = -1;
        mainteance.QuestionAuditorID = -1;
        mainteance.CurrentHandlerID = -1;
        mainteance.AffiliatedPersionID = -1;
        mainteance.LimitNum = -1;
        mJniService.sendMessage(803, 1, mainteance);
    }

    /**
     * Walks the first RecordNum entries of MaintenanceListRecords. doing and done count all users'
     * records, while dealing counts only the current user's state-1 records.
     */
    private void HandleMaintenanceList(MaintenanceBean maintenance){
        int doing = 0;
        int done = 0;
        int dealing = 0;

        // The user id is resolved the same way as in isHavePression, through the per-user
        // preferences file. It is 0 when no id is stored.
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences("userinfo",Context.MODE_PRIVATE);
        String username = mSharedPreferences.getString("username",null);
        mSharedPreferences = getActivity().getSharedPreferences(username,Context.MODE_PRIVATE);
        int userid = mSharedPreferences.getInt("userid",0);

        // Cleared first so that records from an earlier response cannot stay at index 0 and be
        // shown or opened.
        mNewMaintenance.clear();
        for(int i= 0; i < maintenance.RecordNum; i++){
            MaintenanceListRecord item= maintenance.MaintenanceListRecords[i];

            int status = item.State;
            if(status == 1){
                doing++;
                if(item.CurrentHandlerID == userid) {
                    dealing++;
                    mNewMaintenance.add(item);
                }
            }

            if(status == 2){
                done++;
            }


        }

        // Exactly one of the two areas is visible afterwards. The card is only filled when there
        // is a record to fill it from.
        if(dealing > 0){
            mDealingMaintenanceArea.setVisibility(View.VISIBLE);
            mNoDealingMaintenanceArea.setVisibility(View.GONE);
            updateView(dealing);
        }else {
            mDealingMaintenanceArea.setVisibility(View.GONE);
            mNoDealingMaintenanceArea.setVisibility(View.VISIBLE);
        }


        initMiantenanceStatusPie(doing, done);

    }

    /**
     * Fills the card from the first kept record. The turbine label pads ConvID to three digits
     * after "F": 7 becomes "F007", 42 becomes "F042" and 123 becomes "F123".
     */
    private void updateView(int dealing){

        mDealingNumText.setText("待处理（"+dealing+"条）");

        String windFieldName = dbm.queryWindFieldName(0, mNewMaintenance.get(0).WindFieldID);
        String windTurbineIDText;
        if(mNewMaintenance.get(0).ConvID < 10){
            windTurbineIDText = "F00"+mNewMaintenance.get(0).ConvID;
        }else if(mNewMaintenance.get(0).ConvID >= 10 && mNewMaintenance.get(0).ConvID < 100){
            windTurbineIDText = "F0"+mNewMaintenance.get(0).ConvID;
        }else {
            windTurbineIDText = "F"+mNewMaintenance.get(0).ConvID;
        }
        mWindFieldNameText.setText(windFieldName+" "+windTurbineIDText);

        String Description = null;
        try {
            // ProblemAbstract bytes are decoded as UTF-8. If decoding throws, Description stays
            // null and that null is passed to setText.
            Description = new String(mNewMaintenance.get(0).ProblemAbstract, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        mMaintenanceDescription.setText(Description);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // LastSubmitTime is taken as seconds and multiplied by 1000, then 28800000 ms (8 hours) is
        // subtracted before formatting in the device's default zone. For example, 1000000 s
        // becomes 1000000000 − 28800000 = 971200000 ms.
        mMaintenanceTime.setText(sdf.format(new Date(mNewMaintenance.get(0).LastSubmitTime*1000L - 28800000L)));
    }

    @Override
    public void onHiddenChanged(boolean hidden){
        super.onHiddenChanged(hidden);
        isHidden = hidden;
        if(hidden && isRegister){
            removeCallback("MaintenanceOverviewFragment");
            unregisterReceiver();
            isRegister = false;
        }else if(!hidden && !isRegister){
            setCallback("MaintenanceOverviewFragment", mJniCallback);
            registerReceiver(this);
            isRegister = true;
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        if(!isHidden){
            if(!isRegister){
                setCallback("MaintenanceOverviewFragment", mJniCallback);
                isRegister = true;
            }
            if(mJniService != null){
                getMaintenanceData();
            }
            registerReceiver(this);
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        if(isRegister){
            removeCallback("MaintenanceOverviewFragment");
            unregisterReceiver();
            isRegister = false;
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        unBindService();
    }

    @Override
    public void networkStatusChangeAction(NetworkInfo networkInfo){
        // A reconnect triggers a fresh request, so the counts catch up after connectivity returns.
        if(networkInfo.getState() == NetworkInfo.State.CONNECTED){
            getMaintenanceData();
        }

        // The toast needs both a DISCONNECTED event and isNetworkAvailable() reporting no network.
        if(networkInfo.getState() == NetworkInfo.State.DISCONNECTED && !isNetworkAvailable()){
            CreateToast("无网络连接");  //只是在断连时才提示
        }
    }

    @Override
    public void wifiStatusChangeAction(int wifiState){

    }

    @Override
    public void supplicantStateChangeAction(int linkWifiResult){

    }


}
