/*
 * Opens a screen with a line chart view and a back button, binding the device service when created
 * and unbinding it when destroyed.
 */
package cn.com.eldador.hopeScan.setting;

import android.os.Bundle;
import android.view.View;

import cn.com.eldador.Common.BaseActivity;
import cn.com.eldador.R;

import com.github.mikephil.charting.charts.LineChart;

public class HopeScanVarControlActivity extends BaseActivity {
    private LineChart mVarControlLineChart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hopescan_var_control_activity);
        BindService();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unBindService();
    }

    private void initViews() {
        // The chart view is kept in a field; the back button closes the screen with finish().
        mVarControlLineChart = (LineChart) findViewById(R.id.var_control_linchart);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
