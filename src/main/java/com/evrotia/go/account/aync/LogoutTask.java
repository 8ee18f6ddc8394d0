/*
 * Posts a logout request to the account service in the background and reduces the reply to a plain
 * GResponse with status, error code and message. The constructor registers the task as its own
 * parser, and onPostExecute hands a non-null response to OnComplete or signals a parse error when
 * SuperNotOpear is set.
 */
package com.evrotia.go.account.aync;

import android.content.Context;

import com.evrotia.go.account.aync.common.GAyncTask;
import com.evrotia.go.account.aync.common.GResponse;
import com.evrotia.go.account.aync.common.IAyncTaskCallback;
import com.evrotia.go.account.aync.common.IAyncTaskPaser;
import com.evrotia.go.account.common.RequestDefin;
import com.evrotia.go.account.util.NetWorkHelper;

import org.json.JSONObject;

/**
 * 登出接口
 * 
 */
public class LogoutTask extends GAyncTask<JSONObject, Void, JSONObject>
		implements IAyncTaskPaser {

	private Context _context = null;

	public LogoutTask(Context context, IAyncTaskCallback event) {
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
				RequestDefin.ACCOUNT_SERVICE_URL, _context);
		return result;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// A failed logout status still reaches OnComplete; only a null response takes the error
		// branch.
		if (response != null) {
			OnComplete(response);
		} else if (SuperNotOpear) {
			OnJsonPaserError();
		}
	}

	@Override
	public GResponse OnJsonPaser(JSONObject json) {
		GResponse result_obj = new GResponse();
		try {
			// result
			JSONObject resultJson = json.optJSONObject("result");
			result_obj.status = resultJson.optInt("status");
			result_obj.errorcode = resultJson.optInt("errorcode");
			result_obj.message = resultJson.optString("msg");
		} catch (Exception e) {
			// Unlike the login parsers, a parse failure is only printed, and the object is
			// returned with whatever fields were set before it.
			e.printStackTrace();
		}
		return result_obj;
	}

}
