/*
 * Lets the user edit and save one server address, either the normal one or the demo one depending
 * on the "type" intent extra. initViews loads the stored value into the text field, and the save
 * button runs saveIPValue on a new background thread, which validates the input, writes it back
 * under the matching preferences key, then shows a toast and closes the screen.
 */
package cn.com.eldador.Common;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.eldador.R;
import cn.com.eldador.Utils.IPUtils;
import cn.com.eldador.Utils.StringUtils;

public class SetIPActivity extends BaseActivity {

    private Button saveBtn;
    private TextView mTitleText;
    private EditText hopeViewIPText;

    private SharedPreferences userData;
    private String hopeViewIP, hopeCloudIP, hopeFarmIP;

    private int mType;  //0 正常地址， 1 演示服务器地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.set_ipaddress_activity);

        // A missing "type" extra means 0, so the screen edits the normal address unless the caller
        // asks otherwise.
        mType = getIntent().getIntExtra("type", 0);

        initViews();
    }

    private void initViews() {
        mTitleText = (TextView) findViewById(R.id.title_text);
        hopeViewIPText = (EditText) findViewById(R.id.hopeview_ip_value);
        saveBtn = (Button) findViewById(R.id.ip_save_btn);

        if (mType == 1) {
            mTitleText.setText("演示服务器IP设置");
        }

        userData = getSharedPreferences("userinfo", MODE_PRIVATE);

        // mType picks the preference keys: 0 reads "hopeViewIP" with the server_Address string
        // resource as fallback, and 1 reads the three demo keys with their own resource fallbacks,
        // of which only the view address is put in the field.
        if (mType == 0) {
            hopeViewIP = userData.getString("hopeViewIP", getString(R.string.server_Address));
        } else if (mType == 1) {
            hopeCloudIP = userData.getString("demoHopeCloudIP", getString(R.string.demo_hopecloud_IP));
            hopeViewIP = userData.getString("demoHopeViewIP", getString(R.string.demo_hopeview_IP));
            hopeFarmIP = userData.getString("demoHopeFarmIP", getString(R.string.demo_hopefarm_IP));
        }

        hopeViewIPText.setText(hopeViewIP);
        // Places the cursor after the last character so typing appends to the loaded address.
        hopeViewIPText.setSelection(hopeViewIP.length());

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveIPValue();
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void saveIPValue() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String hopeViewIP = hopeViewIPText.getText().toString();
                    // 域名先解析为IP再校验，保存的仍是输入的原始地址
                    String serverAddr = hopeViewIP;
                    // Input that IPUtils.ipCheck already accepts is checked as typed; otherwise
                    // the value returned by IPUtils.getServerIP is checked instead.
                    if (!IPUtils.ipCheck(hopeViewIP)) {
                        serverAddr = IPUtils.getServerIP(hopeViewIP);
                    }
                    // A failed check shows an alert and returns before anything is written, so the
                    // old stored value stays.
                    if (!StringUtils.checkIP(serverAddr)) {
                        Looper.prepare();
                        CreateAlertDialog("地址不合法!");
                        Looper.loop();
                        return;
                    }

                    SharedPreferences userData = getSharedPreferences("userinfo", MODE_PRIVATE);
                    SharedPreferences.Editor editor = userData.edit();
                    // The key written here matches the key read in initViews for the same mType,
                    // so the next visit shows the saved address.
                    if (mType == 0) {
                        editor.putString("hopeViewIP", hopeViewIP);
                    } else if (mType == 1) {
                        editor.putString("demoHopeViewIP", hopeViewIP);
                    }
                    // commit writes synchronously, which blocks only this worker thread.
                    editor.commit();

                    // The toast is created on this worker thread, so it needs a Looper of its own,
                    // and Looper.loop keeps that thread running to serve it.
                    Looper.prepare();
                    CreateToast("设置成功");
                    finish();
                    Looper.loop();
                }catch (Exception e) {

                }
            }
        }).start();
    }
}
