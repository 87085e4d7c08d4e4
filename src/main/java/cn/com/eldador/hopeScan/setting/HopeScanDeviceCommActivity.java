/*
 * Shows a device's communication parameters as a two-level list that stays expanded, with
 * ParamArrayBean entries as groups and their ParamBean items as rows. Each row is sent to an
 * editor chosen by its format string. HandleParams fills mGroupList, refreshes the adapter and
 * expands every group, and group clicks are consumed so the groups stay open. Clicking a row
 * records its group and child position; onActivityResult later uses these to store the index
 * picked in the enum chooser back into that ParamBean before redrawing. getChildView formats
 * values by kind: enum values by name, on-off values as a switch, and ip values as address text.
 */
package cn.com.eldador.hopeScan.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import cn.com.eldador.Common.BaseActivity;
import cn.com.eldador.Constants;
import cn.com.eldador.R;
import cn.com.eldador.Utils.IPUtils;
import cn.com.eldador.hopeScan.bean.ParamArrayBean;
import cn.com.eldador.hopeScan.bean.ParamBean;
import cn.com.eldador.hopeScan.bean.ParamGroupBean;
import cn.com.eldador.hopeScan.bean.SettingMenuBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 设备通信设置
 *
 */
public class HopeScanDeviceCommActivity extends BaseActivity {
    private static final int CHOOSE_PARAM = 100;
    private static final int SET_IP = 200;
    private ExpandableListView mCommParamListView;
    /**
     * Backing list for the adapter; HandleParams appends to it, and nothing in this class removes
     * entries.
     */
    private ArrayList<ParamArrayBean> mGroupList = new ArrayList<ParamArrayBean>();
    private TextView mTitleText;
    private SettingMenuBean mMenuBean;
    private listAdapter mAdapter;
    /**
     * -1 means no row has been clicked yet; onChildClick sets both values together before any
     * chooser result can arrive.
     */
    private int mSelectedGroup = -1;
    private int mSelectedChild = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hopescan_device_comm_activity);
        BindService();
        mMenuBean = (SettingMenuBean) getIntent().getSerializableExtra("menuBean");
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unBindService();
    }

    private void initView() {
        mTitleText = (TextView) findViewById(R.id.title_text);
        mCommParamListView = (ExpandableListView) findViewById(R.id.comm_list);
        mTitleText.setText(mMenuBean.nameCh);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mAdapter = new listAdapter();
        mCommParamListView.setAdapter(mAdapter);
        mCommParamListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so the default expand/collapse toggle never
                // runs and the groups expanded in HandleParams stay open.
                return true;
            }
        });
        mCommParamListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition, final int childPosition, long id) {
                final ParamBean param = mGroupList.get(groupPosition).Params[childPosition];
                mSelectedGroup = groupPosition;
                mSelectedChild = childPosition;
                // ParamFormat holds the format name as bytes; "enum", "ip" and any other value
                // pick one of the three editors below.
                String format = new String(param.ParamFormat);
                Intent intent = new Intent();
                intent.putExtra("data", param);
                if (format.equals("enum")) {
                    intent.setClass(mContext, HopeScanParamChooseActivity.class);
                    intent.putExtra("type", Constants.CHOOSE_COMM);
                    // The chooser's initial selection is the current value parsed as a decimal
                    // integer, so an enum ParamValue must hold digits or parseInt throws.
                    intent.putExtra("selected", Integer.parseInt(new String(param.ParamValue)));
                    startActivityForResult(intent, CHOOSE_PARAM);
                } else if (format.equals("ip")) {
                    intent.setClass(mContext, HopeScanDeviceIPSetActivity.class);
                    startActivityForResult(intent, SET_IP);
                } else {
                    // Any other format opens the write screen without asking for a result, so
                    // nothing here updates the list when that screen closes.
                    intent.setClass(mContext, HopeScanParamWriteActivity.class);
                    intent.putExtra("type", HopeScanParamWriteActivity.WRITE_PARAM);
                    startActivity(intent);
                }
                return true;
            }
        });
    }

    @Override
    protected void BindServiceSuccess() {

    }


    private void HandleParams(ParamGroupBean paramData) {
        if (paramData.paramArray != null) {
            for (ParamArrayBean array : paramData.paramArray) {
                mGroupList.add(array);
            }
            mAdapter.notifyDataSetChanged();
            // Expands every group, including groups already present; together with the consumed
            // group clicks, this keeps all rows visible.
            for (int i = 0; i < mGroupList.size(); i++) {
                mCommParamListView.expandGroup(i);
            }
        }
    }

    private class listAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return mGroupList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return mGroupList.get(groupPosition).Params.length;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mGroupList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mGroupList.get(groupPosition).Params[childPosition];
        }

        @Override
        public long getGroupId(int groupPosition) {
            // IDs are plain positions; child IDs repeat across groups, and hasStableIds reports
            // false.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.version_info_item_heard, null);
            }
            ParamArrayBean array = mGroupList.get(groupPosition);
            TextView heardNameText = (TextView) convertView.findViewById(R.id.group_name_text);
            heardNameText.setText(array.paramName);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.comm_param_item, null);
            }
            final ParamBean param = mGroupList.get(groupPosition).Params[childPosition];
            TextView itemName = (TextView) convertView.findViewById(R.id.item_name);
            LinearLayout valueArea = (LinearLayout) convertView.findViewById(R.id.value_area);
            TextView itemValue = (TextView) convertView.findViewById(R.id.item_value);
            Switch valueSwitch = (Switch) convertView.findViewById(R.id.value_switch);
            itemName.setText(param.ParamName);
            // Each row is first reset to the text layout because views are recycled; the on-off
            // branch below switches it to the toggle.
            valueArea.setVisibility(View.VISIBLE);
            valueSwitch.setVisibility(View.GONE);
            itemValue.setText(new String(param.ParamValue));
            String format = new String(param.ParamFormat);
            // For an enum, Strings entries 0 to BitNum-1 are mapped by index, and the map is also
            // stored on the bean as paramName. Example: with BitNum 3 and ParamValue "2", the row
            // shows Strings[2].StringName.
            if (format.equals("enum")) {
                Map<Integer, String> nameMap = new HashMap<Integer, String>();
                for (int i = 0; i < param.BitNum; i++) {
                    nameMap.put(i, param.Strings[i].StringName);
                }
                param.paramName = nameMap;
                itemValue.setText(nameMap.get(Integer.parseInt(new String(param.ParamValue))));
            }
            if (format.equals("on-off")) {
                valueArea.setVisibility(View.GONE);
                valueSwitch.setVisibility(View.VISIBLE);
                // A recycled view still carries the previous row's listener
                valueSwitch.setOnCheckedChangeListener(null);
                // The checked state is restored while no listener is attached, so restoring it
                // writes into no bean.
                if (new String(param.ParamValue).equals("1")) {
                    valueSwitch.setChecked(true);
                } else {
                    valueSwitch.setChecked(false);
                }
                // Toggling only replaces ParamValue in the in-memory bean with the bytes of "1" or
                // "0"; nothing is sent to the device from here.
                valueSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            param.ParamValue = "1".getBytes();
                        } else {
                            param.ParamValue = "0".getBytes();
                        }
                    }
                });
            }
            if (format.equals("ip")) {
                // An ip value is stored as the decimal text of a long and is shown through
                // IPUtils.longToIP.
                long ip = Long.parseLong(new String(param.ParamValue));
                String ipaddress = IPUtils.longToIP(ip);
                itemValue.setText(ipaddress);
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == CHOOSE_PARAM) {
                // The chosen index is written back as decimal text into the row recorded at click
                // time, and invalidating makes getChildView redraw it with the matching enum name;
                // a missing extra gives index 0.
                int index = data.getIntExtra("selectPosition", 0);
                ParamBean param = mGroupList.get(mSelectedGroup).Params[mSelectedChild];
                param.ParamValue = String.valueOf(index).getBytes();
                mAdapter.notifyDataSetInvalidated();
            }
        }
    }
}
