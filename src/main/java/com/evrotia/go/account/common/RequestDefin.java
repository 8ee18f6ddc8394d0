/*
 * Shared constants for the account client: funid values placed in request JSON, client-side and
 * server error codes, service paths, web page ids with their URLs and titles, and local storage
 * keys. The URL strings are built from GProtocol.ServerIP once, when this class initialises.
 */
package com.evrotia.go.account.common;

public class RequestDefin {

	public final static int BROWERPROGRESS = 100;
	/**
	 * Sent as the "funid" field by RequestProtocol and copied into the URL query by
	 * GProtocol.getServerUrl.
	 */
	public final static int REGISTER_FUNID = 1;
	public final static int LOGOUT_FUNID = 3;
	public final static int IDENTIFY_ACCOUNT_FUNID = 4;
	public final static int TICKET_IDEN_FUNID = 5;
	public final static int WARRA_PERMISSIONS_FUNID = 6;
	public final static int RESET_PASSWORD_FUNID = 7;
	/**
	 * Has the same value as REGISTER_FUNID, so a funid of 1 alone does not say which request it
	 * was.
	 */
	public final static int USERINFO_FUNID = 1;

	public final static String FristRequestKey = "demo_123456";// 第一次手动创建

	public static final int DATA_INTACT_ERROR = -1;// 异常ERROR，--》数据不完整

	/**
	 * Client-side result codes; SERVER_RESP_ERROR is positive, while the parse and request errors
	 * are negative.
	 */
	public static final int SERVER_RESPONSE_SUCCESS = 1;// 服务器返回SUCCESS
	public static final int JSON_PARSE_ERROR = -4001;// 解析错误
	public static final int REQUEST_ERROR = -4002;// 请求异常
	public static final int SERVER_RESP_ERROR = 4003;// 返回码0，无错误码，无结果

	/** 请求服务器的URL地址 **/
	public final static String ACCOUNT_SERVICE_URL = "/goaccount/accountservice.do";// 与身份认证有关
	public final static String USER_SERVICE_URL = "/goaccount/userservice.do";// 与用户信息有关

	/** 服务器返回错误码 **/

	// 与身份认证有关
	public static final int ACCOUNT_EXIST = -1000;// 账号已存在，你可以直接登录，或通过第三方授权服用帐号
	public static final int NAME_PASSWORD_ERROR = -1001;// 用户名或密码错误，你可以换个用户名或密码重新登录
	public static final int TICKET_EXIST_OVER = -1002;// ticket凭证过期，你可以重新登录
	public static final int REQUEST_TOKEN_OVER = -1003;// 请求票据过期，不可用
	public static final int ACCOUNT_NOT_EXIST = -1004;// 账号不存在，你可以直接注册账号，购买相应的权限
	public static final int ACCOUNT_NOT_EMAIL_INFO = -1005;// 手机号注册账号时，没有邮箱权限

	// 与用户信息有关
	public static final int CONSUMER_KEY_INVALID = -2000;// consumer_key无效，不可用
	public static final int ACCOUNT_IDENT_ERROR = -2001;// Accesstoken验证失败，不可用
	public static final int GET_PERMISSION_FAIL = -2002;// 获取授权信息为空，不可用
	public static final int ACCESS_TOKEN_INVALID = -2003;// 帐户身份验证失败，不可用
	public static final int NULL_PERMISSION = -2004;// 授权信息为null

	/** 设 3--》进入外放浏览器，忘记密码 **/
	public static final int FORGET_PASSWORD_BROWSER = 3;
	public final static String FORGETPASSWORD_URL = "http://"
			+ GProtocol.ServerIP + "/goaccount/commonservice.do?funid=4";

	public static final int USERAGREEMENT = 1;
	/**
	 * Ends with an empty lang= value, so a language code must be appended before use;
	 * PRIVACYSTRATEGY_URL is built the same way.
	 */
	public final static String USERAGREEMENT_URL = "http://"
			+ GProtocol.ServerIP + "/goaccount/commonservice.do?funid=7&pn=agreement&lang=";

	public static final int PRIVACYSTRATEGY = 2;
	public final static String PRIVACYSTRATEGY_URL = "http://"
			+ GProtocol.ServerIP + "/goaccount/commonservice.do?funid=7&pn=privacy&lang=";

	public static final int MODIFYPASSWORD = 4;
	public final static String CHANGE_PASSWORD = "https://"+GProtocol.ServerIP+"/goaccount/commonservice.do?funid=8";
	
	public static final int PERSONALCENTER = 5;
	public final static String PERSONAL_CENTER_URL = "https://"+GProtocol.ServerIP+"/goaccount/UserCenter/getcenter.action";
	public final static String PERSONAL_CENTER_TITLE_CN = "个人中心";
	public final static String PERSONAL_CENTER_TITLE_EN = "User Center";

	public static final int EMAIL_VALIDATE = 6;
	public final static String EMAIL_DALIDATE_URL = "https://"+GProtocol.ServerIP+"/goaccount/UserCenter/validatemail.action";
	public final static String EMAIL_VALIDATE_TITLE_CN = "验证邮箱";
	public final static String EMAIL_VALIDATE_TITLE_EN = "Email";

	public static final int EMAIL_RESET = 7;
	public final static String EMAIL_RESET_TITLE_CN = "修改账号邮箱";
	public final static String EMAIL_RESET_TITLE_EN = "change email";
	
	public final static String EMAIL_NETWORK_SETTING_TITLE_CN = "网络设置";
	public final static String EMAIL_NETWORK_SETTING_TITLE_EN = "Network Setting";
	
	public final static String EMAIL_NETWORK_TIMEOUT_TITLE_CN = "网络重试";
	public final static String EMAIL_NETWORK_TIMEOUT_TITLE_EN = "Network try";
	

	public static final String TICKET_LOCATION_FILE = "go_account_token";
	public static final String ACCESS_LOCAL_CACHE = "_accessToken";
	public final static String ACCOUNTNAME = "account_name";
	public final static String TAGNAME = "name";
	
	//邮箱自动补充
	public static String[] suggestArray = {"@gmail.com","@hotmail.com","@qq.com","@yahoo.com",
			"@163.com","@126.com","@sina.com","@msn.com","@yandex.ru","@mail.com","@live.com","@naver.com"};

	public final static String ACCOUNT_INPUT = "ACCOUNT_GOACCOUNT_INPUT";

	public static String LOCAL_HOST_IP = "127.0.0.1";//测试环境才需要
}
