/*
 * Loads the device's parameter tree once the service is bound, keeps only the arrays and
 * parameters the stored user role may access, and lets the user pick a group ("source") and then
 * an array within it. The chosen array's parameters are shown in a list whose values are polled
 * from the device every 10 seconds. The load runs as a chain: BindServiceSuccess fetches the tree
 * on a worker, HandleParamList filters it and posts LOAD_GROUP, doSetGroup posts LOAD_PARAM, and
 * loadParam calls doSetParam, which posts SET_PARAM. setParam then sends the array to the device
 * on a worker, and a return of 2 posts LOAD_DATA, which starts the mCount poll. mParamList is
 * shared by the adapter, the poll and the write result. Editing a row opens
 * HopeScanParamWriteActivity, whose result replaces that row and restarts polling.
 */
package cn.com.eldador.hopeScan.setting;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.eldador.Common.BaseActivity;
import cn.com.eldador.Constants;
import cn.com.eldador.R;
import cn.com.eldador.Utils.CommonUtils;
import cn.com.eldador.Utils.HWLog;
import cn.com.eldador.Utils.StringUtils;
import cn.com.eldador.hopeScan.bean.ParamArrayBean;
import cn.com.eldador.hopeScan.bean.ParamBean;
import cn.com.eldador.hopeScan.bean.ParamGroupBean;
import cn.com.eldador.hopeScan.bean.ParamListBean;
import cn.com.eldador.jna.AdapterDeviceDataHandle;
import cn.com.eldador.jna.CommAdapterDeviceInterface;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HopeScanParamSettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView  mResourceText;
    private TextView  mGroupText;
    private ListView mParamListView;
    private listAdapter mAdapter;

    /**
     * Request codes for startActivityForResult and message codes for mHandler share this block;
     * SET_PARAM is used both as the write screen's request code and as a message code, on separate
     * channels.
     */
    private static final int CHOOSE_PARAM_GROUP   = 100;
    private static final int CHOOSE_PARAM_ARRAY   = 200;
    private static final int SET_PARAM            = 400;
    private static final int LOAD_DATA            = 300;
    private static final int LOAD_PARAM           = 500;
    private static final int LOAD_GROUP           = 600;

    private ParamListBean mData;
    private handler mHandler = new handler();
    /**
     * Position-to-name map of the visible groups, filled in HandleParamList and passed to the
     * chooser as-is.
     */
    private Map<Integer,String> mGroupMap = new HashMap<>();
    /**
     * Position-to-label map of the current group's arrays, rebuilt by doSetGroup each time the
     * group changes.
     */
    private Map<Integer,String> mArrayMap = new HashMap<>();

    private int mGroupIndex = 0;
    private int mArrayIndex = 0;
    /**
     * Becomes true after the first doSetGroup; until then the array button only shows a toast,
     * since mArrayMap is still empty.
     */
    private boolean isChooseGroup = false;
    /**
     * After doSetParam this is the selected array's own mParams list (same reference), so value
     * updates from polling and writes also change the beans held in mData.
     */
    private ArrayList<ParamBean> mParamList = new ArrayList<>();
    private ProgressDialog mWait;
    /**
     * True while the mCount poll is scheduled; onPause copies it into mRestartPolling so onResume
     * knows whether to resume.
     */
    private boolean mPolling = false;
    private boolean mRestartPolling = false;

    /**
     * Reads every shown value and then reschedules itself 10 s later; it runs on mHandler, so the
     * device reads happen on the main thread.
     */
    private Runnable mCount = new Runnable() {
        @Override
        public void run() {
            loadData();
            mHandler.postDelayed(mCount,1000*10);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hopescan_param_setting_activity);
        BindService();
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Save the polling state before removing the callback; after removeCallbacks the loop is
        // stopped until onResume reposts it.
        mRestartPolling = mPolling;
        mHandler.removeCallbacks(mCount);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mRestartPolling){
            mRestartPolling = false;
            // Removing first means a repost can never leave two copies of the loop running.
            mHandler.removeCallbacks(mCount);
            mHandler.post(mCount);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unBindService();
        // The poll is removed after the buffer clear; a pending run could still fire until
        // removeCallbacks.
        CommAdapterDeviceInterface.INSTANCE.Hwdat_ClearParamInfoFromBuff();
        mHandler.removeCallbacks(mCount);
    }

    private void initViews() {
        mResourceText = (TextView) findViewById(R.id.resource_text);
        mGroupText = (TextView) findViewById(R.id.group_text);
        mParamListView = (ListView) findViewById(R.id.param_list);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.resource_btn).setOnClickListener(this);
        findViewById(R.id.group_btn).setOnClickListener(this);

        mAdapter = new listAdapter();
        mParamListView.setAdapter(mAdapter);
    }

    @Override
    protected void BindServiceSuccess() {
        // The dialog is dismissed only in loadParam, which is reached after HandleParamList gets a
        // non-null list with groups.
        mWait = showProgress("初始化参数中");
        // The fetch and filtering run off the main thread; results reach the UI only through
        // mHandler messages.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                HandleParamList(AdapterDeviceDataHandle.getParamList());
            }
        });
    }

    /**
     * Runs on the worker thread. Null groups are skipped; each group keeps only arrays the role
     * allows, and each kept array keeps only allowed params, while a group stays listed even if
     * none of its arrays pass. E.g. with role 3, an array with AccessLevel 5 is dropped, and a
     * param with level 2 inside a kept array stays.
     */
    private void HandleParamList(ParamListBean data) {
        if(data==null || data.paramGroups==null){
            return;
        }
        mData = data;
        mData.mGroups = new ArrayList<>();
        for(ParamGroupBean group: data.paramGroups){
            if(group==null){
                continue;
            }
            HWLog.e("GroupName: "+group.GrpName);
            group.mArrays = new ArrayList<>();
            for(ParamArrayBean array : group.paramArray){
                if(isHavePression(array.AccessLevel)){
                    array.mParams = new ArrayList<>();
                    for(ParamBean param: array.Params){
                        if(isHavePression(param.AccessLevel)){
                            array.mParams.add(param);
                        }
                    }
                    group.mArrays.add(array);
                }
            }
            mData.mGroups.add(group);
        }

        // Keys are positions 0..n-1, matching how the chooser looks rows up and how mGroupIndex
        // indexes mGroups.
        for(int i=0;i<mData.mGroups.size();i++){
            mGroupMap.put(i,mData.mGroups.get(i).GrpName);
        }
        // doSetGroup updates views, so it is handed to the main thread instead of being called
        // here.
        mHandler.obtainMessage(LOAD_GROUP).sendToTarget();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            // The chooser gets the group names and the current index for its tick; the picked
            // position returns under CHOOSE_PARAM_GROUP.
            case R.id.resource_btn:
                Intent intent = new Intent(mContext,HopeScanParamChooseActivity.class);
                ParamGroupBean data = new ParamGroupBean();
                data.mNameMap = mGroupMap;
                intent.putExtra("data",data);
                intent.putExtra("type",Constants.CHOOSE_PARAM_GROUP);
                intent.putExtra("selected",mGroupIndex);
                startActivityForResult(intent,CHOOSE_PARAM_GROUP);
                break;
            case R.id.group_btn:
                if(isChooseGroup){
                    Intent intent1 = new Intent(mContext,HopeScanParamChooseActivity.class);
                    ParamGroupBean data1 = new ParamGroupBean();
                    data1.mNameMap = mArrayMap;
                    intent1.putExtra("data",data1);
                    intent1.putExtra("type",Constants.CHOOSE_PARAM_ARRAY);
                    intent1.putExtra("selected",mArrayIndex );
                    startActivityForResult(intent1,CHOOSE_PARAM_ARRAY);
                }else {
                    CreateToast("请先选择来源");
                }
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == RESULT_OK){
            // A new group rebuilds the array labels, resets to the first array and reloads;
            // doSetGroup also queues LOAD_PARAM, which reaches doSetParam again through loadParam.
            if(requestCode == CHOOSE_PARAM_GROUP){
                mGroupIndex = data.getIntExtra("selectPosition",0);
                doSetGroup();
                mArrayIndex = 0;
                doSetParam();
            }
            if(requestCode == CHOOSE_PARAM_ARRAY) {
                mArrayIndex = data.getIntExtra("selectPosition", 0);
                doSetParam();
            }
            // A successful write restarts polling after 5 s instead of at once, and sets mPolling
            // so a later pause keeps it.
            if(requestCode == SET_PARAM){
                mHandler.removeCallbacks(mCount);
                mHandler.postDelayed(mCount,5000);
                mPolling = true;
                mRestartPolling = false;
                int index = data.getIntExtra("index",0);
                ParamBean param = data.getParcelableExtra("data");
                // The returned bean replaces the row at the index the write screen received,
                // inside the shared mParams list.
                mParamList.set(index,param);
                mAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Must run on the main thread; it assumes mGroupIndex is a valid index into mData.mGroups.
     */
    private void doSetGroup() {
        mArrayMap.clear();
        for(int i=0;i<mData.mGroups.get(mGroupIndex).mArrays.size();i++){
            int groupNo = mData.mGroups.get(mGroupIndex).mArrays.get(i).Grp;
            String groupName = mData.mGroups.get(mGroupIndex).mArrays.get(i).paramName;
            String s;
            // Numbers below 10 are zero-padded to two digits, e.g. Grp 7 gives "07-name" and Grp
            // 12 gives "12-name".
            if(groupNo < 10){
                s = "0"+groupNo+ "-" + groupName;
            }else {
                s = groupNo+ "-" + groupName;
            }
            mArrayMap.put(i,s);
        }
        isChooseGroup = true;
        mResourceText.setText(mGroupMap.get(mGroupIndex));
        mHandler.obtainMessage(LOAD_PARAM).sendToTarget();
    }

    /**
     * Stops polling, points mParamList at the selected array and marks every value unknown, then
     * queues SET_PARAM so the array is sent to the device before polling restarts.
     */
    private void doSetParam(){
        CommAdapterDeviceInterface.INSTANCE.Hwdat_ClearParamInfoFromBuff();
        mHandler.removeCallbacks(mCount);
        mPolling = false;
        mRestartPolling = false;
        mGroupText.setText(mArrayMap.get(mArrayIndex));
        // A group with no visible arrays shows an empty list and sends nothing to the device.
        if(mData.mGroups.get(mGroupIndex).mArrays.isEmpty()){
            mParamList = new ArrayList<>();
            mAdapter.notifyDataSetChanged();
            return;
        }
        mParamList = mData.mGroups.get(mGroupIndex).mArrays.get(mArrayIndex).mParams;
        HWLog.e("mParamList.size(): "+mParamList.size());
        for(ParamBean param : mParamList){
            // Integer.MIN_VALUE is the "no value yet" mark that getView shows as "--".
            param.value = Integer.MIN_VALUE;
        }
        mAdapter.notifyDataSetChanged();
        HWLog.e("mParamList size" + mParamList.size());
        mHandler.obtainMessage(SET_PARAM).sendToTarget();
    }

    /**
     * Builds one ParamArrayBean from the current list, setting ParamType and value to 0 on the
     * beans in place, and sends it on a worker thread. Only a return of 2 starts polling; any
     * other result leaves the poll off. A null entry leaves a null slot in Params while Num still
     * counts it.
     */
    private void setParam() {
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                ParamArrayBean params = new ParamArrayBean();
                params.InsertFlag = 0;
                params.Num = mParamList.size();
                params.Params = new ParamBean[mParamList.size()];
                for(int i=0;i<mParamList.size();i++){
                    if(mParamList.get(i) == null){
                        continue;
                    }
                    ParamBean param = mParamList.get(i);
                    param.ParamType = 0;
                    param.value = 0;
                    params.Params[i] = param;
                }
                if(AdapterDeviceDataHandle.setParamValueToDevice(params) == 2){
                    mHandler.obtainMessage(LOAD_DATA).sendToTarget();
                }
            }
        });
    }

    /**
     * Created during activity construction on the main thread, so every message and the mCount
     * runnable run on the main looper.
     */
    private class handler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){

                case LOAD_PARAM:
                    loadParam();
                    break;

                case LOAD_GROUP:
                    doSetGroup();
                    break;

                case LOAD_DATA:
                    // setParam's worker can finish after the activity is gone, so polling starts
                    // only while it still exists.
                    if(!isDestroyed()){
                        mPolling = true;
                        // Posted without delay, so the first read happens at once and later ones
                        // every 10 s.
                        mHandler.post(mCount);
                    }
                    break;

                case SET_PARAM:
                    setParam();
                    break;
            }

        }
    }

    /**
     * The posted Runnable ends up back on the UI thread, so doSetParam runs on the main thread
     * after the progress dialog is dismissed.
     */
    private void loadParam(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(mWait!=null && mWait.isShowing()){
                            mWait.dismiss();
                        }
                        doSetParam();
                    }
                });
            }
        }).start();
    }

    /**
     * Reads each param from the device by Powerstage, DeviceID, Grp and ID and overwrites value,
     * then redraws once after the whole list is read.
     */
    private void loadData() {
        for(int i=0;i<mParamList.size();i++){
            if(mParamList.get(i) == null){
                continue;
            }
            int value = CommAdapterDeviceInterface.INSTANCE.GetParamValueFromDevice(mParamList.get(i).Powerstage,
                                         mParamList.get(i).DeviceID,mParamList.get(i).Grp,mParamList.get(i).ID);
            mParamList.get(i).value = value;
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Role lookup: the username from the "userinfo" prefs names a second prefs file holding
     * "userrole" (default 0). Access is granted when role >= accessLevel, e.g. role 2 hides level
     * 3 and shows level 2.
     */
    private boolean isHavePression(int accessLevel) {
        String userName = mContext.getSharedPreferences("userinfo",MODE_PRIVATE).getString("username",null);
        int role = getSharedPreferences(userName,MODE_PRIVATE).getInt("userrole",0);
        if(role >= accessLevel){
            return true;
        }
        return false;
    }

    /**
     * Reads the mParamList field on every call, so reassigning it in doSetParam takes effect on
     * the next notifyDataSetChanged.
     */
    private class listAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return mParamList.size();
        }

        @Override
        public Object getItem(int i) {
            return mParamList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            if(convertView == null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.setting_param_list_item,null);
                holder = new ViewHolder();
                holder.paramIDText = (TextView) convertView.findViewById(R.id.param_id);
                holder.paramNameText = (TextView) convertView.findViewById(R.id.param_name);
                holder.paramValueText  = (TextView) convertView.findViewById(R.id.param_value);
                holder.paramUnitText = (TextView) convertView.findViewById(R.id.param_unit);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ParamBean param = mParamList.get(position);
            // The decoded format string picks both how the value is shown and which edit mode the
            // write screen opens in.
            final String ParamFormat = StringUtils.BytesToString_utf8(param.ParamFormat);
            holder.paramIDText.setText(param.ParamID);
            holder.paramNameText.setText(param.ParamName);
            holder.paramUnitText.setText(new String(param.ParamUnit));
            if(param.value != Integer.MIN_VALUE){
                // The last Strings entry whose StringValue matches wins; with no match the raw
                // number is shown.
                if(ParamFormat.equals("enum")){
                    String data = String.valueOf(param.value);
                    for(int i=0;i<param.Strings.length;i++){
                        if(param.value == param.Strings[i].StringValue){
                            data = param.Strings[i].StringName;
                        }
                    }
                    holder.paramValueText.setText(data);

                }else if(ParamFormat.equals("ver")){
                    String data = AdapterDeviceDataHandle.getVersionInfo(param.value,1);
                    holder.paramValueText.setText(data);

                }else if(ParamFormat.equals("bin16")){
                    // The value is cast to short and split into 16 bytes by CommonUtils, each
                    // appended as a digit.
                    byte[] bin16 = CommonUtils.shortToByte16((short) param.value);
                    StringBuilder temp = new StringBuilder();
                    for(byte bit : bin16){
                        temp.append(String.valueOf(bit));
                    }
                    holder.paramValueText.setText(temp.toString());
                }else {
                    // Other formats divide by Rate; only int16 and uint16 are handled, anything
                    // else shows "--". int16 casts to short before dividing, so 65535 shows as -1.
                    String data = "--";
                    switch (param.Rate){
                        // Rate 1 uses integer division, e.g. 250 shows "250".
                        case 1:
                            if(ParamFormat.equals("int16")){
                                data = String.valueOf((short) param.value / param.Rate);
                            }else if(ParamFormat.equals("uint16")){
                                data = String.valueOf(param.value / param.Rate);
                            }
                            break;
                        // Rate 10 divides as double, e.g. 123 shows "12.3".
                        case 10:
                            if(ParamFormat.equals("int16")){
                                data = String.valueOf((short) param.value / (double)param.Rate);
                            }else if(ParamFormat.equals("uint16")){
                                data = String.valueOf(param.value / (double)param.Rate);
                            }
                            break;
                        // Any other rate is rounded to two decimals, e.g. 12345 with Rate 100
                        // shows "123.45".
                        default:
                            DecimalFormat df2  = new DecimalFormat("0.00");
                            if(ParamFormat.equals("int16")){
                                data = df2.format((short) param.value / (double)param.Rate);
                            }else if(ParamFormat.equals("uint16")){
                                data = df2.format(param.value / (double)param.Rate);
                            }
                            break;
                    }
                    holder.paramValueText.setText(data);
                }
            }else {
                holder.paramValueText.setText("--");
            }
            // Rows with WriteLevel below 6 are editable; the write screen gets the bean, the row
            // index and an edit mode chosen by format, and returns under SET_PARAM.
            if(param.WriteLevel<6){
                holder.paramValueText.setEnabled(true);
                holder.paramValueText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext,HopeScanParamWriteActivity.class);
                        intent.putExtra("data",param);
                        intent.putExtra("isSet",true);
                        intent.putExtra("index",position);
                        if(ParamFormat.equals("enum")){
                            intent.putExtra("type",HopeScanParamWriteActivity.CHOOSE_PARAM);
                        }else if(ParamFormat.equals("bin16")){
                            intent.putExtra("type",HopeScanParamWriteActivity.CHECK_PARAM);
                        }else if(ParamFormat.equals("ver")){
                            intent.putExtra("type",HopeScanParamWriteActivity.WRITE_VER_INFO);
                        }else {
                            intent.putExtra("type",HopeScanParamWriteActivity.WRITE_PARAM);
                        }
                        startActivityForResult(intent,SET_PARAM);
                    }
                });
            }else {
                holder.paramValueText.setEnabled(false);
                holder.paramValueText.setTextColor(0xFFc0c0c0);
                // Clearing the listener keeps a recycled view from an editable row from staying
                // clickable.
                holder.paramValueText.setOnClickListener(null);
            }

            return convertView;
        }
        private class ViewHolder{
            private TextView  paramIDText;
            private TextView  paramNameText;
            private TextView  paramValueText;
            private TextView  paramUnitText;
        }
    }
}
