/*
 * Requests access credentials from the account service on a background thread and reads them into
 * the access token of a LoginResponse. doInBackground posts the first JSON argument. OnJsonPaser,
 * registered via setPaser in the constructor, fills the status fields and then the access token,
 * secret and uid. onPostExecute sends a non-null response to OnComplete, or calls OnJsonPaserError
 * when response is null and SuperNotOpear is set. Unlike the login parser, it reads no ticket,
 * request token or auths.
 */
package com.evrotia.go.account.aync;

import android.content.Context;
import android.text.TextUtils;

import com.evrotia.go.account.aync.common.GAyncTask;
import com.evrotia.go.account.aync.common.GResponse;
import com.evrotia.go.account.aync.common.IAyncTaskCallback;
import com.evrotia.go.account.aync.common.IAyncTaskPaser;
import com.evrotia.go.account.common.RequestDefin;
import com.evrotia.go.account.data.ResponseModel;
import com.evrotia.go.account.util.NetWorkHelper;

import org.json.JSONObject;

public class PermissionTask extends GAyncTask<JSONObject, Void, JSONObject>
		implements IAyncTaskPaser {

	private Context _context = null;

	public PermissionTask(Context context, IAyncTaskCallback event) {
		super(event, null);
		_context = context;
		this.setPaser(this);
	}

	@Override
	protected JSONObject doInBackground(JSONObject... json) {
		// Without an argument no request is made and null is returned.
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
			// On a non-success status only the status fields are set, and the token fields keep
			// their initial state.
			if (result_obj.status != RequestDefin.SERVER_RESPONSE_SUCCESS) {
				return result_obj;
			}

			String accessToken = json.optString("access_token");
			// Each credential is set only when present and non-empty, because optString yields an
			// empty string for missing keys.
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

		} catch (Exception e) {
			// A reply without a result object throws at the first optInt and ends here, so the
			// parser returns null.
			result_obj = null;
		}

		return result_obj;
	}

}
