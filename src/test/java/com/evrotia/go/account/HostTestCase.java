/*
 * Sets up each test as the host app would. It gives the app AppKey and GAccountKey meta-data and a
 * launcher entry, resets the manager singleton, and starts a loopback HTTPS account server seeded
 * with two apps and one account. Host collects callback results. The helpers open started screens,
 * find views and strings by name, type text, go offline, and pump the main looper until
 * asynchronous work settles.
 */
package com.evrotia.go.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evrotia.go.account.activitys.LoginActivity;
import com.evrotia.go.account.common.GProtocol;
import com.evrotia.go.account.data.AccountUser;
import com.evrotia.go.account.data.GAccessToken;
import com.evrotia.go.account.util.AccessTokenUtil;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import accountserver.AccountServer;

/**
 * Plays the host app: its AppKey and GAccountKey meta-data, a launcher entry, a callback that keeps
 * the token through AccessTokenUtil, and the account server stand-in on a loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTestCase {
	/**
	 * KEY and PERMISSION_KEY are both registered with SECRET; only PERMISSION_KEY has permission
	 * names, so its logins stop at the permission screen.
	 */
	public static final String KEY = "host-key";
	public static final String SECRET = "host-secret";
	public static final String PERMISSION_KEY = "perm-key";
	/**
	 * The single account seeded on the server, with the display name "Bob".
	 */
	public static final String EMAIL = "bob@example.com";
	public static final String PASSWORD = "secret12";

	protected Application app;
	protected AccountServer server;
	/**
	 * The id the server returned for that account; tests compare token and profile uids against
	 * it.
	 */
	protected String uid;

	/** The host's IAccountCallBack. */
	public class Host implements IAccountCallBack {
		public GAccessToken access;
		/**
		 * A boxed Integer so that null means no error arrived, which waitFor polls for.
		 */
		public Integer error;
		public AccountUser user;

		public void onError(int errorcode, int reque_code) {
			error = errorcode;
		}

		public void setAccessToken(GAccessToken access, int reque_code, AccountUser user) {
			this.access = access;
			this.user = user;
			// Keeping the token through AccessTokenUtil lets logout tests check that the SDK
			// clears the host's cache too.
			AccessTokenUtil.saveCacheFile(app, access);
		}

		public String getAccessToken() {
			// Gives null before any token arrives, rather than throwing.
			return access == null ? null : access.getAccessToken();
		}
	}

	@Before
	public void startHost() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Clears the private static singleton so getInstance builds a new manager per test;
		// otherwise factories registered in one test, as in job12, would leak into the next.
		Field instance = GAccountManager.class.getDeclaredField("_accountManager");
		instance.setAccessible(true);
		instance.set(null, null);

		ShadowPackageManager packages = shadowOf(app.getPackageManager());
		PackageInfo info = packages.getInternalMutablePackageInfo(app.getPackageName());
		Bundle meta = new Bundle();
		meta.putString("AppKey", KEY);
		meta.putString("GAccountKey", "host");
		// The meta-data is replaced outright; ticketIsSharedOnlyThroughAppsCarryingGAccountKey
		// shows that ticket reads depend on GAccountKey.
		info.applicationInfo.metaData = meta;
		addLauncher(info.applicationInfo);

		server = new AccountServer();
		// The host's device trusts the server's certificate.
		HttpsURLConnection.setDefaultSSLSocketFactory(AccountServer.tls().getSocketFactory());
		// The manager's requests go to loopback on whatever port start() returned, so this must be
		// set before any flow runs.
		GProtocol.ServerIP = "127.0.0.1:" + server.start();
		server.addApp(KEY, SECRET);
		// The two permission names are what the permission screen must list, in this order.
		server.addApp(PERMISSION_KEY, SECRET, "Read your profile", "Read your friends");
		uid = server.addAccount(EMAIL, PASSWORD, "Bob");
	}

	/** A launcher entry for the app, as its manifest would give it. */
	protected void addLauncher(ApplicationInfo info) {
		// Registers a MAIN/LAUNCHER resolve entry for the package, so launcher queries find it;
		// both the host and the other app in job13 rely on this.
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = info.packageName;
		launcher.activityInfo.name = "HostActivity";
		launcher.activityInfo.applicationInfo = info;
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
	}

	@After
	public void stopServer() {
		// Stopping the server after every test releases its port before the next startHost.
		server.stop();
	}

	protected GAccountManager manager() {
		// After the reset in startHost, the first call in a test creates a fresh manager bound to
		// app.
		return GAccountManager.getInstance(app);
	}

	/** Builds the activity the SDK started last, after checking it is of the given class. */
	protected <T extends Activity> T open(Class<T> type) {
		// Removes the next started activity, so each call consumes one start; the class check
		// catches the SDK opening a different screen.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected void goOffline() {
		// With no active network info, NetCheck.isNetworkAvailable returns false, sending flows
		// down their offline branches.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@SuppressWarnings("unchecked")
	protected static <V extends View> V view(Activity activity, String id) {
		// Ids are resolved by name like the SDK's own screens; an unknown name gives id 0 and a
		// null view, and a wrong type fails at the caller's assignment.
		return (V) activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
	}

	protected static String string(String name) {
		Application app = RuntimeEnvironment.getApplication();
		return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
	}

	protected static void type(Activity activity, String id, String text) {
		TextView field = view(activity, id);
		field.setText(text);
	}

	/** Idles the main looper until the reply of an AsyncTask has been handled. */
	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Gives up after 10 seconds. Each round idles the main looper so posted results run, then
		// sleeps 10 ms so background threads can progress.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Job 1's way in: the login screen, opened by LoadAccessToken, logs the host in. */
	protected Host logIn(String appKey, String email, String password) throws InterruptedException {
		final Host host = new Host();
		// Uses request code 11; with no stored ticket, LoadAccessToken is expected to open the
		// login screen, which open() asserts.
		manager().LoadAccessToken(appKey, SECRET, 11, null, host);
		LoginActivity login = open(LoginActivity.class);
		type(login, "go_account_accountInput", email);
		type(login, "go_account_passwordInput", password);
		view(login, "go_account_loginBtn").performClick();
		// Also returns when a further screen starts, such as the permission screen, leaving the
		// caller to decide which outcome it expected.
		waitFor(() -> host.access != null || host.error != null || shadowOf(app).peekNextStartedActivity() != null);
		return host;
	}
}
