/*
 * Reads an asset as UTF-8 text line by line and joins the lines with no separator, so line breaks
 * are dropped from the result.
 */
package cn.com.eldador.Utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 读取assets目录下的json文件
 */
public class GetJsonDataUtil {

	// 以UTF-8文本读取assets文件，失败时返回已读到的内容
	public String getJson(Context context, String fileName) {
		StringBuilder sb = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			reader.close();
		} catch (IOException e) {
			// An asset that cannot be opened gives an empty string; a later read error returns the
			// lines read so far.
			e.printStackTrace();
		}
		return sb.toString();
	}
}
