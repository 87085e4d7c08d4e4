/*
 * Shows a waiting screen whose only action, the close_app text, finishes this activity and the
 * activities below it in the same task through finishAffinity.
 */
package cn.com.eldador.Common;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.eldador.R;

public class WaitCheckActivity extends BaseActivity {

    /* 关闭程序 */
    private TextView closeAPP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wait_check_activity);
        closeAPP = (TextView)findViewById(R.id.close_app);
        closeAPP.setClickable(true);
        closeAPP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAffinity();
            }
        });
    }
}
