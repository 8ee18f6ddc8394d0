package com.evrotia.go.account;

/**
 * <br>类描述:GO账户登出回调接口
 * <br>功能详细描述:
 */
public interface IAccountLogoutCallback {
	/**
	 * 
	 * <br>功能简述:错误回调
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param errorCode 错误值
	 */
	public void logOutError(int errorCode);
	
	/**
	 * <br>功能简述:退出成功回调
	 * <br>功能详细描述:
	 * <br>注意:
	 */
	public void AccountLogOutSuccess();
}
