/*
 * Serializable pair of a numeric permission id and its name.
 */
package com.evrotia.go.account.data;

import java.io.Serializable;

public class GPermission implements Serializable {
	public int authId;
	public String authname;
}
