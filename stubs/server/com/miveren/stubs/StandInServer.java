/*
 * Stand-in for the SDK's remote services, used by the tests and the example only (never shipped):
 * - the account server  https://api.gamesdk.example/index.php/... (init, user/*, logfile/upload),
 * - the pay server      https://api.sdk.example/index.php/orders/pay/ (PayInitial's and
 *                       PayActivity's order forms),
 * - the SMS pay gateway https://mh.5151pay.com/GetChannel/ReturnChannel.aspx? (MHsmsPay).
 * It listens on 127.0.0.1:80 (http) and :443 (https, key from the PKCS12 keystore named by the
 * System properties javax.net.ssl.trustStore / trustStorePassword); stubs/hosts points the code's
 * host names here. Every answer is worked out from the request and an in-memory account table
 * (preloaded: demo / 123456, phone 13800000000).
 */
package com.miveren.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

	/** An account of the account server. */
	public static final class Account {
		public final String name, uid;
		public volatile String password, phone;

		Account(String name, String password, String phone, String uid) {
			this.name = name;
			this.password = password;
			this.phone = phone;
			this.uid = uid;
		}
	}

	/** Known apps: appid -> appkey (the demo game's manifest values). */
	private static final Map<String, String> APPS = new HashMap<String, String>();
	static {
		APPS.put("10086", "demoappkey");
	}
	/** The SMS gateway's merchant (MchId) and its sign key, as MHsmsPay signs with it. */
	private static final String MH_MERCHANT = "AX", MH_KEY = "MH_SIGN_KEY_PLACEHOLDER";

	private static final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private static final Map<String, String> sessions = new LinkedHashMap<String, String>();
	private static final Map<String, String> smsCodes = new HashMap<String, String>();
	private static final Map<String, String> extinfo = new HashMap<String, String>();
	private static final List<String> regNotices = new ArrayList<String>();
	private static final List<Map<String, String>> uploads = new ArrayList<Map<String, String>>();
	private static final List<Map<String, String>> orders = new ArrayList<Map<String, String>>();
	private static final Random random = new Random();
	private static int nextUid;
	private static boolean started;

	static {
		reset();
	}

	private StandInServer() {
	}

	/** Starts both listeners once per JVM; later calls do nothing. */
	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		http.createContext("/", StandInServer::handle);
		char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", StandInServer::handle);
		http.start();
		https.start();
		started = true;
	}

	/** Forgets everything received and restores the account table to the demo account alone. */
	public static synchronized void reset() {
		accounts.clear();
		sessions.clear();
		smsCodes.clear();
		extinfo.clear();
		regNotices.clear();
		uploads.clear();
		orders.clear();
		nextUid = 100001;
		addAccount("demo", "123456", "13800000000");
	}

	public static synchronized Account account(String name) {
		return accounts.get(name);
	}

	/** Open sessions: vkey -> uid. */
	public static synchronized Map<String, String> sessions() {
		return new LinkedHashMap<String, String>(sessions);
	}

	/** The SMS code last sent for the account, or null. */
	public static synchronized String smsCode(String username) {
		return smsCodes.get(username);
	}

	/** The role data (JSON text) last stored for the uid, or null. */
	public static synchronized String extinfo(String uid) {
		return extinfo.get(uid);
	}

	/** Each registration notice as "username/phone". */
	public static synchronized List<String> regNotices() {
		return new ArrayList<String>(regNotices);
	}

	/** Each logfile/upload's form fields (appid, content). */
	public static synchronized List<Map<String, String>> uploads() {
		return new ArrayList<Map<String, String>>(uploads);
	}

	/** Each accepted order: the request's fields plus "order" (the order id) and "form". */
	public static synchronized List<Map<String, String>> orders() {
		return new ArrayList<Map<String, String>>(orders);
	}

	private static Account addAccount(String name, String password, String phone) {
		Account a = new Account(name, password, phone, String.valueOf(nextUid++));
		accounts.put(name, a);
		return a;
	}

	private static void handle(HttpExchange ex) {
		try {
			Map<String, String> form = new HashMap<String, String>();
			parseForm(ex.getRequestURI().getRawQuery(), form);
			byte[] body = ex.getRequestBody().readAllBytes();
			parseForm(new String(body, StandardCharsets.UTF_8), form);
			String path = ex.getRequestURI().getRawPath();
			String reply;
			String type = "application/json; charset=UTF-8";
			if (path.startsWith("/GetChannel/ReturnChannel.aspx")) {
				reply = gateway(form);
				type = "text/plain; charset=UTF-8";
			} else if (path.startsWith("/index.php/")) {
				List<String> seg = new ArrayList<String>();
				for (String s : path.substring("/index.php/".length()).split("/", -1)) {
					seg.add(URLDecoder.decode(s, "UTF-8"));
				}
				Map<String, String> p = new HashMap<String, String>();
				for (int i = 2; i + 1 < seg.size(); i += 2) {
					p.put(seg.get(i), seg.get(i + 1));
				}
				reply = account(seg.get(0) + "/" + (seg.size() > 1 ? seg.get(1) : ""), p, form);
			} else {
				reply = null;
			}
			byte[] out = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(reply == null ? 404 : 200, out.length == 0 ? -1 : out.length);
			ex.getResponseBody().write(out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	private static void parseForm(String text, Map<String, String> into) throws Exception {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private static synchronized String account(String route, Map<String, String> p, Map<String, String> form) {
		Account a = accounts.get(p.get("username"));
		String uid = sessions.get(p.get("vkey"));
		boolean session = uid != null && uid.equals(p.get("uid"));
		switch (route) {
		case "init/index":
			String key = APPS.get(p.get("appid"));
			return key != null && key.equals(p.get("appkey")) ? json("status", "0", "mark", "0")
					: fail("应用密钥错误");
		case "user/verify":
			return a != null ? json("status", "0") : fail("用户未注册");
		case "user/login":
			if (a == null || !a.password.equals(p.get("password"))) {
				return fail("密码错误");
			}
			String vkey = UUID.randomUUID().toString().replace("-", "");
			sessions.put(vkey, a.uid);
			return json("status", "0", "vkey", vkey, "uid", a.uid);
		case "user/reg":
			if (a != null) {
				return fail("该账号已被注册");
			}
			return json("status", "0", "uid",
					addAccount(p.get("username"), p.get("password"), p.getOrDefault("phone", "")).uid);
		case "user/regnotice":
			regNotices.add(p.get("username") + "/" + p.get("phone"));
			return json("status", "0");
		case "user/smscode":
			if (a == null || a.phone.isEmpty() || !a.phone.equals(p.get("phone"))) {
				return fail("手机号码与账号不符");
			}
			smsCodes.put(a.name, String.format("%06d", random.nextInt(1000000)));
			return json("status", "0");
		case "user/resetpwd":
			String code = a == null ? null : smsCodes.get(a.name);
			if (code == null || !code.equals(p.get("code")) || !a.phone.equals(p.get("phone"))) {
				return fail("验证码错误");
			}
			smsCodes.remove(a.name);
			a.password = p.get("password");
			return json("status", "0");
		case "user/extinfo":
			if (!session) {
				return fail("登录已失效");
			}
			extinfo.put(uid, p.get("data"));
			return json("status", "0");
		case "user/logout":
			if (!session) {
				return fail("登录已失效");
			}
			sessions.remove(p.get("vkey"));
			return json("status", "0");
		case "logfile/upload":
			uploads.add(form);
			return json("status", "0");
		case "orders/pay":
			return order(form);
		default:
			return null;
		}
	}

	/**
	 * orders/pay. PayInitial's form (uid, gchannel, ...) succeeds with status "0", PayActivity's
	 * (uin, ...) with status "1"; a refusal carries the other status and an errcode.
	 */
	private static String order(Map<String, String> f) {
		boolean activityForm = f.containsKey("uin");
		String ok = activityForm ? "1" : "0", refused = activityForm ? "0" : "1";
		String uid = f.get(activityForm ? "uin" : "uid");
		String channel = f.get("channel"), appkey = APPS.get(f.get("cpappid"));
		if (uid == null || Stream.of("channel", "amt", "cporder", "cpappid", "sign", "rsadata")
				.anyMatch(k -> f.get(k) == null)) {
			return json("status", refused, "errcode", "001");
		}
		if (appkey == null) {
			return json("status", refused, "errcode", "003");
		}
		if (!activityForm && !accounts.values().stream().anyMatch(a -> a.uid.equals(uid))) {
			return json("status", refused, "errcode", "004");
		}
		String sign = md5(md5(channel + f.get("cporder") + uid + f.get("amt") + f.get("cpappid")
				+ f.get("rsadata")) + appkey);
		if (!sign.equalsIgnoreCase(f.get("sign"))) {
			return json("status", refused, "errcode", "005");
		}
		String order = String.valueOf(20000001 + orders.size());
		Map<String, String> rec = new HashMap<String, String>(f);
		rec.put("order", order);
		rec.put("form", activityForm ? "PayActivity" : "PayInitial");
		orders.add(rec);
		switch (channel) {
		case "10001":
			return json("status", ok, "channel", channel, "order", order,
					"sign", md5(order + f.get("rsadata") + appkey));
		case "10002":
			String tn = "TN" + order;
			return json("status", ok, "channel", channel, "order", order,
					"sign", "respCode=00&tn=" + tn + "&signMethod=MD5&signature=" + md5(tn + appkey));
		case "10005":
			return json("status", ok, "channel", channel, "order", order,
					"url", "https://api.sdk.example/index.php/orders/yibao/order/" + order);
		default:
			return json("status", ok, "channel", channel, "order", order);
		}
	}

	/** The SMS gateway: answers code~order~number~text ("000" accepted; else an error code). */
	private static synchronized String gateway(Map<String, String> f) {
		String order = f.get("OrderId"), type = f.get("MobileType");
		String code;
		if (order == null || f.get("Fee") == null || type == null || f.get("UserId") == null) {
			code = "401";
		} else if (!MH_MERCHANT.equals(f.get("MchId"))) {
			code = "111";
		} else if (!md5(order + MH_MERCHANT + f.get("Fee") + type + f.get("UserId") + MH_KEY)
				.equalsIgnoreCase(f.get("Sign"))) {
			code = "555";
		} else if (!type.equals("LT") && !type.equals("DX")) {
			code = "402";
		} else {
			code = "000";
		}
		String number = "LT".equals(type) ? "1065556601" : "1066916601";
		return code + "~" + order + "~" + number + "~" + "MH" + f.get("Fee") + "#" + order;
	}

	private static String fail(String msg) {
		return json("status", "1", "msg", msg);
	}

	private static String json(String... kv) {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < kv.length; i += 2) {
			sb.append(i == 0 ? "" : ",").append(quote(kv[i])).append(':').append(quote(kv[i + 1]));
		}
		return sb.append('}').toString();
	}

	private static String quote(String s) {
		return "\"" + String.valueOf(s).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
