/*
 * Shows the statement string resource in a text view and finishes when the back view is tapped; it
 * binds no service, so it needs no teardown.
 */
package cn.com.eldador.Common;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.eldador.R;

/**
 * 隐私权政策：显示隐私声明全文。登录前即可打开，不绑定服务。
 */
public class PrivacyActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy_activity);
		((TextView) findViewById(R.id.privacy_content)).setText(getString(R.string.statement));
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
