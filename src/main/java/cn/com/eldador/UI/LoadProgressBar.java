/*
 * Dialog subclass that adds nothing beyond the base constructor.
 */
package cn.com.eldador.UI;

import android.app.Dialog;
import android.content.Context;

public class LoadProgressBar extends Dialog {
	
	public LoadProgressBar(Context context) {
		super(context);
	}
}
