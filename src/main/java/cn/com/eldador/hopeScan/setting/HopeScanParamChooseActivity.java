/*
 * Shows a single-choice list of strings and returns the tapped row's position to the caller.
 * onCreate reads the "type" extra first, because it decides which parcelable class the "data"
 * extra holds (a ParamGroupBean, a DeviceUnitInfo or a ParamBean). initView then hands the
 * matching Map<Integer,String> to the adapter and picks the title. The adapter marks the row whose
 * position equals the "selected" extra. A tap finishes the activity with RESULT_OK and a
 * "selectPosition" extra.
 */
package cn.com.eldador.hopeScan.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.eldador.Common.BaseActivity;
import cn.com.eldador.Constants;
import cn.com.eldador.R;
import cn.com.eldador.hopeScan.bean.DeviceUnitInfo;
import cn.com.eldador.hopeScan.bean.ParamBean;
import cn.com.eldador.hopeScan.bean.ParamGroupBean;

import java.util.Map;

public class HopeScanParamChooseActivity extends BaseActivity {

    private TextView mTitleText;
    private ListView mParamListView;
    private listAdapter mAdapter;
    private FrameLayout mNoDataPage;
    private ParamGroupBean mParamData;
    private TextView mTickText;
    private DeviceUnitInfo mDeviceType;
    /**
     * Row index that gets the tick; the default -1 never matches a position, so no row is ticked
     * when the caller sends none.
     */
    private int mSelectPosition;

    private ParamBean mParam;
    /**
     * Chooser kind from the "type" extra; it picks both the data source and the title in initView.
     */
    private int mType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hopescan_param_choose_activity);

        mType = getIntent().getIntExtra("type",0);
        mSelectPosition = getIntent().getIntExtra("selected",-1);

        // Type 10 and the basic, group and array kinds all unpack a ParamGroupBean and list its
        // mNameMap, so the caller must put that class under "data" for these types.
        if(mType==10 || mType==Constants.CHOOSE_BASIC || mType==Constants.CHOOSE_PARAM_GROUP || mType==Constants.CHOOSE_PARAM_ARRAY){
            mParamData = getIntent().getParcelableExtra("data");
        }

        // The device-type, soft-type and soft-file kinds each read a different map from the same
        // DeviceUnitInfo.
        if(mType==Constants.CHOOSE_SOFT_TYPE || mType==Constants.CHOOSE_DEVICE_TYPE || mType==Constants.CHOOSE_SOFT_FILE){
            mDeviceType = getIntent().getParcelableExtra("data");
        }
        if(mType==Constants.CHOOSE_COMM){
            mParam =  getIntent().getParcelableExtra("data");
        }

        // Must run after the extras are read, since the switch in initView dereferences
        // mParamData, mDeviceType or mParam.
        initView();
    }

    private void initView() {
        mTitleText = (TextView) findViewById(R.id.title_text);
        mParamListView = (ListView) findViewById(R.id.param_list);
        mNoDataPage = (FrameLayout) findViewById(R.id.no_data_page);
        mTickText = (TextView) findViewById(R.id.tick_text);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mAdapter = new listAdapter();

        // Each case only sets the adapter's map and the title; the list is attached after the
        // switch, so the map is in place before the first getCount call.
        switch (mType){
            case Constants.CHOOSE_RATE:
                mAdapter.setList(Constants.RATE_LIST);
                // The fixed lists take their title from CHOOSE_PARAM_TITLE keyed by the type;
                // CHOOSE_BASIC and CHOOSE_COMM instead use the title carried in their bean.
                mTitleText.setText(Constants.CHOOSE_PARAM_TITLE.get(mType));
                break;
            case Constants.CHOOSE_VERIFY:
                mAdapter.setList(Constants.VERIFY_LIST);
                mTitleText.setText(Constants.CHOOSE_PARAM_TITLE.get(mType));
                break;
            case Constants.CHOOSE_RS485_PRO:
                mAdapter.setList(Constants.RS485_PRO_LIST);
                mTitleText.setText(Constants.CHOOSE_PARAM_TITLE.get(mType));
                break;
            case 10:
                // An empty map swaps the list for the no-data page, but the map is still set, so
                // getCount returns 0 rather than reading a null map.
                if(mParamData.mNameMap.size()==0){
                    mParamListView.setVisibility(View.GONE);
                    mNoDataPage.setVisibility(View.VISIBLE);
                }
                mAdapter.setList(mParamData.mNameMap);
                mTitleText.setText(Constants.CHOOSE_PARAM_TITLE.get(mType));
                break;
            case Constants.CHOOSE_BASIC:
                if(mParamData.mNameMap.size()==0){
                    mParamListView.setVisibility(View.GONE);
                    mNoDataPage.setVisibility(View.VISIBLE);
                }
                mAdapter.setList(mParamData.mNameMap);
                mTitleText.setText(mParamData.Title);
                break;
            case Constants.CHOOSE_DEVICE_TYPE:
                if(mDeviceType.DeviceType.size()==0){
                    mParamListView.setVisibility(View.GONE);
                    mNoDataPage.setVisibility(View.VISIBLE);
                }
                mAdapter.setList(mDeviceType.DeviceType);
                mTitleText.setText(Constants.CHOOSE_PARAM_TITLE.get(mType));
                break;
            case Constants.CHOOSE_SOFT_TYPE:
                if(mDeviceType.SoftType.size()==0){
                    mParamListView.setVisibility(View.GONE);
                    mNoDataPage.setVisibility(View.VISIBLE);
                }
                mAdapter.setList(mDeviceType.SoftType);
                mTitleText.setText(Constants.CHOOSE_PARAM_TITLE.get(mType));
                break;
            case Constants.CHOOSE_SOFT_FILE:
                if(mDeviceType.SoftFile.size()==0){
                    mParamListView.setVisibility(View.GONE);
                    mNoDataPage.setVisibility(View.VISIBLE);
                    // Only the soft-file kind replaces the no-data hint text; the other kinds keep
                    // the layout's default.
                    mTickText.setText("暂无文件，请前往文件管理下载固件文件");
                }
                mAdapter.setList(mDeviceType.SoftFile);
                mTitleText.setText(Constants.CHOOSE_PARAM_TITLE.get(mType));
                break;

            case Constants.CHOOSE_PARAM_GROUP:
                if(mParamData.mNameMap.size()==0){
                    mParamListView.setVisibility(View.GONE);
                    mNoDataPage.setVisibility(View.VISIBLE);
                }
                mAdapter.setList(mParamData.mNameMap);
                mTitleText.setText(Constants.CHOOSE_PARAM_TITLE.get(mType));
                break;
            case Constants.CHOOSE_PARAM_ARRAY:
                if(mParamData.mNameMap.size()==0){
                    mParamListView.setVisibility(View.GONE);
                    mNoDataPage.setVisibility(View.VISIBLE);
                }
                mAdapter.setList(mParamData.mNameMap);
                mTitleText.setText(Constants.CHOOSE_PARAM_TITLE.get(mType));
                break;
            case Constants.CHOOSE_COMM:
                if(mParam.paramName.size() == 0){
                    mParamListView.setVisibility(View.GONE);
                    mNoDataPage.setVisibility(View.VISIBLE);
                }
                mAdapter.setList(mParam.paramName);
                mTitleText.setText(mParam.ParamName);
                break;
        }
        mParamListView.setAdapter(mAdapter);
        // Only the row position goes back, not the text; the caller maps it back through its own
        // index, e.g. tapping the third row returns 2.
        mParamListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("selectPosition",position);
                setResult(RESULT_OK,intent);
                finish();
            }
        });

    }

    /**
     * Rows read the map by position (dataList.get(position) autoboxes to an Integer key), so keys
     * are expected to run 0..size-1; a missing key gives a null item and null row text.
     */
    private class listAdapter extends BaseAdapter{
        private Map<Integer,String> dataList;
        public void setList(Map<Integer,String> list){
            dataList = list;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int i) {
            return dataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            if(convertView == null){
                // A new row is inflated only when there is no recycled view; a recycled row is
                // re-bound below, so the tick visibility must be set on every call.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.choose_item,null);
            }

            TextView itemName = convertView.findViewById(R.id.item_name);
            ImageView selectStatus = convertView.findViewById(R.id.select_status);

            // Both branches set visibility, otherwise a recycled row could keep the tick of the
            // row it showed before.
            if(mSelectPosition == position){
                selectStatus.setVisibility(View.VISIBLE);
            }else {
                selectStatus.setVisibility(View.INVISIBLE);
            }
            itemName.setText(dataList.get(position));
            return convertView;
        }
    }
}
