package com.evrotia.go.account;

import com.evrotia.go.account.data.AccountUser;

/**
 * <br>类描述:GO账户用户信息回调
 * <br>功能详细描述:
 */
public  interface  IAccoutUserInfoCallback {
	/**
	 * <br>功能简述:用户错误回调
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param error
	 */
	public void getUserProfileError(int error);
	
	/**
	 * <br>功能简述:用户信息回调
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param user 用户数据
	 */
	public void setUserProfile(AccountUser user);
}
