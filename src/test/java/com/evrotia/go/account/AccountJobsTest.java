/*
 * Runs the account flows end to end against the local HTTPS account server set up in HostTestCase.
 * It covers login through the screen, reuse of a stored ticket, bad credentials, registration, the
 * permission screen, profile lookup, logout, password reset, host-supplied screens and ticket
 * storage. Host callbacks capture tokens and error codes. waitFor pumps the main looper until an
 * asynchronous reply lands. Most tests call logIn first, because the later calls depend on the
 * ticket it stores.
 */
package com.evrotia.go.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.evrotia.go.account.activitys.PermissionsActivity;
import com.evrotia.go.account.activitys.RegisterActivity;
import com.evrotia.go.account.common.GProtocol;
import com.evrotia.go.account.common.RequestDefin;
import com.evrotia.go.account.data.AccountUser;
import com.evrotia.go.account.data.GAccessToken;
import com.evrotia.go.account.data.GToken;
import com.evrotia.go.account.util.AccessTokenUtil;
import com.evrotia.go.account.util.TokenUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AccountJobsTest extends HostTestCase {

	/**
	 * Records whichever profile callback fires; error is a boxed Integer, so null means no error
	 * has arrived yet and waitFor can poll either field.
	 */
	static class Profile implements IAccoutUserInfoCallback {
		AccountUser user;
		Integer error;

		public void getUserProfileError(int error) {
			this.error = error;
		}

		public void setUserProfile(AccountUser user) {
			this.user = user;
		}
	}

	/**
	 * Both fields stay unset until a callback fires, so job7 can check that exactly one of them
	 * was reached.
	 */
	static class Logout implements IAccountLogoutCallback {
		boolean success;
		Integer error;

		public void logOutError(int errorCode) {
			error = errorCode;
		}

		public void AccountLogOutSuccess() {
			success = true;
		}
	}

	@Test
	public void job1_loginScreenLogsInAndStoresTicket() throws Exception {
		// logIn returns once a token, an error or a new screen appears; here a token is expected
		// with the seeded account's uid.
		Host host = logIn(KEY, EMAIL, PASSWORD);
		assertNull(host.error);
		assertEquals(uid, host.access.getUid());
		assertFalse(TextUtils.isEmpty(host.access.getAccessSecret()));
		assertEquals("Bob", host.user.Name);
		// A non-empty ticket cache shows the login persisted a ticket, which the later
		// LoadAccessToken calls in other tests depend on.
		assertFalse(TokenUtil.readTokenCacheFile(app).isEmpty());
	}

	@Test
	public void job2_storedTicketAnswersAtOnceOrIsChecked() throws Exception {
		Host first = logIn(KEY, EMAIL, PASSWORD);

		// With the first login's ticket in storage, the expected answer comes back synchronously,
		// with SUC and the same access token, inside the returned result instead of through the
		// callback.
		GAccountResult<GAccessToken> result = manager().LoadAccessToken(KEY, SECRET, 12, null, first);
		assertTrue(result.isSync);
		assertEquals(GAccountManager.SUC, result.errorCode);
		assertEquals(first.access.getAccessToken(), result.data.getAccessToken());
		assertEquals(uid, result.data.getUid());

		// A request code equal to an earlier flow's number is still answered.
		final Host second = new Host();
		// Here the result is AYNCWATTING instead, no activity is started, and the token arrives
		// later through the second Host's callback.
		result = manager().LoadAccessToken(KEY, SECRET, GAccountManager.serial_num, null, second);
		assertEquals(GAccountManager.AYNCWATTING, result.errorCode);
		assertNull(shadowOf(app).getNextStartedActivity());
		waitFor(() -> second.access != null);
		assertEquals(first.access.getAccessToken(), second.access.getAccessToken());

		// Overwrites the stored ticket with one the server never issued; the check is then
		// expected to end in onError with TICKET_EXIST_OVER.
		new GToken("forgotten-ticket").Storage(app);
		final Host third = new Host();
		manager().LoadAccessToken(KEY, SECRET, 14, null, third);
		waitFor(() -> third.error != null);
		assertEquals(RequestDefin.TICKET_EXIST_OVER, (int) third.error);
	}

	@Test
	public void job3_wrongPasswordOrUnknownAccountReachOnError() throws Exception {
		// logIn stops waiting as soon as error is set; the two cases must map to different codes,
		// NAME_PASSWORD_ERROR and ACCOUNT_NOT_EXIST.
		assertEquals(RequestDefin.NAME_PASSWORD_ERROR, (int) logIn(KEY, EMAIL, "wrong-pass").error);
		assertEquals(RequestDefin.ACCOUNT_NOT_EXIST, (int) logIn(KEY, "nobody@example.com", PASSWORD).error);
		// A failed login must leave no ticket behind.
		assertTrue(TextUtils.isEmpty(TokenUtil.readTokenCacheFile(app)));
	}

	@Test
	public void job4_registerNewEmailEndsWithTokenAndTakenEmailFails() throws Exception {
		final Host host = register("new@example.com");
		// register returns right after the click, so the token must be polled for.
		waitFor(() -> host.access != null);
		// The user name comes from the petname that register() typed.
		assertEquals("Ann", host.user.Name);
		assertFalse(TokenUtil.readTokenCacheFile(app).isEmpty());

		// EMAIL was added to the server in startHost, so registering it again must fail with
		// ACCOUNT_EXIST.
		final Host taken = register(EMAIL);
		waitFor(() -> taken.error != null);
		assertEquals(RequestDefin.ACCOUNT_EXIST, (int) taken.error);
	}

	/**
	 * Opens the register screen through NaveiToRegister with request code 21 and fills email, the
	 * fixed petname "Ann" and an eight-character password. It submits without waiting, so callers
	 * must poll the returned Host.
	 */
	private Host register(String email) {
		Host host = new Host();
		manager().NaveiToRegister(KEY, SECRET, 21, null, host);
		RegisterActivity screen = open(RegisterActivity.class);
		type(screen, "go_account_register_email_edittext", email);
		type(screen, "go_account_register_petname_edittext", "Ann");
		type(screen, "go_account_register_password_edittext", "abcdef12");
		view(screen, "go_account_register_button").performClick();
		return host;
	}

	@Test
	public void job5_permissionScreenListsNamesAndConfirmGrants() throws Exception {
		// PERMISSION_KEY was registered with two permission names, so this login is expected to
		// stop at the permission screen with no token yet.
		Host host = logIn(PERMISSION_KEY, EMAIL, PASSWORD);
		assertNull(host.access);
		PermissionsActivity screen = open(PermissionsActivity.class);
		ListView list = view(screen, "go_account_authority_listview");
		List<Object> names = new ArrayList<Object>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(list.getAdapter().getItem(i));
		}
		// The names must appear in the order they were passed to addApp in startHost.
		assertEquals(List.of("Read your profile", "Read your friends"), names);

		// Confirming must deliver the token through the callback and close the screen.
		view(screen, "go_account_submit").performClick();
		waitFor(() -> host.access != null);
		assertEquals(uid, host.access.getUid());
		assertTrue(screen.isFinishing());
		// Once granted, the ticket check answers with the token and no screen.
		Host again = new Host();
		manager().LoadAccessToken(PERMISSION_KEY, SECRET, 15, null, again);
		waitFor(() -> again.access != null);
		assertEquals(host.access.getAccessToken(), again.access.getAccessToken());
	}

	@Test
	public void job5_cancelTellsTheCallbackAndCloses() throws Exception {
		Host host = logIn(PERMISSION_KEY, EMAIL, PASSWORD);
		PermissionsActivity screen = open(PermissionsActivity.class);
		// The error is asserted straight after the click, so cancel must call onError
		// synchronously, with -4001.
		view(screen, "go_account_permission_cancel").performClick();
		assertEquals(-4001, (int) host.error);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void job6_profileComesFromTheServer() throws Exception {
		Host host = logIn(KEY, EMAIL, PASSWORD);
		final Profile profile = new Profile();
		// A valid token starts an asynchronous lookup: AYNCWATTING now, the profile through
		// setUserProfile later.
		GAccountResult<AccountUser> result = manager().getUserInfo(KEY, SECRET, 31, host.access.getAccessToken(),
				host.access.getAccessSecret(), uid, profile);
		assertEquals(GAccountManager.AYNCWATTING, result.errorCode);
		waitFor(() -> profile.user != null);
		assertEquals(uid, profile.user.GID);
		assertEquals("Bob", profile.user.Name);

		// An empty access token is refused synchronously with ACCESSTOKEN_ERROR, so no callback is
		// awaited.
		result = manager().getUserInfo(KEY, SECRET, 31, "", host.access.getAccessSecret(), uid, profile);
		assertTrue(result.isSync);
		assertEquals(GAccountManager.ACCESSTOKEN_ERROR, result.errorCode);

		// A fresh Profile keeps the user from the earlier lookup from masking the check.
		final Profile bad = new Profile();
		// A token the server does not know reaches getUserProfileError, and no user is set.
		manager().getUserInfo(KEY, SECRET, 31, "unknown-token", host.access.getAccessSecret(), uid, bad);
		waitFor(() -> bad.error != null);
		assertNull(bad.user);
	}

	@Test
	public void job7_logoutClearsStorageAndEndsTheSession() throws Exception {
		Host host = logIn(KEY, EMAIL, PASSWORD);
		// The ticket is copied before logout so it can be put back afterwards to test that the
		// server refuses it.
		String ticket = TokenUtil.readTokenCacheFile(app);
		Logout logout = new Logout();
		// success is asserted without waitFor, so logout must finish synchronously. It must also
		// clear the SDK ticket and the token that Host.setAccessToken cached.
		manager().userLogOut(host.getAccessToken(), KEY, 41, SECRET, logout);
		assertTrue(logout.success);
		assertTrue(TextUtils.isEmpty(TokenUtil.readTokenCacheFile(app)));
		assertTrue(TextUtils.isEmpty(AccessTokenUtil.loadAccessToken(app)));

		// The logout request goes first, so the old ticket is refused afterwards.
		new GToken(ticket).Storage(app);
		final Host after = new Host();
		manager().LoadAccessToken(KEY, SECRET, 42, null, after);
		waitFor(() -> after.error != null);
		assertEquals(RequestDefin.TICKET_EXIST_OVER, (int) after.error);

		// Clearing the restored ticket leaves nothing stored before the empty-token case.
		new GToken(ticket).Clear(app);
		Logout nothing = new Logout();
		// An empty token must go to logOutError with ACCESSTOKEN_ERROR and never to the success
		// callback.
		manager().userLogOut("", KEY, 43, SECRET, nothing);
		assertEquals(GAccountManager.ACCESSTOKEN_ERROR, (int) nothing.error);
		assertFalse(nothing.success);
	}

	/**
	 * success is a boxed Boolean, so null means no answer yet and waitFor polls for non-null.
	 */
	static class Reset implements IAuthResetPasswordCallback {
		Boolean success;
		int error;

		public void onResetError(int statusCode) {
			success = false;
			error = statusCode;
		}

		public void onResetSuccess() {
			success = true;
		}
	}

	@Test
	public void job8_resetPasswordForKnownAndUnknownAccounts() throws Exception {
		final Reset known = new Reset();
		// resetPassword takes the account name, its type AccountUser.EMAIL and the app key; the
		// server's answer decides which callback fires.
		new AccountResetPassword(app).resetPassword(EMAIL, AccountUser.EMAIL, KEY, known);
		waitFor(() -> known.success != null);
		assertTrue(known.success);

		final Reset unknown = new Reset();
		new AccountResetPassword(app).resetPassword("nobody@example.com", AccountUser.EMAIL, KEY, unknown);
		waitFor(() -> unknown.success != null);
		assertFalse(unknown.success);
	}

	@Test
	public void job12_hostScreensReplaceTheSdkScreens() throws Exception {
		// Leaves a login that ended on the permission screen; the next line drains that start so
		// later reads see only new activities.
		logIn(PERMISSION_KEY, EMAIL, PASSWORD);
		shadowOf(app).getNextStartedActivity();
		// Registering factories for login, register, permission and browser should make the
		// manager start the host's intents in place of its own screens.
		manager().registerAuthLogin(new IAuthLogin() {
			public Intent getLoginIntent(Context context) {
				return new Intent("host.LOGIN");
			}
		});
		manager().registerAuthRegister(new IAuthRegister() {
			public Intent getRegisterIntent(Context context) {
				return new Intent("host.REGISTER");
			}
		});
		manager().registerAuthPermission(new IAuthPermission() {
			public Intent getPermissionIntent(Context context) {
				return new Intent("host.PERMISSION");
			}
		});
		// The permission step must now start the host's PERMISSION intent, still carrying a
		// requestToken extra.
		manager().LoadAccessToken(PERMISSION_KEY, SECRET, 51, null, new Host());
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals("host.PERMISSION", started.getAction());
		assertNotNull(started.getStringExtra("requestToken"));
		manager().registerAuthBrower(new IAuthBrower() {
			public Intent getBrowerIntent(Context context) {
				return new Intent("host.BROWER");
			}
		});
		manager().userModifyPassword();
		started = shadowOf(app).getNextStartedActivity();
		assertEquals("host.BROWER", started.getAction());
		// The browser intent carries the change-password URL built from CHANGE_PASSWORD, the
		// stored ticket and the language, plus a flag extra of 4.
		assertEquals(RequestDefin.CHANGE_PASSWORD + "&tk=" + TokenUtil.readTokenCacheFile(app) + "&lang="
				+ GProtocol.getLanguage(), started.getStringExtra("url"));
		assertEquals(4, started.getIntExtra("flag", 0));

		// With the ticket cleared, LoadAccessToken must fall back to the host's login intent.
		GToken.Load(app).Clear(app);
		manager().LoadAccessToken(KEY, SECRET, 52, null, new Host());
		assertEquals("host.LOGIN", shadowOf(app).getNextStartedActivity().getAction());
		manager().NaveiToRegister(KEY, SECRET, 53, null, new Host());
		started = shadowOf(app).getNextStartedActivity();
		assertEquals("host.REGISTER", started.getAction());
		// The register intent must carry the app key as the appkey extra.
		assertEquals(KEY, started.getStringExtra("appkey"));
	}

	@Test
	public void job13_ticketAndTokenStorage() {
		// The prefix plus ten copies of ten digits gives 1005 characters, checking that a long
		// ticket survives a store and load unchanged.
		String ticket = "T-13-" + "0123456789".repeat(100);
		new GToken(ticket).Storage(app);
		assertEquals(ticket, GToken.Load(app).getToken());
		GToken.Load(app).Clear(app);
		// After Clear, Load returns null rather than an empty ticket.
		assertNull(GToken.Load(app));

		AccessTokenUtil.saveCacheFile(app, new GAccessToken("tok", "c2VjcmV0==", "77"));
		// loadAccessToken returns a single string that the GAccessToken constructor parses back
		// into token, secret and uid.
		GAccessToken loaded = new GAccessToken(AccessTokenUtil.loadAccessToken(app));
		assertEquals("tok", loaded.getAccessToken());
		assertEquals("c2VjcmV0==", loaded.getAccessSecret());
		assertEquals("77", loaded.getUid());
		// deleteFile reports true when it removed the cache, and nothing is left to load
		// afterwards.
		assertTrue(AccessTokenUtil.deleteFile(app));
		assertTrue(TextUtils.isEmpty(AccessTokenUtil.loadAccessToken(app)));
	}

	@Test
	public void job13_ticketHeldByAnotherAccountApp() throws Exception {
		// Another launcher app that carries GAccountKey, built for a current SDK, holds the ticket.
		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.other";
		other.applicationInfo = new ApplicationInfo();
		other.applicationInfo.packageName = other.packageName;
		// The other app's data directory sits beside the host's, so its ticket is stored outside
		// the host's own files.
		other.applicationInfo.dataDir = new File(app.getApplicationInfo().dataDir).getParent() + "/other";
		other.applicationInfo.metaData = new Bundle();
		other.applicationInfo.metaData.putString("GAccountKey", "other");
		shadowOf(app.getPackageManager()).installPackage(other);
		addLauncher(other.applicationInfo);
		// A package context for the other app writes the ticket as that app would.
		new GToken("T-other").Storage(app.createPackageContext(other.packageName, Context.CONTEXT_IGNORE_SECURITY));

		// The host must find and read the other app's ticket, and Clear through the host must
		// remove it.
		assertTrue(TokenUtil.fileExist(app));
		assertEquals("T-other", GToken.Load(app).getToken());
		GToken.Load(app).Clear(app);
		assertNull(GToken.Load(app));
	}

	@Test
	public void ticketIsSharedOnlyThroughAppsCarryingGAccountKey() throws Exception {
		new GToken("T-shared").Storage(app);
		// Removing GAccountKey from the host's own meta-data after storing makes Load return null,
		// so the key is needed even to read the host's ticket.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
				.remove("GAccountKey");
		assertNull(GToken.Load(app));
	}
}
