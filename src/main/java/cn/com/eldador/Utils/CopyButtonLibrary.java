/*
 * Copies the held TextView's current text to the clipboard as a plain-text clip labelled "text"
 * and confirms with a short toast; init does the copy each time it is called.
 */
package cn.com.eldador.Utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 复制TextView的文本到剪贴板
 */
public class CopyButtonLibrary {
	private Context context;
	private TextView textView;

	public CopyButtonLibrary(Context context, TextView textView) {
		this.context = context;
		this.textView = textView;
	}

	/**
	 * The text is read at call time, so edits made to the TextView after construction are
	 * included.
	 */
	public void init() {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("text", textView.getText()));
		Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
	}
}
