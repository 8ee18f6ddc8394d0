/*
 * Contract for a component that builds the Intent to open the registration screen.
 */
package com.evrotia.go.account;

import android.content.Context;
import android.content.Intent;

/**
 * 注册页面
 */
public interface IAuthRegister {
    
   public Intent getRegisterIntent(Context context);
}
