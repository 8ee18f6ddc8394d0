/*
 * Reports whether the device has a connected active network, and can also show a short toast when
 * it does not. checkNetworkAvailable builds on isNetworkAvailable, so both give the same answer.
 */
package com.evrotia.go.account.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * 网络检查工具类
 */
public class NetCheck {

	/**
	 * 当前是否有可用的网络连接
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no connectivity service or no active network, the result is false rather than an
		// exception.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 检查网络，无网络时以Toast显示提示文字
	 * 
	 * @param context
	 * @param text
	 * @return
	 */
	public static boolean checkNetworkAvailable(Context context, String text) {
		boolean available = isNetworkAvailable(context);
		if (!available) {
			// Toast needs a looper thread, so this variant belongs on the UI thread.
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
		return available;
	}
}
