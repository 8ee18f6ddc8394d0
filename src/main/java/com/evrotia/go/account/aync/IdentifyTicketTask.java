/*
 * Sends a ticket-identification request to the account service on a background thread and turns
 * the reply into a LoginResponse carrying the ticket, tokens and permissions. doInBackground posts
 * the first JSON argument. The constructor registers this object as its own parser through
 * setPaser, so OnJsonPaser maps the reply. onPostExecute then routes the inherited response either
 * to OnComplete or, when it is null and SuperNotOpear is set, to OnJsonPaserError.
 */
package com.evrotia.go.account.aync;

import android.content.Context;
import android.text.TextUtils;

import com.evrotia.go.account.aync.common.GAyncTask;
import com.evrotia.go.account.aync.common.GResponse;
import com.evrotia.go.account.aync.common.IAyncTaskCallback;
import com.evrotia.go.account.aync.common.IAyncTaskPaser;
import com.evrotia.go.account.common.RequestDefin;
import com.evrotia.go.account.data.GPermission;
import com.evrotia.go.account.data.GToken;
import com.evrotia.go.account.data.ResponseModel;
import com.evrotia.go.account.util.NetWorkHelper;

import org.json.JSONArray;
import org.json.JSONObject;

// 根据ticket验证是否有权限操作
public class IdentifyTicketTask extends GAyncTask<JSONObject, Void, JSONObject>
		implements IAyncTaskPaser {

	/**
	 * Context handed to NetWorkHelper on each upload.
	 */
	private Context _context = null;

	public IdentifyTicketTask(Context context, IAyncTaskCallback event) {
		super(event, null);
		_context = context;
		this.setPaser(this);
	}

	@Override
	protected JSONObject doInBackground(JSONObject... json) {
		// Only the first argument is sent; with no argument no request is made and null is
		// returned.
		if (json == null || json.length < 1) {
			return null;
		}

		JSONObject result = NetWorkHelper.uploadJSONtoServer(json[0],
				RequestDefin.ACCOUNT_SERVICE_URL, _context);
		return result;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// Any non-null response goes to OnComplete, even one whose status is not success, so
		// callers must check status themselves.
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
			// If the reply has no result object, optJSONObject returns null and this line throws;
			// the catch below then turns the whole parse into null.
			result_obj.status = resultJson.optInt("status");
			result_obj.message = resultJson.optString("msg");
			result_obj.errorcode = resultJson.optInt("errorcode");
			// On a failed status only status, message and errorcode are filled; tokens and
			// permissions stay as constructed.
			if (result_obj.status != RequestDefin.SERVER_RESPONSE_SUCCESS) {
				return result_obj;
			}
			result_obj.request_token = json.optString("request_token");
			result_obj.request_secret = json.optString("request_secret");

			// 设置ticket
			result_obj.token = new GToken(json.optString("ticket"));
			String accessToken = json.optString("access_token");
			// optString gives an empty string for a missing key, so an absent value never
			// overwrites the access token field.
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

			// Each auths entry becomes one GPermission; a non-object entry makes getJSONObject
			// throw, which discards the whole result.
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
			result_obj = null;
		}

		return result_obj;
	}

}
