/*
 * Drives the account web view's header from page events. When a page finishes, it matches the
 * title against the personal-center, email-validate and email-reset titles to set the header text
 * and to show or hide the button and divider. The personal-center page also gets the usercenter
 * bridge and a package-list request. Load errors switch to a local timeout page, or to
 * NetworkSettingActivity when offline, and every link the page follows goes to an external viewer.
 */
package com.evrotia.go.account.usercenter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evrotia.go.account.activitys.NetworkSettingActivity;
import com.evrotia.go.account.common.GProtocol;
import com.evrotia.go.account.common.RequestDefin;
import com.evrotia.go.account.util.NetCheck;

public class CenterWebViewClient extends WebViewClient {
	private TextView mTitle = null;
	private Handler updateUIHandler = null;
	private WebView mWebView = null;
	private String mTicket = null;
	private ImageButton mButton = null;
	private TextView mPartingLine = null;
	private Context mContext = null;
	private String mLang = null;
	private Activity mActivity = null;
	private UserCenterJavaScript mJs = null;

	public CenterWebViewClient(WebView webView, Handler handler, TextView title, ImageButton btn, TextView partingLine, Activity activity, String tk, UserCenterJavaScript js) {
		mWebView = webView;
		updateUIHandler = handler;
		mTitle = title;
		mButton = btn;
		mPartingLine = partingLine;
		mActivity = activity;
		mContext = activity;
		mTicket = tk;
		mJs = js;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// The thread only posts to updateUIHandler, so the title read and the view changes run on
		// that handler's thread, not on the new one.
		new Thread() {
			public void run() {
				updateUIHandler.post(new Runnable() {
					@Override
					public void run() {
						String title = mWebView.getTitle();
						if (TextUtils.isEmpty(title)) {
							// A page with no title leaves the header and button untouched.
							return;
						}
						if (title.equals(RequestDefin.PERSONAL_CENTER_TITLE_CN) || title.equals(RequestDefin.PERSONAL_CENTER_TITLE_EN)) {
							// getIdentifier looks the string resource up by name in the host
							// package and returns its id for setText.
							mTitle.setText(mContext.getResources().getIdentifier("go_account_usercenter", "string", mContext.getPackageName()));
							mButton.setVisibility(View.VISIBLE);
							mPartingLine.setVisibility(View.VISIBLE);
							// The client that dispatcherTo installs passes null here, so pages it
							// loads never re-register the bridge or request packages.
							if (mJs != null) {
								mWebView.addJavascriptInterface(mJs, "usercenter");
								mJs.requestGoAccountPackage();
							}
							// Returning here keeps the button and divider visible. Every other
							// titled page falls through and hides them, even when no title
							// matched.
							return;
						}

						if (title.equals(RequestDefin.EMAIL_VALIDATE_TITLE_CN) || title.equals(RequestDefin.EMAIL_VALIDATE_TITLE_EN)) {
							mTitle.setText(mContext.getResources().getIdentifier("go_account_emailvalidate", "string", mContext.getPackageName()));
						}

						if (title.equals(RequestDefin.EMAIL_RESET_TITLE_CN) || title.equals(RequestDefin.EMAIL_RESET_TITLE_EN)) {
							mTitle.setText(mContext.getResources().getIdentifier("go_account_emailreset", "string", mContext.getPackageName()));
						}

						mButton.setVisibility(View.GONE);
						mPartingLine.setVisibility(View.GONE);
					}
				});
			}
		}.start();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		if (mWebView == null) {
			return;
		}
		
		String lang = GProtocol.getLanguage();
		String dpi = GProtocol.getDPI(mContext);
		// Takes the text before the first '*' of the DPI string. For example, "480*800" gives 480,
		// which the page choice below compares with 320.
		int mDpi = Integer.parseInt(dpi.split("\\*")[0]);

		// Registered before any fallback page loads, so the local pages can reach the retry and
		// settings actions through the name "setting".
		mWebView.addJavascriptInterface(
				new NetworkSettingJS(mContext, updateUIHandler, mTicket, null, mWebView), "setting");
		
		if (!NetCheck.isNetworkAvailable(mContext)) {
			Intent intent = new Intent(mActivity,NetworkSettingActivity.class);
			intent.putExtra("lang", lang);
			mActivity.startActivity(intent);
			// Finishing the activity makes the settings screen replace the user center rather than
			// stack on top of it.
			mActivity.finish();
			return;
		}

		// zh-CN selects the _cn assets and any other language the _en ones. A width of 320 or less
		// picks the _mini layout, so 320 itself gets mini.
		if (lang.equals("zh-CN")) {
			if (mDpi > 320) {
				mWebView.loadUrl("file:///android_asset/email_validate_timeout_cn.html");
			} else {
				mWebView.loadUrl("file:///android_asset/email_validate_timeout_cn_mini.html");
			}
		} else {
			if (mDpi > 320) {
				mWebView.loadUrl("file:///android_asset/email_validate_timeout_en.html");
			} else {
				mWebView.loadUrl("file:///android_asset/email_validate_timeout_en_mini.html");
			}
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Uri uri = Uri.parse(url); 
		Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
		try {
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			// When no activity can view the URL, returning false lets the WebView load it itself.
			// Returning true tells it the link was handled externally.
			return false;
		}
		return true;
	}

}
