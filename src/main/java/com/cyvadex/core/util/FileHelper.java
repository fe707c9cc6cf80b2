/*
 * Opens a file for reading, or copies a stream into a file after creating its parent directories.
 */
package com.cyvadex.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileHelper {

	/**
	 * 打开文件，文件不存在时返回null
	 */
	public static InputStream readFile(String path) {
		try {
			// The caller owns the returned stream and has to close it.
			return new FileInputStream(path);
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	/**
	 * 把输入流写入文件（自动创建目录），写完后关闭输入流；读或写失败时返回false
	 */
	public static boolean writeFile(String path, InputStream in) {
		File file = new File(path);
		if (file.getParentFile() != null) {
			// The result of mkdirs is not checked. If the directory is still missing,
			// FileOutputStream throws FileNotFoundException, an IOException, and writeFile returns
			// false.
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				// The input stream is closed on every path, so callers cannot reuse it after this
				// call.
				in.close();
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// A copy that fails midway leaves a partly written file in place.
		return true;
	}
}
