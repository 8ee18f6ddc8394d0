package com.evrotia.go.account;

import com.evrotia.go.account.data.AccountUser;
import com.evrotia.go.account.data.GAccessToken;

/**
 * <br>类描述:GO账户回调接口回调函数
 * <br>功能详细描述:
 */
public interface IAccountCallBack {
	/**
	 * <br>功能简述:错误回调
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param errorcode
	 * @param reque_code
	 */
	public void onError(int errorcode, int reque_code);

	/**
	 * <br>功能简述:AccessToken回调
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param access
	 * @param reque_code
	 * @param user
	 */
	public void setAccessToken(GAccessToken access, int reque_code, AccountUser user);

	/**
	 * <br>功能简述:获取accessToken
	 * <br>功能详细描述:
	 * <br>注意:
	 * @return
	 */
	public String getAccessToken();
}
