/*
 * Single shared constant; its value -1 equals RequestDefin.DATA_INTACT_ERROR.
 */
package com.evrotia.go.account.common;

public class ResponseDefin {

	public static final int RESPONSE_ERROR = -1;
}
