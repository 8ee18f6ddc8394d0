/*
 * Shares one token string among installed launcher apps whose manifest meta-data carries a
 * non-empty "GAccountKey". Each app keeps the token in SharedPreferences named
 * "<package>.<TICKET_LOCATION_FILE>" under the key "token". Writing goes only to the caller's own
 * package. Reading and the existence check first pick a host package: the first listed app with a
 * non-empty token, or else the first listed app. Reads parse the preference XML file text at paths
 * built from each package context, and deletion blanks the file in every listed package.
 */
package com.evrotia.go.account.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrotia.go.account.common.RequestDefin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 存储在SharedPreferences中的token
 */
public class TokenUtil {
	private static final String TAGNAME = "token";
	/**
	 * Set and reset to null within each call to readTokenCacheFile or fileExist. A non-null value
	 * found on entry is reused instead of being looked up again.
	 */
	private static Context _hostContext = null;

	/**
	 * 保存缓存数据
	 */
	public static void saveTokenCacheFile(Context _context, String token) {
		// Stores the token in the caller's own package, so readers find it only if no package
		// earlier in the list holds a non-empty token.
		write(_context, token);
	}

	/**
	 * 读取token缓存数据
	 * 
	 * @param _context
	 * @return
	 */
	public static String readTokenCacheFile(Context _context) {
		String result = "";
		if (_hostContext == null) {
			_hostContext = getHostContext(_context);
		}
		// When no package declares GAccountKey the host is null, and read then returns null rather
		// than "".
		result = read(_hostContext);
		_hostContext = null;
		return result;
	}

	/**
	 * 判断token缓存文件是否存在
	 * 
	 * @param _context
	 * @return
	 */
	public static boolean fileExist(Context _context) {
		if (_hostContext == null) {
			_hostContext = getHostContext(_context);
		}
		// Unlike readTokenCacheFile, this falls back to the caller's own context when no host is
		// found.
		Context context = (_hostContext == null) ? _context : _hostContext;
		File dbdataFile = new File(context.getApplicationInfo().dataDir
				+ "/shared_prefs/" + context.getPackageName() + "."
				+ RequestDefin.TICKET_LOCATION_FILE + ".xml");
		boolean fileExist = dbdataFile.exists();
		_hostContext = null;
		return fileExist;
	}

	/**
	 * 清除token缓存文件
	 * 
	 * @param context
	 */
	public static void deleteTokenFile(Context context) {
		List<String> contextList = getCommonContextList(context);
		if (contextList.size() < 1) {
			return;
		}
		Iterator<String> iterator = contextList.iterator();
		while (iterator.hasNext()) {
			String packageName = iterator.next();
			Context tempContext = null;
			try {
				tempContext = context.createPackageContext(packageName,
						Context.CONTEXT_IGNORE_SECURITY);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
			if (tempContext != null) {
				SharedPreferences mySharedPreferences = tempContext
						.getSharedPreferences(tempContext.getPackageName()
								+ "." + RequestDefin.TICKET_LOCATION_FILE,
								Context.MODE_PRIVATE);
				if (mySharedPreferences != null) {
					Editor editor = mySharedPreferences.edit();
					// The editor empties the preference map. The files below are then overwritten
					// with a single space, which readFile trims to "" and so treats as no token.
					editor.clear();
					editor.commit();
				}
				// Both locations that read checks are blanked, so neither can still hold a token.
				File dbdataFile = new File("dbdata/databases/"
						+ tempContext.getPackageName() + "/shared_prefs/"
						+ tempContext.getPackageName() + "."
						+ RequestDefin.TICKET_LOCATION_FILE + ".xml");
				if (dbdataFile.exists()) {
					cleanFile(dbdataFile);
				}
				File file = new File(tempContext.getApplicationInfo().dataDir
						+ "/shared_prefs/" + tempContext.getPackageName() + "."
						+ RequestDefin.TICKET_LOCATION_FILE + ".xml");
				if (file.exists()) {
					cleanFile(file);
				}
			}
		}
	}

	private static void cleanFile(File file) {
		FileOutputStream fileOutputStream;
		try {
			fileOutputStream = new FileOutputStream(file);
			// FileOutputStream truncates the file on opening, so this one byte replaces the whole
			// content.
			fileOutputStream.write(' ');
			fileOutputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获得host的上下文
	 * 
	 * @return
	 */
	private static Context getHostContext(Context context) {
		List<String> list = getCommonContextList(context);
		Context commonDataContext = getCommonContext(list, context);
		return commonDataContext;
	}

	/**
	 * 获得共享数据的context，如果没有共享数据，使用第一个获得的上下文
	 * 
	 * @param list
	 * @param context
	 * @return
	 */
	private static Context getCommonContext(List<String> list, Context context) {
		if (list.size() < 1) {
			return null;
		}
		Iterator<String> iterator = list.iterator();
		while (iterator.hasNext()) {
			Context tempContext = null;
			String packageName = iterator.next();
			try {
				tempContext = context.createPackageContext(packageName,
						Context.CONTEXT_IGNORE_SECURITY);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
			String string = null;
			if (tempContext != null) {
				string = read(tempContext);
				// Packages with an empty or unreadable token are skipped. For example, with A
				// holding "" and B holding "t1", the host is B.
				if (!TextUtils.isEmpty(string)) {
					return tempContext;
				}
			}
		}
		// No listed package holds a token, so the first one listed is used as the host.
		return getFristContext(list, context);
	}

	/**
	 * 获得第一个上下文
	 * 
	 * @param list
	 * @param context
	 * @return
	 */
	private static Context getFristContext(List<String> list, Context context) {
		if (list.size() < 1) {
			return null;
		}
		// Only the first entry is tried. If it cannot be resolved the result is null, even when
		// later packages exist.
		String packageName = list.get(0);
		Context tempContext = null;
		try {
			tempContext = context.createPackageContext(packageName,
					Context.CONTEXT_IGNORE_SECURITY);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return tempContext;
	}

	/**
	 * 获得手机上所有支持账户的客户端列表
	 * 
	 * @return
	 */
	private static List<String> getCommonContextList(Context context) {
		List<String> resultList = new ArrayList<String>();
		final PackageManager packageMgr = context.getPackageManager();

		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Only apps with a launcher activity are found. An app with several launcher activities is
		// added once per activity, so package names can repeat.
		List<ResolveInfo> apps = packageMgr.queryIntentActivities(mainIntent,
				PackageManager.GET_META_DATA);

		for (ResolveInfo resolveInfo : apps) {
			ActivityInfo activityInfo = resolveInfo.activityInfo;
			ApplicationInfo applicationInfo = activityInfo.applicationInfo;
			if (applicationInfo == null) {
				continue;
			}
			String packageName = applicationInfo.packageName;
			Bundle metaBundle = applicationInfo.metaData;
			if (metaBundle == null) {
				continue;
			}
			String userAccount = metaBundle.getString("GAccountKey");
			// Only the presence of a non-empty string value counts; the value itself is not used.
			if (!TextUtils.isEmpty(userAccount)) {
				resultList.add(packageName);
			}
		}
		return resultList;
	}

	/**
	 * 写入缓存数据
	 * 
	 * @param context
	 * @param string
	 * @return
	 */
	private static boolean write(Context context, String string) {
		if (context == null) {
			return false;
		}
		// The package name is part of the file name, which is why the paths in read and fileExist
		// repeat it.
		SharedPreferences mySharedPreferences = context
				.getSharedPreferences(context.getPackageName() + "."
						+ RequestDefin.TICKET_LOCATION_FILE, Context.MODE_PRIVATE);
		Editor editor = mySharedPreferences.edit();
		editor.putString(TAGNAME, string);
		editor.commit();
		return true;
	}

	/**
	 * 读取缓存数据
	 * 
	 * @param context
	 * @return
	 */
	private static String read(Context context) {
		if (context == null) {
			return null;
		}
		String result = "";
		File dbdataFile = new File("dbdata/databases/"
				+ context.getPackageName() + "/shared_prefs/"
				+ context.getPackageName() + "." + RequestDefin.TICKET_LOCATION_FILE
				+ ".xml");
		// This relative path is tried first, and if it exists it is used even when the dataDir
		// file also exists.
		if (dbdataFile.exists()) {
			result = readFile(dbdataFile);
			return result;
		}
		File file = new File(context.getApplicationInfo().dataDir
				+ "/shared_prefs/" + context.getPackageName() + "."
				+ RequestDefin.TICKET_LOCATION_FILE + ".xml");
		if (file.exists()) {
			result = readFile(file);
			return result;
		}
		// Returns "" when neither file exists.
		return result;
	}

	/**
	 * 读取文件
	 * 
	 * @param file
	 * @return
	 */
	private static String readFile(File file) {
		String result = "";
		FileInputStream fileInputStream;
		try {
			fileInputStream = new FileInputStream(file);
			// The buffer is sized to the file, and a single read call fills it.
			byte[] end = new byte[(int) file.length()];
			int length = fileInputStream.read(end);
			fileInputStream.close();
			if (length == -1) {
				return null;
			}
			String readString = new String(end, 0, length);
			if (!TextUtils.isEmpty(readString.trim())) {
				// For text containing <string name="token">abc</string>, indexStart points just
				// past the opening tag and indexEnd at the first "</string>", giving "abc". This
				// works because write stores no other string entry in this file.
				int indexStart = readString.indexOf("<string name=\"" + TAGNAME
						+ "\">")
						+ ("<string name=\"" + TAGNAME + "\">").length();
				int indexEnd = readString.indexOf("</string>");
				if (indexEnd != -1) {
					result = readString.substring(indexStart, indexEnd);
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
}
