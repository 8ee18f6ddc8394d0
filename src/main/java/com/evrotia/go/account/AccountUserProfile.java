/*
 * Fetches a user's profile with an access token and reports it to an IAccoutUserInfoCallback.
 * RequestUserInfo derives two signatures, builds the request JSON and runs a UserInfoTask with
 * this object as its callback. The handlers then pass either the AccountUser or a RequestDefin
 * error code to the stored callback.
 */
package com.evrotia.go.account;

import android.content.Context;

import com.evrotia.go.account.aync.UserInfoTask;
import com.evrotia.go.account.aync.common.GResponse;
import com.evrotia.go.account.aync.common.IAyncTaskCallback;
import com.evrotia.go.account.common.RequestDefin;
import com.evrotia.go.account.common.RequestProtocol;
import com.evrotia.go.account.data.GToken;
import com.evrotia.go.account.data.ResponseModel;
import com.evrotia.go.account.util.EncryptUitil;

import org.json.JSONObject;

/**
 * <br>类描述:用户信息获取控制类
 * <br>功能详细描述:
 */
public class AccountUserProfile implements IAyncTaskCallback {
	private Context _context;
	private GToken _token;
	private IAccoutUserInfoCallback _callback;

	/**
	 * <br>功能简述:构造函数
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param context 当前Context对象
	 * @param gToken ticket对象
	 */
	public AccountUserProfile(Context context, GToken gToken) {
		_token = gToken;
		_context = context;
	}

	
	/**  
	 * <br>功能简述:
	 * <br>功能详细描述:请求用户信息
	 * <br>注意:
	 * @param Appkey Applicaiton的key
	 * @param requestCode 请求的code
	 * @param ticket  AccessToken
	 * @param Secret  Application的secret
	 * @param appSecret AccessToken的secret
	 * @param uid 用户的Uid
	 * @param _callback 回调函数
	 */
	public void RequestUserInfo(String Appkey, int requestCode, String ticket,
			String Secret, String appSecret, String uid, IAccoutUserInfoCallback _callback) {
		
		// Must be assigned before the task starts, since every handler calls it.
		this._callback = _callback;

		// get info
		String token = EncryptUitil.getValidateCode(ticket, appSecret);
		// The second signature covers the ticket, the first signature and the app key joined by
		// ampersands, and is signed with the application secret: for example, ticket A, token B
		// and key K give "A&B&K".
		StringBuilder string = new StringBuilder();
		string.append(ticket).append("&").append(token).append("&").append(Appkey);
		String sign = EncryptUitil.getValidateCode(string.toString(), Secret);

		
		JSONObject jsonStr = RequestProtocol.getUserInfoRequestJson(_context,
				ticket, Appkey, sign, token);
		
		UserInfoTask task = new UserInfoTask(_context, this);
		task.execute(jsonStr);
	}

	@Override
	public void OnJsonPaserError() {
		_callback.getUserProfileError(RequestDefin.JSON_PARSE_ERROR);
	}

	@Override
	public void OnRequestError() {
		_callback.getUserProfileError(RequestDefin.REQUEST_ERROR);
	}

	@Override
	public void Complete(GResponse result) {
		// A response of any other type produces no callback at all, neither a profile nor an
		// error.
		if (result instanceof ResponseModel.UserInfoResonse) {
			ResponseModel.UserInfoResonse response = (ResponseModel.UserInfoResonse) result;
			_callback.setUserProfile(response.user);
		}
	}

	@Override
	public void OnServerResponseError() {
		_callback.getUserProfileError(RequestDefin.SERVER_RESP_ERROR);
	}
}
