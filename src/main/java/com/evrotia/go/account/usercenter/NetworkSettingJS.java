/*
 * Bridge object exposed to the local network pages under the name "setting". Its methods post work
 * to the given handler, which either opens system settings or, after confirming connectivity,
 * reloads the personal-center or email-validation URL built from the stored ticket, language, app
 * key and current DPI. Language and DPI width are captured once at construction and reused by
 * netcheck to pick the offline page.
 */
package com.evrotia.go.account.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.webkit.WebView;

import com.evrotia.go.account.common.GProtocol;
import com.evrotia.go.account.common.RequestDefin;
import com.evrotia.go.account.util.NetCheck;

public class NetworkSettingJS {
	private Context mContext = null;
	private Handler mHandler = null;
	private String mTicket = null;
    private String mAppkey = null;
	private WebView mWebview = null;
    private String mLang = null;
    private int mDpi = 0;
    /**
     * Widths at or below this value choose the compact _mini offline pages.
     */
    private int MINI_DPI = 320; 
	
	public NetworkSettingJS(Context context, Handler handler, String ticket, String appkey, WebView webview) {
		mContext = context;
		mHandler = handler;
		mTicket = ticket;
		mAppkey = appkey;
        mWebview = webview;
        mLang = GProtocol.getLanguage();
        String dpi = GProtocol.getDPI(mContext);
        // Keeps only the part before the first '*', so "720*1280" gives 720.
        mDpi = Integer.parseInt(dpi.split("\\*")[0]);
	}
	
	public void onNetworkSetting() {
		mHandler.post(new Runnable() {
	            public void run() {
	                // ACTION_SETTINGS opens the platform's general settings screen, started from
	                // the context given at construction.
	                Intent i = new Intent(Settings.ACTION_SETTINGS);
	                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                mContext.startActivity(i);
	            }
		});
		
	}
	
	public void onNetworkAgain() {
		mHandler.post(new Runnable() {
	            public void run() {
	            	// When offline, netcheck has already swapped in the offline page, so the run
	            	// simply stops.
	            	if (!netcheck()) {
	            		return;
	            	}
	            	String dpi = null;
	            	if (mContext != null) {
	            	    // The DPI is re-read here instead of reusing mDpi, so the full string, not
	            	    // just its width, goes into the dpi query parameter.
	            	    dpi = GProtocol.getDPI(mContext);
	            	}
	            	StringBuilder usercenter = new StringBuilder();
	            	usercenter.append(RequestDefin.PERSONAL_CENTER_URL)
	            	.append("?lang=")
	            	.append(mLang)
	            	.append("&tk=")
	            	.append(mTicket)
	            	.append("&consumer_key=")
	            	.append(mAppkey)
	            	.append("&channel=")
	            	.append("200")
	            	.append("&dpi=")
	            	.append(dpi);
	                mWebview.loadUrl(usercenter.toString());
	            }
		});
	}
	
	public void onEmailValidateAgain() {
		mHandler.post(new Runnable() {
	            public void run() {
	            	if (!netcheck()) {
	            		return;
	            	}
	            	String dpi = null;
	            	if (mContext != null) {
	            	    dpi = GProtocol.getDPI(mContext);
	            	}
	                StringBuilder emailvalidate = new StringBuilder();
	                // The parameter order here is tk, lang, dpi, unlike the personal-center URL,
	                // which starts with lang.
	                emailvalidate.append(RequestDefin.EMAIL_DALIDATE_URL)
	            	.append("?tk=")
	            	.append(mTicket)
	            	.append("&lang=")
	            	.append(mLang)
	            	.append("&dpi=")
	            	.append(dpi);
	            	mWebview.loadUrl(emailvalidate.toString());
	            }
		});
	}
	
	/**
	 * Returns true when a network is available. Otherwise it loads the offline page matching the
	 * language and width (zh-CN gives _cn, else _en; a width of 320 or less adds _mini) and
	 * returns false.
	 */
	private boolean netcheck() {
		if (!NetCheck.isNetworkAvailable(mContext)) {
		    if (mLang.equals("zh-CN")) {
			    if (mDpi > MINI_DPI) {
			    	mWebview.loadUrl("file:///android_asset/network_unavaliable_cn.html");
			    } else {
			    	mWebview.loadUrl("file:///android_asset/network_unavaliable_cn_mini.html");
			    }	
		    } else {
			    if (mDpi > MINI_DPI) {
			    	mWebview.loadUrl("file:///android_asset/network_unavaliable_en.html");
			    } else {
			    	mWebview.loadUrl("file:///android_asset/network_unavaliable_en_mini.html");
			    }	
		    }
	    	return false;
	    }
		return true;
	}

}
