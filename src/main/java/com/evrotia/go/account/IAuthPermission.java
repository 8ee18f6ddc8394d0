/*
 * Contract for a component that supplies the Intent to open the permission screen.
 */
package com.evrotia.go.account;

import android.content.Context;
import android.content.Intent;

public interface IAuthPermission {

	public Intent getPermissionIntent(Context context);
}
