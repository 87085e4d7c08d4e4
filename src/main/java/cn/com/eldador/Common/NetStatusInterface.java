package cn.com.eldador.Common;

import android.net.NetworkInfo;

/**
 * 网络状态变化监听：由BaseActivity/BaseFragment的wifi广播接收器回调
 */
public interface NetStatusInterface {
	// 网络连接改变
	void networkStatusChangeAction(NetworkInfo networkInfo);

	// wifi开关状态改变，wifiState为WifiManager.WIFI_STATE_*
	void wifiStatusChangeAction(int wifiState);

	// wifi认证结果，linkWifiResult为WifiManager.EXTRA_SUPPLICANT_ERROR的值(无则123)
	void supplicantStateChangeAction(int linkWifiResult);
}
