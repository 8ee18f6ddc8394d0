/*
 * Base for login screens. onCreate reads appkey, secret, extrainfo and requestCode from the
 * intent, and subclasses pass in the entered user with setUser and then call submit, reset or
 * cancel. submit shows a progress dialog and starts AccountLogin.Login with this activity as the
 * IAyncTaskCallback. Each callback dismisses the dialog and reports to GAccountManager under
 * requestCode; only a successful login closes the screen. Password reset uses the same dialog,
 * reports through IAuthResetPasswordCallback and always finishes after a toast.
 */
package com.evrotia.go.account.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.evrotia.go.account.AccountLogin;
import com.evrotia.go.account.AccountResetPassword;
import com.evrotia.go.account.GAccountManager;
import com.evrotia.go.account.IAccountCallBack;
import com.evrotia.go.account.IAuthResetPasswordCallback;
import com.evrotia.go.account.aync.common.GResponse;
import com.evrotia.go.account.aync.common.IAyncTaskCallback;
import com.evrotia.go.account.common.GProtocol;
import com.evrotia.go.account.common.RequestDefin;
import com.evrotia.go.account.data.AccountUser;
import com.evrotia.go.account.data.ExtraInfo;
import com.evrotia.go.account.data.GToken;
import com.evrotia.go.account.data.ResponseModel;

public class GAccountLoginBaseActivity extends GAccountBaseActivity implements
		IAyncTaskCallback,IAuthResetPasswordCallback {
	private GAccountManager manager;
	private ProgressDialog mProgressDialog;
	private GToken token;
	private AccountUser _user;
	private ExtraInfo extrainfo;
	private String appKey;
	private String secret;
	/**
	 * It is -1 when the intent has no value. Every manager call forwards it, so results can be
	 * matched to the request that started this screen.
	 */
	private int requestCode = -1;
	private IAccountCallBack callback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		manager =  GAccountManager.getInstance(getApplicationContext());
		if (intent != null) {
			appKey = intent.getStringExtra("appkey");
			secret = intent.getStringExtra("secret");
			extrainfo = (ExtraInfo) intent.getSerializableExtra("extrainfo");
			requestCode = intent.getIntExtra("requestCode", -1);
		}
	}

	protected void setUser(AccountUser user) {
		_user = user;
	}

	/**
	 * Does nothing until setUser has been called. Any earlier dialog is dismissed first, so
	 * pressing submit again does not stack dialogs.
	 */
	protected void submit() {
		if (_user != null) {
			String loading = this.getString(getStringResId("go_account_loading_title"));
			String loading_text = this.getString(getStringResId("go_account_loading_text_login"));
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			mProgressDialog = ProgressDialog.show(this, loading, loading_text);
			AccountLogin.Login(getApplicationContext(), secret, token, _user, appKey, extrainfo, GAccountLoginBaseActivity.this);
		}
	}

	/**
	 * Sends the user's Name and AccountType with appKey; the answer arrives in onResetError or
	 * onResetSuccess.
	 */
	protected void reset() {
		if (_user != null) {
			String loading = this.getString(getStringResId("go_account_loading_title"));
			String loading_text = this.getString(getStringResId("go_account_loading_text"));
			mProgressDialog = ProgressDialog.show(this, loading, loading_text);
			AccountResetPassword reset = new AccountResetPassword(this);
			reset.resetPassword(_user.Name, _user.AccountType,appKey,this);
			
		}
	}

	/**
	 * Reports code -4001 under requestCode but leaves the screen open; subclasses decide whether
	 * to finish.
	 */
	protected void cancel() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		manager.NotifyError(-4001, requestCode);
	}

	/**
	 * All three failure callbacks dismiss the dialog and forward a RequestDefin error code, and
	 * the screen stays open so the user can try again.
	 */
	@Override
	public void OnJsonPaserError() {
		mProgressDialog.dismiss();
		manager.NotifyError(RequestDefin.JSON_PARSE_ERROR, requestCode);
	}

	@Override
	public void OnRequestError() {
		mProgressDialog.dismiss();
		manager.NotifyError(RequestDefin.REQUEST_ERROR, requestCode);
	}

	@Override
	public void OnServerResponseError() {
		mProgressDialog.dismiss();
		manager.NotifyError(RequestDefin.SERVER_RESP_ERROR, requestCode);
	}

	@Override
	public void Complete(GResponse response) {
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		// Other response types only dismiss the dialog.
		if (response instanceof ResponseModel.LoginResponse) {
			ResponseModel.LoginResponse result = (ResponseModel.LoginResponse) response;
			if (response.status == RequestDefin.SERVER_RESPONSE_SUCCESS) {// request success
				// On success, the token, keys, response and user go to CompleteLogin and the
				// screen closes. A server-side error forwards its errorcode and keeps the screen
				// open.
				manager.CompleteLogin(result.token, appKey, secret, requestCode, result,result.userResp.user);
				finish();
			} else {// request error
				manager.NotifyError(response.errorcode, requestCode);
			}
		}

	}
	/**
	 * 跳转到注册页面
	 */
	protected void NaveiToRegister() {
		manager.NaveiToRegister(appKey, secret, requestCode, extrainfo,callback);
		finish();
	}
	
	/**
	 * Adds lang and consumer_key with '&' to FORGETPASSWORD_URL and opens BrowerActivity, which
	 * picks its title from the flag extra. This login screen then closes.
	 */
	protected void openForgetPassword() {
		String lang = GProtocol.getLanguage();
		String consumer_key = GAccountManager.getInstance(getApplicationContext()).getAppKey(GAccountLoginBaseActivity.this);
		String url = RequestDefin.FORGETPASSWORD_URL + "&lang=" + lang+"&consumer_key="+consumer_key;
		Intent intent = new Intent(getApplicationContext(),BrowerActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("flag", RequestDefin.FORGET_PASSWORD_BROWSER);
		// The activity is started from the application context, not an Activity, so
		// FLAG_ACTIVITY_NEW_TASK is required.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}

	@Override
	public void onResetError(int statusCode) {
		mProgressDialog.dismiss();
		Toast.makeText(getApplicationContext(), getStringResId("go_account_resetpassword_fail"), Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	public void onResetSuccess() {
		mProgressDialog.dismiss();
		Toast.makeText(getApplicationContext(), getStringResId("go_account_resetpassword_success"), Toast.LENGTH_SHORT).show();
		finish();
	}
	
	@Override
	protected void onDestroy() {
		if(mProgressDialog != null){
			mProgressDialog.dismiss();
		}
		super.onDestroy();
	}

}
