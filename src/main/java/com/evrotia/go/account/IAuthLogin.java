/*
 * Contract for a component that supplies the Intent to open the login screen.
 */
package com.evrotia.go.account;

import android.content.Context;
import android.content.Intent;

public interface IAuthLogin {
	
	public Intent getLoginIntent(Context context);

}
