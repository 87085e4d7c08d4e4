/*
 * Shows device units as a list of checkboxes, each labelled with the unit's name, backed by
 * mDevices through an inner BaseAdapter. HandleDsp appends each unit from a DeviceUnitInfo to that
 * list and tells the adapter to redraw. The list starts empty, so no rows appear until it is
 * filled. The service is bound on create and unbound on destroy.
 */
package cn.com.eldador.hopeScan.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import cn.com.eldador.Common.BaseActivity;
import cn.com.eldador.R;
import cn.com.eldador.hopeScan.bean.DeviceUnitInfo;
import cn.com.eldador.hopeScan.bean.SingleDeviceUnitInfo;

import java.util.ArrayList;

public class HopeScanDeviceParamExportActivity extends BaseActivity {
    private ListView mParamList;
    /**
     * Backing store for the adapter. It is only appended to, so entries from earlier HandleDsp
     * calls stay in place.
     */
    private ArrayList<SingleDeviceUnitInfo> mDevices = new ArrayList<SingleDeviceUnitInfo>();

    private listAdapter mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hopescan_device_param_export_activity);

        BindService();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unBindService();
    }

    private void initViews(){
        mParamList = (ListView) findViewById(R.id.param_list);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mAdapter = new listAdapter();
        mParamList.setAdapter(mAdapter);

    }
    private void HandleDsp(DeviceUnitInfo data){
        for( SingleDeviceUnitInfo device : data.deviceUnitInfos){
            mDevices.add(device);
        }
        // Without this notify, the ListView would keep drawing the old count and rows.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void BindServiceSuccess() {
    }

    private class listAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDevices.size();
        }

        @Override
        public Object getItem(int position) {
            return mDevices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused when the list offers one, and device_list_item is inflated
            // only otherwise. The checkbox text is set on every call so that a reused row shows
            // its new unit's name.
            if(convertView == null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.device_list_item,null);
            }
            CheckBox itemCheck = (CheckBox)convertView.findViewById(R.id.item_checkbox);

            final SingleDeviceUnitInfo device = mDevices.get(position);

            itemCheck.setText(device.devUnitName);

            return convertView;
        }
    }
}
