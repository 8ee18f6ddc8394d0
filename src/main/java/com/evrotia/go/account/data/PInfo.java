/*
 * Holds an installed app's display label and package name.
 */
package com.evrotia.go.account.data;

public class PInfo {
	public String appName;
	public String packageName;
}
