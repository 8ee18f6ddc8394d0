/*
 * Bridge object the personal-center page uses as "usercenter" to list and launch companion apps,
 * open downloads or the market, switch pages and log out. At construction it starts a thread that
 * snapshots the installed packages. requestGoAccountPackage collects launcher apps that declare a
 * GAccountKey meta-data entry into a JSON array on a worker thread. onResult then posts to
 * mHandler, which calls the page's init function with that array as an escaped string literal.
 * Activities are started from new threads, while view changes go through mHandler.
 */
package com.evrotia.go.account.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.go.account.GAccountManager;
import com.evrotia.go.account.IAccountLogoutCallback;
import com.evrotia.go.account.data.PInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterJavaScript implements IAccountLogoutCallback {
	Context context;
	private ArrayList<PInfo> appsList = null;
	private WebView mWebView = null;
	/**
	 * Created with the no-argument Handler constructor, so it binds to the constructing thread's
	 * Looper. The object must therefore be built on a thread that has one, normally the UI thread.
	 */
	private Handler mHandler = new Handler();
	private ImageButton mButton = null;
	private TextView mPartingLine = null;
	private LinearLayout mListView = null;
	private String VENDING = "com.android.vending";
	/**
	 * hasInstalledMarket returns one of these two codes to the page.
	 */
	private int UNINSTALL = 0;
	private int INSTALL = 1;
	private JSONArray jsonArray = null;
	private TextView mTextView = null;
	private Handler mWebViewHandler = null;
	private GAccountManager mAccountManager = null;
	private String mAppkey = null;
	private String mConsumer_secret = null;
	private int mRequestCode = 0;
	private String mAccessToken = null;
	private IAccountLogoutCallback mCallback = null;
	private Activity mActivity = null;
	private String mTicket = null;

	public UserCenterJavaScript(Activity ctx, WebView webView, TextView title, Handler handler, ImageButton button, TextView partingLine, LinearLayout listview, String appKey, String consumer_secret, int requestCode, String accessToken, IAccountLogoutCallback iAccountLogoutCallback, String tk) {

		context = ctx;
		mActivity = ctx;
		mWebView = webView;
		mTextView = title;
		mButton = button;
		mPartingLine = partingLine;
		mWebViewHandler = handler;
		mListView = listview;
		mAppkey = appKey;
		mConsumer_secret = consumer_secret;
		mRequestCode = requestCode;
		mAccessToken = accessToken;
		mCallback = iAccountLogoutCallback;
		// Starts empty, so getPackages yields "[]" until the package scan replaces it.
		jsonArray = new JSONArray();
		mTicket = tk;
		// Filled in the background. hasInstalledMarket runs its own scan if this one has not
		// finished yet.
		new Thread() {
			public void run() {
				appsList = getInstallApps();
			}
		}.start();

		mAccountManager = GAccountManager.getInstance(context);
	}

	public void onResult() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				String code = getPackages();
				// The JSON is wrapped as a quoted literal, so it reaches init as one string
				// argument instead of being evaluated as script.
				mWebView.loadUrl("javascript:init(" + toJsStringLiteral(code) + ")");
			}
		});
	}

	private static String toJsStringLiteral(String value) {
		StringBuilder sb = new StringBuilder(value.length() + 2);
		sb.append('\'');
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				for (int j = hex.length(); j < 4; j++) {
					sb.append('0');
				}
				sb.append(hex);
			}
		}
		sb.append('\'');
		return sb.toString();
	}

	public void requestGoAccountPackage() {
		new Thread() {
			public void run() {
				JSONArray array = getGoAccountApps(context);
				if (array != null) {
					// getGoAccountList always returns an array, so every call replaces the
					// previous list.
					jsonArray = array;
				}
				onResult();
			};
		}.start();
	}

	public String getPackages() {
		return jsonArray.toString();
	}

	public void openActivity(final String packageName) {
		new Thread() {
			public void run() {
				PackageManager manager = context.getPackageManager();
				// 通过包名获取要跳到的activity
				Intent intent = manager.getLaunchIntentForPackage(packageName);
				context.startActivity(intent);
			}
		}.start();
	}

	public int hasInstalledMarket() {
		if (appsList == null) {
			appsList = getInstallApps();
		}

		int result = UNINSTALL;

		for (PInfo pInfo : appsList) {
			// Looks for the package com.android.vending. The loop keeps going after a match, but
			// the result stays INSTALL.
			if (pInfo.packageName.equals(VENDING)) {
				result = INSTALL;
			}
		}
		return result;
	}
	

	public void openDownload(final String downloadURL) {
		new Thread() {
			public void run() {
				Uri uri = Uri.parse(downloadURL);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			}
		}.start();
	}


	public void dispatcherTo(String url, String flag) {
		if (mListView != null) {
			mHandler.post(new Runnable() {
				public void run() {
					mListView.setVisibility(View.GONE);			
				}
			});
		}

		// Loads url in the same WebView, then installs a CenterWebViewClient built with no bridge.
		// Later personal-center pages still get their title, but usercenter is not re-registered.
		mWebView.loadUrl(url);
		mWebView.setWebViewClient(new CenterWebViewClient(mWebView, mWebViewHandler, mTextView, mButton, mPartingLine, mActivity, mTicket, null));

	}


	public void openMarket(final String marketURL){
		new Thread() {
			public void run() {
				Uri uri = Uri.parse(marketURL);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// When the market app is present, the intent is pinned to it. Otherwise any app
				// that can view the URL handles it.
				if (hasInstalledMarket() == INSTALL) {
					intent.setPackage(VENDING);
				}
				context.startActivity(intent);
			}
		}.start();

	}

	public void onAccountLogout() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// Logout is delegated to GAccountManager with the credentials captured at
				// construction. Results go to the callback passed in, not to this object's own
				// callback methods.
				mAccountManager.userLogOut(mAccessToken, mAppkey, mRequestCode, mConsumer_secret, mCallback);
			}
		});
	}

	private ArrayList<PInfo> getInstallApps() {
		ArrayList<PInfo> res = new ArrayList<PInfo>();
		List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < packs.size(); i++) {
			PackageInfo p = packs.get(i);
			PInfo newInfo = new PInfo();
			newInfo.appName = p.applicationInfo.loadLabel(context.getPackageManager()).toString();
			newInfo.packageName = p.packageName;
			res.add(newInfo);
		}
		return res;
	}

	private JSONArray getGoAccountApps(Context context) {
		return getGoAccountList(context);
	}

	// Collects launcher apps whose meta-data declares a "GAccountKey"
	private JSONArray getGoAccountList(Context context) {
		JSONObject json = null;
		JSONArray array = new JSONArray();
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// GET_META_DATA is needed so that applicationInfo.metaData is populated for the
		// GAccountKey check.
		List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.GET_META_DATA);
		for (ResolveInfo resolveInfo : list) {
			ApplicationInfo app = resolveInfo.activityInfo.applicationInfo;
			if (app != null) {
				String packageName = app.packageName;
				String appName = app.loadLabel(context.getPackageManager()).toString();
				if (app.metaData != null) {
					// Only apps with a non-empty GAccountKey are listed, each as {"appname":
					// label, "pname": package}. An app with several launcher activities is listed
					// once per activity.
					String key = app.metaData.getString("GAccountKey");
					if (!TextUtils.isEmpty(key)) {
						json = new JSONObject();
						try {
							json.put("appname", appName);
							json.put("pname", packageName);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						array.put(json);
					}
				}
			}
		}
		return array;
	}

	@Override
	public void AccountLogOutSuccess() {

	}

	@Override
	public void logOutError(int errorCode) {

	}
}
