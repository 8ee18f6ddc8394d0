/*
 * Builds and sends the account protocol's HTTP traffic: getServerUrl turns a request JSON's funid
 * into a full URL, request posts a JSON string there and parses the reply, and getProtocalHeader
 * assembles the device block every request carries. Device data is gathered once into static
 * fields (deviceInfo, mMobileCode, mSVER) and reused for the life of the process. Only the network
 * type is refreshed on each call. The device code is persisted through FileUtil so it outlives the
 * process.
 */
package com.evrotia.go.account.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.evrotia.go.account.exception.FileIOError;
import com.evrotia.go.account.util.FileUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GProtocol {

	/**
	 * Not final, so it can be reassigned, but RequestDefin's URL constants copy its value once
	 * when that class initialises and do not follow later changes.
	 */
	public static String ServerIP = "account.example"; // 服务器地址
	public final static String Mobile_Unique_Code = "mobile-code.loc";
	private static JSONObject deviceInfo = null;
	private static String mMobileCode = null;// 手机设备信息中需要有设备ID即：mobile_Unique

	public static String mSVER = null;// 手机系统版本
	public static String mCVER = "2.20";// 协议版本

	/*****************************************************************************************
	 * description: 该函数作用是：截取json串中的funid值,拿到服务器请求地址
	 * 
	 * @param json
	 * @param requestUrl
	 * @return return: 返回这次请求的服务器地址
	 ****************************************************************************************/
	public static String getServerUrl(JSONObject json, String requestUrl) {
		// optString yields an empty string when funid is missing, so this returns null. For
		// example, funid 4 with ACCOUNT_SERVICE_URL gives the https scheme, ServerIP and that
		// path, then ?funid=4&rd= and a fresh random int that may be negative.
		String funid = json.optString("funid");
		if (funid != null && funid.length() > 0) {
			String urlString = "";
			urlString = "https://" + ServerIP + requestUrl;
			urlString += "?funid=";
			urlString += funid;
			urlString += "&rd=";
			Random random = new Random();
			int rd = random.nextInt();
			urlString += String.valueOf(rd);
			return urlString;
		}
		return null;
	}
	
	/*****************************************************************************************
	 * description: 该函数作用是：拿到服务器请求返回值
	 * 
	 * @param url
	 * @param params
	 * @param context
	 * @return return: 返回服务器请求返回值
	 ****************************************************************************************/
	public static JSONObject request(String url, String params, Context context) throws IOException {
		// Returns null when the POST fails or the body is not a JSON object. Each call creates and
		// shuts down its own client, allowing 20 s to connect and 30 s between reads.
		JSONObject json = null;
		HttpParams httpParameters = new BasicHttpParams();
		int timeoutConnection = 20000;
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		int timeoutSocket = 30000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		DefaultHttpClient client = new DefaultHttpClient(httpParameters);
		String sProxyHost = "";
		int nPort = 0;
		if (!TextUtils.isEmpty(sProxyHost)) {
			HttpHost httpHost = new HttpHost(sProxyHost, nPort);
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
					httpHost);
		}
		HttpResponse resp = postData(url, params, client);
		if (resp != null) {
			String s = EntityUtils.toString(resp.getEntity(), "utf-8");
			if (s != null) {
				try {
					json = new JSONObject(s);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		client.getConnectionManager().shutdown();
		return json;
	}

	/*****************************************************************************************
	 * description: 该函数作用是：提交数据
	 * 
	 * @param url
	 * @param params
	 * @param client
	 * @return return: 返回提交结果
	 ****************************************************************************************/
	private static HttpResponse postData(String url, String params,
			DefaultHttpClient client) {

		// Encoding and I/O failures are printed and turned into a null return, so request sees no
		// exception for them. Any HTTP status, error pages included, comes back as a response.
		HttpResponse resp = null;
		try {
			// 请求服务器数据
			HttpPost post = new HttpPost(url);
			HttpEntity se = new StringEntity(params, "utf-8");
			post.setEntity(se);
			resp = client.execute(post);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return resp;
	}

	/*****************************************************************************************
	 * description: 组装请求参数中device信息
	 * 
	 ****************************************************************************************/
	public static JSONObject getProtocalHeader(Context context)
			throws JSONException {
		// The block is built on the first call and cached in a static field; accumulate acts as
		// put here because each key is new. Every request gets this same object, so changing it
		// changes all later headers.
		if (deviceInfo == null) {
			deviceInfo = new JSONObject();
			String deviceId = createMobileCode(context);
			deviceInfo.accumulate("deviceid", deviceId);
			// mSVER is public and kept if already set. Otherwise it is the system release with
			// spaces removed, falling back to "0" when that is empty.
			if (mSVER == null) {
				mSVER = Build.VERSION.RELEASE.replace(" ", "");
			}
			if (mSVER == null || mSVER.length() <= 0) {
				mSVER = "0";
			}
			deviceInfo.accumulate("sys", mSVER);
			deviceInfo.accumulate("version", mCVER);
			String language = getLanguage();
			deviceInfo.accumulate("language", language);
			String dpi = getDPI(context);
			deviceInfo.accumulate("dpi", dpi);
		}
		// Refreshed on every call because the network can change; put replaces the old value, and
		// a null from getNetType removes the key.
		deviceInfo.put("nettype", getNetType(context));
		return deviceInfo;
	}

	/*****************************************************************************************
	 * description: 获取分辨率
	 * 
	 * @param context
	 * @return return:如果成功则返回分辨率例如：480*800 不成功则默认为"0"
	 ****************************************************************************************/
	public static String getDPI(Context context) {
		// Gives the screen width and height in pixels, e.g. "480*800", or "0" when no
		// WindowManager is available.
		String mRes = null;
		WindowManager wm = (WindowManager) context.getSystemService(
				Context.WINDOW_SERVICE);
		if (wm == null) {
			mRes = "0";
		} else {
			DisplayMetrics metrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(metrics);
			mRes = new StringBuilder().append(metrics.widthPixels).append("*")
					.append(metrics.heightPixels).toString();
		}
		return mRes;
	}

	/*****************************************************************************************
	 * description: 获取网络类型
	 * 
	 * @param context
	 * @return return:mNet（wifi ,uniwap ,cmwap等）
	 ****************************************************************************************/
	private static String getNetType(Context context) {
		// Lowercased type name, joined with "-" to the extra info when there is any; a type "WIFI"
		// with no extra info gives "wifi". Any failure, including having no active network, yields
		// null.
		String mNet = null;
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			String typeName = info.getTypeName().toLowerCase();
			String extraInfo = info.getExtraInfo();
			if (!TextUtils.isEmpty(extraInfo)) {
				mNet = new StringBuilder(typeName).append("-").append(extraInfo)
						.toString();
			} else {
				mNet = typeName;
			}
		} catch (Exception e) {
		}
		return mNet;
	}

	/*****************************************************************************************
	 * description: 获取语言类型
	 * 
	 * @return return:zh-CN(中文)
	 ****************************************************************************************/
	public static String getLanguage() {
		// Language and country joined by "-", e.g. "zh-CN"; a locale without a country gives a
		// trailing dash, such as "en-".
		Locale locale = Locale.getDefault();
		String language = String.format("%s-%s", locale.getLanguage(),
				locale.getCountry());
		return language;
	}

	/*****************************************************************************************
	 * description: 创建设备码
	 * 
	 * @param context
	 * @return 手机设备码
	 ****************************************************************************************/
	public static String createMobileCode(Context context) {

		// Returns the cached code if one is set; else reads the saved file, and if that fails or
		// is empty, makes a 32-character UUID hex string without dashes and saves it. A failed
		// save is only printed, so the code holds for this process but a new one is made in a
		// later process.
		if (!TextUtils.isEmpty(mMobileCode)) {
			return mMobileCode;
		}

		try {
			// 先尝试从本地文件获取
			mMobileCode = FileUtil.read(context, Mobile_Unique_Code);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (TextUtils.isEmpty(mMobileCode)) {// 如果获取不到，则随机生成该值
				mMobileCode = UUID.randomUUID().toString()
						.replaceAll("-", "");
				try {
					FileUtil.write(context, mMobileCode, Mobile_Unique_Code);// 写入该文件
				} catch (FileIOError e) {
					e.printStackTrace();
				}
			}
		}
		return mMobileCode;
	}

}
