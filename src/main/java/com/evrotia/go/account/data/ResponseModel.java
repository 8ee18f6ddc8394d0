/*
 * Groups the response types as nested GResponse subclasses. LoginResponse embeds a
 * PermissionResponse and a UserInfoResonse, and every nested object and list starts non-null, so
 * callers can fill fields without allocating.
 */
package com.evrotia.go.account.data;

import com.evrotia.go.account.aync.common.GResponse;

import java.util.ArrayList;
import java.util.List;

public class ResponseModel {

	public static class LoginResponse extends GResponse {
		public GToken token;
		public String request_token;
		public String request_secret;

		public PermissionResponse permissionResp = new PermissionResponse();
		public List<GPermission> Permissions = new ArrayList<GPermission>();
		public UserInfoResonse userResp = new UserInfoResonse();
	}

	public static class PermissionResponse extends GResponse {
		public GAccessToken accessToken = new GAccessToken();
	}

	public static class UserInfoResonse extends GResponse {
		public AccountUser user = new AccountUser();
	}
}
