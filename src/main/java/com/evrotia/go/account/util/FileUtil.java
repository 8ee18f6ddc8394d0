/*
 * Reads and writes the app's private files through Context.openFileOutput and openFileInput in
 * MODE_PRIVATE, so each write replaces the file's previous content. It also keeps one user name in
 * the RequestDefin.ACCOUNTNAME SharedPreferences under RequestDefin.TAGNAME. The overloads differ
 * only by the kind of data they take: a String, a stream copied in 1024-byte chunks, a byte range,
 * or the stored name. Failures are printed and become FileIOError, NetworkIOError or a null
 * result, and some are only printed.
 */
package com.evrotia.go.account.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrotia.go.account.common.RequestDefin;
import com.evrotia.go.account.exception.FileIOError;
import com.evrotia.go.account.exception.FileNotFound;
import com.evrotia.go.account.exception.NetworkIOError;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 文件操作类
 */
public class FileUtil {

	public static void write(Context context, String string, String fileName)
			throws FileIOError {
		try {
			FileOutputStream fOut = context.openFileOutput(fileName,
					Context.MODE_PRIVATE);
			// getBytes uses the platform default charset, and the String read below decodes with
			// the same default through InputStreamReader.
			fOut.write(string.getBytes());
			fOut.close();
		} catch (IOException ie) {
			ie.printStackTrace();
			throw new FileIOError();
		}
	}

	public static void write(Context context, InputStream inputStream,
			String fileName) throws NetworkIOError, FileIOError {
		FileOutputStream fOut;
		try {
			fOut = context.openFileOutput(fileName, Context.MODE_PRIVATE);

			byte[] bytes = new byte[1024];
			int count = 0;
			while (true) {
				try {
					count = inputStream.read(bytes);
					if (count == -1) {
						break;
					}
				} catch (IOException ie) {
					ie.printStackTrace();
					fOut.close();
					// Only a failure of the source stream becomes NetworkIOError. Failures of the
					// output file are caught by the outer handler and only printed, so the method
					// then returns normally.
					throw new NetworkIOError();
				}
				// count is the number of bytes actually read, so a final short chunk of 300 bytes
				// writes only bytes 0 to 299.
				fOut.write(bytes, 0, count);
			}
			fOut.close();
		} catch (IOException ie) {
			ie.printStackTrace();
		}
	}

	public static void write(Context context, byte[] bytes, int length,
			String fileName) throws FileIOError {
		FileOutputStream fOut;
		try {
			fOut = context.openFileOutput(fileName,
					Context.MODE_PRIVATE);
			// length must lie between 0 and bytes.length, and only that prefix is stored. An
			// IOException is printed, not turned into FileIOError.
			fOut.write(bytes, 0, length);
			fOut.close();
		} catch (IOException ie) {
			ie.printStackTrace();
		}
	}

	/**
	 * 写入用户名
	 * 
	 * @param context
	 * @param name
	 * @return
	 */
	public static boolean write(Context context, String name) {
		if (context == null) {
			return false;
		}
		SharedPreferences settings = context.getSharedPreferences(RequestDefin.ACCOUNTNAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(RequestDefin.TAGNAME, name);
		// commit writes synchronously, and its result is ignored. A return of true means only that
		// the context was non-null.
		editor.commit();
		return true;
	}

	public static String read(Context context, String fileName) throws FileNotFound,
			FileIOError {
		FileInputStream fIn = null;
		try {
			File file = new File(context.getFilesDir() + "/" + fileName);
			// Because of this check, a missing file returns null instead of reaching
			// openFileInput's exception. FileNotFound is never thrown here.
			if (file.exists()) {
				fIn = context.openFileInput(fileName);
			}
		} catch (FileNotFoundException fe) {

		}
		String results = null;
		if (null != fIn) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					fIn));
			StringBuilder buf = new StringBuilder();

			try {
				// readLine drops line terminators, so a file holding "a\nb" is returned as "ab".
				while (reader.ready()) {
					String line = reader.readLine();
					buf.append(line);
				}
				results = buf.toString();
				fIn.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// If an IOException occurs, results is still null.
			return results;
		}
		return results;
	}

	/**
	 * 读取用户名
	 * 
	 * @param context
	 * @return
	 */
	public static String read(Context context) {
		if (context == null) {
			return null;
		}
		SharedPreferences settings = context.getSharedPreferences(RequestDefin.ACCOUNTNAME, Context.MODE_PRIVATE);
		// Returns "" when no name was ever stored, and null only when the context is null.
		String name = settings.getString(RequestDefin.TAGNAME, "");
		return name;
	}
	
	/**
	 * 删除缓存的文件
	 * @param context
	 * @param filePath
	 * @return
	 */
	public static boolean deleteFile(Context context, String filePath) {
		boolean isSuccess = false;
		 // filePath is appended to dataDir as given, so it must begin with a separator, for
		 // example "/files/name".
		 String path =  context.getApplicationInfo().dataDir+filePath;
		 File file = new File(path);
		 isSuccess = file.delete();
		 return isSuccess;
	}
}
