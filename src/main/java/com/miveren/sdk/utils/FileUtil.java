/*
 * File-system helpers that ensure a directory exists and copy an InputStream into a file, plus a
 * generic callback type for handing over a loaded resource.
 */
package com.miveren.sdk.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

	/**
	 * 得到一个资源时的回调
	 */
	public interface IResInput<T> {
		public void resourceGained(T res);
	}

	public static boolean createDir(String path) {
		File dir = new File(path);
		// Returns true when the directory exists or was created along with any missing parents;
		// returns false if mkdirs fails, including when path is an existing plain file.
		return dir.isDirectory() || dir.mkdirs();
	}

	/**
	 * 把流写入文件，overwrite为false且文件已存在时保留原文件
	 */
	public static File createFileFromInputStream(InputStream is, String path, boolean overwrite) throws IOException {
		File file = new File(path);
		// The stream is closed on every path, this early return included, so the caller must not
		// reuse it.
		if (file.exists() && !overwrite) {
			is.close();
			return file;
		}
		FileOutputStream fos = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[4096];
			int len;
			// Copies in 4096-byte chunks; finally closes both streams even if read or write
			// throws, but a partly written file stays on disk.
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
		} finally {
			fos.close();
			is.close();
		}
		return file;
	}
}
