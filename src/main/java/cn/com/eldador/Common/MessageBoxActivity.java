/*
 * Lists the logged-in user's messages from the server. onCreate reads the user id from preferences
 * and binds the service with this activity's tag and callback. Once connected, BindServiceSuccess
 * checks the network, shows a progress dialog and sends the request, keeping its frame identifier.
 * The callback turns a reply of type 92 into time and text rows, or shows an error for a failed
 * frame whose identifier matches. onDestroy dismisses the dialog, removes the callback and
 * unbinds.
 */
package cn.com.eldador.Common;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import cn.com.eldador.Common.bean.MessageBoxBean;
import cn.com.eldador.R;
import cn.com.eldador.hopeScan.bean.ConfigInfoBean;
import cn.com.eldador.jna.CommServerInterface;
import cn.com.eldador.libs.jni.JniCallback;

/**
 * 消息盒子：向服务器请求当前用户的消息(应答类型92)，按时间和内容列出。
 */
public class MessageBoxActivity extends BaseActivity {
	private static final String TAG = "MessageBoxActivity";
	private ListView mMessageList;
	private TextView mEmptyText;
	private ProgressDialog mWait;
	private int userID;
	/**
	 * Identifier returned by the request, which sendError compares against; it stays -1 until the
	 * request is sent.
	 */
	private int mFrameCode = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_box_activity);
		mMessageList = (ListView) findViewById(R.id.message_list);
		mEmptyText = (TextView) findViewById(R.id.empty_text);
		mMessageList.setEmptyView(mEmptyText);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The user's id is kept in the preferences file named after the logged-in user.
		SharedPreferences userData = getSharedPreferences("userinfo", MODE_PRIVATE);
		String username = userData.getString("username", "");
		// Falls back to 0 when no id is stored for that user.
		userID = getSharedPreferences(username, MODE_PRIVATE).getInt("userid", 0);
		BindService(TAG, mJniCallback);
	}

	@Override
	protected void BindServiceSuccess() {
		// Without a network no request is sent and no progress dialog appears, so only this text
		// in the empty view remains.
		if (!isNetworkAvailable()) {
			mEmptyText.setText("网络不通，请检查网络");
			return;
		}
		mWait = showProgress("获取消息中...");
		// The second argument has no known use; 0 asks for every message.
		mFrameCode = CommServerInterface.INSTANCE.hwclient_GetMessageBoxInfo(userID, 0, mJniService);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mWait != null && mWait.isShowing()) {
			mWait.dismiss();
		}
		// Removed before unbinding, while mJniService still refers to the service.
		removeCallback(TAG);
		unBindService();
	}

	private void showMessages(ConfigInfoBean config) {
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		if (config != null && config.MessageBoxs != null) {
			for (MessageBoxBean message : config.MessageBoxs) {
				Map<String, String> item = new HashMap<String, String>();
				// Time is in seconds, and the long multiplier avoids int overflow: 1700000000 ×
				// 1000 is far beyond the int range. The result is formatted in the device's time
				// zone.
				item.put("time", format.format(new Date(message.Time * 1000L)));
				// trim drops leading and trailing characters up to U+0020, NUL bytes included.
				item.put("text", new String(message.MessageByte, Charset.forName("UTF-8")).trim());
				data.add(item);
			}
		}
		// Replaces the loading or error text so an empty list reads as no messages.
		mEmptyText.setText("暂无消息");
		mMessageList.setAdapter(new SimpleAdapter(mContext, data, android.R.layout.simple_list_item_2,
				new String[] { "time", "text" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}

	private JniCallback mJniCallback = new JniCallback() {
		@Override
		public void successResult(int MsgIdentifyCode, int MsgCode, Object result) {
			// Only MsgCode is checked, so any type-92 result delivered to this tag is shown.
			if (MsgCode != 92) {
				return;
			}
			if (mWait != null && mWait.isShowing()) {
				mWait.dismiss();
			}
			showMessages((ConfigInfoBean) result);
		}

		@Override
		public void sendError(int AckState, int MsgCode, int MsgIdentifyCode) {
			if (MsgIdentifyCode != mFrameCode) {
				return;
			}
			if (mWait != null && mWait.isShowing()) {
				mWait.dismiss();
			}
			String reason = new AnalyseCommomRespone(mContext).getErrorResult(AckState, MsgCode);
			mEmptyText.setText(reason != null ? reason : "获取消息失败");
		}
	};
}
