/*
 * Requests a password reset for a ticket and account type and relays the outcome to an
 * IAuthResetPasswordCallback. resetPassword stores the callback and then runs a ResetPasswordTask
 * that reports back through this object's handlers.
 */
package com.evrotia.go.account;

import android.content.Context;

import com.evrotia.go.account.aync.ResetPasswordTask;
import com.evrotia.go.account.aync.common.GResponse;
import com.evrotia.go.account.aync.common.IAyncTaskCallback;
import com.evrotia.go.account.common.RequestDefin;
import com.evrotia.go.account.common.RequestProtocol;

import org.json.JSONObject;

/**
 * <br>类描述:重置密码
 * <br>功能详细描述:
 */
public class AccountResetPassword implements IAyncTaskCallback {
	public Context _context;
	public IAuthResetPasswordCallback _callback;
	/**
	 * <br>功能简述:构造函数
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param context
	 */
	public AccountResetPassword(Context context) {
		_context = context;

	}
  	
	/**  
	 * <br>功能简述:
	 * <br>功能详细描述:重设密码
	 * <br>注意:
	 * @param ticket
	 * @param accountType
	 * @param Appkey
	 * @param callback
	 */
	public void resetPassword(String ticket, int accountType, String Appkey,
			IAuthResetPasswordCallback callback) {
		// Stored before the task runs, because every handler below calls _callback.
		_callback = callback;
		
		JSONObject json = RequestProtocol.getResetPasswordJson(_context, ticket,
				accountType, Appkey);
		ResetPasswordTask task = new ResetPasswordTask(_context, this);
		task.execute(json);
	}

	/**
	 * Each kind of failure maps to one RequestDefin code passed to onResetError.
	 */
	@Override
	public void OnJsonPaserError() {

		_callback.onResetError(RequestDefin.JSON_PARSE_ERROR);
	}

	@Override
	public void OnRequestError() {
		_callback.onResetError(RequestDefin.REQUEST_ERROR);

	}

	@Override
	public void Complete(GResponse result) {
		// Any completed response counts as success; the content of the result is not inspected.
		_callback.onResetSuccess();
	}

	@Override
	public void OnServerResponseError() {
		_callback.onResetError(RequestDefin.SERVER_RESP_ERROR);

	}

}
