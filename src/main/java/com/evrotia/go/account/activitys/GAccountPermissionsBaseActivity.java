/*
 * Base for the permission-grant screen. onCreate reads the request token and secret, the list of
 * permissions requested, a GToken and requestCode from the intent. Subclasses show
 * getPremissionList, collect the granted entries with addPermission or addAllPermission, then call
 * submit to send them through AccountPermission.allowPermissions. Unlike the login base, every
 * callback and cancel finishes the activity, so each attempt has exactly one outcome reported to
 * GAccountManager.
 */
package com.evrotia.go.account.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.evrotia.go.account.AccountPermission;
import com.evrotia.go.account.GAccountManager;
import com.evrotia.go.account.aync.common.GResponse;
import com.evrotia.go.account.aync.common.IAyncTaskCallback;
import com.evrotia.go.account.common.RequestDefin;
import com.evrotia.go.account.data.GPermission;
import com.evrotia.go.account.data.GToken;
import com.evrotia.go.account.data.ResponseModel;

import java.util.ArrayList;
import java.util.List;

public class GAccountPermissionsBaseActivity extends GAccountBaseActivity
		implements IAyncTaskCallback {

	private ProgressDialog mProgressDialog;
	private List<GPermission> mPermissionList;
	/**
	 * Starts empty. addAllPermission replaces the reference with the caller's list and does not
	 * copy it, so later addPermission calls add to that list.
	 */
	private List<GPermission> _Allowlist = new ArrayList<GPermission>();
	private String mRequestToken;
	private String mRequestSecret;
	private GAccountManager manager;
	private String appKey;
	private GToken token;
	private int requestCode = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = this.getIntent();
		manager =  GAccountManager.getInstance(getApplicationContext());
		if (intent != null) {
			appKey = intent.getStringExtra("appkey");
			requestCode = intent.getIntExtra("requestCode", -1);
			mRequestToken = intent.getStringExtra("requestToken");
			mRequestSecret = intent
					.getStringExtra("requestSecret");
			mPermissionList = (List<GPermission>) intent
					.getSerializableExtra("permissions");
			// Wraps the raw "token" extra string in a GToken for the allowPermissions call.
			token = new GToken(intent.getStringExtra("token"));
		}
	}

	protected List<GPermission> getPremissionList() {
		return mPermissionList;
	}

	protected void addPermission(GPermission allowPermission) {
		_Allowlist.add(allowPermission);
	}
	protected void addAllPermission(List<GPermission> allowPermissions){
		_Allowlist =  allowPermissions;
	}
	/**
	 * Has no guard: it submits whatever is in the allow list, even when the list is empty.
	 */
	protected void submit() {
		String loading = this.getString(getStringResId("go_account_loading_title"));
		String loading_text = this.getString(getStringResId("go_account_loading_text_register"));
		mProgressDialog = ProgressDialog.show(this, loading, loading_text);
		AccountPermission.allowPermissions(this, mRequestToken, mRequestSecret,
				appKey, requestCode, token, _Allowlist, this);
	}

	/**
	 * Reports -4001 under requestCode, the same code the other base activities use for cancel, and
	 * closes the screen.
	 */
	protected void cancel() {
		manager.NotifyError(-4001, requestCode);
		finish();
	}

	@Override
	protected void onDestroy() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		super.onDestroy();
	}

	public void OnJsonPaserError() {
		mProgressDialog.dismiss();
		manager.NotifyError(RequestDefin.JSON_PARSE_ERROR, requestCode);
		finish();
	}

	public void OnRequestError() {
		mProgressDialog.dismiss();
		manager.NotifyError(RequestDefin.REQUEST_ERROR, requestCode);
		finish();
	}

	public void OnServerResponseError() {
		mProgressDialog.dismiss();
		manager.NotifyError(RequestDefin.SERVER_RESP_ERROR, requestCode);
		finish();
	}

	/**
	 * On success, the access token, secret and uid from permissionResp, plus the user, go to
	 * CompletePermission. A server error forwards errorcode. The screen closes in all cases,
	 * including for response types it does not recognise.
	 */
	public void Complete(GResponse response) {
		mProgressDialog.dismiss();
		if (response instanceof ResponseModel.LoginResponse) {
			ResponseModel.LoginResponse result = (ResponseModel.LoginResponse) response;
			if (response.status == RequestDefin.SERVER_RESPONSE_SUCCESS) {// request success
				manager.CompletePermission(
						result.permissionResp.accessToken.getAccessToken(),
						result.permissionResp.accessToken.getAccessSecret(),
						result.permissionResp.accessToken.getUid(), requestCode,
						result.userResp.user);
			} else {// request error
				manager.NotifyError(response.errorcode, requestCode);
			}
		}
		finish();
	}

}
