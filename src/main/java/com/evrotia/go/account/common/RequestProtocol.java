/*
 * Builds the JSON body for each account request. Every builder sets funid from RequestDefin and a
 * device block from GProtocol.getProtocalHeader, then adds its own fields, and turns any
 * JSONException into an IllegalArgumentException. GProtocol.getServerUrl reads the funid these
 * bodies carry, and GProtocol.request posts a body as a string. The builders are independent and
 * keep no state of their own.
 */
package com.evrotia.go.account.common;

import android.content.Context;

import com.evrotia.go.account.data.AccountUser;
import com.evrotia.go.account.data.ExtraInfo;
import com.evrotia.go.account.data.GPermission;
import com.evrotia.go.account.util.EncryptUitil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestProtocol {

	/******************************************************************************************
	 * 查询账号是否存在协议包，请求服务器入口
	 * 
	 * @param context
	 * @param appkey
	 * @param validatecode
	 * @param user
	 * @param extrainfo
	 * @return
	 ******************************************************************************************/
	public static JSONObject getLoginRequestJson(Context context,
			String appkey,String validatecode, AccountUser user,ExtraInfo extrainfo) {
		// user must not be null. org.json drops a key whose value is null, so a null validatecode
		// or appkey leaves that field out rather than sending null.
		JSONObject json = new JSONObject();
		try {
			JSONObject extrainfo_j = new JSONObject();
			json.put("funid", RequestDefin.IDENTIFY_ACCOUNT_FUNID);
			// The device block is GProtocol's cached object, so every body built here holds that
			// same instance.
			json.put("device", GProtocol.getProtocalHeader(context));
			json.put("username", user.Name);
			json.put("password", user.pwd);
			json.put("accounttype", user.AccountType);
			json.put("consumer_key", appkey);
			json.put("validatecode", validatecode);
			// The nested extrainfo object is added only for a non-null extrainfo; otherwise the
			// key is absent.
			if(extrainfo!=null)
			{
				extrainfo_j.put("launcherid", extrainfo.getLauncherid());
				extrainfo_j.put("urgtct", extrainfo.getUrgtct());
				json.put("extrainfo", extrainfo_j);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(
					"get Login Request Json has same error..");
		}
		return json;
	}

	/******************************************************************************************
	 * 获取账号资料协议包，请求服务器入口
	 * 
	 * @param context
	 * @param accessToken
	 * @param consumer_key
	 * @param validatecode
	 * @param tokenCode
	 * @return
	 ******************************************************************************************/
	public static JSONObject getUserInfoRequestJson(Context context,
			String accessToken,String consumer_key,
			String validatecode,String tokenCode) {
		// Uses USERINFO_FUNID. Unlike the login body it has no user fields and sends access_token
		// and token_code instead.
		JSONObject json = new JSONObject();
		try {
			json.put("funid", RequestDefin.USERINFO_FUNID);
			json.put("device", GProtocol.getProtocalHeader(context));
			json.put("access_token", accessToken);
			json.put("token_code", tokenCode);
			json.put("consumer_key", consumer_key);
			json.put("validatecode", validatecode);
		} catch (JSONException e) {
			throw new IllegalArgumentException(
					"get Login Request Json has same error..");
		}
		return json;
	}
	/******************************************************************************************
	 * 第三方授权地址协议包，请求服务器入口
	 * 
	 * @param context
	 * @param ticket
	 * @param consumer_key
	 * @param extrainfo
	 * @param validatecode
	 * @return
	 ******************************************************************************************/
	public static JSONObject getPermissionsRequestJson(Context context,
			String ticket,String consumer_key,
			ExtraInfo extrainfo,String validatecode) {
		// Same shape as the login body, with ticket in place of the user fields, under
		// TICKET_IDEN_FUNID.
		JSONObject json = new JSONObject();
		try {
			JSONObject extrainfo_j = new JSONObject();
			json.put("funid", RequestDefin.TICKET_IDEN_FUNID);
			json.put("device", GProtocol.getProtocalHeader(context));
			json.put("ticket", ticket);
			json.put("consumer_key", consumer_key);
			json.put("validatecode", validatecode);
			if(extrainfo!=null)
			{
				extrainfo_j.put("launcherid", extrainfo.getLauncherid());
				extrainfo_j.put("urgtct", extrainfo.getUrgtct());
				json.put("extrainfo", extrainfo_j);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(
					"get Permissions Request Json has same error..");
		}
		return json;
	}

	/******************************************************************************************
	 * 批量授权协议包，请求服务器入口
	 * 
	 * @param context
	 * @param request_token
	 * @param ids
	 * @param key
	 * @return
	 ******************************************************************************************/
	public static JSONObject allowPermissionsRequestJson(Context context,
			String request_token, List<GPermission> ids,String key) {
		// Computes its own validatecode from request_token, "&" and the compact JSON of the
		// authIds in list order; token "t" with an empty list signs "t&[]". Reordering the ids
		// changes the code, and ids must not be null.
		JSONObject json = new JSONObject();
		JSONArray json_array = new JSONArray();
		for (GPermission permission : ids) {
			json_array.put(permission.authId);
		}
		String text = request_token + "&" + json_array.toString();
		// Runs outside the try, so a failure in EncryptUitil is not wrapped in
		// IllegalArgumentException.
		String validatecode = EncryptUitil.getValidateCode(text, key);
		try {
			// No consumer_key is sent here; key is used only to sign.
			json.put("funid", RequestDefin.WARRA_PERMISSIONS_FUNID);
			json.put("device", GProtocol.getProtocalHeader(context));
			json.put("request_token", request_token);
			json.put("authids", json_array);
			json.put("validatecode", validatecode);
		} catch (JSONException e) {
			throw new IllegalArgumentException(
					"get warrantypermissions Request Json has same error..");
		}
		return json;
	}

	/******************************************************************************************
	 * 注册邮箱账号协议包，请求服务器入口
	 * 
	 * @param context
	 * @param user
	 * @param appKey
	 * @param extrainfo
	 * @return
	 ******************************************************************************************/
	public static JSONObject getLoginRegisterJson(Context context,
			AccountUser user, String appKey,ExtraInfo extrainfo) {
		// Registration sends user.Email as email and user.Name as petname, under REGISTER_FUNID.
		JSONObject json = new JSONObject();
		try {
			JSONObject extrainfo_j = new JSONObject();
			json.put("funid", RequestDefin.REGISTER_FUNID);
			json.put("device", GProtocol.getProtocalHeader(context));
			json.put("email", user.Email);
			json.put("password", user.pwd);
			json.put("petname", user.Name);
			json.put("consumer_key", appKey);
			if(extrainfo!=null)
			{
				extrainfo_j.put("launcherid", extrainfo.getLauncherid());
				extrainfo_j.put("urgtct", extrainfo.getUrgtct());
				json.put("extrainfo", extrainfo_j);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(
					"get warrantypermissions Request Json has same error..");
		}
		return json;
	}

	/******************************************************************************************
	 * 退出登录协议包，请求服务器入口
	 * 
	 * @param context
	 * @param accessToken
	 * @param ticket
	 * @return
	 ******************************************************************************************/
	public static JSONObject getLogoutJson(Context context,
			String accessToken,String ticket) {

		// Logout carries only device, ticket and access_token, with no consumer_key or
		// validatecode.
		JSONObject json = new JSONObject();
		try {
			json.put("funid", RequestDefin.LOGOUT_FUNID);
			json.put("device", GProtocol.getProtocalHeader(context));
			json.put("ticket", ticket);
			json.put("access_token", accessToken);
		} catch (JSONException e) {
			throw new IllegalArgumentException(
					"get logout Request Json has same error..");
		}
		return json;
	}

	/******************************************************************************************
	 * 重置密码协议包，请求服务器入口
	 * 
	 * @param context
	 * @param username
	 * @param accountType
	 * @param consumerKey
	 * @return
	 ******************************************************************************************/
	public static JSONObject getResetPasswordJson(Context context,
			String username,int accountType,String consumerKey) {

		JSONObject json = new JSONObject();
		try {
			json.put("funid", RequestDefin.RESET_PASSWORD_FUNID);
			json.put("device", GProtocol.getProtocalHeader(context));
			json.put("username", username);
			// The key here is "accountType" in camel case, unlike "accounttype" in the login body.
			json.put("accountType", accountType);
			json.put("consumer_key", consumerKey);
		} catch (JSONException e) {
			throw new IllegalArgumentException(
					"get reset password Request Json has same error..");
		}
		return json;
	}

}
