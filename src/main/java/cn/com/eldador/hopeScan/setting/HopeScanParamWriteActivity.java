/*
 * Lets the user edit one device parameter handed in by intent, in a mode chosen by the "type"
 * extra: pick one labelled option, toggle a row of flags, or type a number or a version string.
 * initViews shows the matching page and seeds it from the bean, reading value when isSet is true
 * and fValue otherwise. setParam checks the input and writes it back into the same bean. With
 * isSet false it returns the bean and its index at once. With isSet true it first sends the value
 * to the device on a worker thread, and the handler finishes with the result only on the success
 * message.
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
import cn.com.eldador.Utils.CommonUtils;
import cn.com.eldador.Utils.StringUtils;
import cn.com.eldador.hopeScan.bean.ParamArrayBean;
import cn.com.eldador.hopeScan.bean.ParamBean;
import cn.com.eldador.hopeScan.bean.StringByteBean;
import cn.com.eldador.jna.AdapterDeviceDataHandle;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HopeScanParamWriteActivity extends BaseActivity
{
    /**
     * Values the caller passes in the "type" extra; each selects one page in initViews and one
     * branch in setParam.
     */
    public static final int CHOOSE_PARAM = 100;
    public static final int CHECK_PARAM = 200;
    public static final int WRITE_PARAM = 300;
    public static final int WRITE_VER_INFO = 400;
    /**
     * Private message codes that the worker thread posts to mHandler after a device write.
     */
    private static final int SET_PARAM_SUCCESS = 500;
    private static final int SET_PARAM_FAILED = 600;
    
    private LinearLayout mChoosePage, mCheckPage, mEditPage;
    private ListView mChooseParamList, mCheckParamList;
    private CheckBox mAllCheckbox;
    private EditText mValueEditText;
    private TextView mTitleText, valueRange, paramUnit;
    private handler mHandler = new handler();
    private ParamBean mData;
    /**
     * Never changed here; it is only handed back with the result so the caller can tell which
     * entry was edited.
     */
    private int mIndex = 0;
    /**
     * mSelectPosition starts at 0, so the first option stays marked when no option value matches
     * the current value.
     */
    private int mType, mSelectPosition;
    private ArrayList<String> mDataList = new ArrayList<>();
    /**
     * One slot per flag row, holding 1 for checked and 0 for unchecked. It is shared by the row
     * checkboxes, the select-all box and setParam.
     */
    private int[] mChecked = new int[16];
    /**
     * Only one of the two adapters is created per launch, and both read the shared mDataList and
     * mType.
     */
    private listAdapter mChooseAdapter, mCheckAdapter;
    private ProgressDialog mWait;
    
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hopescan_param_write_activity);
        
        BindService();
        mType = getIntent().getIntExtra("type", 0);
        // isSet must be read before initViews, because initViews uses it to choose between value
        // and fValue as the starting value.
        isSet = getIntent().getBooleanExtra("isSet", false);
        mIndex = getIntent().getIntExtra("index", 0);
        // mData must not be null, because initViews dereferences it straight away for the title.
        mData = getIntent().getParcelableExtra("data");
        
        initViews();
    }
    
    @Override protected void onDestroy()
    {
        super.onDestroy();
        unBindService();
    }
    
    private void initViews()
    {
        mTitleText = (TextView) findViewById(R.id.title_text);
        mChoosePage = (LinearLayout) findViewById(R.id.choose_page);
        mChooseParamList = (ListView) findViewById(R.id.choose_param_list);
        mCheckPage = (LinearLayout) findViewById(R.id.check_page);
        mAllCheckbox = (CheckBox) findViewById(R.id.all_checkbox);
        mCheckParamList = (ListView) findViewById(R.id.check_param_list);
        mEditPage = (LinearLayout) findViewById(R.id.edit_page);
        valueRange = (TextView)findViewById(R.id.value_range);
        mValueEditText = (EditText)findViewById(R.id.value_edittext);
        paramUnit = (TextView)findViewById(R.id.param_unit);
        
        mTitleText.setText(mData.ParamName);
        switch (mType)
        {
            case CHOOSE_PARAM:
            {
                mChoosePage.setVisibility(View.VISIBLE);
                mCheckPage.setVisibility(View.GONE);
                mEditPage.setVisibility(View.GONE);
                
                // Each row reads "value-name", so an option with value 3 named "Auto" shows as
                // "3-Auto".
                mDataList.clear();
                for (StringByteBean bean: mData.Strings)
                {
                    mDataList.add(bean.StringValue + "-" + bean.StringName);
                }
                
                // In device mode the integer value is matched; otherwise fValue is truncated to
                // int first. If several options match, the last one wins.
                if (isSet)
                {
                    for (int i = 0; i < mData.Strings.length; i ++)
                    {
                        if (mData.value == mData.Strings[i].StringValue)
                        {
                            mSelectPosition = i;
                        }
                    }
                }
                else
                {
                    for (int i = 0; i < mData.Strings.length; i ++)
                    {
                        if ((int) mData.fValue == mData.Strings[i].StringValue)
                        {
                            mSelectPosition = i;
                        }
                    }
                }
                
                mChooseAdapter = new listAdapter();
                mChooseParamList.setAdapter(mChooseAdapter);
                mChooseParamList.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        mSelectPosition = position;
                        mChooseAdapter.notifyDataSetInvalidated();
                    }
                });
            }
            break;
            
            case CHECK_PARAM:
            {
                mChoosePage.setVisibility(View.GONE);
                mCheckPage.setVisibility(View.VISIBLE);
                mEditPage.setVisibility(View.GONE);
    
                mDataList.clear();
                for (StringByteBean bean: mData.Strings)
                {
                    mDataList.add(bean.StringName);
                }
                
                // The current value is narrowed to 16 bits and split into one byte per flag row;
                // setParam rebuilds it with byte16ToShort.
                short value ;
                if (isSet)
                {
                    value = (short) mData.value;
                }
                else
                {
                    value = (short) mData.fValue;
                }
                byte[] bytes = CommonUtils.shortToByte16Reverse(value);
                for (int i = 0; i < bytes.length; i ++)
                {
                    mChecked[i] = bytes[i];
                }
                
                mCheckAdapter = new listAdapter();
                mCheckParamList.setAdapter(mCheckAdapter);
                
                // Select-all sets all sixteen slots, including any that have no visible row.
                // Invalidating the list redraws every checkbox from mChecked.
                mAllCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                {
                    @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                    {
                        if (isChecked)
                        {
                            for (int i = 0; i < mChecked.length; i ++)
                            {
                                mChecked[i] = 1;
                            }
                            mCheckAdapter.notifyDataSetInvalidated();
                        }
                        else
                        {
                            for (int i = 0; i < mChecked.length; i ++)
                            {
                                mChecked[i] = 0;
                            }
                            mCheckAdapter.notifyDataSetInvalidated();
                        }
                    }
                });
            }
            break;
            
            case WRITE_VER_INFO:
            {
                mChoosePage.setVisibility(View.GONE);
                mCheckPage.setVisibility(View.GONE);
                mEditPage.setVisibility(View.VISIBLE);
                // The version page reuses the edit page but leaves the range and unit labels
                // empty.
                mValueEditText.setHint("版本格式：xxx.xxx.xxx");
            }
            break;
    
            case WRITE_PARAM:
            {
                mChoosePage.setVisibility(View.GONE);
                mCheckPage.setVisibility(View.GONE);
                mEditPage.setVisibility(View.VISIBLE);
                // The format and unit come as byte arrays and are decoded as UTF-8. A format of
                // "int16" means only the low 16 bits of value count, read as signed.
                String format = StringUtils.BytesToString_utf8(mData.ParamFormat);
                String unit = StringUtils.BytesToString_utf8(mData.ParamUnit);
                paramUnit.setText(unit);
                String showValue, rangeText;
                // value is stored scaled by Rate, so the shown value is value divided by Rate.
                // MinValue and MaxValue are already in display units and are shown unscaled.
                switch (mData.Rate)
                {
                    case 1:
                    {
                        if (format.equals("int16"))
                        {
                            // The cast applies to value before the division, so a stored 65535 is
                            // shown as -1.
                            showValue = String.valueOf((short) mData.value / mData.Rate);
                        }
                        else
                        {
                            showValue = String.valueOf(mData.value / mData.Rate);
                        }
                        // The bounds are cast to int, dropping any fraction, because a rate of 1
                        // shows whole numbers.
                        rangeText = (int) mData.MinValue + "-" + (int) mData.MaxValue;
                        mValueEditText.setText(showValue);
                    }
                    break;
                    case 10:
                    {
                        if (format.equals("int16"))
                        {
                            // A rate of 10 gives one decimal step, e.g. stored 125 shows as 12.5.
                            showValue = String.valueOf((double) (short) mData.value / (double) mData.Rate);
                        }
                        else
                        {
                            showValue = String.valueOf((double) (mData.value) / (double) mData.Rate);
                        }
                        rangeText = mData.MinValue + "-" + mData.MaxValue;
                        mValueEditText.setText(showValue);
                    }
                    break;
                    default:
                    {
                        // Any other rate is shown with two decimals, e.g. rate 100 and stored 1234
                        // shows as 12.34.
                        DecimalFormat decimalFormat = new DecimalFormat("0.00");
                        if (format.equals("int16"))
                        {
                            showValue = decimalFormat.format((double) (short) mData.value / (double)mData.Rate);
                        }
                        else
                        {
                            showValue = decimalFormat.format((double) (mData.value) / (double)mData.Rate);
                        }
                        rangeText = decimalFormat.format(mData.MinValue)+ "-" + decimalFormat.format(mData.MaxValue);
                        mValueEditText.setText(showValue);
                    }
                    break;
                }
                valueRange.setText(rangeText);
            }
            break;
            
        }
        
        // Clicks go to setParam, which may return early after a toast and leave the page open for
        // correction.
        findViewById(R.id.set_btn).setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                setParam();
            }
        });
        
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                finish();
            }
        });
    }
    
    /**
     * Builds rows for whichever page mType picks, using the shared mDataList. A fresh row is
     * inflated on every call instead of reusing convertView.
     */
    private class listAdapter extends BaseAdapter
    {

        @Override public int getCount()
        {
            return mDataList.size();
        }
    
        @Override public Object getItem(int position)
        {
            return mDataList.get(position);
        }
    
        @Override public long getItemId(int position)
        {
            return position;
        }
    
        @Override public View getView(final int position, View convertView, ViewGroup parent)
        {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            if (mType == CHOOSE_PARAM)
            {
                // The check mark is drawn only on the row equal to mSelectPosition; the click
                // listener changes that index and invalidates the list to move the mark.
                convertView = inflater.inflate(R.layout.choose_item, null);
                TextView itemName = (TextView) convertView.findViewById(R.id.item_name);
                ImageView selectStatus = (ImageView) convertView.findViewById(R.id.select_status);
                if (mSelectPosition == position)
                {
                    selectStatus.setVisibility(View.VISIBLE);
                }
                else
                {
                    selectStatus.setVisibility(View.INVISIBLE);
                }
                itemName.setText(mDataList.get(position));
            }
    
            if (mType == CHECK_PARAM)
            {
                convertView = inflater.inflate(R.layout.checkbox_item, null);
                CheckBox box = (CheckBox) convertView.findViewById(R.id.checkbox_item);
                box.setText(mDataList.get(position));
                // A newly inflated checkbox starts unchecked, so only slots holding 1 need
                // setting.
                if (mChecked[position] == 1)
                {
                    box.setChecked(true);
                }
                
                // The listener is attached after the initial setChecked so that seeding the box
                // does not fire it. Later toggles write straight into mChecked for this position.
                box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                {
                    @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                    {
                        if (isChecked)
                        {
                            mChecked[position] = 1;
                        }
                        else
                        {
                            mChecked[position] = 0;
                        }
                    }
                });
            }
            return convertView;
        }
    }
    
    /**
     * Read from the "isSet" extra in onCreate. When true, edits go to the device here; when false,
     * the edited bean goes back to the caller.
     */
    private boolean isSet = false;
    /**
     * Writes the edit into mData for the current mode, then either sends it to the device or
     * returns it. Input-check failures show a toast and return before anything is sent.
     */
    private void setParam()
    {
        switch (mType)
        {
            case CHOOSE_PARAM:
            {
                // Both fields get the chosen option's value, so either mode reads it back the same
                // way.
                mData.fValue = mData.Strings[mSelectPosition].StringValue;
                mData.value = mData.Strings[mSelectPosition].StringValue;
            }
            break;

            case CHECK_PARAM:
            {
                // Copies all sixteen slots back to bytes, the reverse of the split done in
                // initViews.
                byte[] b = new byte[16];
                for (int i = 0; i < mChecked.length; i++)
                {
                    b[i] = (byte) mChecked[i];
                }
                mData.fValue = CommonUtils.byte16ToShort(b);
                mData.value = CommonUtils.byte16ToShort(b);
            }
            break;
            
            case WRITE_VER_INFO:
            {
                String temp = mValueEditText.getText().toString();
                if (!StringUtils.checkVersion(temp))
                {
                    CreateToast("输入格式不合法!");
                    return;
                }
                
                // The version is packed into one integer, and that integer is what is checked
                // against MinValue and MaxValue.
                int nVersion = StringUtils.changeVerToInt(temp);
                if (nVersion < mData.MinValue || nVersion > mData.MaxValue)
                {
                    CreateToast("输入值越界");
                    return;
                }
                
                // As with numeric values, the device copy is scaled by Rate, while the returned
                // copy keeps the unscaled version in fValue.
                if (isSet){
                    mData.value = nVersion * mData.Rate;
                }
                else{
                    mData.fValue = nVersion;
                }
            }
            break;
            
            case WRITE_PARAM:
            {
                String temp = mValueEditText.getText().toString();
                if (StringUtils.isEmpty(temp))
                {
                    CreateToast("输入值不能为空!");
                    return;
                }
    
                if (!StringUtils.isNumeric(temp))
                {
                    CreateToast("输入值只能为数字!");
                    return;
                }
    
                // The bound check uses the number as typed, in display units, before any scaling
                // by Rate.
                double value = Double.parseDouble(mValueEditText.getText().toString());
                if (value < mData.MinValue || value > mData.MaxValue)
                {
                    CreateToast("输入值越界");
                    return;
                }
                
                if (isSet){
                    // The scaled value is rounded, so with rate 10 an input of 12.57 is stored as 126.
                    mData.value = (int) Math.round((double) mData.Rate * value);
                }
                else{
                    // Without a device write, only fValue changes and value keeps its old content.
                    mData.fValue = (float) value;
                }
            }
            break;
        }
        
        // The progress dialog is shown before the worker starts and is dismissed by the handler on
        // either outcome.
        if (isSet)
        {
            mWait = showProgress("设置中...");
            // A new single-thread executor is made on every send, so the blocking device call runs
            // off the UI thread.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable()
            {
                @Override public void run()
                {
                    // The request carries exactly one parameter, built from the identifying fields
                    // of mData plus the new scaled value; fValue is not sent.
                    ParamArrayBean datas = new ParamArrayBean();
                    datas.InsertFlag = 1;
                    datas.Num = 1;
                    datas.Params = new ParamBean[1];
                    datas.Params[0] = new ParamBean();
                    datas.Params[0].Powerstage = mData.Powerstage;
                    datas.Params[0].DeviceID = mData.DeviceID;
                    datas.Params[0].Grp = mData.Grp;
                    datas.Params[0].ID = mData.ID;
                    datas.Params[0].ParamType = 1;
                    datas.Params[0].value = mData.value;
                    
                    int nRet = AdapterDeviceDataHandle.setParamValueToDevice(datas);
                    // Only a return code of 2 counts as success; any other code is reported as a
                    // failure.
                    if (nRet == 2)
                    {
                        mHandler.obtainMessage(SET_PARAM_SUCCESS).sendToTarget();
                    }
                    else
                    {
                        mHandler.obtainMessage(SET_PARAM_FAILED).sendToTarget();
                    }
                }
            });
        }
        else
        {
            // Returns the edited bean and its index to the caller with RESULT_OK.
            Intent intent = new Intent();
            intent.putExtra("data", mData);
            intent.putExtra("index", mIndex);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
    
    /**
     * Created with the activity's field initializers on the main thread, so worker messages are
     * handled on the UI thread, where dialogs and finish may be used.
     */
    private class handler extends Handler
    {
        @Override public void handleMessage(Message msg)
        {
            if (mWait != null && mWait.isShowing())
            {
                mWait.dismiss();
            }
            switch (msg.what)
            {
                // A successful write returns the same data and index extras as the local path, so
                // the caller handles both paths alike.
                case SET_PARAM_SUCCESS:
                {
                    Intent intent = new Intent();
                    intent.putExtra("data", mData);
                    intent.putExtra("index", mIndex);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;

                case SET_PARAM_FAILED:
                {
                    // On failure the page stays open, keeping the edited values, so the user can
                    // try again.
                    CreateToast("设置失败!");
                }
                break;
            }
        }
    }
}
