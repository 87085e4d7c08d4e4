/*
 * Reads a zip stream entry by entry. Each entry's path is made canonical and checked against the
 * canonical target directory before anything is created or written. Each entry then becomes a
 * directory or a file.
 */
package cn.com.eldador.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压工具
 */
public class ThirdZipUtils {

	// 解压zipPath到destDir，已有文件被覆盖；路径逃出destDir的条目抛出IOException
	public static void unzip(String zipPath, String destDir) throws IOException {
		// The canonical form resolves ".." and symbolic links, so the prefix check below compares
		// real paths.
		File dest = new File(destDir).getCanonicalFile();
		ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath));
		try {
			byte[] buf = new byte[8192];
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				File file = new File(dest, entry.getName()).getCanonicalFile();
				// The separator suffix stops a sibling such as the target name plus "x" from
				// passing; an entry that resolves to the target itself is allowed.
				if (!file.equals(dest) && !file.getPath().startsWith(dest.getPath() + File.separator)) {
					throw new IOException("zip entry outside target dir: " + entry.getName());
				}
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// Parent folders are created here because an archive may list a file before its
				// directory entry, or with no directory entry at all.
				file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				try {
					int n;
					// read returns -1 at the end of the current entry, so each entry's bytes are
					// copied on their own.
					while ((n = zis.read(buf)) > 0) {
						out.write(buf, 0, n);
					}
				} finally {
					out.close();
				}
			}
		} finally {
			zis.close();
		}
	}
}
