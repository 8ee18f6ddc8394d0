/*
 * Saves a GAccessToken's text form to the private file RequestDefin.ACCESS_LOCAL_CACHE through
 * FileUtil, reads it back, and deletes it. deleteFile builds the path under dataDir/files by hand
 * rather than going through FileUtil.
 */
package com.evrotia.go.account.util;

import android.content.Context;

import com.evrotia.go.account.common.RequestDefin;
import com.evrotia.go.account.data.GAccessToken;
import com.evrotia.go.account.exception.FileIOError;
import com.evrotia.go.account.exception.FileNotFound;

import java.io.File;

/**
 * 用户访问凭证的保存工具类
 */
public class AccessTokenUtil {
	
	/**
	 * 保存文件
	 * @param _context
	 * @param access
	 */
	public static void saveCacheFile(Context _context,GAccessToken access){
		// Write failures are printed and dropped, so the caller is not told when a save fails.
		try {
			FileUtil.write(_context, access.toString(),RequestDefin.ACCESS_LOCAL_CACHE);
		} catch (FileIOError e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取Token缓存数据，读取失败时返回空字符串
	 * 
	 * @return
	 */
	public static String loadAccessToken(Context _context) {
		String string = "";
		try {
			string = FileUtil.read(_context, RequestDefin.ACCESS_LOCAL_CACHE);
			return string;
		} catch (FileNotFound e) {
			throw new IllegalArgumentException("未能读取到文件错误");
		} catch (FileIOError e) {
			throw new IllegalArgumentException("文件输出错误");
		} catch (Exception e) {
			throw new IllegalArgumentException("文件读取其他异常错误");
		} finally {
			// A return in finally overrides every throw above, so no IllegalArgumentException
			// leaves this method. A failed read gives "", and a missing file gives the null that
			// FileUtil.read returns.
			return string;
		}
	}
	/**
	 * 删除缓存的token文件
	 * @param context
	 */
	public static boolean deleteFile(Context context) {
		boolean isSuccess = false;
		String path =  context.getApplicationInfo().dataDir+ "/files/"+RequestDefin.ACCESS_LOCAL_CACHE;
		File file = new File(path);
		isSuccess = file.delete();
		return isSuccess;
	}
}
