/*
 * Shows one wind turbine's screens: it reads the launch extras, loads the basic parameter file
 * through the native adapter, and opens the turbine info fragment with those values as its
 * arguments. A bottom radio group switches between the home, turbine info and user management
 * fragments, hiding and showing them rather than recreating them. currentFragment is the shared
 * state: switchContent updates it, and activity results and permission results are forwarded to
 * it. Losing the network closes the activity when no other connection is available.
 */
package cn.com.eldador.hopeView;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.eldador.Common.BaseActivity;
import cn.com.eldador.Common.NetStatusInterface;
import cn.com.eldador.Common.PVHomeFragment;
import cn.com.eldador.Common.UserManagerFragment;
import cn.com.eldador.R;
import cn.com.eldador.Utils.ByteTransUtils;
import cn.com.eldador.hopeScan.bean.BasicParamFileBean;
import cn.com.eldador.hopeView.bean.WindTurbineBasicParamsBean;
import cn.com.eldador.jna.AdapterDeviceDataHandle;
import cn.com.eldador.jna.ParseStructrue;

import com.sun.jna.Pointer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

public class HopeViewWindTurbineMainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, NetStatusInterface {

    private RadioGroup mRadioGroup;
    private PVHomeFragment PVHome; //主页面
    private ImageView mBackIV;//退出HopeView图标
    private TextView mTitleText;//HopeView中需要显示的title
    private ImageView systemInfoBtn;//系统信息 图标按钮
    private UserManagerFragment userManager;//用户管理
    private HopeViewWindTurbineInfoFragment windTurbineInfoFragment;//风机信息界面
    private BasicParamFileBean mParamFile;
    private RelativeLayout titleLayout;
    /**
     * The fragment now on screen; switchContent hides it before showing another. Until the first
     * switch it is the turbine info fragment.
     */
    private Fragment currentFragment;
    /**
     * Set in onCreate, so it points at the most recently created instance.
     */
    public static HopeViewWindTurbineMainActivity instance; //添加一个全局的实例

    public int userID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hopeview_device_overview_activity);
        instance = this;
        // Must run after setContentView, because initViews looks up views in that layout.
        initViews();
    }


    private void initViews() {
        // Missing extras fall back to windfieldid 0, and to 1 for the type, sysType and flag.
        int windfieldid = getIntent().getIntExtra("windfieldid",0);
        String windfieldName=getIntent().getStringExtra("windfieldName");
        WindTurbineBasicParamsBean windturbineData =
                (WindTurbineBasicParamsBean) getIntent().getSerializableExtra("windturbineData");
        int windfieldType = getIntent().getIntExtra("windfieldtype",1);
        int sysType=getIntent().getIntExtra("sysType",1);
        int mFlag=getIntent().getIntExtra("flag", 1);

        // Runs before the bundle is built so mParamFile is ready to pass on. It stays null if the
        // native call returns null.
        initParamCfgFile(windturbineData, sysType);

        SharedPreferences sharedUserData = mContext.getSharedPreferences("userinfo", MODE_PRIVATE); //存取用户登录信息的文件
        String username=sharedUserData.getString("username",null);
        // The stored username names a second, per-user preferences file, and userid is read from
        // it with a default of 0.
        SharedPreferences userData = getSharedPreferences(username,MODE_PRIVATE);
        userID=userData.getInt("userid",0);
        titleLayout = findViewById(R.id.title_layout);
        mBackIV=findViewById(R.id.back);
        mTitleText=findViewById(R.id.title_text);
        systemInfoBtn = findViewById(R.id.system_info_btn);

        mRadioGroup=findViewById(R.id.id_bottombar);
        mRadioGroup.setOnCheckedChangeListener(this);


        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        windTurbineInfoFragment=new HopeViewWindTurbineInfoFragment();
        Bundle bundle =new Bundle();
        bundle.putInt("windfieldid", windfieldid);
        bundle.putString("windfieldName", windfieldName );
        bundle.putSerializable("paramFile", mParamFile);
        bundle.putSerializable("windturbineData", windturbineData);
        bundle.putInt("windfieldtype", windfieldType);
        bundle.putInt("sysType", sysType);
        bundle.putInt("flag", mFlag);
        windTurbineInfoFragment.setArguments(bundle);

        // The first fragment is placed with replace, so a later switch back finds it already added
        // and only shows it.
        transaction.replace(R.id.id_content, windTurbineInfoFragment);
        transaction.commit();
        currentFragment = windTurbineInfoFragment;
        setTitleText(windfieldName);

        mBackIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        systemInfoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the field name and id into the shared bean itself before handing it to
                // the detail screen.
                windturbineData.WindFieldName = windfieldName;
                windturbineData.WindFieldId = windfieldid;
                Intent intent = new Intent(mContext, HopeViewWindTurbineDetailActivity2.class);
                intent.putExtra("windfieldid", windfieldid);
                intent.putExtra("paramFile", mParamFile);
                intent.putExtra("windturbineData", windturbineData);
                intent.putExtra("windfieldType", windfieldType);
                intent.putExtra("flag", mFlag);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        //获取选中RadioButton的id
        int id= radioGroup.getCheckedRadioButtonId();
        //判断id与哪个RadioButton的id一致
        switch (id){
            case R.id.PVhome_btn:
                //若想在切换Fragment时不重新创建Fragment只需要这样写
                if(null==PVHome){
                    PVHome=new PVHomeFragment();
                }
                switchContent(PVHome);
                titleLayout.setVisibility(View.GONE);
                break;
            case R.id.device_overview_btn:

                if(null==windTurbineInfoFragment){
                    // Normally already created in initViews; a fragment created on this branch has
                    // no arguments bundle.
                    windTurbineInfoFragment=new HopeViewWindTurbineInfoFragment();
                }
                switchContent(windTurbineInfoFragment);
                titleLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.usermanager_btn:
                if(null==userManager){
                    userManager=new UserManagerFragment();
                }
                switchContent(userManager);
                titleLayout.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * Asks the native adapter for the basic parameter file, first reads the group count from its
     * header, then reads and parses the whole file into mParamFile.
     */
    private void initParamCfgFile(WindTurbineBasicParamsBean windturbineData,int sysType) {
        Pointer pFile = Pointer.NULL;

        // The bean's model and version are used only when both are nonzero; otherwise the fixed
        // pair below is passed instead.
        if (windturbineData.ConvModel != 0 && windturbineData.ConvProVer != 0) {
            pFile= AdapterDeviceDataHandle.getConfigFileData(2, 10,
                    (short) 0, windturbineData.ConvModel, (byte) (sysType),
                    windturbineData.ConvProVer);
        } else {
            pFile= AdapterDeviceDataHandle.getConfigFileData(2, 10,
                    (short) 0, 206311473, (byte) sysType,
                    629145600);
        }

        if (pFile != null) {
            // The first 4 bytes of the file hold the number of parameter groups, decoded with
            // ByteTransUtils.bytes2Int.
            byte[] rbuf = new byte[4];

            //先把返回的 基础参数文件头信息的前4个字节读出，获取到基础参数文件中 参数组（GroupInfo）的总数
            pFile.read(0, rbuf, 0, 4);
            InputStream is = new ByteArrayInputStream(rbuf);
            DataInputStream ds = new DataInputStream(is);
            int num = 0;
            try {
                ds.read(rbuf);
                num = ByteTransUtils.bytes2Int(rbuf);
            }catch(Exception e) {}

            //基础参数文件总长度   文件头（188） +参数组总数*参数组信息结构体（24）
            int sizeTmp = 188 + num * 24;

            //在把整个基础参数文件数据读出来
            rbuf = new byte[sizeTmp];
            // Reads again from offset 0 so the buffer holds the header followed by the group
            // table, which is the layout ParseStructrue parses.
            pFile.read(0, rbuf, 0, sizeTmp);
            is = new ByteArrayInputStream(rbuf);
            ds = new DataInputStream(is);

            //通过解析，得到基础参数文件信息
            mParamFile = ParseStructrue.GetDeviceBasicParamFile(ds);
        }
    }

    /**
     * Does nothing when the target is already current. The first switch to a fragment adds it and
     * later switches only show it, so its views and state are kept.
     */
    public void switchContent(Fragment to){
        if(currentFragment!=to){
            FragmentManager fm = getFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();

            if(!to.isAdded()){ //判断是否已经创建过该对象
                transaction.hide(currentFragment).add(R.id.id_content,to).commit();
            }else{
                transaction.hide(currentFragment).show(to).commit();
            }
            // Updated after the commit, so the next switch hides this fragment.
            currentFragment=to;
        }
    }

    public void setTitleText(String text){
        mTitleText.setText(text);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the fragment currently shown.
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (currentFragment != null) {
            // The permission result is passed on only when a fragment is on screen.
            currentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void networkStatusChangeAction(NetworkInfo info) {
        // Closes only when the state is DISCONNECTED and the base class finds no other network
        // available.
        if (info.getState() == NetworkInfo.State.DISCONNECTED) {
            if (!isNetworkAvailable()) {
                finish();
                CreateToast("网络断开连接");
            }
        }
    }

    @Override
    public void wifiStatusChangeAction(int wifiState) {
        // Same rule as above, triggered when Wi-Fi is turned off.
        if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
            if (!isNetworkAvailable()) {
                finish();
                CreateToast("网络断开连接");
            }
        }
    }

    @Override
    public void supplicantStateChangeAction(int linkWifiResult) {
    }
}
