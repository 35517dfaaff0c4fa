// Stand-in for the SDK's payment and account server (the address ServerApi posts to), written from
// the client's own frame, requests and responses. JDK only, everything in memory; billing never
// pays by itself: balances start at 0 and only the tests' StandInBilling raises one or marks a
// recharge paid.
// Run: java stubs/dpayserver/DPayServerStandIn.java [port]   (default 8093), then start the client
// with the printed -Ddpay.server=... setting.
package dpayserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DPayServerStandIn {
	// result codes, as the client's ResultCode numbers them
	static final int SUCCESS = 0, PROTOCOL_HEADER_ERROR = 1, DATA_DECRYPTION_FAILURE = 3,
			INVALIDATE_ENCRYPTION_MODE = 5, INVALIDATE_TOKEN = 8, INVALIDATE_ACTION_ERROR = 9,
			INVALIDATE_LOGIN = 903, PARAMETER_INTERFACE_ERROR = 906, PASSWORD_ERROR = 910,
			GOODS_NOT_EXIST = 912, USER_NOT_EXIST = 913, INVALIDATE_PUBLIC_KEY = 1001,
			USER_ALREADY_EXIST = 2001, USER_FORBIDDEN = 3003, OLD_PASSWORD_ERROR = 5002,
			INVALIDATE_AMOUNT = 6001, RECHARGE_ID_NOT_EXIST = 7001, GOODS_NOT_ENOUGH = 11002,
			BALANCE_NOT_ENOUGH = 12001, GOODS_PURCHASED = 12008, FEED_BACK_DATA_SCHEME_ERROR = 15001,
			EMAIL_NOT_CORRECT = 17002, USER_NOT_BIND_EMAIL = 17003, EMAIL_ALREADY_BINDED = 20002,
			PAYMENT_ID_NOT_EXIST = 22002, APP_NOT_EXIST = 23001, MSG_NULL = 25001,
			BALANCE_NOT_ENOUGH_CUSTOM = 29001;

	static final String APP_ID = "100001", APP_KEY = "dpaykey100001";
	private static final KeyPair RSA = rsaKeys();
	private static final String MODULUS = ((RSAPublicKey) RSA.getPublic()).getModulus().toString(16).toUpperCase();
	private static final SecureRandom RANDOM = new SecureRandom();

	// catalogue: categories 1..3 and 25 goods {id, category, type (2 = one-off), price, name}
	private static final String[] CATEGORIES = { "Potions", "Equipment", "Packs" };
	private static final Object[][] GOODS = {
			{ 1, 1, 1, 1.5, "Small potion" }, { 2, 1, 1, 3.0, "Potion" }, { 3, 1, 1, 6.0, "Large potion" },
			{ 4, 1, 1, 1.5, "Antidote" }, { 5, 1, 1, 2.5, "Elixir drop" }, { 6, 1, 1, 6.0, "Stamina tonic" },
			{ 7, 1, 1, 12.0, "Revive feather" }, { 8, 1, 1, 1.0, "Herb" }, { 9, 2, 1, 6.0, "Wooden sword" },
			{ 10, 2, 1, 12.0, "Iron sword" }, { 11, 2, 2, 30.0, "Dragon blade" }, { 12, 2, 1, 6.0, "Leather cap" },
			{ 13, 2, 1, 9.0, "Chain mail" }, { 14, 2, 2, 30.0, "Phoenix armour" }, { 15, 2, 1, 4.5, "Boots" },
			{ 16, 2, 1, 1.5, "Arrows" }, { 17, 2, 2, 18.0, "Hunter bow" }, { 18, 3, 2, 6.0, "Starter pack" },
			{ 19, 3, 1, 30.0, "Gem chest" }, { 20, 3, 2, 68.0, "Monthly card" }, { 21, 3, 1, 6.0, "Gold bag" },
			{ 22, 3, 1, 12.0, "Gold chest" }, { 23, 3, 2, 98.0, "VIP pack" }, { 24, 3, 1, 1.5, "Lucky ticket" },
			{ 25, 3, 1, 3.0, "Spin ticket" } };
	private static final String[][] MESSAGES = { { "1", "Welcome", "Welcome to DJ Game." },
			{ "2", "Maintenance", "The servers rest on Tuesday from 2:00 to 4:00." },
			{ "3", "New goods", "The Dragon blade is in the mall." } };

	static final class Session {
		byte[] key, iv;
		int userId;
	}

	static final class User {
		int id;
		String name, password, email = "";
		double balance, rechargeTotal, consumeTotal;
		boolean forbidden;
		final Map<Integer, Integer> goods = new LinkedHashMap<>(); // goods id -> count held
	}

	static final class Recharge {
		String id, uId, extra;
		int userId, status, mode;
		double money;
	}

	static final class Fail extends Exception {
		final int code;

		Fail(int code) {
			super(null, null, false, false);
			this.code = code;
		}
	}

	// state, emptied by start()
	private static final Map<String, Session> sessions = new HashMap<>();
	static final Map<String, User> users = new LinkedHashMap<>();
	private static final Map<String, Integer> orders = new HashMap<>(); // order number -> user id
	static final List<Recharge> recharges = new ArrayList<>();
	private static int lastUserId, lastOrder, lastRecharge;

	private final HttpServer server;

	private DPayServerStandIn(HttpServer server) {
		this.server = server;
	}

	/** Listens on 127.0.0.1 (port 0: any free port) with no accounts, orders or sessions. */
	public static DPayServerStandIn start(int port) throws IOException {
		synchronized (DPayServerStandIn.class) {
			sessions.clear();
			users.clear();
			orders.clear();
			recharges.clear();
			lastUserId = lastOrder = lastRecharge = 0;
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", DPayServerStandIn::handle);
		server.start();
		return new DPayServerStandIn(server);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		DPayServerStandIn s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8093);
		System.out.println("-Ddpay.server=http://127.0.0.1:" + s.getPort() + "/phone/index.php");
	}

	// test-only hook; the ones that pay are in the tests' StandInBilling

	public static synchronized void forbid(String userName) {
		user(userName).forbidden = true;
	}

	static User user(String name) {
		User u = users.get(name);
		if (u == null) {
			throw new IllegalArgumentException("no user " + name);
		}
		return u;
	}

	// frames

	private static void handle(HttpExchange exchange) throws IOException {
		byte[] reply;
		try {
			reply = answer(exchange.getRequestBody().readAllBytes());
		} catch (IOException | RuntimeException e) {
			reply = frame(PROTOCOL_HEADER_ERROR, 0, new byte[0]);
		}
		exchange.sendResponseHeaders(200, reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}

	/** Request: version, body length, action, serial, token (32), mode, RSA key (mode 2), body. */
	static synchronized byte[] answer(byte[] request) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(request));
		in.readShort();
		int length = in.readInt();
		int action = in.readShort();
		in.readShort();
		byte[] token = new byte[32];
		in.readFully(token);
		int mode = in.readByte();
		byte[] rest = in.readAllBytes();
		if (length < 0 || length > rest.length) {
			return frame(PROTOCOL_HEADER_ERROR, 0, new byte[0]);
		}
		byte[] rsaKey = Arrays.copyOf(rest, rest.length - length);
		byte[] body = Arrays.copyOfRange(rest, rest.length - length, rest.length);
		if (action == 1) {
			return keyExchange(form(body));
		}
		Session s = sessions.get(new String(token, StandardCharsets.ISO_8859_1));
		if (s == null) {
			return frame(INVALIDATE_TOKEN, 0, new byte[0]);
		}
		byte[] key = s.key, iv = s.iv;
		if (mode == 2) {
			byte[] own = rsaDecrypt(rsaKey);
			if (own == null || (own.length != 24 && own.length != 32)) {
				return publicKeyError();
			}
			key = Arrays.copyOf(own, 24);
			if (own.length == 32) {
				iv = Arrays.copyOfRange(own, 24, 32);
			}
		} else if (mode != 1) {
			return frame(INVALIDATE_ENCRYPTION_MODE, 0, new byte[0]);
		}
		Map<String, String> p;
		try {
			p = form(des(Cipher.DECRYPT_MODE, body, key, iv));
		} catch (GeneralSecurityException e) {
			return frame(DATA_DECRYPTION_FAILURE, 0, new byte[0]);
		}
		try {
			String json = dispatch(action, p, s);
			return frame(SUCCESS, mode, des(Cipher.ENCRYPT_MODE, json.getBytes(StandardCharsets.UTF_8), key, iv));
		} catch (Fail f) {
			return frame(f.code, 0, new byte[0]);
		} catch (NumberFormatException | NullPointerException | ArrayIndexOutOfBoundsException e) {
			return frame(PARAMETER_INTERFACE_ERROR, 0, new byte[0]);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Response: version, result code, mode, body length, body. */
	private static byte[] frame(int code, int mode, byte[] body) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(1);
		out.writeInt(code);
		out.writeByte(mode);
		out.writeInt(body.length);
		out.write(body);
		return bytes.toByteArray();
	}

	private static byte[] publicKeyError() throws IOException {
		return frame(INVALIDATE_PUBLIC_KEY, 0, new Json().put("public_key", MODULUS).toString().getBytes(StandardCharsets.UTF_8));
	}

	private static byte[] keyExchange(Map<String, String> p) throws IOException {
		if (!APP_ID.equals(p.get("app_id")) || !APP_KEY.equals(p.get("app_key"))) {
			return frame(APP_NOT_EXIST, 0, new byte[0]);
		}
		Session s = new Session();
		try {
			s.key = rsaDecrypt(Base64.getDecoder().decode(p.get("key")));
			s.iv = rsaDecrypt(Base64.getDecoder().decode(p.get("iv")));
		} catch (RuntimeException e) {
			// unreadable: answered below
		}
		if (s.key == null || s.key.length != 24 || s.iv == null || s.iv.length != 8) {
			return publicKeyError();
		}
		String token = randomText(32);
		sessions.put(token, s);
		return frame(SUCCESS, 0, new Json().put("token", token).toString().getBytes(StandardCharsets.UTF_8));
	}

	// actions

	private static String dispatch(int action, Map<String, String> p, Session s) throws Fail {
		User u;
		switch (action) {
		case 2: // public key
			return new Json().put("public_key", MODULUS).toString();
		case 3: // version
			return "{}";
		case 10: // login
		case 11: // session login
			u = users.get(p.get("user_name"));
			if (u == null) {
				throw new Fail(USER_NOT_EXIST);
			}
			if (!u.password.equals(p.get("password"))) {
				throw new Fail(PASSWORD_ERROR);
			}
			if (u.forbidden) {
				throw new Fail(USER_FORBIDDEN);
			}
			s.userId = u.id;
			return userJson(u).toString();
		case 12: // register, and log the new account in
			if (users.containsKey(p.get("user_name"))) {
				throw new Fail(USER_ALREADY_EXIST);
			}
			u = new User();
			u.id = ++lastUserId;
			u.name = p.get("user_name");
			u.password = p.get("password");
			u.email = p.getOrDefault("email", "");
			users.put(u.name, u);
			s.userId = u.id;
			return userJson(u).toString();
		case 13: // user profile
			loggedIn(s);
			return userJson(byId(Integer.parseInt(p.get("user_id")))).toString();
		case 14: // change password
			u = named(p);
			if (!u.password.equals(p.get("old_password"))) {
				throw new Fail(OLD_PASSWORD_ERROR);
			}
			u.password = p.get("new_password");
			return "{}";
		case 15: // reset password
			u = named(p);
			if (u.email.isEmpty()) {
				throw new Fail(USER_NOT_BIND_EMAIL);
			}
			if (!u.email.equalsIgnoreCase(p.get("email"))) {
				throw new Fail(EMAIL_NOT_CORRECT);
			}
			return "{}";
		case 16: // account
			u = loggedIn(s);
			return new Json().put("user_name", u.name).put("email", u.email).put("currency_name", "\u94bb\u77f3")
					.put("balance", u.balance).toString();
		case 17: // bind mail
			u = named(p);
			if (!u.password.equals(p.get("password"))) {
				throw new Fail(PASSWORD_ERROR);
			}
			for (User other : users.values()) {
				if (other != u && other.email.equalsIgnoreCase(p.get("email"))) {
					throw new Fail(EMAIL_ALREADY_BINDED);
				}
			}
			u.email = p.get("email");
			return "{}";
		case 20: // app config: the app detail and, when logged in, the user's balances
			u = s.userId == 0 ? new User() : byId(s.userId);
			return balances(new Json().put("app_name", "DJ Game").put("currency_type", 1)
					.put("currency_name", "\u94bb\u77f3").put("currency_unit", "\u4e2a"), u).toString();
		case 30: // create recharge: recorded unpaid
			u = loggedIn(s);
			int amount = Integer.parseInt(p.get("amount"));
			if (amount <= 0) {
				throw new Fail(INVALIDATE_AMOUNT);
			}
			Recharge r = new Recharge();
			r.id = String.format("R%010d", ++lastRecharge);
			r.uId = p.getOrDefault("u_recharge_id", "");
			r.extra = p.getOrDefault("extra", "");
			r.userId = u.id;
			r.mode = Integer.parseInt(p.getOrDefault("recharge_mode", "0"));
			r.money = amount;
			recharges.add(r);
			return rechargeJson(r).toString();
		case 31: // query recharge, by its id or else by the game's id
			u = loggedIn(s);
			String id = p.getOrDefault("recharge_id", "");
			for (Recharge each : recharges) {
				if (each.userId == u.id && (id.isEmpty() ? each.uId.equals(p.get("u_recharge_id")) : each.id.equals(id))) {
					return rechargeJson(each).toString();
				}
			}
			throw new Fail(RECHARGE_ID_NOT_EXIST);
		case 32: { // recharge records
			u = loggedIn(s);
			List<Json> list = new ArrayList<>();
			for (Recharge each : recharges) {
				if (each.userId == u.id) {
					list.add(rechargeJson(each));
				}
			}
			return new Json().put("orders", page(list, p)).toString();
		}
		case 40: { // goods categories
			List<Json> list = new ArrayList<>();
			for (int i = 0; i < CATEGORIES.length; i++) {
				list.add(new Json().put("id", i + 1).put("name", CATEGORIES[i]));
			}
			return new Json().put("categories", page(list, p)).toString();
		}
		case 41: { // consumption list: the catalogue
			List<Json> list = new ArrayList<>();
			for (Object[] g : GOODS) {
				if (matches(g, p)) {
					list.add(goodsJson(g, 0));
				}
			}
			return new Json().put("goods", page(list, p)).toString();
		}
		case 42: { // user goods: the user's record of one goods
			u = loggedIn(s);
			Object[] g = goods(Integer.parseInt(p.get("goods_id")));
			return goodsJson(g, u.goods.getOrDefault(g[0], 0)).toString();
		}
		case 43: { // create order: consumes goods the user holds
			u = loggedIn(s);
			Object[] g = goods(Integer.parseInt(p.get("goods_id")));
			int count = Integer.parseInt(p.get("count")), held = u.goods.getOrDefault(g[0], 0);
			if (count <= 0 || count > held) {
				throw new Fail(GOODS_NOT_ENOUGH);
			}
			u.goods.put((Integer) g[0], held - count);
			return goodsJson(g, held - count).toString();
		}
		case 44: // purchase goods
			return purchase(loggedIn(s), p, false);
		case 45: // create pay order: custom goods at the request's amount
			return purchase(loggedIn(s), p, true);
		case 46: { // goods price
			List<Json> list = new ArrayList<>();
			for (String each : p.getOrDefault("ids", "").split(",")) {
				for (Object[] g : GOODS) {
					if (String.valueOf(g[0]).equals(each.trim())) {
						list.add(goodsJson(g, 0));
					}
				}
			}
			if (list.isEmpty()) {
				throw new Fail(GOODS_NOT_EXIST);
			}
			return new Json().put("goods", list).toString();
		}
		case 47: { // query order
			u = loggedIn(s);
			Integer owner = orders.get(p.get("order_num"));
			if (owner == null || owner != u.id) {
				throw new Fail(PAYMENT_ID_NOT_EXIST);
			}
			return new Json().put("order_num", p.get("order_num")).put("status", 1).toString();
		}
		case 48: { // consumption history: the goods the user holds
			u = loggedIn(s);
			List<Json> list = new ArrayList<>();
			for (Map.Entry<Integer, Integer> e : u.goods.entrySet()) {
				Object[] g = goods(e.getKey());
				if (e.getValue() > 0 && matches(g, p)) {
					list.add(goodsJson(g, e.getValue()));
				}
			}
			return new Json().put("goods", page(list, p)).toString();
		}
		case 50: { // messages after last_id
			int lastId = Integer.parseInt(p.getOrDefault("last_id", "0"));
			List<Json> list = new ArrayList<>();
			for (String[] m : MESSAGES) {
				if (Integer.parseInt(m[0]) > lastId) {
					list.add(new Json().put("id", Integer.parseInt(m[0])).put("title", m[1]).put("content", m[2]));
				}
			}
			list = page(list, p);
			if (list.isEmpty()) {
				throw new Fail(MSG_NULL);
			}
			return new Json().put("messages", list).toString();
		}
		case 51: { // feedback
			int length = p.getOrDefault("content", "").length();
			if (length < 2 || length > 500) {
				throw new Fail(FEED_BACK_DATA_SCHEME_ERROR);
			}
			return "{}";
		}
		default:
			throw new Fail(INVALIDATE_ACTION_ERROR);
		}
	}

	/** goods=id:count,...; the custom one charges amount and lets goods outside the catalogue through. */
	private static String purchase(User u, Map<String, String> p, boolean custom) throws Fail {
		List<int[]> items = new ArrayList<>();
		double total = 0;
		for (String each : p.getOrDefault("goods", "").split(",")) {
			if (each.isEmpty()) {
				continue;
			}
			String[] idCount = each.split(":");
			int id = Integer.parseInt(idCount[0]), count = Integer.parseInt(idCount[1]);
			if (count <= 0) {
				throw new Fail(PARAMETER_INTERFACE_ERROR);
			}
			Object[] g = find(id);
			if (g == null && !custom) {
				throw new Fail(GOODS_NOT_EXIST);
			}
			if (g != null && (Integer) g[2] == 2) {
				if (u.goods.containsKey(id)) {
					throw new Fail(GOODS_PURCHASED);
				}
				count = 1;
			}
			if (g != null) {
				total += (Double) g[3] * count;
			}
			items.add(new int[] { id, count });
		}
		if (items.isEmpty()) {
			throw new Fail(GOODS_NOT_EXIST);
		}
		total = round(custom ? Double.parseDouble(p.get("amount")) : total);
		if (custom && total <= 0) {
			throw new Fail(INVALIDATE_AMOUNT);
		}
		if (total > u.balance) {
			throw new Fail(custom ? BALANCE_NOT_ENOUGH_CUSTOM : BALANCE_NOT_ENOUGH);
		}
		u.balance = round(u.balance - total);
		u.consumeTotal = round(u.consumeTotal + total);
		List<Json> bought = new ArrayList<>();
		for (int[] item : items) {
			Object[] g = find(item[0]);
			if (g != null) {
				u.goods.merge(item[0], item[1], Integer::sum);
			}
			bought.add(new Json().put("id", item[0]).put("name", g == null ? "" : g[4]).put("count", item[1]));
		}
		String orderNum = String.format("D%010d", ++lastOrder);
		orders.put(orderNum, u.id);
		return balances(new Json().put("purchase_result", 1).put("goods", bought).put("message", "OK")
				.put("order_num", orderNum).put("extra", p.getOrDefault("extra", "")), u).toString();
	}

	private static User loggedIn(Session s) throws Fail {
		for (User u : users.values()) {
			if (s.userId != 0 && u.id == s.userId) {
				return u;
			}
		}
		throw new Fail(INVALIDATE_LOGIN);
	}

	private static User byId(int id) throws Fail {
		for (User u : users.values()) {
			if (u.id == id) {
				return u;
			}
		}
		throw new Fail(USER_NOT_EXIST);
	}

	private static User named(Map<String, String> p) throws Fail {
		User u = users.get(p.get("user_name"));
		if (u == null) {
			throw new Fail(USER_NOT_EXIST);
		}
		return u;
	}

	private static Object[] find(int id) {
		for (Object[] g : GOODS) {
			if ((Integer) g[0] == id) {
				return g;
			}
		}
		return null;
	}

	private static Object[] goods(int id) throws Fail {
		Object[] g = find(id);
		if (g == null) {
			throw new Fail(GOODS_NOT_EXIST);
		}
		return g;
	}

	/** consumption_type "0" or empty: all, else the goods type; category_id 0: all. */
	private static boolean matches(Object[] g, Map<String, String> p) {
		String type = p.getOrDefault("consumption_type", "");
		int category = Integer.parseInt(p.getOrDefault("category_id", "0"));
		return (type.isEmpty() || type.equals("0") || Integer.parseInt(type) == (Integer) g[2])
				&& (category == 0 || category == (Integer) g[1]);
	}

	/** page (from 1) of page_size items; no page_size: everything. */
	private static <T> List<T> page(List<T> all, Map<String, String> p) {
		int size = Integer.parseInt(p.getOrDefault("page_size", "0"));
		if (size <= 0) {
			return all;
		}
		int from = Math.max(0, Integer.parseInt(p.getOrDefault("page", "1")) - 1) * size;
		return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
	}

	private static Json goodsJson(Object[] g, int count) {
		return new Json().put("id", g[0]).put("category_id", g[1]).put("type", g[2]).put("price", g[3])
				.put("name", g[4]).put("description", g[4] + ", " + CATEGORIES[(Integer) g[1] - 1].toLowerCase())
				.put("count", count);
	}

	private static Json userJson(User u) {
		return balances(new Json().put("id", u.id).put("user_name", u.name).put("email", u.email)
				.put("ustate", 0).put("estate", u.email.isEmpty() ? 0 : 1), u);
	}

	/** One balance, reported as both the app's and the official one. */
	private static Json balances(Json j, User u) {
		return j.put("balance", u.balance).put("recharge_total", u.rechargeTotal).put("consume_total", u.consumeTotal)
				.put("official_balance", u.balance).put("official_recharge_total", u.rechargeTotal)
				.put("official_consume_total", u.consumeTotal);
	}

	private static Json rechargeJson(Recharge r) {
		return new Json().put("recharge_id", r.id).put("u_recharge_id", r.uId).put("extra", r.extra)
				.put("status", r.status).put("money", r.money);
	}

	// plumbing

	/** A JSON object: strings are escaped (non-ASCII as \\uXXXX), lists and Json go in as they are. */
	static final class Json {
		private final StringBuilder b = new StringBuilder();

		Json put(String key, Object value) {
			b.append(b.length() == 0 ? "" : ",").append(quote(key)).append(':');
			if (value instanceof List) {
				b.append('[');
				for (int i = 0; i < ((List<?>) value).size(); i++) {
					b.append(i == 0 ? "" : ",").append(((List<?>) value).get(i));
				}
				b.append(']');
			} else {
				b.append(value instanceof String ? quote((String) value) : String.valueOf(value));
			}
			return this;
		}

		@Override
		public String toString() {
			return "{" + b + "}";
		}

		private static String quote(String s) {
			StringBuilder q = new StringBuilder("\"");
			for (char c : s.toCharArray()) {
				if (c == '"' || c == '\\') {
					q.append('\\').append(c);
				} else if (c < 0x20 || c > 0x7e) {
					q.append(String.format("\\u%04x", (int) c));
				} else {
					q.append(c);
				}
			}
			return q.append('"').toString();
		}
	}

	private static Map<String, String> form(byte[] body) {
		Map<String, String> p = new HashMap<>();
		for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return p;
	}

	private static byte[] des(int mode, byte[] data, byte[] key, byte[] iv) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "DESede"), new IvParameterSpec(iv));
		return cipher.doFinal(data);
	}

	/** Null when the data was not encrypted with this stand-in's public key. */
	private static byte[] rsaDecrypt(byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, RSA.getPrivate());
			return cipher.doFinal(data);
		} catch (GeneralSecurityException | RuntimeException e) {
			return null;
		}
	}

	private static KeyPair rsaKeys() {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(512);
			return generator.generateKeyPair();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String randomText(int length) {
		String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < length; i++) {
			s.append(chars.charAt(RANDOM.nextInt(chars.length())));
		}
		return s.toString();
	}

	static double round(double value) {
		return Math.round(value * 100) / 100.0;
	}
}
