/*
 * Checks which permissions an app key holds for a stored ticket and hands the outcome to
 * GAccountManager. checkPermission records the app key, secret, extra info and request code, signs
 * the ticket with the app secret, and runs an IdentifyTicketTask. That task reports back through
 * this object's handlers, and each handler calls either CompleteRequestPermission or NotifyError
 * on the manager with the stored request code. The static allowPermissions sends the permissions
 * the user granted and reports to a callback supplied by the caller, using no instance state.
 */
package com.evrotia.go.account;

import android.content.Context;

import com.evrotia.go.account.aync.IdentifyTicketTask;
import com.evrotia.go.account.aync.PermissionTask;
import com.evrotia.go.account.aync.common.GResponse;
import com.evrotia.go.account.aync.common.IAyncTaskCallback;
import com.evrotia.go.account.common.RequestDefin;
import com.evrotia.go.account.common.RequestProtocol;
import com.evrotia.go.account.data.ExtraInfo;
import com.evrotia.go.account.data.GPermission;
import com.evrotia.go.account.data.GToken;
import com.evrotia.go.account.data.ResponseModel;
import com.evrotia.go.account.util.EncryptUitil;

import java.util.List;

import org.json.JSONObject;

/**
 * <br>类描述:权限请求类
 * <br>功能详细描述:
 */
public class AccountPermission implements IAyncTaskCallback {
	private Context _context;
	private GAccountManager manager;
	/**
	 * Saved by checkPermission so the asynchronous handlers can tag the manager notification with
	 * the request it came from.
	 */
	private int _requestCode;
	private String _secret;
	private ExtraInfo _extrainfo;
	private String appKey;

	/**
	 * <br>功能简述:检查权限
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param Appkey
	 * @param Secret
	 * @param extrainfo
	 * @param gToken
	 * @param requestCode
	 */
	public void checkPermission(String Appkey, String Secret,
			ExtraInfo extrainfo, GToken gToken, int requestCode) {
		// These fields must be set before the task starts, because the handlers read them when the
		// response arrives.
		_requestCode = requestCode;
		appKey = Appkey;
		_secret = Secret;
		_extrainfo = extrainfo;

		String ticket = gToken.toString();
		StringBuilder string = new StringBuilder();
		// The signed text is the ticket and the app key joined by an ampersand: for example,
		// ticket T and key K give "T&K", which is then signed with Secret.
		string.append(ticket).append("&").append(Appkey);
		String token = EncryptUitil.getValidateCode(string.toString(), Secret);
		JSONObject jsonStr = RequestProtocol.getPermissionsRequestJson(
				_context, ticket, Appkey, extrainfo, token);
		IdentifyTicketTask task = new IdentifyTicketTask(_context, this);
		task.execute(jsonStr);

	}

	/**
	 * <br>功能简述:构造函数
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param context
	 * @param manager
	 */
	public AccountPermission(Context context, GAccountManager manager) {
		_context = context;
		this.manager = manager;
	}

	/**
	 * <br>功能简述:允许请求的请求方法
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param context
	 * @param reqttoken
	 * @param requestSecret
	 * @param appkey
	 * @param requestCode
	 * @param _token
	 * @param Permissions
	 * @param callback
	 */
	public static void allowPermissions(Context context, String reqttoken,
			String requestSecret, String appkey, int requestCode,
			GToken _token, List<GPermission> Permissions,
			IAyncTaskCallback callback) {

		JSONObject jsonStr = RequestProtocol.allowPermissionsRequestJson(
				context, reqttoken, Permissions, requestSecret);
		PermissionTask task = new PermissionTask(context, callback);
		task.execute(jsonStr);
	}

	@Override
	public void OnJsonPaserError() {
		manager.NotifyError(RequestDefin.JSON_PARSE_ERROR, _requestCode);
	}

	@Override
	public void OnRequestError() {
		manager.NotifyError(RequestDefin.REQUEST_ERROR, _requestCode);

	}

	@Override
	public void Complete(GResponse result) {
		// Only login-shaped responses are handled; any other GResponse subtype is ignored and the
		// manager is not notified.
		if (result instanceof ResponseModel.LoginResponse) {
			ResponseModel.LoginResponse response = (ResponseModel.LoginResponse) result;
			// On success the manager decides whether a permission screen is still needed;
			// otherwise the response's own errorcode is forwarded instead of one of the
			// RequestDefin constants.
			if (result.status == RequestDefin.SERVER_RESPONSE_SUCCESS) {
				manager.CompleteRequestPermission(
						response.permissionResp.accessToken.getAccessToken(),
						response.Permissions, appKey, _secret, _requestCode,
						response.request_token, response.request_secret,
						response.permissionResp.accessToken.getAccessSecret(),
						response.permissionResp.accessToken.getUid(),
						response.userResp.user);
			} else {
				manager.NotifyError(result.errorcode, _requestCode);
			}

		}
	}

	@Override
	public void OnServerResponseError() {
		manager.NotifyError(RequestDefin.SERVER_RESP_ERROR, _requestCode);
	}

}
