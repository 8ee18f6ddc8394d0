/*
 * Holds an access token, secret and uid, and converts them to and from a query-style string.
 * toString writes accessToken=...&accessSecret=...&uid=..., and the String constructor splits such
 * a string on '&' and picks each value back out through getParameter, so the two round-trip. Each
 * value runs up to the next '&' and is trimmed. An empty or null string leaves all three fields
 * null.
 */
package com.evrotia.go.account.data;

import android.text.TextUtils;

public class GAccessToken {
	private String _AccessTokenString = null;
	private String _accessSecret = null;
	private String _uid = null;
	protected String[] responseStr = null;
	
	public GAccessToken(){
		
	}
	
	public void set_AccessTokenString(String _accessTokenString) {
		_AccessTokenString = _accessTokenString;
	}

	public void set_accessSecret(String _accessSecret) {
		this._accessSecret = _accessSecret;
	}

	public void set_uid(String _uid) {
		this._uid = _uid;
	}

	public String getAccessToken(){
		return _AccessTokenString;
	}
	
	public String getAccessSecret() { 
		return _accessSecret;
	}
	
	public String getUid(){
		return _uid;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("accessToken").append("=").append(_AccessTokenString)
		.append('&')
		.append("accessSecret").append("=").append(_accessSecret)
		.append('&').append("uid").append("=").append(_uid);
		
		return sb.toString();
	}
	
	public GAccessToken(String str){
		if(TextUtils.isEmpty(str)){
			return;
		}
		this.responseStr = str.split("&");
		this._AccessTokenString = getParameter("accessToken");
		this._accessSecret = getParameter("accessSecret");
		this._uid = getParameter("uid");
	}

	public GAccessToken(String acctoken, String secret,String Uid){
		this._AccessTokenString = acctoken;
		this._accessSecret = secret;
		this._uid = Uid;
	}
	
	public String getParameter(String name) {
		String returnValue = null;
		for (String value : responseStr) {
			if (value.startsWith(name + '=')) {
				// Takes everything after the first '=', so reading accessToken from
				// "accessToken=a=b" gives "a=b". A name with no matching part yields null.
				returnValue = value.substring(name.length() + 1).trim();
				break;
			}
		}
		return returnValue;
	}
}
