/*
 * Fetches the user's profile from the user service rather than the account service, and maps the
 * reply into a UserInfoResonse with GID and name. The constructor registers this object as its own
 * parser via setPaser, doInBackground posts the first JSON argument, and onPostExecute reports
 * only a successful status to OnComplete.
 */
package com.evrotia.go.account.aync;

import android.content.Context;

import com.evrotia.go.account.aync.common.GAyncTask;
import com.evrotia.go.account.aync.common.GResponse;
import com.evrotia.go.account.aync.common.IAyncTaskCallback;
import com.evrotia.go.account.aync.common.IAyncTaskPaser;
import com.evrotia.go.account.common.RequestDefin;
import com.evrotia.go.account.data.ResponseModel;
import com.evrotia.go.account.util.NetWorkHelper;

import org.json.JSONObject;

/**
 * 获取用户信息接口
 * 
 */
public class UserInfoTask extends GAyncTask<JSONObject, Void, JSONObject>
		implements IAyncTaskPaser {

	private Context _context = null;

	public UserInfoTask(Context context, IAyncTaskCallback event) {
		super(event, null);
		_context = context;
		this.setPaser(this);
	}

	@Override
	protected JSONObject doInBackground(JSONObject... params) {
		if (params == null || params.length < 1) {
			return null;
		}

		JSONObject result = NetWorkHelper.uploadJSONtoServer(params[0],
				RequestDefin.USER_SERVICE_URL, _context);
		return result;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// A non-success status goes to the else branch, which calls OnJsonPaserError only when
		// SuperNotOpear is set.
		if (response != null && response.status == RequestDefin.SERVER_RESPONSE_SUCCESS) {
			OnComplete(response);
		} else if (SuperNotOpear) {
			OnJsonPaserError();
		}
	}

	@Override
	public GResponse OnJsonPaser(JSONObject json) {
		ResponseModel.UserInfoResonse userInfo = new ResponseModel.UserInfoResonse();
		try {
			// result
			JSONObject resultJson = json.optJSONObject("result");
			userInfo.status = resultJson.optInt("status");
			userInfo.message = resultJson.optString("msg");
			userInfo.errorcode = resultJson.optInt("errorcode");
			if (userInfo.status != RequestDefin.SERVER_RESPONSE_SUCCESS) {
				return userInfo;
			}
			// User fields come from a nested user object, unlike the login reply, where uid and
			// petname sit at the top level; a missing user object throws and is caught below.
			JSONObject UserJson = json.optJSONObject("user");
			userInfo.user.GID = UserJson.optString("uid");
			userInfo.user.Name = UserJson.optString("petname");
		} catch (Exception e) {
			// The exception is only printed, so a reply without a user object still returns
			// userInfo with its status fields set.
			e.printStackTrace();
		}
		return userInfo;
	}

}
