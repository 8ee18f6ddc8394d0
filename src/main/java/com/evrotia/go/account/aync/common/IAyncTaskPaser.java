/*
 * Turns a server JSONObject into a GResponse; GAyncTask calls it for non-null results.
 */
package com.evrotia.go.account.aync.common;

import org.json.JSONObject;

public interface IAyncTaskPaser {
	public GResponse OnJsonPaser(JSONObject result);
}
