/*
 * Contract for a component that supplies the Intent to open the browser screen.
 */
package com.evrotia.go.account;

import android.content.Context;
import android.content.Intent;

public interface IAuthBrower {
	
	Intent getBrowerIntent(Context context);

}
