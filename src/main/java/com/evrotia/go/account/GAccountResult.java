package com.evrotia.go.account;

/**
 * <br>类描述:GO账户SDK接口返回类
 * <br>功能详细描述:
 */
public class GAccountResult<T> {
	/**
	 * 判断请求是否有异步，如果是true，则直接取值，浮反之则不做任何操作。
	 */
	public boolean isSync = false;
	/**
	 * isSync为true，返回data ，反之则不操作,当有错误到时候(isSync == true)，通过errorCode得处错误信息。
	 */
	public T data;
	/**
	 * 通过ERROR 对象，定制了一组登录信息
	 */
	public int errorCode = 1;
}
