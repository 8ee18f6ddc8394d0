/*
 * Stand-in for the account server, which can't be had here. It serves the SDK's JSON requests
 * (accountservice.do and userservice.do) over HTTPS on 127.0.0.1, keeps apps, accounts, tickets and
 * tokens in memory, checks every validate code itself and answers with the SDK's own error codes.
 */
package accountserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests reach handle, which reads the JSON body, takes funid from the query string and, holding
 * this object's lock, passes userservice.do to userService and the rest to accountService; a
 * JSONException becomes a status-0 reply with errorcode -1, and replies go out with HTTP 200.
 * Register and login hand out a ticket. checkTicket turns a ticket into a request token plus
 * numbered auths while the app lists permissions and no grant is stored, and otherwise into an
 * access token, reusing the stored one while it is live. grant trades a request token for an
 * access token, which userService accepts.
 */
public class AccountServer {
	// Error codes, as the SDK's RequestDefin names them.
	static final int ACCOUNT_EXIST = -1000;
	static final int NAME_PASSWORD_ERROR = -1001;
	static final int TICKET_EXIST_OVER = -1002;
	static final int REQUEST_TOKEN_OVER = -1003;
	static final int ACCOUNT_NOT_EXIST = -1004;
	static final int CONSUMER_KEY_INVALID = -2000;
	static final int ACCOUNT_IDENT_ERROR = -2001;
	static final int ACCESS_TOKEN_INVALID = -2003;
	static final int NULL_PERMISSION = -2004;

	static class App {
		String secret;
		List<String> permissions = new ArrayList<String>();
	}

	static class Account {
		String uid;
		String email;
		String password;
		String petname;
	}

	/** A request or access token: its secret, the account and the app it was given to. */
	static class Token {
		String secret;
		Account account;
		String appKey;
	}

	private final Map<String, App> apps = new HashMap<String, App>();
	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private final Map<String, Account> tickets = new HashMap<String, Account>();
	private final Map<String, Token> requestTokens = new HashMap<String, Token>();
	private final Map<String, Token> accessTokens = new HashMap<String, Token>();
	/** The access token each account gave each app, keyed by "uid&appkey". */
	private final Map<String, String> grants = new HashMap<String, String>();
	private static SSLContext tls;
	private HttpsServer server;
	private int nextUid = 10001;

	/** Its TLS context: a key for 127.0.0.1 that the JDK's keytool signs itself, made once a run. */
	public static synchronized SSLContext tls() throws Exception {
		if (tls == null) {
			File store = File.createTempFile("accountserver", ".p12");
			store.delete();
			store.deleteOnExit();
			char[] password = "accountserver".toCharArray();
			Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
					"-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "SAN=IP:127.0.0.1", "-validity", "2",
					"-keystore", store.getPath(), "-storepass", new String(password)).inheritIO().start();
			if (keytool.waitFor() != 0) {
				throw new IOException("keytool failed");
			}
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (FileInputStream in = new FileInputStream(store)) {
				keys.load(in, password);
			}
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
			keyManagers.init(keys, password);
			TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("PKIX");
			trustManagers.init(keys);
			tls = SSLContext.getInstance("TLS");
			tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
		}
		return tls;
	}

	public int start() throws Exception {
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls()));
		server.createContext("/goaccount/accountservice.do", this::handle);
		server.createContext("/goaccount/userservice.do", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Registers a consumer app with its secret and the permission names it asks for. */
	public synchronized void addApp(String key, String secret, String... permissions) {
		App app = new App();
		app.secret = secret;
		for (String name : permissions) {
			app.permissions.add(name);
		}
		apps.put(key, app);
	}

	/** Creates an account and answers its uid. */
	public synchronized String addAccount(String email, String password, String petname) {
		Account account = new Account();
		account.uid = String.valueOf(nextUid++);
		account.email = email;
		account.password = password;
		account.petname = petname;
		accounts.put(email, account);
		return account.uid;
	}

	private void handle(HttpExchange exchange) throws IOException {
		JSONObject reply;
		try {
			JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String funid = exchange.getRequestURI().getQuery().replaceAll(".*funid=(\\d+).*", "$1");
			boolean user = exchange.getRequestURI().getPath().endsWith("userservice.do");
			synchronized (this) {
				reply = user ? userService(funid, request) : accountService(funid, request);
			}
		} catch (JSONException e) {
			reply = result(-1, e.getMessage());
		}
		byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private JSONObject accountService(String funid, JSONObject req) throws JSONException {
		switch (funid) {
		case "1":
			return register(req);
		case "3":
			return logout(req);
		case "4":
			return login(req);
		case "5":
			return checkTicket(req);
		case "6":
			return grant(req);
		case "7":
			return resetPassword(req);
		default:
			return result(-1, "unknown funid " + funid);
		}
	}

	private JSONObject userService(String funid, JSONObject req) throws JSONException {
		if (!"1".equals(funid)) {
			return result(-1, "unknown funid " + funid);
		}
		String accessToken = req.optString("access_token");
		Token token = accessTokens.get(accessToken);
		if (token == null) {
			return result(ACCESS_TOKEN_INVALID, "access token invalid");
		}
		String tokenCode = req.optString("token_code");
		if (!hmac(accessToken, token.secret).equals(tokenCode)) {
			return result(ACCOUNT_IDENT_ERROR, "token code invalid");
		}
		String key = req.optString("consumer_key");
		if (!signedByApp(key, accessToken + "&" + tokenCode + "&" + key, req)) {
			return result(CONSUMER_KEY_INVALID, "consumer key invalid");
		}
		JSONObject user = new JSONObject();
		user.put("uid", token.account.uid);
		user.put("petname", token.account.petname);
		return ok().put("user", user);
	}

	private JSONObject register(JSONObject req) throws JSONException {
		if (!apps.containsKey(req.optString("consumer_key"))) {
			return result(CONSUMER_KEY_INVALID, "consumer key invalid");
		}
		String email = req.optString("email");
		if (accounts.containsKey(email)) {
			return result(ACCOUNT_EXIST, "account exists");
		}
		addAccount(email, req.optString("password"), req.optString("petname"));
		return withTicket(accounts.get(email));
	}

	private JSONObject login(JSONObject req) throws JSONException {
		String name = req.optString("username");
		String password = req.optString("password");
		String key = req.optString("consumer_key");
		if (!signedByApp(key, name + "&" + password + "&" + req.optString("accounttype") + "&" + key, req)) {
			return result(CONSUMER_KEY_INVALID, "consumer key invalid");
		}
		Account account = accounts.get(name);
		if (account == null) {
			return result(ACCOUNT_NOT_EXIST, "account does not exist");
		}
		if (!account.password.equals(password)) {
			return result(NAME_PASSWORD_ERROR, "wrong name or password");
		}
		return withTicket(account);
	}

	/** Answers a ticket with an access token, or with a request token and the permissions to grant. */
	private JSONObject checkTicket(JSONObject req) throws JSONException {
		String ticket = req.optString("ticket");
		String key = req.optString("consumer_key");
		if (!signedByApp(key, ticket + "&" + key, req)) {
			return result(CONSUMER_KEY_INVALID, "consumer key invalid");
		}
		Account account = tickets.get(ticket);
		if (account == null) {
			return result(TICKET_EXIST_OVER, "ticket expired");
		}
		JSONObject reply = ok().put("ticket", ticket).put("uid", account.uid).put("petname", account.petname);
		App app = apps.get(key);
		String granted = grants.get(account.uid + "&" + key);
		if (granted == null && !app.permissions.isEmpty()) {
			newToken(requestTokens, account, key, reply, "request_token", "request_secret");
			JSONArray auths = new JSONArray();
			for (int i = 0; i < app.permissions.size(); i++) {
				auths.put(new JSONObject().put("authid", i + 1).put("authname", app.permissions.get(i)));
			}
			return reply.put("auths", auths);
		}
		if (granted == null || !accessTokens.containsKey(granted)) {
			return giveAccess(account, key, reply);
		}
		return reply.put("access_token", granted).put("access_secret", accessTokens.get(granted).secret);
	}

	private JSONObject grant(JSONObject req) throws JSONException {
		String requestToken = req.optString("request_token");
		Token request = requestTokens.get(requestToken);
		if (request == null) {
			return result(REQUEST_TOKEN_OVER, "request token expired");
		}
		JSONArray authids = req.optJSONArray("authids");
		String code = hmac(requestToken + "&" + (authids == null ? "null" : authids.toString()), request.secret);
		if (!code.equals(req.optString("validatecode"))) {
			return result(REQUEST_TOKEN_OVER, "request token not valid");
		}
		if (authids == null || authids.length() < apps.get(request.appKey).permissions.size()) {
			return result(NULL_PERMISSION, "permissions not granted");
		}
		requestTokens.remove(requestToken);
		return giveAccess(request.account, request.appKey, ok().put("uid", request.account.uid));
	}

	private JSONObject logout(JSONObject req) throws JSONException {
		boolean ticket = tickets.remove(req.optString("ticket")) != null;
		boolean token = accessTokens.remove(req.optString("access_token")) != null;
		return ticket || token ? ok() : result(ACCESS_TOKEN_INVALID, "nothing to log out");
	}

	private JSONObject resetPassword(JSONObject req) throws JSONException {
		if (!apps.containsKey(req.optString("consumer_key"))) {
			return result(CONSUMER_KEY_INVALID, "consumer key invalid");
		}
		if (!accounts.containsKey(req.optString("username"))) {
			return result(ACCOUNT_NOT_EXIST, "account does not exist");
		}
		return ok();
	}

	private JSONObject withTicket(Account account) throws JSONException {
		String ticket = randomHex();
		tickets.put(ticket, account);
		return ok().put("ticket", ticket).put("uid", account.uid).put("petname", account.petname);
	}

	private JSONObject giveAccess(Account account, String key, JSONObject reply) throws JSONException {
		newToken(accessTokens, account, key, reply, "access_token", "access_secret");
		grants.put(account.uid + "&" + key, reply.getString("access_token"));
		return reply;
	}

	private void newToken(Map<String, Token> store, Account account, String key, JSONObject reply,
			String tokenName, String secretName) throws JSONException {
		Token token = new Token();
		token.secret = randomHex();
		token.account = account;
		token.appKey = key;
		String value = randomHex();
		store.put(value, token);
		reply.put(tokenName, value).put(secretName, token.secret);
	}

	private boolean signedByApp(String key, String text, JSONObject req) {
		App app = apps.get(key);
		return app != null && hmac(text, app.secret).equals(req.optString("validatecode"));
	}

	private static JSONObject ok() {
		return result(1, "success");
	}

	private static JSONObject result(int status, String msg) {
		JSONObject result = new JSONObject();
		try {
			result.put("status", status == 1 ? 1 : 0).put("msg", msg).put("errorcode", status == 1 ? 0 : status);
			return new JSONObject().put("result", result);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hmac(String text, String key) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			return HexFormat.of().formatHex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String randomHex() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
