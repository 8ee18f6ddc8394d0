/*
 * Checks the login and register screens' own rules: field validation and error boxes, account and
 * email-suffix suggestions, the password visibility toggle, the Chinese layout, cancelling,
 * focus-driven scrolling and password reset from the login screen. Each screen is opened through
 * NaveiToLogin or NaveiToRegister with a fresh Host, and open() asserts that the expected activity
 * was started.
 */
package com.evrotia.go.account.activitys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.evrotia.go.account.HostTestCase;
import com.evrotia.go.account.data.AccountUser;

import java.time.Duration;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The login and register screens' own rules. */
public class ScreensTest extends HostTestCase {

	private LoginActivity openLogin() {
		manager().NaveiToLogin(KEY, SECRET, 71, null, new Host());
		return open(LoginActivity.class);
	}

	private RegisterActivity openRegister() {
		manager().NaveiToRegister(KEY, SECRET, 72, null, new Host());
		return open(RegisterActivity.class);
	}

	/**
	 * An error box must be visible and show exactly the expected string.
	 */
	private static void assertErrorBox(String expected, TextView box) {
		assertEquals(View.VISIBLE, box.getVisibility());
		assertEquals(expected, box.getText().toString());
	}

	@Test
	public void job3_loginFieldChecksAndOfflineToast() {
		LoginActivity login = openLogin();
		View button = view(login, "go_account_loginBtn");
		// With both fields empty, one click must flag the email and the password together.
		button.performClick();
		assertErrorBox(string("go_account_email_null"), view(login, "go_account_login_email_errorbox"));
		assertEquals(View.VISIBLE, view(login, "go_account_login_password_error").getVisibility());

		// An address with no dot after the @ counts as incorrect.
		type(login, "go_account_accountInput", "bob@example");
		button.performClick();
		assertErrorBox(string("go_account_email_incorrect"), view(login, "go_account_login_email_errorbox"));

		type(login, "go_account_accountInput", EMAIL);
		// A whitespace-only password counts as empty, while the now-valid email shows its check
		// mark.
		type(login, "go_account_passwordInput", "   ");
		button.performClick();
		assertErrorBox(string("go_account_password_null"), view(login, "go_account_login_password_errorbox"));
		assertEquals(View.VISIBLE, view(login, "go_account_login_email_right").getVisibility());

		goOffline();
		type(login, "go_account_passwordInput", PASSWORD);
		// Offline, submitting shows only the network toast and opens no dialog.
		button.performClick();
		assertEquals(string("go_account_network_not_available"), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void job3_submittedNameIsOfferedOnTheNextLogin() throws Exception {
		// After a successful login, the next login screen offers the submitted email as its only
		// suggestion.
		assertNotNull(logIn(KEY, EMAIL, PASSWORD).access);
		ListAdapter names = ((AutoCompleteTextView) view(openLogin(), "go_account_accountInput")).getAdapter();
		assertEquals(1, names.getCount());
		assertEquals(EMAIL, names.getItem(0));
	}

	@Test
	public void job4_registerFieldChecks() {
		RegisterActivity register = openRegister();
		View button = view(register, "go_account_register_button");
		type(register, "go_account_register_email_edittext", "ann@example.com");
		type(register, "go_account_register_petname_edittext", "abcdefghijklmnopqrstuvwxy");
		type(register, "go_account_register_password_edittext", "abcdef");
		button.performClick();
		assertErrorBox(string("go_account_register_petname_long_than_limit"), view(register, "go_account_register_petname_errorbox"));

		type(register, "go_account_register_petname_edittext", "abcdefghijklmnopqrstuvwx");
		type(register, "go_account_register_password_edittext", "abcde");
		button.performClick();
		assertErrorBox(string("go_account_register_password_less_than_six"), view(register, "go_account_register_password_errorbox"));
		assertEquals(View.VISIBLE, view(register, "go_account_petname_right").getVisibility());

		type(register, "go_account_register_password_edittext", "abcdefghijklmnopq");
		button.performClick();
		assertErrorBox(string("go_account_register_password_lang_than_limit"), view(register, "go_account_register_password_errorbox"));

		// Emptying the email brings back the email_null error.
		type(register, "go_account_register_email_edittext", "");
		button.performClick();
		assertErrorBox(string("go_account_email_null"), view(register, "go_account_register_email_errorbox"));
	}

	@Test
	public void job4_emailSuffixSuggestions() throws Exception {
		AutoCompleteTextView email = view(openRegister(), "go_account_register_email_edittext");
		final ListAdapter suggestions = email.getAdapter();
		Filter filter = ((Filterable) suggestions).getFilter();
		// "ann" expands to twelve suffixed addresses in a fixed order; "ann@gm" narrows them to
		// one, and filtering runs asynchronously, hence waitFor.
		filter.filter("ann");
		waitFor(() -> suggestions.getCount() == 12);
		assertEquals("ann@gmail.com", suggestions.getItem(0));
		filter.filter("ann@gm");
		waitFor(() -> suggestions.getCount() == 1);
		assertEquals("ann@gmail.com", suggestions.getItem(0));

		// With '@' the list opens from the part before it; without, it stays closed.
		email.setText("ann@ya");
		// A threshold of 100 keeps the list shut for short text such as the three-character "ann".
		assertEquals(2, email.getThreshold());
		email.setText("ann");
		assertEquals(100, email.getThreshold());
	}

	@Test
	public void job4_showPasswordToggle() {
		RegisterActivity register = openRegister();
		EditText password = view(register, "go_account_register_password_edittext");
		// The password starts visible; the checkbox hides it, and the text label beside it shows
		// it again.
		assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
		view(register, "go_account_shows_password_checkbox").performClick();
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
		view(register, "go_account_shows_password_textview").performClick();
		assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
	}

	@Test
	public void job4_chineseLayoutAndLinkToLogin() {
		Locale locale = Locale.getDefault();
		// The default locale is restored in finally, so the Chinese layout does not leak into
		// other tests.
		Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
		try {
			RegisterActivity register = openRegister();
			assertEquals("邮箱", ((EditText) view(register, "go_account_register_email_edittext")).getHint().toString());
			// The top-right button must open the login screen and finish the register screen.
			view(register, "go_account_register_top_right_button").performClick();
			open(LoginActivity.class);
			assertTrue(register.isFinishing());
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void job3_job4_cancelBeforeSubmitReachesOnError() {
		Host host = new Host();
		manager().NaveiToLogin(KEY, SECRET, 73, null, host);
		// Cancelling before submitting reports -4001 synchronously on both screens.
		open(LoginActivity.class).cancel();
		assertEquals(Integer.valueOf(-4001), host.error);

		host = new Host();
		manager().NaveiToRegister(KEY, SECRET, 74, null, host);
		open(RegisterActivity.class).cancel();
		assertEquals(Integer.valueOf(-4001), host.error);
	}

	@Test
	public void job3_job4_scrollStopsWhenFocusMovesOnAtOnce() throws Exception {
		// A scroll runnable left reposting itself never lets the main looper run dry.
		BooleanSupplier settled = () -> {
			// Each check advances the clock 100 ms; the looper counts as settled once nothing is
			// scheduled, and waitFor fails after 10 seconds.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero();
		};
		LoginActivity login = openLogin();
		view(login, "go_account_accountInput").requestFocus();
		// Moving focus twice in a row must stop the first field's scroll rather than leave it
		// running.
		view(login, "go_account_passwordInput").requestFocus();
		waitFor(settled);

		RegisterActivity register = openRegister();
		view(register, "go_account_register_email_edittext").requestFocus();
		view(register, "go_account_register_petname_edittext").requestFocus();
		waitFor(settled);
	}

	@Test
	public void job8_loginBaseResetReportsTheServerAnswer() throws Exception {
		final LoginActivity login = openLogin();
		AccountUser user = new AccountUser();
		user.Name = EMAIL;
		// reset() uses the user's Name as the email; a known account gets the success toast and an
		// unknown one the fail toast, and both finish the screen.
		login.setUser(user);
		login.reset();
		waitFor(() -> login.isFinishing());
		assertEquals(string("go_account_resetpassword_success"), ShadowToast.getTextOfLatestToast());

		final LoginActivity unknown = openLogin();
		user.Name = "nobody@example.com";
		unknown.setUser(user);
		unknown.reset();
		waitFor(() -> unknown.isFinishing());
		assertEquals(string("go_account_resetpassword_fail"), ShadowToast.getTextOfLatestToast());
	}
}
