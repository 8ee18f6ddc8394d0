/*
 * Logs a user in against the account service. When the login reply carries neither a request token
 * nor an access token, it follows up with a ticket-identification request before parsing.
 * doInBackground makes both network calls in order and returns whichever reply came last.
 * OnJsonPaser, registered through setPaser in the constructor, maps that reply into a
 * LoginResponse with user, tokens and permissions. onPostExecute forwards a non-null response to
 * OnComplete, or reports a parse error when SuperNotOpear is set.
 */
package com.evrotia.go.account.aync;

import android.content.Context;
import android.text.TextUtils;

import com.evrotia.go.account.aync.common.GAyncTask;
import com.evrotia.go.account.aync.common.GResponse;
import com.evrotia.go.account.aync.common.IAyncTaskCallback;
import com.evrotia.go.account.aync.common.IAyncTaskPaser;
import com.evrotia.go.account.common.GProtocol;
import com.evrotia.go.account.common.RequestDefin;
import com.evrotia.go.account.data.GPermission;
import com.evrotia.go.account.data.GToken;
import com.evrotia.go.account.data.ResponseModel;
import com.evrotia.go.account.util.EncryptUitil;
import com.evrotia.go.account.util.NetWorkHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 帐号登录接口
 * 
 */
public class LoginTask extends GAyncTask<JSONObject, Void, JSONObject>
		implements IAyncTaskPaser {

	private Context _context = null;
	/**
	 * App key, sent as consumer_key and mixed into the validate code of the follow-up ticket
	 * request.
	 */
	private String _appkey = null;
	/**
	 * Used only as the signing key for getValidateCode; it is never put into the request JSON
	 * itself.
	 */
	private String _appSecret = null;

	public LoginTask(Context context, IAyncTaskCallback event, String appKey,
			String appSecret) {
		super(event, null);
		_context = context;
		_appkey = appKey;
		_appSecret = appSecret;
		this.setPaser(this);
	}

	@Override
	protected JSONObject doInBackground(JSONObject... json) {
		if (json == null || json.length < 1) {
			return null;
		}

		JSONObject result = NetWorkHelper.uploadJSONtoServer(json[0],
				RequestDefin.ACCOUNT_SERVICE_URL, _context);

		if (result == null) {
			return null;
		}

		JSONObject resultJson = result.optJSONObject("result");
		int status = resultJson.optInt("status");
		// A non-success login reply is returned as is, so the parser records its status and
		// message without any follow-up call.
		if (status != RequestDefin.SERVER_RESPONSE_SUCCESS) {
			return result;
		}

		// 既没有request_token也没有access_token时，用ticket再验证一次
		if (TextUtils.isEmpty(result.optString("request_token"))
				&& TextUtils.isEmpty(result.optString("access_token"))) {
			// The ticket from the login reply is stored through GToken.Storage before the second
			// call is made, whatever that call returns.
			String ticket = result.optString("ticket");
			GToken token = new GToken(ticket);
			token.Storage(_context);
			String consumer_key = _appkey;
			String validatecode = null;
			JSONObject _identjson = new JSONObject();
			// The validate code signs the string ticket + "&" + consumer_key with the app secret;
			// for ticket T1 and key K the signed text is T1&K.
			try {
				// 构造校验码
				validatecode = EncryptUitil.getValidateCode(ticket + "&"
						+ consumer_key, _appSecret);
				// 构建json
				_identjson.put("funid", RequestDefin.TICKET_IDEN_FUNID);
				_identjson.put("device", GProtocol.getProtocalHeader(_context));
				_identjson.put("ticket", ticket);
				_identjson.put("consumer_key", consumer_key);
				_identjson.put("validatecode", validatecode);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 发送请求
			result = NetWorkHelper.uploadJSONtoServer(_identjson,
					RequestDefin.ACCOUNT_SERVICE_URL, _context);
		}
		// The returned JSON is either the login reply or the identification reply, and OnJsonPaser
		// parses whichever one it gets in the same way.
		return result;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// Any non-null response reaches OnComplete, including a failed login status; only a null
		// response takes the error branch.
		if (response != null) {
			OnComplete(response);
		} else if (SuperNotOpear) {
			OnJsonPaserError();
		}
	}

	@Override
	public GResponse OnJsonPaser(JSONObject json) {
		ResponseModel.LoginResponse result_obj = new ResponseModel.LoginResponse();
		try {
			// result
			JSONObject resultJson = json.optJSONObject("result");
			result_obj.status = resultJson.optInt("status");
			result_obj.message = resultJson.optString("msg");
			result_obj.errorcode = resultJson.optInt("errorcode");
			if (result_obj.status != RequestDefin.SERVER_RESPONSE_SUCCESS) {
				return result_obj;
			}

			// uid fills the user's GID here and, when non-empty, the access token's uid further
			// down.
			result_obj.userResp.user.GID = json.optString("uid");
			result_obj.userResp.user.Name = json.optString("petname");
			result_obj.request_token = json.optString("request_token");
			result_obj.request_secret = json.optString("request_secret");

			// 设置ticket
			result_obj.token = new GToken(json.optString("ticket"));

			String accessToken = json.optString("access_token");
			if (!TextUtils.isEmpty(accessToken)) {
				result_obj.permissionResp.accessToken
						.set_AccessTokenString(accessToken);
			}

			String accessSecret = json.optString("access_secret");
			if (!TextUtils.isEmpty(accessSecret)) {
				result_obj.permissionResp.accessToken
						.set_accessSecret(accessSecret);
			}

			String uid = json.optString("uid");
			if (!TextUtils.isEmpty(uid)) {
				result_obj.permissionResp.accessToken.set_uid(uid);
			}

			// Each auths entry becomes one GPermission appended to Permissions; a missing auths
			// key leaves the list untouched.
			if (json.has("auths")) {
				JSONArray resultArrayJSON = json.optJSONArray("auths");
				int count = resultArrayJSON.length();
				for (int i = 0; i < count; i++) {
					JSONObject resultJSON = resultArrayJSON.getJSONObject(i);
					GPermission permission = new GPermission();
					permission.authId = resultJSON.optInt("authid");
					permission.authname = resultJSON.optString("authname");
					result_obj.Permissions.add(permission);
				}
			}

		} catch (Exception e) {
			// Any exception, including one from a missing result object, makes the parser return
			// null instead of a partly filled response.
			result_obj = null;
		}

		return result_obj;
	}

}
