/*
 * Shows the device's clock beside the phone's clock, refreshed once a second, and can set the
 * device clock to the phone's current time. Once the service is bound, the count runnable reads
 * the device time, adjusts it, formats both times and reposts itself on a main-thread handler.
 * onDestroy removes the runnable before it clears the native parameter buffer and unbinds. Setting
 * the time runs on a worker thread and reports back through TimeHandler, which closes the wait
 * dialog and shows a toast.
 */
package cn.com.eldador.hopeScan.setting;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.com.eldador.Common.BaseActivity;
import cn.com.eldador.R;
import cn.com.eldador.jna.AdapterDeviceDataHandle;
import cn.com.eldador.jna.CommAdapterDeviceInterface;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HopeScanDeviceTimeActivity extends BaseActivity{
    private TextView mDeviceTimeText,mDeviceDateText,mCurrentTimeText,mCurrentDateText;
    private ProgressDialog mWait;

    private static final int SET_PARAM_SUCCESS = 400;
    private static final int SET_PARAM_FAILED = 500;
    private TimeHandler mHandler = new TimeHandler();

    /**
     * Both formatters use the default locale and the default time zone, so device and phone times
     * are rendered the same way.
     */
    private SimpleDateFormat timeSDF = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    private SimpleDateFormat dateSDF = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hopescan_device_time_activity);

        BindService();

        initView();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(count);
        CommAdapterDeviceInterface.INSTANCE.Hwdat_ClearParamInfoFromBuff();
        unBindService();
    }

    private void initView(){
        mDeviceTimeText = (TextView) findViewById(R.id.device_time_text);
        mDeviceDateText = (TextView) findViewById(R.id.device_date_text);
        mCurrentTimeText = (TextView) findViewById(R.id.current_time_text);
        mCurrentDateText = (TextView) findViewById(R.id.current_date_text);

        findViewById(R.id.adjust_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setTimeToDevice();
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void BindServiceSuccess() {
        // The refresh loop starts only once binding succeeds, not in onCreate.
        handler.post(count);
    }

    private Runnable count  = new Runnable() {
        @Override
        public void run() {
            int deviceTime = AdapterDeviceDataHandle.getTimeFromDevice();
            // shift the device timestamp back by 8 hours
            deviceTime -= 28800;
            // Phone time in whole epoch seconds, the same unit as deviceTime.
            int currentTime = (int) (new Date().getTime()/1000);
            // Multiplying by 1000L widens to long before the product is taken. In int, 1700000000
            // * 1000 would overflow.
            mDeviceTimeText.setText(timeSDF.format(new Date(deviceTime * 1000L)));
            mDeviceDateText.setText(dateSDF.format(new Date(deviceTime * 1000L)));
            mCurrentTimeText.setText(timeSDF.format(new Date()));
            mCurrentDateText.setText(dateSDF.format(new Date()));

            // Any difference, even one second, turns the device time red.
            if(deviceTime != currentTime){
                mDeviceTimeText.setTextColor(0xFFFF424F);
                mDeviceDateText.setTextColor(0xFFFF424F);
            }
            // Reschedules itself on the same handler, and the removeCallbacks call in onDestroy
            // ends the chain.
            handler.postDelayed(count, 1000);
        }
    };

    private void setTimeToDevice(){
        mWait = showProgress("设置中...");
        ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

        singleThreadExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                // The phone's current time in whole epoch seconds, as an int.
                int time = (int) (new Date().getTime()/1000);
                boolean ret = CommAdapterDeviceInterface.INSTANCE.SetTimeToDevice(time);
                if(ret){
                    mHandler.obtainMessage(SET_PARAM_SUCCESS).sendToTarget();
                }else{
                    mHandler.obtainMessage(SET_PARAM_FAILED).sendToTarget();
                }
            }
        });
    }
    private class TimeHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // The wait dialog is closed for both outcomes before the toast is shown.
            if (mWait != null && mWait.isShowing()) {
                mWait.dismiss();
            }
            switch (msg.what) {
                case SET_PARAM_FAILED:
                    CreateToast("校准失败!");
                    break;
                case SET_PARAM_SUCCESS:
                    CreateToast("校准成功!");
                    break;
                default:
                    break;
            }
        }
    }
}
