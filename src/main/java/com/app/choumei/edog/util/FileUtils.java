/*
 * Reads and writes whole text files as UTF-8, swallowing every exception: readStr returns null on
 * any failure and writeStr only prints the trace. Installation treats a null or empty read as a
 * first run.
 */
package com.app.choumei.edog.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 读写文本文件(UTF-8)
 */
public class FileUtils {
	/**
	 * 读出整个文件, 文件不存在或读失败返回null
	 */
	public static String readStr(String path) {
		try {
			FileInputStream fis = new FileInputStream(path);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			// Copies 4 KB chunks until read returns -1; decoding once at the end avoids splitting
			// a multi-byte character across chunks.
			while ((len = fis.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			fis.close();
			return bos.toString("UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 写入文件(覆盖), 没有的目录先建好
	 */
	public static void writeStr(String path, String content) {
		try {
			File file = new File(path);
			// getParentFile is null for a bare name with no directory; the resulting exception
			// lands in the catch and nothing is written.
			file.getParentFile().mkdirs();
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(content.getBytes("UTF-8"));
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
