/*
 * Callback telling a caller whether a logout started from a WebView succeeded or failed.
 */
package com.evrotia.go.account;

/**
 * webview登出回调接口
 */
public interface IWebViewLogoutCallback {
	public void onWebViewLogoutSuccess();
	public void onWebViewLogoutError();
}
