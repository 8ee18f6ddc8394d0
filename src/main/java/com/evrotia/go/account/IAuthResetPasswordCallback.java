/*
 * Callback for a password reset request: an error with a status code, or success.
 */
package com.evrotia.go.account;

public interface IAuthResetPasswordCallback {
	public void onResetError(int statusCode);
	public void onResetSuccess();
}
