/*
 * Builds the device settings menu from the system settings tree, fetched once the service binds,
 * and opens a screen for the item tapped. handleMenus keeps only items whose appType is 0 or 2 and
 * whose Access level is no higher than the user's stored role, then refreshes the list. The
 * adapter draws items with MenuType 0 as section headers and the rest as normal rows. A tap picks
 * the target activity by MenuType and passes the menu bean along.
 */
package cn.com.eldador.hopeScan;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.eldador.Common.BaseActivity;
import cn.com.eldador.R;
import cn.com.eldador.Utils.HWLog;
import cn.com.eldador.database.DatabaseManager;
import cn.com.eldador.hopeScan.bean.SettingMenuBean;
import cn.com.eldador.hopeScan.bean.SysSettingTreeBean;
import cn.com.eldador.hopeScan.setting.HopeScanDefaultSettingActivity;
import cn.com.eldador.hopeScan.setting.HopeScanDeviceCommActivity;
import cn.com.eldador.hopeScan.setting.HopeScanDeviceDataExportActivity;
import cn.com.eldador.hopeScan.setting.HopeScanDeviceParamExportActivity;
import cn.com.eldador.hopeScan.setting.HopeScanDeviceTimeActivity;
import cn.com.eldador.hopeScan.setting.HopeScanDeviceTransActivity;
import cn.com.eldador.hopeScan.setting.HopeScanDeviceUpgradeActivity;
import cn.com.eldador.hopeScan.setting.HopeScanDeviceWriteConfigActivity;
import cn.com.eldador.hopeScan.setting.HopeScanParamSettingActivity;
import cn.com.eldador.hopeScan.setting.HopeScanSolidParamActivity;
import cn.com.eldador.hopeScan.setting.HopeScanSystemSettingActivity;
import cn.com.eldador.hopeScan.setting.HopeScanVarControlActivity;
import cn.com.eldador.hopeView.bean.WindTurbineInfoBean;
import cn.com.eldador.jna.AdapterDeviceDataHandle;

import java.util.ArrayList;

/**
 *设备设置
 */
public class HopeScanDeviceSettingActivity extends BaseActivity {

    /**
     * Filled only by handleMenus after the service binds, so the list stays empty until then.
     */
    private ArrayList<SettingMenuBean> mMenus = new ArrayList<>();
    private ListView mMenuList;
    private listAdapter mAdapter;
    /**
     * Comes from the "windturbine" intent extra and is passed on only to the MenuType 7 screen.
     */
    private WindTurbineInfoBean mWindturbine;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hopescan_device_setting_activity);
        //绑定服务
        BindService();
        mWindturbine = (WindTurbineInfoBean) getIntent().getSerializableExtra("windturbine");
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销服务
        unBindService();
    }

    private void initView(){
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mMenuList = (ListView) findViewById(R.id.menu_list);
        mAdapter = new listAdapter();
        mMenuList.setAdapter(mAdapter);
        mMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SettingMenuBean menu = (SettingMenuBean) parent.getAdapter().getItem(position);
                Intent intent = new Intent();
                // Every screen that opens gets the tapped bean under "menuBean".
                intent.putExtra("menuBean",menu);
                // MenuType 0 (header rows) and any type above 12 match no case, so tapping them
                // does nothing.
                switch (menu.MenuType){
                    case 1:
                        intent.setClass(mContext, HopeScanDeviceTimeActivity.class);
                        mContext.startActivity(intent);
                        break;
                    case 2:
                        intent.setClass(mContext, HopeScanSystemSettingActivity.class);
                        mContext.startActivity(intent);
                        break;
                    case 3:
                        intent.setClass(mContext, HopeScanDeviceWriteConfigActivity.class);
                        mContext.startActivity(intent);
                        break;
                    case 4:
                        intent.setClass(mContext,HopeScanDeviceTransActivity.class);
                        mContext.startActivity(intent);
                        break;
                    case 5:
                        intent.setClass(mContext,HopeScanDeviceDataExportActivity.class);
                        mContext.startActivity(intent);
                        break;
                    case 6:
                        intent.setClass(mContext,HopeScanDeviceParamExportActivity.class);
                        mContext.startActivity(intent);
                        break;
                    case 7:
                        intent.setClass(mContext,HopeScanDefaultSettingActivity.class);
                        intent.putExtra("windturbine",mWindturbine);
                        mContext.startActivity(intent);
                        break;
                    case 8:
                        intent.setClass(mContext,HopeScanSolidParamActivity.class);
                        mContext.startActivity(intent);
                        break;
                    case 9:
                        intent.setClass(mContext,HopeScanDeviceUpgradeActivity.class);
                        mContext.startActivity(intent);
                        break;
                    case 10:
                        intent.setClass(mContext, HopeScanParamSettingActivity.class);
                        mContext.startActivity(intent);
                        break;
                    case 11:
                        intent.setClass(mContext,HopeScanDeviceCommActivity.class);
                        mContext.startActivity(intent);
                        break;
                    case 12:
                        intent.setClass(mContext,HopeScanVarControlActivity.class);
                        mContext.startActivity(intent);
                        break;
                }
            }
        });
    }

    @Override
    protected void BindServiceSuccess() {
        //获取系统配置树
        SysSettingTreeBean menus = AdapterDeviceDataHandle.getSysSettingTree();
        handleMenus(menus);
    }

    private void handleMenus(SysSettingTreeBean menus){
        if(menus != null && menus.menus != null){
            for(SettingMenuBean menu:menus.menus){
                // Both conditions must hold: with a user role of 2, an item with Access 3 is left
                // out even when its appType is 0.
                if((menu.appType == 0 || menu.appType == 2) && isHavePression(menu.Access)){
                    mMenus.add(menu);
                }
            }
        }
        // Runs even when the tree is null, which just redraws the list with whatever is already in
        // mMenus.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 获取是否有权限访问该菜单
     *
     * @param access    菜单权限标志
     */
    private boolean isHavePression(int access){
        // Called once per menu item. It reads the username from the "userinfo" preferences, then
        // reads "userid" and "userrole" from a preferences file named after that user.
        // queryUserRole is called with the user ID before the role is read.
        SharedPreferences preferences = mContext.getSharedPreferences("userinfo",Context.MODE_PRIVATE);
        String username = preferences.getString("username",null);
        SharedPreferences mSharedPreferences = getSharedPreferences(username, Context.MODE_PRIVATE);
        DatabaseManager manager = DatabaseManager.getInstance(mContext);
        manager.queryUserRole(mSharedPreferences.getInt("userid", 0));
        // A missing role reads as 0, so only items with Access 0 or lower pass.
        int userRoleID = mSharedPreferences.getInt("userrole", 0);
        HWLog.e("access: " + access);
        HWLog.e("userRoleID: " + userRoleID);
        // Higher roles see more items: role 3 passes items with Access 0 to 3.
        return userRoleID >= access;
    }

    private class listAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return mMenus.size();
        }

        @Override
        public Object getItem(int position) {
            return mMenus.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every call inflates a new row and ignores convertView, choosing the header or the
            // item layout from MenuType, so a reused view can never carry the wrong layout.
            LayoutInflater inflater = LayoutInflater.from(mContext);
            SettingMenuBean menu = mMenus.get(position);
            if(menu.MenuType == 0){
                convertView = inflater.inflate(R.layout.version_info_item_heard, null);
                TextView heardNameText = (TextView) convertView.findViewById(R.id.group_name_text);
                heardNameText.setText(new String(menu.nameCh));
            }else {
                convertView = inflater.inflate(R.layout.menu_list_item, null);
                TextView menuNameText = (TextView) convertView.findViewById(R.id.menu_name);
                menuNameText.setText(new String(menu.nameCh));
            }
            return convertView;
        }
    }

}
