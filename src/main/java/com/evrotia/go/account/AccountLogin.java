package com.evrotia.go.account;

import android.content.Context;

import com.evrotia.go.account.aync.LoginTask;
import com.evrotia.go.account.aync.common.IAyncTaskCallback;
import com.evrotia.go.account.common.RequestProtocol;
import com.evrotia.go.account.data.AccountUser;
import com.evrotia.go.account.data.ExtraInfo;
import com.evrotia.go.account.data.GToken;
import com.evrotia.go.account.util.EncryptUitil;

import org.json.JSONObject;

/**
 * <br>类描述:登陆实现的控制类
 * <br>功能详细描述:
 */
public class AccountLogin {

	/**  
	 * <br>功能简述:登陆请求方法
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param context  上下文参数
	 * @param Secret  应用Secret
	 * @param theTicket 票据
	 * @param theUser 注册用户
	 * @param Appkey 
	 * @param extrainfo 额外数据
	 * @param _callback 回调函数
	 */
	public static void Login (Context context, String Secret, GToken theTicket, AccountUser theUser, String Appkey, ExtraInfo extrainfo, IAyncTaskCallback _callback) {
		// The fields are joined with "&" in a fixed order: name, password, account type, app key.
		// For example "bob&pw&1&key". Changing the order or the separator changes the validate
		// code.
		StringBuilder string = new StringBuilder();
		string.append(theUser.Name)
		.append("&")
		.append(theUser.pwd)
		.append("&")
		.append(theUser.AccountType)
		.append("&")
		.append(Appkey);
		
		// The validate code is derived from that joined string, keyed by the app Secret. The
		// request JSON carries the token, and the Secret goes to the task.
		String token = EncryptUitil.getValidateCode(string.toString(), Secret);

		JSONObject jsonStr = RequestProtocol.getLoginRequestJson(context, Appkey, token, theUser, extrainfo);
		// Login and registration both report through a LoginTask, so one callback handles either
		// outcome.
		LoginTask task = new LoginTask(context, _callback, Appkey, Secret);
		task.execute(jsonStr);
	}

	/**  
	 * <br>功能简述:注册请求方法
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param context 上下文对象
	 * @param from_Accounts 注册Account对象
	 * @param Secret 应用的Secret
	 * @param Appkey 应用的App
	 * @param extrainfo  注册信息对象
	 * @param _callback 回调函数
	 */
	public static void register(Context context, AccountUser from_Accounts, String Secret,
			String Appkey, ExtraInfo extrainfo, IAyncTaskCallback _callback) {
		// Registration builds its request without a validate code. Only login signs its fields.
		JSONObject rsaJSON = RequestProtocol.getLoginRegisterJson(context, from_Accounts, Appkey,
				extrainfo);
		LoginTask task = new LoginTask(context, _callback, Appkey, Secret);
		task.execute(rsaJSON);
	}

}
