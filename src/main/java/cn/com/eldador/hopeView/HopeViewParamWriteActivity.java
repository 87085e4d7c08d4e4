/*
 * Lets the user edit one device parameter passed in through the intent, then writes it to the
 * device and waits for the device to confirm it. onCreate reads the station, device serial, type
 * and parameter bean, and initViews shows one of three panels: a single-choice list, a 16-flag
 * checklist, or a text field for numbers and versions. setParam turns the edited input into
 * mData.value, sends it through hwclient_SetConvParam and starts mTimeCount. mTimeCount polls the
 * device's view parameters once a second until a code-462 reply reaches checkSettingParamValue
 * with a matching value, or the countdown runs out. On a match, the handler returns the updated
 * bean and its index to the caller.
 */
package cn.com.eldador.hopeView;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.eldador.Common.BaseActivity;
import cn.com.eldador.R;
import cn.com.eldador.Utils.ByteTransUtils;
import cn.com.eldador.Utils.CommonUtils;
import cn.com.eldador.Utils.StringUtils;
import cn.com.eldador.hopeScan.bean.BasicParamCFGBean;
import cn.com.eldador.hopeScan.bean.BinLanStringBean;
import cn.com.eldador.hopeView.bean.HopeViewOverviewBean;
import cn.com.eldador.jna.CommServerInterface;
import cn.com.eldador.jna.structure.ST_HWNTP_GET_CONVSN;
import cn.com.eldador.jna.structure.ST_SET_CONV_PARAM;
import cn.com.eldador.libs.jni.JniCallback;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HopeViewParamWriteActivity extends BaseActivity {
    //choose：选择控件。
    //check：复选控件。
    //value：数值控件。
    //time:设备时间。
    //ver:版本。
    public static final int CHOOSE_PARAM = 100;
    public static final int CHECK_PARAM = 200;
    public static final int WRITE_PARAM = 300;
    public static final int WRITE_VER_INFO = 400;
    private static final int SET_PARAM_SUCCESS = 500;
    private static final int SET_PARAM_FAILED = 600;
    /**
     * Number of countdown ticks for one write. Starting from 15, mTimeCount polls at 15 down to 2
     * (14 polls, one second apart) and reports failure on the next tick.
     */
    private static final int TIME_OUT = 15;
    private handler mHandler = new handler();
    private ProgressDialog mWait;
    private String deviceSerialNumber;
    private int convID;//风机号
    private BasicParamCFGBean mData;//传递过来的参数配置界面信息
    private int mType;//参数配置界面的控件，100：选择控件  200：复选控件  300：数值控件  400：版本
    private int mIndex = 0;//传呈显示编号
    private TextView mTitleText;//标题栏文字
    private LinearLayout mChoosePage;//选择控件的layout
    private ListView mChooseParamList;//选择控件的列表
    private LinearLayout mCheckPage;//复选控件的layout
    private CheckBox mAllCheckbox;
    private ListView mCheckParamList;//复选控件的列表
    private LinearLayout mEditPage;//数值控件的layout
    private TextView valueRange;//范围值
    private EditText mValueEditText;//数值控件的输入
    private TextView paramUnit;//单位
    private int stationID;
    private int mSelectPosition;
    private ArrayList<String> mDataList = new ArrayList<>();//选择列表
    /**
     * One slot per bit of the 16-bit value, with 1 meaning checked. Checklist row i reads and
     * writes slot i, and the slots are packed back into mData.value in setParam.
     */
    private int[] mChecked = new int[16];
    private listAdapter mChooseAdapter;
    private listAdapter mCheckAdapter;
    /**
     * Ticks left before the write counts as failed. setParam resets it to TIME_OUT and mTimeCount
     * decrements it.
     */
    private int mMiniutes;
    /**
     * Only replies with message code 462 are used. Their result is cast to HopeViewOverviewBean
     * and checked against the value just written; other codes are ignored.
     */
    private JniCallback mJniCallback = new JniCallback() {
        @Override
        public void successResult(int MsgIdentifyCode, int MsgCode, Object result) {
            switch (MsgCode) {
                case 462://风机状态信息请求
                    checkSettingParamValue((HopeViewOverviewBean) result);
                    break;
                default:
                    break;
            }
        }
    };
    //超时
    private Runnable mTimeCount = new Runnable() {

        @Override
        public void run() {
            // A value above 1 means time remains, so the code polls and reposts itself. When it
            // reaches 1, the write is reported as failed. checkSettingParamValue removes this
            // runnable on success, so the loop ends early only when the device confirms.
            if (mMiniutes > 1) {
                mMiniutes = mMiniutes - 1;
                // Builds a one-element request holding this device's serial bytes, so the reply
                // covers only this device.
                ST_HWNTP_GET_CONVSN[] mGetData = (ST_HWNTP_GET_CONVSN[]) new ST_HWNTP_GET_CONVSN().toArray(1);
                mGetData[0].acSerialNumber = deviceSerialNumber.getBytes();
                CommServerInterface.INSTANCE.hwclient_GetMulConvViewParam(stationID, 1, mGetData, mJniService);
                mHandler.postDelayed(mTimeCount, 1000);
            } else {
                // mWait is set in setParam before this runnable is first posted, so it exists
                // here.
                mWait.dismiss();
                CreateToast("设置失败!");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hopescan_param_write_activity);

        BindService();
        stationID = getIntent().getIntExtra("stationID", 0);
        convID = getIntent().getIntExtra("convID", 0);
        mType = getIntent().getIntExtra("type", 0);
        mIndex = getIntent().getIntExtra("index", 0);

        deviceSerialNumber = getIntent().getStringExtra("deviceSerialNumber");

        mData = (BasicParamCFGBean) getIntent().getSerializableExtra("data");

        BindService("HopeViewParamWriteActivity", mJniCallback);

        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops polling when the screen is left, so no further requests or failure toast occur in
        // the background. The progress dialog is not dismissed here.
        mHandler.removeCallbacks(mTimeCount);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the callback under the same tag used to register it in onCreate.
        removeCallback("HopeViewParamWriteActivity");
        unBindService();
    }

    private void initViews() {
        mTitleText = (TextView) findViewById(R.id.title_text);
        //选择控件
        mChoosePage = (LinearLayout) findViewById(R.id.choose_page);
        mChooseParamList = (ListView) findViewById(R.id.choose_param_list);
        //复选控件
        mCheckPage = (LinearLayout) findViewById(R.id.check_page);
        mAllCheckbox = (CheckBox) findViewById(R.id.all_checkbox);
        mCheckParamList = (ListView) findViewById(R.id.check_param_list);
        //数值控件
        mEditPage = (LinearLayout) findViewById(R.id.edit_page);
        valueRange = (TextView) findViewById(R.id.value_range);
        mValueEditText = (EditText) findViewById(R.id.value_edittext);
        paramUnit = (TextView) findViewById(R.id.param_unit);
        // mData must be present in the intent; every panel and setParam read it.
        mTitleText.setText(mData.NameCh);

        switch (mType) {
            case CHOOSE_PARAM://选择控件
                mChoosePage.setVisibility(View.VISIBLE);
                mCheckPage.setVisibility(View.GONE);
                mEditPage.setVisibility(View.GONE);
                mDataList.clear();
                // Each row shows the raw code and its description. For example, Value 3 with
                // description X becomes "3-X".
                for (BinLanStringBean item : mData.binParam) {
                    mDataList.add(item.Value + "-" + item.desStrCh);
                }
                // Preselects the row whose Value equals the current value, keeping the last match.
                // If nothing matches, mSelectPosition stays 0 and the first row is marked.
                for (int i = 0; i < mData.binParam.length; i++) {
                    if (mData.value == mData.binParam[i].Value) {
                        mSelectPosition = i;
                    }
                }
                mChooseAdapter = new listAdapter();
                mChooseParamList.setAdapter(mChooseAdapter);
                mChooseParamList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        mSelectPosition = position;
                        // Redraws every row so the selection mark moves to the tapped one.
                        mChooseAdapter.notifyDataSetInvalidated();
                    }
                });
                break;
            case CHECK_PARAM://多选控件
                mChoosePage.setVisibility(View.GONE);
                mCheckPage.setVisibility(View.VISIBLE);
                mEditPage.setVisibility(View.GONE);
                mDataList.clear();
                for (BinLanStringBean item : mData.binParam) {
                    mDataList.add(item.desStrCh);
                }
                // The value is narrowed to 16 bits and split into per-bit flags. Bits above bit 15
                // are dropped.
                short tempValue = (short) mData.value;
                byte[] bits = CommonUtils.shortToByte16(tempValue);
                for (int i = 0; i < bits.length; i++) {
                    mChecked[i] = bits[i];
                }
                mCheckAdapter = new listAdapter();
                mCheckParamList.setAdapter(mCheckAdapter);
                // Sets or clears all 16 slots at once, including slots with no row in the list,
                // and then redraws the rows.
                mAllCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            for (int i = 0; i < mChecked.length; i++) {
                                mChecked[i] = 1;
                            }
                            mCheckAdapter.notifyDataSetInvalidated();
                        } else {
                            for (int i = 0; i < mChecked.length; i++) {
                                mChecked[i] = 0;
                            }
                            mCheckAdapter.notifyDataSetInvalidated();
                        }
                    }
                });
                break;
            case WRITE_PARAM://数值控件
                mChoosePage.setVisibility(View.GONE);
                mCheckPage.setVisibility(View.GONE);
                mEditPage.setVisibility(View.VISIBLE);
                paramUnit.setText(mData.strUnit);
                String valueText = null;
                String rangeText;
                // The coefficient is cast to int to choose the display format. A coefficient of 1
                // shows a whole number, 10 shows one plain double, and anything else (for example
                // 100 or 0.1, which becomes 0) uses two decimals. For "int16", the raw value is
                // first read as signed: 65526 with coefficient 10 shows -1.0.
                switch ((int) mData.Coef) {
                    case 1:
                        if (mData.format.equals("int16")) {
                            valueText = String.valueOf((short) mData.value / (int) mData.Coef);
                        } else {
                            valueText = String.valueOf(mData.value / (int) mData.Coef);
                        }
                        // The range is shown in the same scaled units the user types, because
                        // setParam compares the typed number against minValue and maxValue before
                        // scaling.
                        rangeText = (int) mData.minValue + "-" + (int) mData.maxValue;
                        break;
                    case 10:
                        if (mData.format.equals("int16")) {
                            valueText = String.valueOf(((double) (short) mData.value) / (double) mData.Coef);
                        } else {
                            valueText = String.valueOf(((double) mData.value) / (double) mData.Coef);
                        }
                        rangeText = mData.minValue + "-" + mData.maxValue;
                        break;
                    default:
                        DecimalFormat format = new DecimalFormat("0.00");
                        if (mData.format.equals("int16")) {
                            valueText = format.format(((double) (short) mData.value) / (double) mData.Coef);
                        } else {
                            valueText = format.format(((double) mData.value) / (double) mData.Coef);
                        }
                        rangeText = format.format(mData.minValue) + "-" + format.format(mData.maxValue);
                        break;
                }
                mValueEditText.setText(valueText);
                valueRange.setText(rangeText);
                break;
            case WRITE_VER_INFO://版本
                mChoosePage.setVisibility(View.GONE);
                mCheckPage.setVisibility(View.GONE);
                mEditPage.setVisibility(View.VISIBLE);
                // Version input shows only a format hint. Its range is checked in setParam.
                mValueEditText.setHint("版本格式：xxx.xxx.xxx");
                break;
            default:
                break;
        }

        findViewById(R.id.set_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setParam();
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setParam() {
        String temp;
        switch (mType) {
            case CHOOSE_PARAM:
                // Writes the code of the chosen row, not its position.
                mData.value = mData.binParam[mSelectPosition].Value;
                break;
            case CHECK_PARAM:
                byte[] bits = new byte[16];
                for (int i = 0; i < mChecked.length; i++) {
                    bits[i] = (byte) mChecked[i];
                }
                // Packs the 16 flags back into one value, reversing the split done in initViews.
                mData.value = CommonUtils.byte16ToShort(bits);
                break;
            case WRITE_PARAM:
                temp = mValueEditText.getText().toString();
                if (StringUtils.isEmpty(temp) == true) {
                    CreateToast("输入值不能为空!");
                    return;
                }
                // The input is parsed only after the empty and numeric checks pass, so parseDouble
                // sees text the numeric check accepted.
                if (StringUtils.isNumeric(temp) == false) {
                    CreateToast("输入值只能为数字!");
                    return;
                }
                double value = Double.parseDouble(mValueEditText.getText().toString());
                if ((value < mData.minValue) || (value > mData.maxValue)) {
                    CreateToast("输入值越界");
                    return;
                }
                // Scales back to the raw value. BigDecimal.valueOf keeps the decimal digits as
                // typed, so 1.15 times 100 gives 115, where double multiplication gives
                // 114.99999999999999. intValue then truncates toward zero.
                mData.value = BigDecimal.valueOf(value).multiply(BigDecimal.valueOf(mData.Coef)).intValue();
                break;
            case WRITE_VER_INFO:
                temp = mValueEditText.getText().toString();
                if (StringUtils.checkVersion(temp) != true) {//版本格式是否正确
                    CreateToast("输入格式不合法!");
                    return;
                }
                int nVersion = StringUtils.changeVerToInt(temp);
                // The range is checked on the version integer before it is multiplied by the
                // coefficient and truncated to int.
                if ((nVersion < mData.minValue) || (nVersion > mData.maxValue)) {
                    CreateToast("输入值越界");
                    return;
                }
                mData.value = (int) (nVersion * mData.Coef);
                break;
            default:
                break;
        }
        // Resets the countdown and shows the wait dialog. Both must happen before mTimeCount is
        // posted below.
        mMiniutes = TIME_OUT;
        mWait = showProgress("设置中...");
        // The user id is found in two steps. The "userinfo" preferences give the username, and the
        // preferences file named after that user holds "userid". If either is missing, the user id
        // is 0.
        SharedPreferences info = mContext.getSharedPreferences("userinfo", MODE_PRIVATE);
        String mUsername = info.getString("username", null);
        SharedPreferences mSharedPreferences = getSharedPreferences(mUsername, MODE_PRIVATE);
        int userID = mSharedPreferences.getInt("userid", 0);
        Date d = new Date();
        // The current time is sent as whole seconds since the epoch, truncated to int.
        int lTime = (int) (d.getTime() / 1000);

        ST_SET_CONV_PARAM[] mSetData = (ST_SET_CONV_PARAM[]) new ST_SET_CONV_PARAM().toArray(1);
        mSetData[0].lModbusAddr = mData.mbsAddr;
        // "time" and "ver" parameters use count 4, and all others use 2. The payload is always the
        // four bytes from intToBytes.
        if (mData.format.equals("time") || mData.format.equals("ver")) {
            mSetData[0].nNum = (short) 4;
        } else {
            mSetData[0].nNum = (short) 2;
        }
        mSetData[0].value = ByteTransUtils.intToBytes(mData.value);
        CommServerInterface.INSTANCE.hwclient_SetConvParam(stationID, userID, lTime, deviceSerialNumber, 1, mSetData, mJniService);
        // post runs mTimeCount at once, so the first readback poll follows the write straight
        // away.
        mHandler.post(mTimeCount);

        ExecutorService cachedThreadPool1 = Executors.newSingleThreadExecutor();
        cachedThreadPool1.execute(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    private void checkSettingParamValue(HopeViewOverviewBean result) {
        // The device's value at this parameter's Modbus address is compared with the value just
        // written. A mismatch does nothing here, so polling continues until a match or the
        // timeout.
        if (result.WindTurbineBasicParams[0].devValueList.get(mData.mbsAddr) == mData.value) {
            if (mWait != null) {
                if (mWait.isShowing()) {
                    mWait.dismiss();
                }
            }
            mHandler.removeCallbacks(mTimeCount);
            CreateToast("设置成功!");
            // The handler dismisses any dialog and finishes the screen with the updated bean.
            mHandler.sendEmptyMessage(SET_PARAM_SUCCESS);
        }
    }

    /**
     * One adapter class serves both lists, and the row layout is chosen by mType. Each call
     * inflates a new row and ignores convertView. For any other type, the given convertView is
     * returned unchanged.
     */
    private class listAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            if (mType == CHOOSE_PARAM) {
                convertView = inflater.inflate(R.layout.choose_item, null);
                TextView itemName = (TextView) convertView.findViewById(R.id.item_name);
                ImageView selectStatus = (ImageView) convertView.findViewById(R.id.select_status);
                if (mSelectPosition == position) {
                    selectStatus.setVisibility(View.VISIBLE);
                } else {
                    selectStatus.setVisibility(View.INVISIBLE);
                }
                itemName.setText(mDataList.get(position));
            }
            if (mType == CHECK_PARAM) {
                convertView = inflater.inflate(R.layout.checkbox_item, null);
                CheckBox checkbox = (CheckBox) convertView.findViewById(R.id.checkbox_item);
                checkbox.setText(mDataList.get(position));
                // Checked state is set before the listener is attached, so drawing a row does not
                // write back into mChecked.
                if (mChecked[position] == 1) {
                    checkbox.setChecked(true);
                }
                checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            mChecked[position] = 1;
                        } else {
                            mChecked[position] = 0;
                        }
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * Any message first closes the wait dialog if it is showing. SET_PARAM_SUCCESS returns mData
     * and mIndex to the caller with RESULT_OK, and SET_PARAM_FAILED only shows a toast.
     */
    private class handler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (mWait != null) {
                if (mWait.isShowing()) {
                    mWait.dismiss();
                }
            }
            switch (msg.what) {
                case SET_PARAM_SUCCESS:
                    Intent intent = new Intent();
                    intent.putExtra("data", mData);
                    intent.putExtra("index", mIndex);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case SET_PARAM_FAILED:
                    CreateToast("设置失败!");
                    break;
            }
        }
    }
}
