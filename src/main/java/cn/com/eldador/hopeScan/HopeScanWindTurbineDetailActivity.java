/*
 * Detail screen that shows one device's status and three tabbed lists of parameter values.
 * initParamLists turns the parameter file's module points and "ver"-format entries into CFG
 * indexes. Once the service is bound, a background thread asks the device to read those
 * parameters, while a main-thread Runnable rebuilds the status line and rows every 3 seconds from
 * the cached values. The radio group picks which list updateRows renders into mRows and mRowColors
 * for the adapter, and onDestroy ends the loop through isStop and removeCallbacks.
 */
package cn.com.eldador.hopeScan;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.eldador.Common.BaseActivity;
import cn.com.eldador.R;
import cn.com.eldador.hopeScan.bean.BasicParamCFGBean;
import cn.com.eldador.hopeScan.bean.BasicParamFileBean;
import cn.com.eldador.hopeScan.bean.BinLanStringBean;
import cn.com.eldador.hopeScan.bean.DeviceStatusBean;
import cn.com.eldador.hopeView.bean.DeviceParamCfgBean;
import cn.com.eldador.jna.AdapterDeviceDataHandle;
import cn.com.eldador.jna.CommAdapterDeviceInterface;
import cn.com.eldador.jna.ParseStructrue;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 设备详情：状态和序列号，运行参数，故障告警，版本信息。
 * 参数取自首页传来的参数文件("paramFile")，和首页一样先向设备登记读取，再按CFG序号读缓存值。
 */
public class HopeScanWindTurbineDetailActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Indexed by deviceStatus; both arrays must keep the same length and order, because the
     * refresh checks the index against STATUS_TEXT only.
     */
    private static final int[] STATUS_TEXT = {R.string.status_offline, R.string.status_idle, R.string.status_normal,
            R.string.status_trouble, R.string.status_warning_run, R.string.status_warning_idle};
    private static final int[] STATUS_COLOR = {0xFFD3D3D3, 0xFF6C7EE9, 0xFF2ECC71, 0xFFFF525E, 0xFFffab00, 0xFFFFDB06};

    /**
     * Must arrive as the "paramFile" extra, because initParamLists uses it without a null check.
     */
    protected BasicParamFileBean mParamFile;
    protected TextView mTitleText;
    private TextView mStatusText;
    private TextView mSerialText;
    private TextView mNoDataText;
    private listAdapter mAdapter = new listAdapter();
    // CFG序号：运行参数、故障告警字、版本
    private ArrayList<Integer> mValueList = new ArrayList<Integer>();
    private ArrayList<Integer> mWordList = new ArrayList<Integer>();
    private ArrayList<Integer> mVersionList = new ArrayList<Integer>();
    /**
     * One entry per displayed row, holding the name and the value text; mRowColors holds the value
     * color at the same index, so both lists are always cleared and filled together.
     */
    private ArrayList<String[]> mRows = new ArrayList<String[]>();
    private ArrayList<Integer> mRowColors = new ArrayList<Integer>();
    /**
     * Holds the checked radio button id, and starts on the running-parameter list before any tab
     * change.
     */
    private int mPage = R.id.param_rb;
    /**
     * Set in onDestroy so that any later run of mRefresh returns without touching the views or
     * rescheduling.
     */
    private boolean isStop;
    /**
     * Created while the activity is constructed on the main thread, so mRefresh runs on the main
     * thread.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hopescan_windturbine_detail_activity);
        mParamFile = (BasicParamFileBean) getIntent().getSerializableExtra("paramFile");
        mTitleText = (TextView) findViewById(R.id.title_text);
        mStatusText = (TextView) findViewById(R.id.status_text);
        mSerialText = (TextView) findViewById(R.id.serial_text);
        mNoDataText = (TextView) findViewById(R.id.no_data_text);
        ((ListView) findViewById(R.id.detail_list)).setAdapter(mAdapter);
        ((RadioGroup) findViewById(R.id.detail_rg)).setOnCheckedChangeListener(this);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initParamLists();
        // Binding comes last, so the CFG index lists are complete before BindServiceSuccess reads
        // them.
        BindService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isStop = true;
        // Drops the pending tick; with isStop set, any further run returns at once.
        mHandler.removeCallbacks(mRefresh);
        unBindService();
    }

    /**
     * 功能模块参数(paramCfg.json)的点号取序号(AdapterParamNum+点号，同首页)；
     * 版本另取参数文件中格式为ver的参数(如适配单元的软件版本)。
     */
    private void initParamLists() {
        // Needs at least one functional module, and only the first one is read.
        DeviceParamCfgBean.FunctrionalModulesParam module = mParamFile.functrionalModulesParams.get(0);
        addPoints(mValueList, module.mainPoints);
        addPoints(mValueList, module.gridVoltagePoints);
        addPoints(mValueList, module.gridCurrentPoints);
        addPoints(mValueList, module.onlyReadPoints);
        addPoints(mWordList, module.faultAlarmPoints);
        addPoints(mVersionList, module.versionPoints);
        // GetParamAttr runs on each entry before its format is compared, and an index that
        // versionPoints already added is not added again.
        for (int i = 0; i < mParamFile.CFG.length; i++) {
            ParseStructrue.GetParamAttr(mParamFile.CFG[i]);
            if ("ver".equals(mParamFile.CFG[i].format) && !mVersionList.contains(i)) {
                mVersionList.add(i);
            }
        }
    }

    private void addPoints(ArrayList<Integer> list, int[] points) {
        if (points == null) {
            return;
        }
        for (int point : points) {
            // Points are offsets past the adapter's own parameters: with AdapterParamNum 40, point
            // 3 maps to CFG index 43. Indexes outside CFG are dropped without notice.
            int index = mParamFile.AdapterParamNum + point;
            if (index >= 0 && index < mParamFile.CFG.length) {
                list.add(index);
            }
        }
    }

    @Override
    protected void BindServiceSuccess() {
        // 登记读取会轮询等待(最多10秒)，放在后台线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<BasicParamCFGBean> list = new ArrayList<BasicParamCFGBean>();
                // One request in the order values, words, versions; an index that appears in more
                // than one list is requested more than once.
                ArrayList<Integer> all = new ArrayList<Integer>(mValueList);
                all.addAll(mWordList);
                all.addAll(mVersionList);
                // At most 200 entries go into the request, so parameters beyond that are not part
                // of this read.
                for (int i = 0; i < all.size() && i < 200; i++) {
                    list.add(mParamFile.CFG[all.get(i)]);
                }
                AdapterDeviceDataHandle.GetParamValueFromDevice(list);
            }
        }).start();
        // The refresh loop starts at once on the main thread without waiting for the read, so the
        // first rows show whatever the cache holds and later ticks pick up new values.
        mHandler.post(mRefresh);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The rows are rebuilt immediately, not at the next tick up to 3 seconds later.
        mPage = checkedId;
        updateRows();
    }

    private Runnable mRefresh = new Runnable() {
        @Override
        public void run() {
            if (isStop) {
                return;
            }
            // Device index 0; a status outside the table leaves the previous text and color in
            // place.
            DeviceStatusBean status = AdapterDeviceDataHandle.getDeviceCfgInfo(0);
            if (status.deviceStatus >= 0 && status.deviceStatus < STATUS_TEXT.length) {
                mStatusText.setText(STATUS_TEXT[status.deviceStatus]);
                mStatusText.setTextColor(STATUS_COLOR[status.deviceStatus]);
            }
            mSerialText.setText("序列号：" + status.deviceSerialNo);
            updateRows();
            // Reschedules itself every 3000 ms, and only isStop or removeCallbacks ends the loop.
            mHandler.postDelayed(mRefresh, 3000);
        }
    };

    private void updateRows() {
        mRows.clear();
        mRowColors.clear();
        if (mPage == R.id.trouble_rb) {
            // Fault parameters occupy [ComParamNum, ComParamNum + FaultParamNum): with 10 and 5,
            // indexes 10-14 are faults and every other word is an alarm.
            int faultEnd = mParamFile.ComParamNum + mParamFile.FaultParamNum;
            for (int index : mWordList) {
                int value = CommAdapterDeviceInterface.INSTANCE.Hwdat_GetParamValue3(index);
                // Integer.MIN_VALUE means the value has not been read, and a zero word has no bits
                // set, so neither one produces rows.
                if (value == Integer.MIN_VALUE || value == 0) {
                    continue;
                }
                BasicParamCFGBean cfg = mParamFile.CFG[index];
                ParseStructrue.GetParamAttr(cfg);
                // 故障参数段内的为故障(红)，其余为告警(黄)，同首页的区分
                boolean fault = index >= mParamFile.ComParamNum && index < faultEnd;
                // One row per set bit among the low 16: value 0x0005 gives rows for bits 0 and 2,
                // labelled from binParam, or "bit0" and "bit2" when no description exists.
                for (int bit = 0; bit < 16; bit++) {
                    if ((value >> bit & 1) == 1) {
                        String content = cfg.binParam != null && bit < cfg.binParam.length ? cfg.binParam[bit].desStrCh : "bit" + bit;
                        mRows.add(new String[]{(fault ? "故障 " : "告警 ") + cfg.NameCh, content});
                        mRowColors.add(fault ? 0xFFFF525E : 0xFFffab00);
                    }
                }
            }
            mNoDataText.setText("无故障告警");
        } else {
            // The version tab formats read values with getVersionInfo; an unread version falls
            // back to showValue and shows "--", the same as on the parameter tab.
            boolean version = mPage == R.id.version_rb;
            for (int index : version ? mVersionList : mValueList) {
                BasicParamCFGBean cfg = mParamFile.CFG[index];
                ParseStructrue.GetParamAttr(cfg);
                int value = CommAdapterDeviceInterface.INSTANCE.Hwdat_GetParamValue3(index);
                mRows.add(new String[]{cfg.NameCh, version && value != Integer.MIN_VALUE
                        ? AdapterDeviceDataHandle.getVersionInfo(value, 1) : showValue(cfg, value)});
                mRowColors.add(0xFF202020);
            }
            mNoDataText.setText("暂无数据");
        }
        // The empty-state text was chosen per page above, and it is shown only when no rows were
        // built.
        mNoDataText.setVisibility(mRows.size() == 0 ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 按参数格式显示原始值：ver为版本，enum为枚举名称，bin16为16位，其余按放大倍数换算并带单位
     */
    private String showValue(BasicParamCFGBean cfg, int value) {
        if (value == Integer.MIN_VALUE) {
            return "--";
        }
        // Formats "ver" entries that appear on the parameter tab as well.
        if ("ver".equals(cfg.format)) {
            return AdapterDeviceDataHandle.getVersionInfo(value, 1);
        }
        // An enum value with no matching entry falls through to the numeric formatting below.
        if ("enum".equals(cfg.format) && cfg.binParam != null) {
            for (BinLanStringBean item : cfg.binParam) {
                if (item.Value == value) {
                    return item.desStrCh;
                }
            }
        }
        if ("bin16".equals(cfg.format)) {
            StringBuilder sb = new StringBuilder();
            // Most significant bit first, so 5 gives twelve zeros followed by 0101.
            for (int bit = 15; bit >= 0; bit--) {
                sb.append(value >> bit & 1);
            }
            return sb.toString();
        }
        if ("int16".equals(cfg.format)) {
            // Narrowing to short reads the low 16 bits as signed, so 65535 becomes -1 before
            // scaling.
            value = (short) value;
        }
        // Coef is a divisor, and zero or less falls back to 1: a raw 2305 with Coef 10 and unit V
        // shows 230.5V, with up to two decimals and trailing zeros dropped.
        float coef = cfg.Coef > 0 ? cfg.Coef : 1;
        String unit = cfg.strUnit == null ? "" : cfg.strUnit;
        return new DecimalFormat("0.##").format(value / coef) + unit;
    }

    /**
     * Binds each row from mRows and colors its value text from mRowColors at the same position.
     */
    private class listAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mRows.size();
        }

        @Override
        public Object getItem(int position) {
            return mRows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A reused row keeps its inflated views, and only the text and color are rewritten for
            // each position.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.hopescan_detail_item, parent, false);
            }
            TextView name = (TextView) convertView.findViewById(R.id.item_name);
            TextView value = (TextView) convertView.findViewById(R.id.item_value);
            name.setText(mRows.get(position)[0]);
            value.setText(mRows.get(position)[1]);
            value.setTextColor(mRowColors.get(position));
            return convertView;
        }
    }
}
