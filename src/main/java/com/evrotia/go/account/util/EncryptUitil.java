/*
 * Computes an HMAC-SHA1 of a text under a key and returns it as lowercase hex. Both strings are
 * encoded as UTF-8, and any crypto or encoding failure is rethrown unchecked.
 */
package com.evrotia.go.account.util;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求校验码工具类
 */
public class EncryptUitil {

	/**
	 * 生成校验码：以key对text做HMAC-SHA1，返回小写十六进制
	 * 
	 * @param text
	 * @param key
	 * @return
	 */
	public static String getValidateCode(String text, String key) {
		try {
			// Wrapping failures in IllegalStateException below means callers never have to handle
			// checked crypto exceptions.
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
			// SHA1 gives 20 bytes, so the result is always 40 hex characters.
			byte[] code = mac.doFinal(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : code) {
				// The mask turns the signed byte into 0..255, so a byte of -1 prints as "ff" and a
				// byte of 10 as "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
