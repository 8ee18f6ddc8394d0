/*
 * Sends a logout request for an access token and ticket. reqeustLogout builds the request JSON
 * through RequestProtocol and runs it on a LogoutTask that reports back to this object through its
 * IAyncTaskCallback methods.
 */
package com.evrotia.go.account;

import android.content.Context;

import com.evrotia.go.account.aync.LogoutTask;
import com.evrotia.go.account.aync.common.GResponse;
import com.evrotia.go.account.aync.common.IAyncTaskCallback;
import com.evrotia.go.account.common.RequestProtocol;

import org.json.JSONObject;

/**
 * <br>类描述:账户登出实现类
 * <br>功能详细描述:
 */
public class AccountLogout implements IAyncTaskCallback {
	public Context _context;
	private IAccountLogoutCallback _callback;

	/**
	 * <br>功能简述:构造方法
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param context
	 */
	public AccountLogout(Context context) {
		_context = context;
	}

	/**  
	 * <br>功能简述:执行登出请求
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param access_token 
	 * @param ticket
	 * @param call_back
	 */
	public void reqeustLogout(String access_token, String ticket,
			IAccountLogoutCallback call_back) {
		_callback = call_back;
		JSONObject json = RequestProtocol.getLogoutJson(_context, access_token,
				ticket);
		// Passing this as the task callback sends the task's outcome to the four handler methods
		// of this class.
		LogoutTask task = new LogoutTask(_context, this);
		task.execute(json);
	}

	@Override
	public void OnJsonPaserError() {

	}

	@Override
	public void OnRequestError() {

	}

	@Override
	public void Complete(GResponse result) {

	}

	@Override
	public void OnServerResponseError() {

	}

}
