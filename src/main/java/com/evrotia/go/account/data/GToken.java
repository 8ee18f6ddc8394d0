/*
 * Wraps a single token string and persists it through TokenUtil's cache file. Storage writes it
 * only when it is non-empty, static Load reads it back and returns null for an empty result, and
 * Clear nulls the field and deletes the file.
 */
package com.evrotia.go.account.data;

import android.content.Context;
import android.text.TextUtils;

import com.evrotia.go.account.util.TokenUtil;

public class GToken {
	private String _Token;
	protected String[] responseStr = null;

	public GToken(String _Token) {
		this._Token = _Token;
	}

	public String getParameter(String name) {
		String returnValue = null;
		for (String value : responseStr) {
			if (value.startsWith(name + '=')) {
				String[] temp = value.split("=");
				// Keeps only the text between the first and second '=', so reading a from "a=b=c"
				// yields "b".
				returnValue = temp[1].trim();
				break;
			}
		}
		return returnValue;
	}

	public String getToken() {
		return _Token;
	}

	public String toString() {
		return _Token;
	}

	/**
	 * Caches the token in the {@link Context} file storage
	 * 
	 * @param context
	 */
	public void Storage(Context context) {
		if (!TextUtils.isEmpty(_Token)) {
			TokenUtil.saveTokenCacheFile(context, this.toString());
		}
	}

	/**
	 * Loads the cached token from the {@link Context} file storage
	 * 
	 * @param context
	 * @return the cached token, or null if none is cached
	 */
	public static GToken Load(Context context) {
		GToken token = new GToken(TokenUtil.readTokenCacheFile(context));
		// The field is checked directly, so a cache miss never comes back as a GToken holding an
		// empty string.
		if (!TextUtils.isEmpty(token._Token)) {
			return token;
		}
		return null;
	}

	/**
	 * Delete cached Token
	 * 
	 * @param context
	 */
	public void Clear(Context context) {
		_Token = null;
		TokenUtil.deleteTokenFile(context);
	}
}
