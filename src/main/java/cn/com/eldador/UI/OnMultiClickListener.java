/*
 * Passes a click to onMultiClick only if at least a second has elapsed since the last click that
 * was passed on.
 */
package cn.com.eldador.UI;

import android.os.SystemClock;
import android.view.View;

/**
 * 防重复点击：距上次有效点击不足1秒的点击被忽略。
 */
public abstract class OnMultiClickListener implements View.OnClickListener {
	private static final long MIN_CLICK_INTERVAL = 1000;
	/**
	 * For clicks at 5000, 5600 and 6000 ms, the first and third are passed on.
	 */
	private long lastClickTime = -MIN_CLICK_INTERVAL;

	public abstract void onMultiClick(View v);

	@Override
	public void onClick(View v) {
		long now = SystemClock.elapsedRealtime();
		if (now - lastClickTime >= MIN_CLICK_INTERVAL) {
			lastClickTime = now;
			onMultiClick(v);
		}
	}
}
