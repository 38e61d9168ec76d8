/*
 * Truncates a string so that its GBK encoding fits within len bytes, where a Chinese character
 * counts as two bytes.
 */
package com.qihoo.smarthome.app.util;

import java.io.UnsupportedEncodingException;

public class SubStringContainChineseUtil {

	public static String subStrLess(String src, int len) {
		if (src == null)
			return "";
		// Takes at most len characters first, then drops one character at a time. For example,
		// "中文ab" with len 3 gives "中文a" (5 bytes), then "中文" (4 bytes), then "中".
		String res = src.substring(0,src.length()<len?src.length(): len);
		try {
			int bytelen = res.getBytes("GBK").length;
			int end = len;
			// 按 GBK 字节数截取，直到不超过 len 个字节
			while (bytelen > len) {
				end--;
				res = src.substring(0, end > src.length() ? src.length() : end);
				bytelen = res.getBytes("GBK").length;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return res;
	}

}
