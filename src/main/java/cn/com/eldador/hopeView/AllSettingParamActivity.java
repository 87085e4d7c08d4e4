/*
 * Shows a list of parameter beans passed in by the launching intent, labelled with each bean's
 * NameCh. Tapping one opens HopeViewParamWriteActivity with the bean, its position, stationID,
 * convID and the device serial. Values are refreshed in place when the bound service reports
 * message code 462: each bean whose mbsAddr appears in the first turbine's devValueList takes the
 * reported value. The callback is registered under the key "AllSettingParamActivity" in onCreate
 * and removed under the same key in onDestroy.
 */
package cn.com.eldador.hopeView;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.eldador.Common.BaseActivity;
import cn.com.eldador.R;
import cn.com.eldador.hopeScan.bean.BasicParamCFGBean;
import cn.com.eldador.hopeView.bean.HopeViewOverviewBean;
import cn.com.eldador.libs.jni.JniCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AllSettingParamActivity extends BaseActivity implements View.OnClickListener{

    private static final int SET_PARAM = 400;
    private ListView paramListView;
    private List<BasicParamCFGBean> paramList = new ArrayList<BasicParamCFGBean>();
    private ImageView mBack;
    private int stationID;
    private int convID;
    private String deviceSerialNumber;
    /**
     * Only MsgCode 462 is handled, and any other code is ignored.
     */
    private JniCallback mJniCallback = new JniCallback() {
        @Override
        public void successResult(int MsgIdentifyCode, int MsgCode, Object result) {
            switch (MsgCode) {
                case 462:
                    upDateSettingParamValue((HopeViewOverviewBean)result);
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hopeview_system_debug_activity);
        Serializable serializable =getIntent().getSerializableExtra("paramList");
        stationID = getIntent().getIntExtra("stationID",0);
        convID = getIntent().getIntExtra("convID",0);
        deviceSerialNumber = getIntent().getStringExtra("deviceSerialNumber");
        // The adapter reads paramList directly, so this cast list is the one shown once initView
        // attaches the adapter.
        paramList = (List)serializable;
        BindService("AllSettingParamActivity", mJniCallback);
        initView();
    }
    private void initView(){
        mBack = (ImageView) findViewById(R.id.back);
        paramListView = (ListView) findViewById(R.id.param_listview);
        paramListView.setAdapter(new listAdapter());
        paramListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter returns paramList items in order, so position is also the index in
                // paramList sent as "index".
                BasicParamCFGBean basicParam = (BasicParamCFGBean)parent.getAdapter().getItem(position);
                String format = basicParam.format;
                Intent intent = new Intent(mContext,HopeViewParamWriteActivity.class);
                intent.putExtra("data", basicParam);
                intent.putExtra("isSet",true);
                intent.putExtra("index",position);
                intent.putExtra("stationID",stationID);
                intent.putExtra("convID",convID);
                intent.putExtra("deviceSerialNumber",deviceSerialNumber);
                // format picks the type code for the editor: "enum" gives 100, "bin16" 200, "ver"
                // 400, and any other format 300.
                if (format.equals("enum")) {
                    intent.putExtra("type", 100);
                } else if (format.equals("bin16")) {
                    intent.putExtra("type", 200);
                } else if (format.equals("ver")) {
                    intent.putExtra("type", 400);
                } else {
                    intent.putExtra("type", 300);
                }
                // Request code SET_PARAM (400) tags the result coming back from the editor.
                startActivityForResult(intent,SET_PARAM);
            }
        });
        mBack.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.back) {
            finish();
        }
    }
    /**
     * Keeps no list of its own, and every method reads the activity's paramList.
     */
    public class listAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return paramList.size();
        }

        @Override
        public Object getItem(int position) {
            return paramList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.menu_list_item, null);
            }
            TextView view = (TextView) convertView.findViewById(R.id.menu_name);
            view.setText(paramList.get(position).NameCh);
            return convertView;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same key that was given to BindService in onCreate.
        removeCallback("AllSettingParamActivity");
        unBindService();
    }
    /**
     * Walks paramList and, for each bean whose mbsAddr is a key in devValueList of the first
     * WindTurbineBasicParams entry, copies the reported value via intValue. For example, mbsAddr
     * 100 mapped to 5 turns a value of 3 into 5, while beans with no matching key keep their
     * value.
     */
    private void upDateSettingParamValue(HopeViewOverviewBean params ){
        for(int i=0; i<paramList.size(); i++) {
            boolean isHave = params.WindTurbineBasicParams[0].devValueList.containsKey(paramList.get(i).mbsAddr);
            // Assigns only when the value differs, so an equal value is left as it is.
            if((isHave)&&(paramList.get(i).value != params.WindTurbineBasicParams[0].devValueList.get(paramList.get(i).mbsAddr).intValue())){
                paramList.get(i).value = params.WindTurbineBasicParams[0].devValueList.get(paramList.get(i).mbsAddr).intValue();
            }
        }
    }
}
