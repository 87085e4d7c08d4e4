/*
 * Collects an IP address, subnet mask and gateway from three text fields and checks each with
 * StringUtils.checkIP when save is pressed. Both buttons share one click listener that routes by
 * view id.
 */
package cn.com.eldador.hopeScan.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.com.eldador.Common.BaseActivity;
import cn.com.eldador.R;
import cn.com.eldador.Utils.StringUtils;

public class HopeScanDeviceIPSetActivity extends BaseActivity implements View.OnClickListener {
    private EditText mIpAddressText,mChildIpText,mGatewayText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hopescan_device_ipset_activity);

        initViews();
    }

    private void initViews(){
        mIpAddressText = (EditText) findViewById(R.id.ip_address_text);
        mChildIpText = (EditText) findViewById(R.id.child_ip_text);
        mGatewayText =(EditText) findViewById(R.id.gateway_text);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.save_btn).setOnClickListener(this);
    }

    /**
     * Only back and save are registered in initViews, so any other id falls to default.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.save_btn:
                save();
                break;
            default:break;
        }
    }

    private void save(){
        String ipAddress = mIpAddressText.getText().toString();
        String childIp = mChildIpText.getText().toString();
        String gateWay = mGatewayText.getText().toString();
        if(!StringUtils.checkIP(ipAddress)){
            CreateToast("IP地址输入有误");
            mIpAddressText.requestFocus();
            mIpAddressText.setSelection(ipAddress.length());
            return;
        }else if(!StringUtils.checkIP(childIp)){
            CreateToast("子网掩码输入有误");
            mChildIpText.requestFocus();
            mChildIpText.setSelection(childIp.length());
            return;
        }else if(!StringUtils.checkIP(gateWay)){
            CreateToast("网关地址输入有误");
            mGatewayText.requestFocus();
            mGatewayText.setSelection(gateWay.length());
            return;
        }
    }
}
