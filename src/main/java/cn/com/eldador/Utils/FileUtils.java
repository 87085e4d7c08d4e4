/*
 * Writes a byte array to one file, creating the directory chain if needed; write errors reach the
 * caller as IOException after the stream is closed.
 */
package cn.com.eldador.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileUtils {

	// 保存数据到dir/name，目录不存在时创建，已有文件被覆盖
	public static void saveFile(byte[] data, String dir, String name) throws IOException {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(new File(folder, name));
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}
}
