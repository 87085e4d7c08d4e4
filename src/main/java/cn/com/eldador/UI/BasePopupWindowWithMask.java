/*
 * PopupWindow base that dims the screen behind it. showAsDropDown(View) first adds a translucent
 * black view over the anchor's window, and dismiss removes that view before closing. The
 * constructor builds the popup from the three abstract init methods and makes it focusable and
 * closable by outside taps.
 */
package cn.com.eldador.UI;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 带半透明遮罩的PopupWindow：显示时在窗口上加一层遮罩，关闭时移除。
 * 子类提供内容视图和宽高；构造时context已可用。
 */
public abstract class BasePopupWindowWithMask extends PopupWindow {
	protected Context context;
	private WindowManager windowManager;
	private View maskView;

	public BasePopupWindowWithMask(Context context) {
		super(context);
		this.context = context;
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Called from the constructor, before a subclass's own field initialisers run, so
		// overrides should rely only on context and on values passed to the constructor.
		setContentView(initContentView());
		setWidth(initWidth());
		setHeight(initHeight());
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	protected abstract View initContentView();

	protected abstract int initWidth();

	protected abstract int initHeight();

	@Override
	public void showAsDropDown(View anchor) {
		addMask(anchor);
		super.showAsDropDown(anchor);
	}

	@Override
	public void dismiss() {
		removeMask();
		super.dismiss();
	}

	private void addMask(View anchor) {
		// Removing any earlier mask first keeps repeated shows from stacking masks.
		removeMask();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.format = PixelFormat.TRANSLUCENT;
		lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
		lp.token = anchor.getWindowToken();
		maskView = new View(context);
		maskView.setBackgroundColor(0x7f000000);
		windowManager.addView(maskView, lp);
	}

	private void removeMask() {
		if (maskView != null) {
			windowManager.removeViewImmediate(maskView);
			maskView = null;
		}
	}
}
