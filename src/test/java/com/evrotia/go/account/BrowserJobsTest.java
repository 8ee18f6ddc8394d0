/*
 * Covers the screens built on a web view: the personal centre with its menu and script bridge, the
 * password, agreement and privacy pages, and the network-unavailable page. It also covers how the
 * web clients swap in bundled asset pages on errors and retry. The helpers read the last URL
 * loaded into the browser's single web view and the title text above it, so each assertion
 * reflects whatever page loaded most recently.
 */
package com.evrotia.go.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.evrotia.go.account.activitys.BrowerActivity;
import com.evrotia.go.account.activitys.LoginActivity;
import com.evrotia.go.account.activitys.NetworkSettingActivity;
import com.evrotia.go.account.activitys.RegisterActivity;
import com.evrotia.go.account.common.GProtocol;
import com.evrotia.go.account.common.RequestDefin;
import com.evrotia.go.account.data.GToken;
import com.evrotia.go.account.usercenter.NetworkSettingJS;
import com.evrotia.go.account.usercenter.UserCenterJavaScript;
import com.evrotia.go.account.util.TokenUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class BrowserJobsTest extends HostTestCase {

	/**
	 * BrowerActivity reuses this one web view for every page, so loaded() always returns the most
	 * recent load.
	 */
	private static WebView web(Activity activity) {
		return view(activity, "go_account_brower_webview");
	}

	private static String loaded(Activity activity) {
		return shadowOf(web(activity)).getLastLoadedUrl();
	}

	private static String title(Activity activity) {
		return ((TextView) view(activity, "go_account_brower_top_msg")).getText().toString();
	}

	/** Job 9's way in: the host opens the personal centre with the stored ticket. */
	private BrowerActivity openCenter(String ticket) {
		// A plain Activity plays the host, because onPersonalCenter starts the browser for a
		// result with request code 61; the browser is then rebuilt from that intent.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		manager().onPersonalCenter(KEY, SECRET, ticket, host, 61);
		Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(BrowerActivity.class, intent).setup().get();
	}

	@Test
	public void job9_personalCentreLoadsWithItsMenu() throws Exception {
		logIn(KEY, EMAIL, PASSWORD);
		String ticket = TokenUtil.readTokenCacheFile(app);
		BrowerActivity center = openCenter(ticket);
		// The expected URL lists lang, tk, consumer_key, a fixed channel of 200 and the device
		// dpi, in that order.
		assertEquals(RequestDefin.PERSONAL_CENTER_URL + "?lang=" + GProtocol.getLanguage() + "&tk=" + ticket
				+ "&consumer_key=" + KEY + "&channel=200&dpi=" + GProtocol.getDPI(app), loaded(center));
		assertEquals(string("go_account_usercenter"), title(center));
		assertNotNull(shadowOf(web(center)).getJavascriptInterface("usercenter"));

		View menu = view(center, "go_account_browser_top_listview");
		// The menu button toggles the list between VISIBLE and GONE.
		view(center, "go_account_browser_menu_id").performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		view(center, "go_account_browser_menu_id").performClick();
		assertEquals(View.GONE, menu.getVisibility());

		view(center, "go_account_browser_emailvalidate").performClick();
		assertTrue(loaded(center).startsWith(RequestDefin.EMAIL_DALIDATE_URL + "?tk=" + ticket + "&lang="));
		// Offline, the same link must open NetworkSettingActivity with the current language
		// instead of loading the page.
		goOffline();
		view(center, "go_account_browser_emailvalidate").performClick();
		assertEquals(GProtocol.getLanguage(), open(NetworkSettingActivity.class).getIntent().getStringExtra("lang"));

		// Logout must finish the browser with RESULT_OK and clear the stored ticket.
		view(center, "go_account_browser_logout").performClick();
		assertTrue(center.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(center).getResultCode());
		assertTrue(TextUtils.isEmpty(TokenUtil.readTokenCacheFile(app)));
	}

	@Test
	public void job9_usercenterScriptListsAccountAppsAndLogsOut() throws Exception {
		logIn(KEY, EMAIL, PASSWORD);
		BrowerActivity center = openCenter(TokenUtil.readTokenCacheFile(app));
		final UserCenterJavaScript js = (UserCenterJavaScript) shadowOf(web(center)).getJavascriptInterface("usercenter");
		// Page loads do not finish on their own under Robolectric, so onPageFinished is fired by
		// hand; the package list then fills asynchronously.
		shadowOf(web(center)).getWebViewClient().onPageFinished(web(center), loaded(center));
		// The host's package qualifies because startHost gave it GAccountKey and a launcher entry.
		waitFor(() -> js.getPackages().contains(app.getPackageName()));

		// Earlier starts are cleared so the next started activity can only be the market intent.
		shadowOf(app).clearNextStartedActivities();
		js.openMarket("market://details?id=com.example.other");
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals("market://details?id=com.example.other", shadowOf(app).getNextStartedActivity().getDataString());

		// onAccountLogout works asynchronously, finishing the centre and clearing the ticket.
		js.onAccountLogout();
		waitFor(() -> center.isFinishing());
		assertTrue(TextUtils.isEmpty(TokenUtil.readTokenCacheFile(app)));
	}

	@Test
	public void job9_noTicketShowsToast() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// An empty ticket must start nothing and show a toast instead.
		manager().onPersonalCenter(KEY, SECRET, "", host, 61);
		assertNull(shadowOf(host).getNextStartedActivity());
		assertNotNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void job10_browserPagesOpenWithTheirUrlAndTitle() {
		// With no stored ticket, changing the password only shows the resetpassword_error toast.
		manager().userModifyPassword();
		assertEquals(string("go_account_resetpassword_error"), ShadowToast.getTextOfLatestToast());

		new GToken("T-10").Storage(app);
		manager().userModifyPassword();
		BrowerActivity page = open(BrowerActivity.class);
		String lang = GProtocol.getLanguage();
		assertEquals(RequestDefin.CHANGE_PASSWORD + "&tk=T-10&lang=" + lang, loaded(page));
		assertEquals(string("go_account_modify_password"), title(page));

		manager().NaveiToLogin(KEY, SECRET, 81, null, new Host());
		view(open(LoginActivity.class), "go_account_toForgetPassword").performClick();
		page = open(BrowerActivity.class);
		// The forgot-password page URL appends the language and the app key to FORGETPASSWORD_URL.
		assertEquals(RequestDefin.FORGETPASSWORD_URL + "&lang=" + lang + "&consumer_key=" + KEY, loaded(page));
		assertEquals(string("go_account_get_password"), title(page));

		manager().NaveiToRegister(KEY, SECRET, 82, null, new Host());
		RegisterActivity register = open(RegisterActivity.class);
		view(register, "go_account_shows_password_brower_user_textview").performClick();
		page = open(BrowerActivity.class);
		// The agreement and privacy URLs append the language code directly, with no parameter
		// name.
		assertEquals(RequestDefin.USERAGREEMENT_URL + lang, loaded(page));
		assertEquals(string("go_account_brower_user"), title(page));
		view(register, "go_account_shows_password_brower_privacy_textview").performClick();
		page = open(BrowerActivity.class);
		assertEquals(RequestDefin.PRIVACYSTRATEGY_URL + lang, loaded(page));
		assertEquals(string("go_account_brower_privacy"), title(page));
	}

	private NetworkSettingActivity openNetworkPage(String lang) {
		Intent intent = new Intent(app, NetworkSettingActivity.class).putExtra("lang", lang);
		NetworkSettingActivity page = Robolectric.buildActivity(NetworkSettingActivity.class, intent).setup().get();
		// Idling the main looper lets the page load posted in onCreate run before the URL is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return page;
	}

	private static String networkLoaded(Activity page) {
		return shadowOf((WebView) view(page, "go_account_network_brower_webview")).getLastLoadedUrl();
	}

	@Test
	public void job11_networkPageByLanguageAndWidth() {
		// At the default qualifiers, zh-CN selects the cn asset in its mini variant.
		assertEquals("file:///android_asset/network_unavaliable_cn_mini.html", networkLoaded(openNetworkPage("zh-CN")));
		// A 1080-pixel-wide screen gets the full page.
		RuntimeEnvironment.setQualifiers("w360dp-h640dp-xxhdpi");
		NetworkSettingActivity page = openNetworkPage("en");
		assertEquals("file:///android_asset/network_unavaliable_en.html", networkLoaded(page));
		assertEquals(string("network_setting"),
				((TextView) view(page, "go_account_network_brower_top_msg")).getText().toString());

		NetworkSettingJS setting = (NetworkSettingJS) shadowOf((WebView) view(page, "go_account_network_brower_webview"))
				.getJavascriptInterface("setting");
		// The bridge call posts its work, so the looper is idled before checking that the system
		// Settings screen was started.
		setting.onNetworkSetting();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(page).getNextStartedActivity().getAction());
	}

	@Test
	public void job11_webClientsLoadTheBundledPagesAndRetry() throws Exception {
		new GToken("T-11").Storage(app);
		final BrowerActivity center = openCenter("T-11");
		final WebView web = web(center);
		// The asset pages are named with "cn" for zh-CN and "en" for every other language.
		String lang = "zh-CN".equals(GProtocol.getLanguage()) ? "cn" : "en";
		// A load error on the centre swaps in the bundled connection_timeout page for the current
		// language.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "timeout", loaded(center));
		assertEquals("file:///android_asset/connection_timeout_" + lang + "_mini.html", loaded(center));
		NetworkSettingJS setting = (NetworkSettingJS) shadowOf(web).getJavascriptInterface("setting");
		// Retry reloads the personal centre URL from the network page.
		setting.onNetworkAgain();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(loaded(center).startsWith(RequestDefin.PERSONAL_CENTER_URL + "?lang="));

		// The email page's client: its title, its error page and its retry.
		view(center, "go_account_browser_emailvalidate").performClick();
		// Each pushed history entry followed by onPageFinished must make the email client set a
		// matching title: "Email" gives emailvalidate and "change email" gives emailreset.
		shadowOf(web).pushEntryToHistory("Email");
		shadowOf(web).getWebViewClient().onPageFinished(web, loaded(center));
		waitFor(() -> title(center).equals(string("go_account_emailvalidate")));
		shadowOf(web).pushEntryToHistory("change email");
		shadowOf(web).getWebViewClient().onPageFinished(web, loaded(center));
		waitFor(() -> title(center).equals(string("go_account_emailreset")));

		// Errors on the email page use their own timeout asset, and onEmailValidateAgain reloads
		// the validation URL with the stored T-11 ticket.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "timeout", loaded(center));
		assertEquals("file:///android_asset/email_validate_timeout_" + lang + "_mini.html", loaded(center));
		((NetworkSettingJS) shadowOf(web).getJavascriptInterface("setting")).onEmailValidateAgain();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(loaded(center).startsWith(RequestDefin.EMAIL_DALIDATE_URL + "?tk=T-11&lang="));

		// Offline, retry loads the bundled network_unavaliable page instead of the server.
		goOffline();
		setting.onNetworkAgain();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("file:///android_asset/network_unavaliable_" + lang + "_mini.html", loaded(center));
		// An error on that page must open NetworkSettingActivity and finish the centre.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", loaded(center));
		open(NetworkSettingActivity.class);
		assertTrue(center.isFinishing());
	}
}
