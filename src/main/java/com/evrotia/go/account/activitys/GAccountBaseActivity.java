/*
 * Finds this app's resources by name at run time rather than through generated constants. Each
 * helper passes a fixed resource type to getResId, which looks the name up in this app's own
 * package and gives 0 when no resource of that name and type exists.
 */
package com.evrotia.go.account.activitys;

import android.app.Activity;

/**
 * 所有账户界面的基类，按名称查找应用包中的资源
 */
public class GAccountBaseActivity extends Activity {

	protected int getLayoutResId(String name) {
		return getResId(name, "layout");
	}

	protected int getIDResId(String name) {
		return getResId(name, "id");
	}

	protected int getStringResId(String name) {
		return getResId(name, "string");
	}

	protected int getDrawableResId(String name) {
		return getResId(name, "drawable");
	}

	private int getResId(String name, String type) {
		return getResources().getIdentifier(name, type, getPackageName());
	}
}
