/*
 * Posts a JSON object to the URL that GProtocol builds from the parameters and urlName, and
 * returns the reply. The result is null when params is null or the request throws IOException.
 */
package com.evrotia.go.account.util;

import android.content.Context;

import com.evrotia.go.account.common.GProtocol;

import java.io.IOException;

import org.json.JSONObject;

public class NetWorkHelper {
	public static JSONObject uploadJSONtoServer(JSONObject params,
			String urlName, Context context) {
		JSONObject serverResponse = null;
		if (params != null) {
			String url = GProtocol.getServerUrl(params, urlName);
			try {
				serverResponse = GProtocol.request(url, params.toString(),
						context);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return serverResponse;
	}
}
