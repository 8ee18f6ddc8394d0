/*
 * Handles load events for the account WebView. A failed load hides the layout, exposes
 * NetworkSettingJS as "setting" and loads a bundled timeout page chosen by language and screen
 * width. Every finished page, that one included, gets the "usercenter" bridge and a package
 * request.
 */
package com.evrotia.go.account.common;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.evrotia.go.account.usercenter.NetworkSettingJS;
import com.evrotia.go.account.usercenter.UserCenterJavaScript;

public class GoAccountWebViewClient extends WebViewClient {
	private Context mContext;
	private LinearLayout mLayout;
	private String mLang = null;
	private Handler mHandler = null;
	private String mTicket = null;
	private String mAppkey = null;
	private UserCenterJavaScript mJavaScript = null;
	private WebView mWebView = null;

	public GoAccountWebViewClient(Context ctx, WebView webview, LinearLayout layout,String lang, String ticket, String appkey,
			Handler handler,UserCenterJavaScript javascript) {
		this.mContext = ctx;
		this.mLayout = layout;
		this.mLang = lang;
		this.mHandler = handler;
		this.mTicket = ticket;
		this.mAppkey = appkey;
		this.mJavaScript = javascript;
		this.mWebView = webview;
		
		
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		if (mLayout != null) {
			if (mLayout.isShown()) {
				mLayout.setVisibility(View.GONE);
			}
		}
		if (mWebView == null) {
			return;
		}

		// Width is the part before "*" in getDPI's result: "480*800" gives 480 and the full page,
		// while "0" or any width of 320 or less picks the mini page.
		String dpi = GProtocol.getDPI(mContext);
		//获取横坐标的值
		int mDpi = Integer.parseInt(dpi.split("\\*")[0]);
		view.addJavascriptInterface(
				new NetworkSettingJS(mContext, mHandler, mTicket, mAppkey,
						view), "setting");
		// Only the exact tag "zh-CN" selects Chinese pages; every other language gets English.
		if(mLang.equals("zh-CN")){
			//FIXME:高分辨率下给个320的值
			if(mDpi>320)
				mWebView.loadUrl("file:///android_asset/connection_timeout_cn.html");
			else
				mWebView.loadUrl("file:///android_asset/connection_timeout_cn_mini.html");
		}//中文传值CN
		else{
			if(mDpi>320)
				mWebView.loadUrl("file:///android_asset/connection_timeout_en.html");
			else
				mWebView.loadUrl("file:///android_asset/connection_timeout_en_mini.html");
		}//其它传值EN
	}

	@Override
    public void onPageFinished(WebView view, String url) {
		// Runs after every page load, so the bridge is added again and requestGoAccountPackage is
		// called again each time.
		if(mJavaScript!=null)
		{
			view.addJavascriptInterface(mJavaScript,"usercenter");
			mJavaScript.requestGoAccountPackage();
		}
		if (mLayout != null) {
			if (mLayout.isShown()) {
				mLayout.setVisibility(View.GONE);
			}
		}
    }
}
