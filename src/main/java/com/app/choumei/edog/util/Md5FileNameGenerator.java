/*
 * Makes a file name from a URL by hashing its bytes (default charset) with MD5 and hex-encoding
 * the 16-byte digest through Utils.Bytes2HexString; the same URL always gives the same name.
 */
package com.app.choumei.edog.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 图片缓存文件名: url的MD5(十六进制)
 */
public class Md5FileNameGenerator {
	public static String generator(String url) throws NoSuchAlgorithmException {
		return Utils.Bytes2HexString(MessageDigest.getInstance("MD5").digest(
				url.getBytes()));
	}
}
