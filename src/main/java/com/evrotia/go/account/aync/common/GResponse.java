/*
 * Holds a parsed server reply; status and errorcode start at -1.
 */
package com.evrotia.go.account.aync.common;

public class GResponse {
	public int status = -1;
	public String message;
	public int errorcode = -1;
}
