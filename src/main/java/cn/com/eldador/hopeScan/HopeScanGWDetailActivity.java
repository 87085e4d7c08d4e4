/*
 * Opens the device detail screen unchanged and only retitles it with the device name from the
 * "windturbine" extra, or a fixed title when the extra or its name is null.
 */
package cn.com.eldador.hopeScan;

import android.os.Bundle;

import cn.com.eldador.hopeView.bean.WindTurbineInfoBean;

/**
 * 网关详情：与设备详情相同的页面("paramFile")，标题为网关名称("windturbine")
 */
public class HopeScanGWDetailActivity extends HopeScanWindTurbineDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first because it inflates the layout and assigns mTitleText.
        super.onCreate(savedInstanceState);
        WindTurbineInfoBean windturbine = (WindTurbineInfoBean) getIntent().getSerializableExtra("windturbine");
        if (windturbine != null && windturbine.deviceName != null) {
            mTitleText.setText(windturbine.deviceName);
        } else {
            mTitleText.setText("网关详情");
        }
    }
}
