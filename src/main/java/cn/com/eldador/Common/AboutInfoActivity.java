/*
 * The About screen shows the local app version, the server's software version and a tappable
 * privacy-policy link. onCreate builds the views, fills in the client version from package info
 * and registers a JNI callback under the tag "AboutInfoActivity" before binding the service. Once
 * binding succeeds, BindServiceSuccess requests the server version. The reply reaches the
 * callback, which unpacks it in handleSoftVersion. Both versions pass through getVersionName so
 * they display in the same zero-padded form. onDestroy removes the callback by the same tag and
 * unbinds.
 */
package cn.com.eldador.Common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.eldador.R;
import cn.com.eldador.hopeScan.bean.ConfigInfoBean;
import cn.com.eldador.jna.CommServerInterface;
import cn.com.eldador.libs.jni.JniCallback;

public class AboutInfoActivity extends BaseActivity {

    private ImageView   mBackBtn;
    private TextView    mCurrentVersionText;
    private TextView    mServerVersionText;
    private TextView    mPrivacyText;

    @Override
    protected void BindServiceSuccess() {
        CommServerInterface.INSTANCE.hwclient_GetServerSoftWareVer(0, mJniService);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
        initViews();
        BindService("AboutInfoActivity", new JniCallback() {
            @Override
            public void successResult(int MsgIdentifyCode, int MsgCode, Object result) {
                // Only replies with MsgCode 70 are treated as a version reply and cast to
                // ConfigInfoBean; any other code is ignored.
                if (MsgCode == 70) {
                    handleSoftVersion((ConfigInfoBean) result);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tag must match the one passed to BindService, or the callback stays registered after
        // the activity is gone.
        removeCallback("AboutInfoActivity");
        unBindService();
    }

    private void initViews() {
        mBackBtn = (ImageView) findViewById(R.id.back);
        mCurrentVersionText = (TextView) findViewById(R.id.current_version_text);
        mServerVersionText = (TextView) findViewById(R.id.server_version_text);
        mPrivacyText = (TextView) findViewById(R.id.privacy_text);

        String vName = getPackageInfo(this).versionName;
        mCurrentVersionText.setText("客户端版本:" + getVersionName(vName));
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutInfoActivity.this.finish();
            }
        });
        String info = "《隐私权政策》";
        SpannableString sps = new SpannableString(info);
        // The span covers the whole string, so a tap anywhere on the text opens PrivacyActivity.
        sps.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(AboutInfoActivity.this,PrivacyActivity.class);
                startActivity(intent);
            }
        },0,info.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mPrivacyText.setText(sps);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        mPrivacyText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Pads each dot-separated number to at least three digits and rejoins them, e.g. "2.3.3"
     * becomes "002.003.003". A segment of 100 or more is kept as is. A non-numeric segment makes
     * parseInt throw.
     */
    private String getVersionName(String vName) {

        String[] splitStrs = vName.split("\\.");

        StringBuilder sBuilder = new StringBuilder();

        for(int i = 0; i < splitStrs.length; i++) {
            int num = Integer.parseInt(splitStrs[i]);
            if(num < 10) {
                sBuilder.append("00" + num);
                sBuilder.append(".");
            }else if(num >= 10 && num < 100){
                sBuilder.append("0" + num);
                sBuilder.append(".");
            }else if(num >= 100){
                sBuilder.append("" + num);
                sBuilder.append(".");
            }

        }
        vName = sBuilder.toString();
        // Drops the trailing dot added after the last segment.
        return vName.substring(0, vName.length() - 1);
    }


    private int getVersionCode(Context ctx) {
        return getPackageInfo(ctx).versionCode;
    }

    /**
     * Returns null if the lookup throws; the exception is only printed.
     */
    private PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pi;
    }

    private void handleSoftVersion(ConfigInfoBean _configInfoBean) {

        // The version is packed into one int: bits above 20 hold the first part, and two 10-bit
        // fields hold the other parts. For example, (2<<20)|(3<<10)|3 = 2100227 unpacks to
        // "2.3.3".
        String ver1 = String.valueOf(_configInfoBean.ServerSoftWareVer >> 20);
        String ver2 = String.valueOf((_configInfoBean.ServerSoftWareVer >>10) & 0x3FF);
        String ver3 = String.valueOf(_configInfoBean.ServerSoftWareVer & 0x3FF);
        String vName = ver1 + "." + ver2 + "." + ver3;
        mServerVersionText.setText("服务器版本:" + getVersionName(vName));
    }
}
