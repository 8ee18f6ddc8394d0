/*
 * Shows one server page in a WebView. The page address and a mode flag come from intent extras,
 * and the flag also sets the title in the top bar. In personal-center mode the screen also shows a
 * menu button and a drop-down list with email-validation and logout entries, and gives page
 * scripts a UserCenterJavaScript object under the name "usercenter". A GoAccountWebViewClient
 * handles the first page; going back or opening email validation swaps in a CenterWebViewClient.
 * The FLAG field records whether the drop-down is open, and the back key, drag gestures and menu
 * taps keep it matched to the list's visibility. Logout goes through GAccountManager with this
 * activity as the callback.
 */
package com.evrotia.go.account.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotia.go.account.GAccountManager;
import com.evrotia.go.account.IAccountLogoutCallback;
import com.evrotia.go.account.common.GProtocol;
import com.evrotia.go.account.common.GoAccountWebViewClient;
import com.evrotia.go.account.common.RequestDefin;
import com.evrotia.go.account.data.GAccessToken;
import com.evrotia.go.account.usercenter.CenterWebViewClient;
import com.evrotia.go.account.usercenter.UserCenterJavaScript;
import com.evrotia.go.account.util.AccessTokenUtil;
import com.evrotia.go.account.util.NetCheck;
import com.evrotia.go.account.util.TokenUtil;

public class BrowerActivity extends GAccountBaseActivity implements
		IAccountLogoutCallback {

	private WebView mShowWebview = null;
	private LinearLayout mLoadLayout = null;
	private String url;
	/**
	 * Chooses the title and whether user-center features are turned on; it falls back to
	 * USERAGREEMENT when the extra is missing.
	 */
	private int flag;
	private String ticket;
	private Handler handler = new Handler();
	private TextView mShowTextView = null;
	private ImageButton mMenuButton = null;
	private TextView mPartingLine = null;
	private GAccountManager mAccountManager = null;
	/**
	 * Request code passed both to userLogOut and to UserCenterJavaScript, so both logout paths
	 * report under the same code.
	 */
	private final int PERSONAL_CENTER_LOGOUT_REQUESTCODE = 1007;
	private String mAppkey = null;
	private String consumer_secret = null;
	private LinearLayout listview = null;
	private String mAccessToken = null;
	private TextView emailValidate = null;
	private TextView browserLogout = null;
	private String lang;
	/**
	 * True while the drop-down list is open from the menu button; every path that hides the list
	 * sets it back to false.
	 */
	private boolean FLAG = false;
	/**
	 * Created only in personal-center mode; in other modes it stays null and is passed as null to
	 * both web view clients.
	 */
	private UserCenterJavaScript js = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutResId("go_account_brower"));
		// Extras must be read before the views and the script object are built, because the
		// constructors below capture ticket, mAppkey and consumer_secret by value.
		getIntentData();
		initView();
		lang = GProtocol.getLanguage();
		// Must run after initView, since it configures mShowWebview and sets mAccountManager,
		// which the logout listener uses.
		webviewSetting();
		if (flag == RequestDefin.PERSONALCENTER) {
			mMenuButton.setVisibility(View.VISIBLE);
			mPartingLine.setVisibility(View.VISIBLE);
			mShowTextView.setText(getStringResId("go_account_usercenter"));
			 js = new UserCenterJavaScript(BrowerActivity.this, mShowWebview, mShowTextView, handler, mMenuButton, mPartingLine, listview, mAppkey,consumer_secret,PERSONAL_CENTER_LOGOUT_REQUESTCODE, mAccessToken,this,ticket );
			// Page scripts can call methods on js through the global name "usercenter", and
			// JavaScript is turned on in webviewSetting.
			mShowWebview.addJavascriptInterface(js, "usercenter");
			
		} else if (flag == RequestDefin.PRIVACYSTRATEGY) {
			mShowTextView.setText(getStringResId("go_account_brower_privacy"));
		} else  if(flag == RequestDefin.MODIFYPASSWORD){
			mShowTextView.setText(getStringResId("go_account_modify_password"));
		}else if(flag == RequestDefin.USERAGREEMENT){
			mShowTextView.setText(getStringResId("go_account_brower_user"));
		}else{
			mShowTextView.setText(getStringResId("go_account_get_password"));
		}

		 // The client is installed after js is created so that it receives the script object, or
		 // null outside personal-center mode.
		 mShowWebview.setWebViewClient(new GoAccountWebViewClient(BrowerActivity.this,mShowWebview,mLoadLayout,lang,ticket,mAppkey,handler,js));
		 mShowWebview.loadUrl(url);
	}

	/**
	 * An open drop-down list swallows any key and only closes. Otherwise the back key steps back
	 * through WebView history while there is history, and the system handles every other case.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (listview.isShown()) {
			listview.setVisibility(View.GONE);
			FLAG = false;
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK && mShowWebview.canGoBack()) {
			mShowWebview.goBack();
			// After every back step a new CenterWebViewClient replaces the current client, so
			// GoAccountWebViewClient only handles pages loaded before the first back step.
			mShowWebview.setWebViewClient(new CenterWebViewClient(mShowWebview, handler, mShowTextView, mMenuButton, mPartingLine, this, ticket, js));
		
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * If the intent lacks an extra, the String fields stay null and flag takes its default.
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			url = intent.getStringExtra("url");
			flag = intent.getIntExtra("flag", RequestDefin.USERAGREEMENT);
			ticket = intent.getStringExtra("ticket");
			mAppkey = intent.getStringExtra("appkey");
			consumer_secret = intent.getStringExtra("consumer_secret");
		}
	}

	private void initView() {
		listview = (LinearLayout) findViewById(getIDResId("go_account_browser_top_listview"));
		emailValidate = (TextView) findViewById(getIDResId("go_account_browser_emailvalidate"));
		emailValidate.setText(getStringResId("go_account_emailvalidate"));
		// With a network, the list entry loads
		// EMAIL_DALIDATE_URL?tk=<ticket>&lang=<lang>&dpi=<dpi> and switches to
		// CenterWebViewClient. Without a network, it opens NetworkSettingActivity instead.
		emailValidate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				FLAG = false;
				if(NetCheck.isNetworkAvailable(getApplicationContext())){
					String dpi = GProtocol.getDPI(getApplicationContext());
					String emailValidateUrl = RequestDefin.EMAIL_DALIDATE_URL
									+ "?tk="
									+ ticket
									+ "&lang="
									+ lang
									+ "&dpi="
									+ dpi;
					mShowWebview.loadUrl(emailValidateUrl);
					mShowWebview.setWebViewClient(new CenterWebViewClient(mShowWebview, handler, mShowTextView, mMenuButton, mPartingLine, BrowerActivity.this, ticket, js));
					listview.setVisibility(View.GONE);
				}else{
					// This local variable hides the lang field and reads the current language
					// again for the settings screen.
					String lang = GProtocol.getLanguage();
					Intent intent = new Intent(BrowerActivity.this, NetworkSettingActivity.class);
					intent.putExtra("lang", lang);
					listview.setVisibility(View.GONE);
					startActivity(intent);
				}

			}
		});
		browserLogout = (TextView) findViewById(getIDResId("go_account_browser_logout"));
		browserLogout.setText(getStringResId("go_account_logout"));
		browserLogout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Both the stored access token and the cached ticket are read at click time. The
				// local ticket hides the field, so logout uses the cached value, not the intent
				// extra.
				String access_tk = new GAccessToken(AccessTokenUtil.loadAccessToken(getApplicationContext())).getAccessToken();
				String ticket = TokenUtil.readTokenCacheFile(getApplicationContext());
				// When neither credential exists, a toast says the account is already logged out
				// and no request is sent.
				if(TextUtils.isEmpty(access_tk) && TextUtils.isEmpty(ticket) ) {
					Toast.makeText(getApplicationContext(), "账号已经注销", Toast.LENGTH_LONG).show();
					return;
				}
				// The outcome comes back through AccountLogOutSuccess or logOutError on this
				// activity.
				mAccountManager.userLogOut(
						access_tk, mAppkey,
						PERSONAL_CENTER_LOGOUT_REQUESTCODE,consumer_secret,
						BrowerActivity.this);
			}
		});
		// Read here so that it exists before onCreate passes it to UserCenterJavaScript.
		mAccessToken = new GAccessToken(AccessTokenUtil.loadAccessToken(getApplicationContext())).getAccessToken();
		mShowTextView = (TextView) findViewById(getIDResId("go_account_brower_top_msg"));
		mMenuButton = (ImageButton) findViewById(getIDResId("go_account_browser_menu_id"));
		mPartingLine = (TextView) findViewById(getIDResId("go_account_menu_partingline"));
		mShowWebview = (WebView) findViewById(getIDResId("go_account_brower_webview"));
		mLoadLayout = (LinearLayout) findViewById(getIDResId("load_view"));		
		// Visible from the start; the progress callback in webviewSetting hides it.
		mLoadLayout.setVisibility(View.VISIBLE);
		mMenuButton.setOnClickListener(new View.OnClickListener() {

			// Each tap opens or closes the drop-down list and flips FLAG to match.
			public void onClick(View arg0) {
				if (FLAG) {
					listview.setVisibility(View.GONE);
					FLAG = false;
				} else {
					FLAG = true;
					listview.setVisibility(View.VISIBLE);
				}
			}

		});
	}

	private void webviewSetting() {
		mAccountManager = GAccountManager.getInstance(this);
		WebSettings settings = mShowWebview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportMultipleWindows(false);
		mShowWebview.setHorizontalScrollBarEnabled(false);
		mShowWebview.setVerticalScrollBarEnabled(false);
		mShowWebview.setOnTouchListener(mTouchListener);
		 mShowWebview.setWebChromeClient(new WebChromeClient() {
		 // Every progress report shows the loading layout again. It is hidden only when progress
		 // equals RequestDefin.BROWERPROGRESS, so it stays up through partial loads.
		 public void onProgressChanged(WebView view, int progress) {
		 mLoadLayout.setVisibility(View.VISIBLE);
		 if(progress == RequestDefin.BROWERPROGRESS){
		 if(mLoadLayout.isShown()){
		 mLoadLayout.setVisibility(View.GONE);
		 }
		 }
		 }
		 });
	}

	/**
	 * A drag over the page while the list is open closes the list and consumes the event. In every
	 * other case it returns false, so the WebView scrolls and clicks as usual.
	 */
	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View view, MotionEvent event) {
			if (view == null) {
				return false;
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				if (listview.isShown()) {
					listview.setVisibility(View.GONE);
					FLAG = false;
					return true;
				}
				break;

			default:
				break;
			}
			return false;
		}
	};

	/**
	 * The account manager calls this after a successful logout; RESULT_OK tells the starting
	 * activity, and the screen closes.
	 */
	public void AccountLogOutSuccess() {
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * On a logout error nothing happens, and the screen stays open.
	 */
	public void logOutError(int statusCode) {
	}
}
