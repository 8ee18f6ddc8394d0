/*
 * Base for registration screens. It mirrors the login base: onCreate reads appkey, secret,
 * requestCode, extrainfo and an int extra "url" from the intent. Subclasses set the user, and
 * optionally a registration time, then call submit, which shows a dialog and runs
 * AccountLogin.register with this activity as the callback. A successful response completes
 * registration through GAccountManager and closes the screen; errors are reported and leave it
 * open. Helpers switch to the login screen or open the agreement pages in BrowerActivity.
 */
package com.evrotia.go.account.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.evrotia.go.account.AccountLogin;
import com.evrotia.go.account.GAccountManager;
import com.evrotia.go.account.IAccountCallBack;
import com.evrotia.go.account.aync.common.GResponse;
import com.evrotia.go.account.aync.common.IAyncTaskCallback;
import com.evrotia.go.account.common.GProtocol;
import com.evrotia.go.account.common.RequestDefin;
import com.evrotia.go.account.data.AccountUser;
import com.evrotia.go.account.data.ExtraInfo;
import com.evrotia.go.account.data.ResponseModel;

public class GAccountRegisterBaseActivity extends GAccountBaseActivity implements
		IAyncTaskCallback {

	private ProgressDialog mProgressDialog;
	private int requestCode = -1;
	private AccountUser _user;
	private String appKey = null;
	private String secret = null;
	private ExtraInfo extrainfo = null;
	private GAccountManager manager;
	/**
	 * An int extra that defaults to 0 when absent; picturesUrl hands it to subclasses.
	 */
	private int url;
	private String lang ="";
	private IAccountCallBack callback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = GAccountManager.getInstance(getApplicationContext());
		lang = GProtocol.getLanguage();
		Intent intent = this.getIntent();
		if (intent != null) {
			appKey = intent.getStringExtra("appkey");
			secret = intent.getStringExtra("secret");
			requestCode = intent.getIntExtra("requestCode", -1);
			extrainfo = (ExtraInfo) intent.getSerializableExtra("extrainfo");
			url = intent.getIntExtra("url", 0); 
		}
	}

	/**
	 * Returns the "url" extra, or 0 when the intent had none.
	 */
	protected int picturesUrl(){
		if(url!= 0){
			return url;
		}
		return 0;
	}
	/**
	 * 跳转到登录页面
	 */
	protected void NaveiToLogin() {
		// Hands the same appKey, secret, requestCode and extrainfo to the login screen, then
		// closes this one.
		manager.NaveiToLogin(appKey, secret, requestCode, extrainfo, callback);
		finish();
	}

	protected void setUser(AccountUser user) {
		_user = user;
	}
	/**
	 * Creates an ExtraInfo when the intent had none, so the time still reaches the register call.
	 * Call it before submit.
	 */
	protected void setRegistTime(String time){
		if(extrainfo == null){
			extrainfo = new ExtraInfo();
		}
		extrainfo.setUrgtct(time);
	}

	/**
	 * Does nothing until setUser has been called, and dismisses any earlier dialog before showing
	 * a new one.
	 */
	protected void submit() {
		if (_user != null) {
			String loading = this.getString(getStringResId("go_account_loading_title"));
			String loading_text = this.getString(getStringResId("go_account_loading_text_register"));
			if(mProgressDialog != null){
				mProgressDialog.dismiss();
			}
			mProgressDialog = ProgressDialog.show(this, loading, loading_text);
			AccountLogin.register(this, _user, secret, appKey, extrainfo,
					GAccountRegisterBaseActivity.this);
		}
	}

	protected void cancel() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		manager.NotifyError(-4001, requestCode);
	}

	/**
	 * The failure callbacks dismiss the dialog and forward a RequestDefin code, and the screen
	 * stays open for another attempt.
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
		if(mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
		if(response instanceof ResponseModel.LoginResponse){
			ResponseModel.LoginResponse result = (ResponseModel.LoginResponse) response;
		// On success, CompleteUserRegister receives the token, keys, response and user, and the
		// screen closes. Otherwise the server errorcode is reported.
		if (response.status == RequestDefin.SERVER_RESPONSE_SUCCESS) {
			manager.CompleteUserRegister(result.token, appKey, secret,
					requestCode, result, result.userResp.user);
			finish();
		} else {
			manager.NotifyError(response.errorcode, requestCode);
		}
		}

	
	}
	/**
	 * The language code is added directly to the end of the base URL with no separator. NEW_TASK
	 * is needed because the activity is started from the application context.
	 */
	protected void openUserAgreement() {
		Intent browerInt = new Intent(getApplicationContext(),BrowerActivity.class);
		browerInt.putExtra("url",
				RequestDefin.USERAGREEMENT_URL + lang);
		browerInt.putExtra("flag", RequestDefin.USERAGREEMENT);
		browerInt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(browerInt);
	}

	/**
	 * Builds the URL the same way as openUserAgreement and sets the PRIVACYSTRATEGY flag, which
	 * BrowerActivity uses to title the page.
	 */
	protected void openPrivacyAgreement() {
		Intent browerInt = new Intent(getApplicationContext(),BrowerActivity.class);
		browerInt.putExtra("url",
				RequestDefin.PRIVACYSTRATEGY_URL	+ lang);
		browerInt.putExtra("flag", RequestDefin.PRIVACYSTRATEGY);
		browerInt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(browerInt);
	}
	@Override
	protected void onDestroy() {
		if(mProgressDialog !=null){
			mProgressDialog.dismiss();
		}
		super.onDestroy();
	}

}
