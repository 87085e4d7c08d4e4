/*
 * Activity base that gives subclasses short toasts, OK dialogs, a progress dialog that outside
 * touches can't close, a Wi-Fi broadcast receiver and a binding to ConnectService. A subclass
 * calls BindService(tag, callback). When the connection arrives, the stored callback is attached
 * under that tag and the BindServiceSuccess hook runs, and only from then on is mJniService
 * usable. setCallback and removeCallback act only while mJniService is set. Teardown goes in the
 * reverse order, removeCallback then unBindService, and each registerReceiver call is paired with
 * unregisterReceiver().
 */
package cn.com.eldador.Common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import cn.com.eldador.Utils.HWLog;
import cn.com.eldador.libs.jni.ConnectService;
import cn.com.eldador.libs.jni.JniCallback;

/**
 * Activity base, the twin of BaseFragment: toasts, dialogs, Wi-Fi broadcasts and a bound
 * ConnectService. mContext is set in onCreate before the subclass code runs.
 */
public class BaseActivity extends Activity {
	/**
	 * Set to this in onCreate; the toast, dialog and network helpers use it, so they must not run
	 * before onCreate.
	 */
	public Context mContext;
	/**
	 * Null until onServiceConnected and again after onServiceDisconnected; check it before each
	 * use.
	 */
	public ConnectService mJniService;
	/**
	 * Stored by BindService(tag, callback) and attached on connection only when both it and mTag
	 * are non-null.
	 */
	private JniCallback mCallback;
	private String mTag;
	private NetStatusInterface mListener;
	private DeviceReceiver mDeviceReceiver;
	/**
	 * Result of bindService; it guards unBindService so unbindService is called only for a binding
	 * that was made.
	 */
	private boolean isBound;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}

	/**
	 * 创建Toast的方法
	 * 
	 * @param message
	 *            输出信息
	 */
	public void CreateToast(String message) {
		Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 创建AlertDialog的方法
	 * 
	 * @param message
	 *            输出信息
	 */
	public void CreateAlertDialog(String message) {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				mContext);
		builder.setMessage(message);
		// A null listener lets the button simply close the dialog.
		builder.setPositiveButton(getText(android.R.string.ok), null);
		builder.show();
	}

	/**
	 * 创建等待框
	 */
	public ProgressDialog showProgress(String message) {
		// The caller owns the returned dialog and must dismiss it; touches outside don't close it,
		// but Back still can.
		ProgressDialog mWait = new ProgressDialog(mContext);
		mWait.setMessage(message);
		mWait.setCanceledOnTouchOutside(false);
		mWait.show();
		return mWait;
	}

	/**
	 * 注册wifi广播接收
	 * 
	 * @param listener
	 *            注册事件监听
	 */
	public void registerReceiver(NetStatusInterface listener) {
		IntentFilter Filter = new IntentFilter();
		Filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		Filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		Filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
		// Any earlier receiver is removed first, so repeated calls leave one registered receiver
		// and only the newest listener is notified.
		unregisterReceiver();
		mListener = listener;
		mDeviceReceiver = new DeviceReceiver();
		// This two-argument call is the Context method; the one-argument registerReceiver above is
		// this class's own overload.
		registerReceiver(mDeviceReceiver, Filter);
	}

	// 注销wifi广播接收，未注册时不做任何事
	public void unregisterReceiver() {
		if (mDeviceReceiver != null) {
			// Calls the Context method; the field is then cleared so a second call does nothing.
			unregisterReceiver(mDeviceReceiver);
			mDeviceReceiver = null;
		}
	}

	// 判断网络是否连接成功
	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();
			// Both isConnected and state CONNECTED must hold; a missing manager or no active
			// network gives false.
			if (networkInfo != null && networkInfo.isConnected()) {
				if (networkInfo.getState() == State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 接受网络相关信息变化
	 */
	private class DeviceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The three checks are independent; each action in the filter triggers exactly one
			// listener call.
			String action = intent.getAction();
			// 网络连接改变，通知监听
			if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
				NetworkInfo netWorkInfo = (NetworkInfo) intent
						.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				// The value comes straight from the extra and is null if the broadcast lacks it.
				mListener.networkStatusChangeAction(netWorkInfo);
			}
			// wifi状态改变，通知监听
			if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
				int WIFIStatus = intent
						.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
				mListener.wifiStatusChangeAction(WIFIStatus);
			}

			if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
				int linkWifiResult = intent.getIntExtra(
						WifiManager.EXTRA_SUPPLICANT_ERROR, 123);
				mListener.supplicantStateChangeAction(linkWifiResult);
			}
		}
	}

	private ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			HWLog.e("BindServiceSuccess");
			// The cast works only when the service hands back its local MessageBinder, that is,
			// when it runs in this process.
			mJniService = ((ConnectService.MessageBinder) service).getService();
			// The stored tag and callback are attached once the service exists.
			if (mCallback != null && mTag != null) {
				mJniService.setCallBack(mCallback, mTag);
			}
			// Runs on every connection, so a reconnect after onServiceDisconnected runs the
			// subclass hook, and any request it sends, again.
			BindServiceSuccess();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			HWLog.e("onServiceDisconnected");
			// Only the reference is dropped; the binding and isBound stay, so the system can
			// connect again later.
			mJniService = null;
		}
	};

	/**
	 * 绑定服务
	 */
	public void BindService() {
		// Binds through the application context; unBindService uses the same context.
		isBound = getApplicationContext().bindService(
				new Intent(this, ConnectService.class), mServiceConnection,
				Service.BIND_AUTO_CREATE);
	}

	/**
	 * 绑定服务
	 * 
	 * @param tag
	 *            标签
	 * @param callback
	 *            回调接口
	 */
	public void BindService(String tag, JniCallback callback) {
		// Stored before binding because onServiceConnected reads them when the connection arrives.
		mTag = tag;
		mCallback = callback;
		BindService();
	}

	// 连接服务成功，后续操作
	protected void BindServiceSuccess() {

	}

	/**
	 * 设置标签点
	 * 
	 * @param tag
	 *            标签
	 * @param callback
	 *            回调接口
	 */
	public void setCallback(String tag, JniCallback callback) {
		// Before connection the call is dropped, not stored; BindService(tag, callback) is the way
		// to have a callback applied on connect.
		if (mJniService != null) {
			mJniService.setCallBack(callback, tag);
		}
	}

	/**
	 * 移除标签
	 * 
	 * @param tag
	 */
	public void removeCallback(String tag) {
		if (mJniService != null) {
			mJniService.removeCallBack(tag);
		}
	}

	// 解绑服务，未绑定时不做任何事
	public void unBindService() {
		if (isBound) {
			// Cleared before unbinding so a repeated call is a no-op.
			isBound = false;
			getApplicationContext().unbindService(mServiceConnection);
		}
	}
}
