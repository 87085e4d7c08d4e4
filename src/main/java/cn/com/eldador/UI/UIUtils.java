/*
 * Returns the display width in pixels from a context's resources.
 */
package cn.com.eldador.UI;

import android.content.Context;

/**
 * 界面尺寸工具
 */
public class UIUtils {

	// 屏幕宽度(像素)
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
