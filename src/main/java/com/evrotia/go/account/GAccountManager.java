/*
 * Coordinates GO account flows for a host app through one shared instance: access tokens, login,
 * registration, permission grants, logout, profile lookup and browser pages. LoadAccessToken
 * answers synchronously when the stored ticket and access token are complete. Otherwise it starts
 * a permission check or the login screen and returns at once. The outcome arrives later through
 * CompleteLogin, CompleteUserRegister or CompleteRequestPermission, which end in
 * CompletePermission, or through NotifyError. Both deliver to the most recently registered
 * IAccountCallBack, but only while an entry exists under the current serial_num. So each flow must
 * register its entry before the screens or tasks it starts report back.
 */
package com.evrotia.go.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.evrotia.go.account.activitys.BrowerActivity;
import com.evrotia.go.account.activitys.LoginActivity;
import com.evrotia.go.account.activitys.PermissionsActivity;
import com.evrotia.go.account.activitys.RegisterActivity;
import com.evrotia.go.account.common.GProtocol;
import com.evrotia.go.account.common.RequestDefin;
import com.evrotia.go.account.data.AccountUser;
import com.evrotia.go.account.data.ExtraInfo;
import com.evrotia.go.account.data.GAccessToken;
import com.evrotia.go.account.data.GPermission;
import com.evrotia.go.account.data.GToken;
import com.evrotia.go.account.data.ResponseModel;
import com.evrotia.go.account.util.AccessTokenUtil;
import com.evrotia.go.account.util.NetCheck;
import com.evrotia.go.account.util.TokenUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <br>类描述:GO账户管理器,所有GO账户相关数据的请求都由此管理器产生
 * <br>功能详细描述:
 */
public class GAccountManager {
	/**
	 * Context captured by the first getInstance call; later calls do not replace it, unlike
	 * fileContext.
	 */
	private Context _context;
	/**
	 * Ticket set by getToken, CompleteLogin or CompleteUserRegister; dispayPermission reads it, so
	 * one of these must run first.
	 */
	private GToken _token;
	private static GAccountManager _accountManager;
	/**
	 * Pending callback entries keyed by serial number; the completion and error paths look up only
	 * the entry for the current serial_num and remove it once they deliver.
	 */
	private Map<Integer, Callback_Obj> _callbacks;
	/**
	 * The callback that results are delivered to: the one passed most recently to LoadAccessToken,
	 * dispayLogin or dispayRegister.
	 */
	private IAccountCallBack _event;

	/**
	 * Static counter incremented before each new entry is put into _callbacks; because it starts
	 * at 1, the first key used is 2.
	 */
	public static int serial_num = 1;
	/**
	 * Replaced on every getInstance call; getToken uses it to load the stored ticket.
	 */
	private static Context fileContext;
	/**
	 * getInstance, the only caller of the constructor, sets this to 0.
	 */
	public int picturesUrl = 0;

	private IAuthRegister _authReginster;
	private IAuthBrower _authBrower;
	private IAuthLogin _authLogin;
	private IAuthPermission _authPermission;

	/**
	 * This equals the default errorCode of 1 in GAccountResult, so a result left untouched reads
	 * the same as one waiting on an asynchronous answer.
	 */
	public static final int AYNCWATTING = 1;
	public static final int SUC = 200;
	public static final int ACCESSTOKEN_ERROR = 1000;

	/**
	 * <br>类描述:游戏回调结构
	 * <br>功能详细描述:
	 */
	public static class Callback_Obj {
		public int requestCode;
		public IAccountCallBack event;
	}

	/**
	 * <br>功能简述:GAccountManager单例构造方法
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param context
	 * @return
	 */
	public static GAccountManager getInstance(Context context) {

		// fileContext changes on every call, but the instance and its _context come from the first
		// call only.
		fileContext = context;

		if (_accountManager == null) {
			_accountManager = new GAccountManager(context, 0);
		}
		return _accountManager;
	}

	/**
	 * <br>功能简述:构造函数
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param context
	 * @param picturesUrl
	 */
	private GAccountManager(Context context, int picturesUrl) {
		_context = context;
		this.picturesUrl = picturesUrl;
		_callbacks = new HashMap<Integer, Callback_Obj>();

	}

	/**
	 * <br>功能简述:注册注册程序(如需要嵌入界面时需要)
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param authReginster
	 */
	public void registerAuthRegister(IAuthRegister authReginster) {
		_authReginster = authReginster;
	}

	/**
	 * <br>功能简述:注册权限程序(如需要嵌入界面时需要)
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param authPermission
	 */
	public void registerAuthPermission(IAuthPermission authPermission) {
		_authPermission = authPermission;
	}

	/**
	 * <br>功能简述:注册登陆程序
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param authLogin
	 */
	public void registerAuthLogin(IAuthLogin authLogin) {
		_authLogin = authLogin;
	}

	/**
	 * <br>功能简述:注册Brower
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param authBrower
	 */
	public void registerAuthBrower(IAuthBrower authBrower) {
		_authBrower = authBrower;
	}

	/**
	 * <br>功能简述:请求AccessToken
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param Appkey
	 * @param Secret
	 * @param requestCode
	 * @param extrainfo
	 * @param callback_events
	 * @return
	 */
	public GAccountResult<GAccessToken> LoadAccessToken(String Appkey, String Secret, int requestCode,
			ExtraInfo extrainfo, IAccountCallBack callback_events) {

		// Registering this entry first lets a later CompletePermission or NotifyError find it
		// under the current serial number. If no ticket is found, dispayLogin increments
		// serial_num again and registers its own entry, and later lookups use that newer key.
		serial_num++;
		Callback_Obj sObj = new Callback_Obj();
		sObj.requestCode = requestCode;
		sObj.event = callback_events;
		_event = callback_events;
		boolean hasTicket = false;
		GAccountResult<GAccessToken> response = new GAccountResult<GAccessToken>();
		if (!_callbacks.containsKey(serial_num)) {
			_callbacks.put(serial_num, sObj);
		}
		// getToken also sets _token, which checkPermission below needs.
		hasTicket = getToken(Appkey, Secret, requestCode);
		if (hasTicket) {
			if (_callbacks != null) {
				// The token string comes from the caller's callback, while the secret and uid are
				// parsed from the stored access token; all three must be non-empty for a
				// synchronous SUC result.
				String accessToken = callback_events.getAccessToken();
				String access = AccessTokenUtil.loadAccessToken(_context);
				GAccessToken Gat = new GAccessToken(access);
				String accessSecret = Gat.getAccessSecret();
				String uid = Gat.getUid();
				if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(accessSecret)) {
					response.errorCode = SUC;
					response.isSync = true;
					response.data = new GAccessToken(accessToken, accessSecret, uid);
					return response;
				}
			}
			// The ticket exists but the token data is incomplete, so AccountPermission checks the
			// ticket and reports back through CompleteRequestPermission or NotifyError, ending in
			// setAccessToken or onError on the caller's callback.
			response.isSync = false;
			response.errorCode = AYNCWATTING;
			// getInstance(_context) returns this same instance and also resets fileContext to
			// _context.
			AccountPermission permission = new AccountPermission(_context, GAccountManager.getInstance(_context));
			permission.checkPermission(Appkey, Secret, extrainfo, _token, requestCode);
		} else {
			// With no stored ticket the login screen is shown; errorCode keeps its default of 1,
			// which equals AYNCWATTING.
			response.isSync = false;
			dispayLogin(Appkey, Secret, requestCode, null, callback_events);

		}

		return response;
	}

	/**
	 * <br>功能简述:用户登出
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param access_token
	 * @param appkey
	 * @param requestCode
	 * @param consumer_scret
	 * @param _callback
	 */
	public void userLogOut(String access_token, String appkey, int requestCode,
			String consumer_scret, IAccountLogoutCallback _callback) {

		String ticket = null;
		GAccountResult<AccountUser> result = new GAccountResult<AccountUser>();
		// An empty access token is accepted only when a ticket is stored; with neither, the error
		// goes to the callback and nothing is deleted.
		if (TextUtils.isEmpty(access_token)) {
			if (!getToken(appkey, consumer_scret, requestCode)) {
				result.isSync = true;
				result.errorCode = ACCESSTOKEN_ERROR;
				_callback.logOutError(result.errorCode);
				return;
			}
		}

		// The ticket is read straight from the token cache file; if it is empty there is nothing
		// to clear and no server logout is sent.
		GToken token = new GToken(TokenUtil.readTokenCacheFile(_context));
		ticket = token.getToken();
		if (!TextUtils.isEmpty(ticket)) {
			token.Clear(_context);

			Log.v("delete ticket", "Ticket has been deleted");
		}
		if (!TextUtils.isEmpty(access_token)) {
			AccessTokenUtil.deleteFile(_context);

			Log.v("delete AccessToken", "AccessToken has been deleted");
		}

		// Success is reported as soon as local data is cleared, before any network request, so the
		// caller is not told how the server call ends.
		_callback.AccountLogOutSuccess();
		// 如果没有网络，或者ticket或者 accesstoken为空, 不再做注销操作。
		if (NetCheck.isNetworkAvailable(_context)
				&& !TextUtils.isEmpty(ticket) && !TextUtils.isEmpty(access_token)) {
			result.isSync = false;
			result.errorCode = AYNCWATTING;
			AccountLogout logoutController = new AccountLogout(_context);
			logoutController.reqeustLogout(access_token, ticket, _callback);
		}

	}
	
	/**
	 * <br>功能简述:进入个人中心界面 
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param consumerKey
	 * @param consumer_secret
	 * @param ticket
	 * @param activity
	 * @param requestCode
	 */
	public void onPersonalCenter(String consumerKey,String consumer_secret , String ticket , Activity activity, int requestCode){
		// With ticket T and key K, the URL becomes
		// PERSONAL_CENTER_URL?lang=…&tk=T&consumer_key=K&channel=200&dpi=…, with the language and
		// dpi taken from GProtocol.
		if (!TextUtils.isEmpty(ticket)) {
			// 生成个人中心的地址
			// 语言
			String language = GProtocol.getLanguage();
			// dpi
			String dpi = GProtocol.getDPI(activity.getApplicationContext());

			StringBuilder sb = new StringBuilder();
			sb.append(RequestDefin.PERSONAL_CENTER_URL).append("?lang=")
					.append(language).append("&tk=").append(ticket).append("&consumer_key=")
					.append(consumerKey).append("&channel=").append("200")
					.append("&dpi=").append(dpi);

			String urlinfo = sb.toString();
			// The intent is built on _context but launched from the given activity with
			// startActivityForResult, so the result returns to that activity under requestCode.
			Intent intent = new Intent(_context, BrowerActivity.class);
			intent.putExtra("url", urlinfo);
			intent.putExtra("flag", RequestDefin.PERSONALCENTER);
			intent.putExtra("ticket", ticket);
			intent.putExtra("lang", language);
			intent.putExtra("appkey", consumerKey);
			intent.putExtra("consumer_secret", consumer_secret);
			activity.startActivityForResult(intent, requestCode);
		} else {
			// With no ticket only a toast is shown and no activity starts.
			Toast.makeText(_context, "你还未登录，请登录", Toast.LENGTH_SHORT).show();
		}
	
	}
	

	/**  
	 * <br>功能简述:
	 * <br>功能详细描述: 在程序的主线程中调用该方法,进入密码重置界面
	 * <br>注意:
	 */
	public void userModifyPassword() {
		dispayModifyPassword();
	}

	/**
	 * <br>功能简述:从Mainifest读取Appkey
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param _activty
	 * @return
	 */
	public String getAppKey(Activity _activty ){
		// Reads the AppKey entry of the application's manifest meta-data. Returns null when the
		// package is not found or there is no meta-data, because both exceptions are swallowed.
		ApplicationInfo ai;
		String appKey = null;
		try {
			ai = _context.getPackageManager().getApplicationInfo(_activty.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			 appKey =bundle.getString("AppKey");
		} catch (PackageManager.NameNotFoundException e) {
		} catch (NullPointerException e) {
		}
   return appKey;
	}
	
	/**
	 * <br>功能简述: 请求用户信息
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param Appkey
	 * @param Secret
	 * @param requestCode
	 * @param access_token
	 * @param AppSecret
	 * @param user_id
	 * @param callback
	 * @return
	 */
	public GAccountResult<AccountUser> getUserInfo(String Appkey, String Secret, int requestCode,
			String access_token, String AppSecret, String user_id , IAccoutUserInfoCallback callback) {
		GAccountResult<AccountUser> result = new GAccountResult<AccountUser>();
		// Without an access token the call fails synchronously with ACCESSTOKEN_ERROR and the
		// callback is never invoked; otherwise the profile arrives later through the callback.
		if (TextUtils.isEmpty(access_token)) {
			result.isSync = true;
			result.errorCode = ACCESSTOKEN_ERROR;
			return result;
		}
		result.isSync = false;
		result.errorCode = AYNCWATTING;
		AccountUserProfile profileContorller = new AccountUserProfile(_context, null);
		// access_token is passed as the ticket argument and AppSecret as the access-token secret
		// used for the first signature.
		profileContorller.RequestUserInfo( Appkey, requestCode, access_token, Secret, AppSecret, user_id, callback);
		return result;
	}

	/**
	 * <br>功能简述:完成请求，此方法为用户授权之后，或者功能认证之后到调用的方法
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param access_token
	 * @param access_secret
	 * @param uid
	 * @param requestCode
	 * @param userInfo
	 */
	public void CompletePermission(String access_token, String access_secret, String uid, int requestCode,
			AccountUser userInfo) {
		// Delivery requires an entry under the current serial_num, and the entry is removed
		// afterwards, so a second call for the same flow does nothing. The token goes to _event,
		// the most recently registered callback.
		if (_callbacks.containsKey(serial_num)) {
			Callback_Obj callback_obj = _callbacks.get(serial_num);
			if (callback_obj != null) {
				if (_event != null && _callbacks != null) {
					_event.setAccessToken(new GAccessToken(access_token, access_secret, uid), requestCode, userInfo);
					_callbacks.remove(serial_num);
				}
			}
		}
	}

	/**  
	 * <br>功能简述:完成请求权限操作
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param access_token
	 * @param permisstions
	 * @param Appkey
	 * @param Secret
	 * @param requestCode
	 * @param requestToeken
	 * @param requestSecret
	 * @param access_secret
	 * @param uid
	 * @param user
	 */
	public void CompleteRequestPermission(String access_token, List<GPermission> permisstions, String Appkey,
			String Secret, int requestCode, String requestToeken, String requestSecret, String access_secret,
			String uid, AccountUser user) {
		// The permission screen is shown only when no access token came back and there are
		// permissions to grant. For example, an empty token with a null or empty list still
		// completes and hands the empty token to the callback.
		if (TextUtils.isEmpty(access_token) && permisstions != null && permisstions.size() > 0) {
			dispayPermission(Appkey, Secret, requestCode, permisstions,requestToeken,requestSecret);
			return;
		}
		CompletePermission(access_token, access_secret, uid, requestCode, user);
	}

	/**
	 * <br>功能简述:完成登录操作
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param _token
	 * @param Appkey
	 * @param Secret
	 * @param requestCode
	 * @param response
	 * @param user
	 */
	public void CompleteLogin(GToken _token, String Appkey, String Secret, int requestCode, ResponseModel.LoginResponse response,
			AccountUser user) {
		// Keeping the ticket in _token before continuing lets dispayPermission put it into the
		// permission intent.
		this._token = _token;
		this._token.Storage(_context);
		CompleteRequestPermission(response.permissionResp.accessToken.getAccessToken(), response.Permissions, Appkey,
				Secret, requestCode, response.request_token, response.request_secret,
				response.permissionResp.accessToken.getAccessSecret(), response.permissionResp.accessToken.getUid(),
				user);
	}
	
	
	
	/**
	 * <br>功能简述:完成用户注册
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param _token
	 * @param Appkey
	 * @param Secret
	 * @param requestCode
	 * @param response
	 * @param user
	 */
	public void CompleteUserRegister(GToken _token, String Appkey, String Secret, int requestCode, ResponseModel.LoginResponse response,
			AccountUser user) {
		// Follows the same path as CompleteLogin: the ticket is kept and stored, then the
		// response's access token and permissions decide between the permission screen and
		// completion.
		this._token = _token;
		this._token.Storage(_context);
		CompleteRequestPermission(response.permissionResp.accessToken.getAccessToken(), response.Permissions, Appkey,
				Secret, requestCode, response.request_token, response.request_secret,
				response.permissionResp.accessToken.getAccessSecret(), response.permissionResp.accessToken.getUid(),
				user);
	}

	/**
	 * <br>功能简述:错误通知
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param errorcode
	 * @param requestCode
	 */
	public void NotifyError(int errorcode, int requestCode) {
		// Same gating as CompletePermission: the error reaches _event only while an entry exists
		// under the current serial_num, and that entry is then removed.
		if (_callbacks.containsKey(serial_num)) {
			Callback_Obj callback_obj = _callbacks.get(serial_num);
			if (callback_obj != null) {
				if (_event != null && _callbacks != null) {
					_event.onError(errorcode, requestCode);
					_callbacks.remove(serial_num);
				}
			}
		}
	}

	/**  
	 * <br>功能简述:执行注册
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param Appkey
	 * @param Secret
	 * @param requestCode
	 * @param extrainfo
	 * @param callback
	 */
	public void NaveiToRegister(String Appkey, String Secret, int requestCode, ExtraInfo extrainfo,
			IAccountCallBack callback) {
		// A null callback falls back to the one from the last flow, which is still null if no flow
		// has registered one yet.
		if (callback == null) {
			callback = _event;
		}
		dispayRegister(Appkey, Secret, requestCode, extrainfo, callback);
	}

	/**
	 * <br>功能简述:执行登陆
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param Appkey
	 * @param Secret
	 * @param requestCode
	 * @param extrainfo
	 * @param callback
	 */
	public void NaveiToLogin(String Appkey, String Secret, int requestCode, ExtraInfo extrainfo, IAccountCallBack callback) {
		if (callback == null) {
			callback = _event;
		}
		dispayLogin(Appkey, Secret, requestCode, extrainfo, callback);
	}

	/**  
	 * <br>功能简述: 显示权限请求的界面
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param Appkey
	 * @param Secret
	 * @param requestCode
	 * @param permisstions
	 * @param requestSecret
	 * @param requestTonen
	 */
	private void dispayPermission(String Appkey, String Secret, int requestCode, List<GPermission> permisstions, String requestTonen,String requestSecret) {
		Intent intent = null;
		// A registered IAuthPermission may supply its own intent; if it returns null, the built-in
		// PermissionsActivity is used.
		if (_authPermission != null) {
			intent = _authPermission.getPermissionIntent(_context);
		}
		if (intent == null) {
			intent = new Intent(_context, PermissionsActivity.class);
		}
		intent.putExtra("token", _token.getToken());
		intent.putExtra("appkey", Appkey);
		intent.putExtra("secret", Secret);
		intent.putExtra("requestToken", requestTonen);
		intent.putExtra("requestSecret", requestSecret);
		intent.putExtra("requestCode", requestCode);
		intent.putExtra("permissions", (Serializable)permisstions);
		// NEW_TASK is required because _context may not be an Activity, and Android starts
		// activities from such a context only with this flag.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		_context.startActivity(intent);
	}

	/**
	 * <br>功能简述:显示登陆界面
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param Appkey 传入的app_key
	 * @param Secret 传入的app_secret
	 * @param requestCode 传入的请求码
	 * @param extrainfo 额外信息
	 * @param callback_events 回调函数
	 */
	private void dispayLogin(String Appkey, String Secret, int requestCode, ExtraInfo extrainfo, IAccountCallBack callback_events) {
		// Registers a fresh callback entry so the login result can reach the caller through
		// CompleteLogin and CompletePermission, or through NotifyError.
		serial_num++;
		Callback_Obj sObj = new Callback_Obj();
		sObj.requestCode = requestCode;
		sObj.event = callback_events;
		_event = callback_events;
		if (!_callbacks.containsKey(serial_num)) {
			_callbacks.put(serial_num, sObj);
		}
		Intent intent = null;
		if (_authLogin != null) {
			intent = _authLogin.getLoginIntent(_context);
		}

		if (intent == null) {
			intent = new Intent(_context, LoginActivity.class);
		}
		intent.putExtra("appkey", Appkey);
		intent.putExtra("secret", Secret);
		intent.putExtra("requestCode", requestCode);
		intent.putExtra("extrainfo", extrainfo);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		_context.startActivity(intent);
	}

	/**  
	 * <br>功能简述:显示注册界面
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param Appkey 传入的app_key
	 * @param Secret 传入的app_secret
	 * @param requestCode 传入的请求码
	 * @param extrainfo 额外信息
	 * @param callback_events 回调函数
	 */
	private void dispayRegister(String Appkey, String Secret, int requestCode, ExtraInfo extrainfo, IAccountCallBack callback_events) {
		serial_num++;
		Callback_Obj sObj = new Callback_Obj();
		sObj.requestCode = requestCode;
		sObj.event = callback_events;
		_event = callback_events;
		if (!_callbacks.containsKey(serial_num)) {
			_callbacks.put(serial_num, sObj);
		}

		Intent intent = null;
		if (_authReginster != null) {
			intent = _authReginster.getRegisterIntent(_context);
		}

		if (intent == null) {
			intent = new Intent(_context, RegisterActivity.class);
		}
		intent.putExtra("appkey", Appkey);
		intent.putExtra("secret", Secret);
		intent.putExtra("requestCode", requestCode);
		intent.putExtra("extrainfo", extrainfo);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		_context.startActivity(intent);
	}

	private void dispayModifyPassword() {
		// The ticket comes from the cache file; with ticket T and language L, "&tk=T&lang=L" is
		// appended to CHANGE_PASSWORD.
		String ticket = TokenUtil.readTokenCacheFile(_context);
		// get language
		String language = GProtocol.getLanguage();
		String urlinfo = RequestDefin.CHANGE_PASSWORD;

		Intent intent = null;
		if (_authBrower != null) {
			intent = _authBrower.getBrowerIntent(_context);
		}

		if (intent == null) {
			intent = new Intent(_context, BrowerActivity.class);
		}

		if (!TextUtils.isEmpty(ticket)) {
			urlinfo = urlinfo + "&tk=" + ticket + "&lang=" + language;
			intent.putExtra("url", urlinfo);
			intent.putExtra("flag", RequestDefin.MODIFYPASSWORD);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			_context.startActivity(intent);
		} else {
			// The toast text is looked up by resource name in the host package.
			Toast.makeText(_context, _context.getResources().getIdentifier("go_account_resetpassword_error", "string", _context.getPackageName()), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * <br>功能简述:获取Ticket
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param appkey
	 * @param Secret
	 * @param requestCode
	 * @return
	 */
	private boolean getToken(String appkey, String Secret, int requestCode) {
		// Loads with fileContext, the context of the latest getInstance call; a ticket that is
		// found replaces _token, and the arguments are not used.
		GToken token = GToken.Load(fileContext);
		if (token != null) {
			_token = token;
			return true;
		} else {
			return false;
		}
	}
}
