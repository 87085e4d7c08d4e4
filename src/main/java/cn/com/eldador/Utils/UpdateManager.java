/*
 * A lazily created shared instance keeps a download URL set through the chainable setUrl.
 * showDialog builds an alert whose confirm button opens that URL with an ACTION_VIEW intent. The
 * URL is read only when the button is tapped, so setUrl must run before the tap.
 */
package cn.com.eldador.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 版本更新提示：提示有新版本，确认后在浏览器中打开下载链接。
 */
public class UpdateManager {
	private static UpdateManager instance;
	private String url;

	public static synchronized UpdateManager getInstance() {
		if (instance == null) {
			instance = new UpdateManager();
		}
		return instance;
	}

	public UpdateManager setUrl(String url) {
		// null becomes an empty string and surrounding whitespace is trimmed, so Uri.parse never
		// receives null.
		this.url = url == null ? "" : url.trim();
		return this;
	}

	/**
	 * @param updateState
	 *            1:可选更新 2:强制更新(不可取消)
	 */
	public void showDialog(final Context context, int updateState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("发现新版本");
		builder.setMessage(updateState == 2 ? "当前版本已不可用，请更新后使用" : "是否更新到最新版本？");
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				// FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start the intent.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					context.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		if (updateState == 2) {
			// For a forced update there is no cancel button, and back or an outside touch does not
			// dismiss; any value other than 2 is treated as optional.
			builder.setCancelable(false);
		} else {
			builder.setNegativeButton("以后再说", null);
		}
		builder.show();
	}
}
