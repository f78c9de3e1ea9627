// Stands in for the lending platform's server: its app API, web pages and images, kept in memory and seeded from seed.json.
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonReader;
import com.rd.bld.vo.BaseParam;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class PlatformServer {

	static final int PAGE_SIZE = 10;
	static final long TOKEN_LIFE = 2 * 3600;
	/** ApplyRecordAct's records path (BaseParam has no constant for it) */
	static final String APPLY_LIST = "borrow/applylist.html";
	static final String OK = "成功", NO_DATA = "暂无数据", RELOGIN = "登录已失效，请重新登录", NO_CUSTODY = "请先完成实名认证并开通托管账户";

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final SecureRandom RND = new SecureRandom();
	private static final Map<String, Route> ROUTES = new HashMap<>();
	private static HttpServer server;
	private static boolean started;

	// state
	static Seed db;
	/**
	 * All server state sits in these static fields and in db, in memory only. A restart reloads
	 * seed.json, so registered users, tokens, SMS codes, orders and feedback are lost, and seeded
	 * times are rebased on the new t0.
	 */
	static long t0;
	static int seq = 1000;
	static KeyPair keys;
	static final Map<String, Session> tokens = new HashMap<>();
	/**
	 * Refresh tokens never expire and are never removed here. refresh hands the same one back with
	 * a new access token, so a refresh token from any earlier login stays usable until restart.
	 */
	static final Map<String, Integer> refreshTokens = new HashMap<>();
	static final Map<String, Integer> resetSessions = new HashMap<>();
	static final Map<String, String> codes = new HashMap<>();
	static final List<JsonObject> feedback = new ArrayList<>();
	static final Map<String, byte[]> placeholders = new HashMap<>();

	static class Seed {
		JsonObject platform;
		List<User> users;
		List<JsonObject> loans, banks, provinces, cities, areas, notices, borrow_types;
	}

	static class User {
		int uid, email_status, name_status, loan_authorize, avatarVer;
		String username, phone, password, paypassword, email, realname, card_id;
		BigDecimal use_money, nouse_money, award_total, credit, credit_use;
		List<JsonObject> cards, cashlog, recharges, cashes, invests, collections, repayments, applies, autos;
		transient byte[] avatar;
	}

	static class Session {
		final int uid;
		long expires;

		Session(int uid) {
			this.uid = uid;
			expires = now() + TOKEN_LIFE;
		}
	}

	interface Route {
		Object serve(Req r) throws Exception;
	}

	/** a reply that ends the handling (a refusal, or a page) */
	static class Reply extends RuntimeException {
		final Object body;

		Reply(Object body) {
			super(null, null, false, false);
			this.body = body;
		}
	}

	record Raw(int status, String type, byte[] body) {
	}

	static class Req {
		final String method, path;
		final Map<String, String> p = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();

		Req(HttpExchange ex) throws Exception {
			method = ex.getRequestMethod();
			path = ex.getRequestURI().getPath();
			form(ex.getRequestURI().getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
			if (type.startsWith("multipart/") && m.find()) {
				multipart(body, m.group(1));
			} else {
				form(new String(body, StandardCharsets.UTF_8));
			}
		}

		void form(String s) {
			if (s == null || s.isEmpty()) {
				return;
			}
			for (String kv : s.split("&")) {
				int e = kv.indexOf('=');
				String k = e < 0 ? kv : kv.substring(0, e), v = e < 0 ? "" : kv.substring(e + 1);
				p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}

		void multipart(byte[] body, String boundary) {
			String s = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : s.split(Pattern.quote("--" + boundary))) {
				int h = part.indexOf("\r\n\r\n");
				if (part.startsWith("--") || h < 0) {
					continue;
				}
				String head = part.substring(0, h), data = part.substring(h + 4);
				if (data.endsWith("\r\n")) {
					data = data.substring(0, data.length() - 2);
				}
				Matcher m = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(head);
				if (!m.find()) {
					continue;
				}
				byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
				if (head.contains("filename=")) {
					files.put(m.group(1), bytes);
				} else {
					p.put(m.group(1), new String(bytes, StandardCharsets.UTF_8));
				}
			}
		}

		String p(String k) {
			String v = p.get(k);
			return v == null ? "" : v.trim();
		}
	}

	// ------------------------------------------------------------------ start

	public static synchronized void start() {
		if (started) {
			return;
		}
		try {
			System.setProperty("java.awt.headless", "true");
			load();
			routes();
			int port = new java.net.URL(BaseParam.URL).getPort();
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			s.createContext("/", PlatformServer::handle);
			s.setExecutor(Executors.newSingleThreadExecutor(r -> {
				Thread t = new Thread(r, "stubserver");
				t.setDaemon(true);
				return t;
			}));
			s.start();
			server = s;
			System.out.println("[stubserver] listening on " + BaseParam.URL);
		} catch (BindException e) {
			// another copy of this class (another class loader) or a running main() already serves the port
			System.out.println("[stubserver] port in use, using the server already running at " + BaseParam.URL);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		started = true;
	}

	public static void main(String[] args) {
		start();
		if (server != null) {
			User u = db.users.get(0);
			System.out.println("[stubserver] account " + u.username + " / " + u.password + " (phone " + u.phone
					+ ", pay password " + u.paypassword + ")");
		}
	}

	// ------------------------------------------------------------------ test accessors (read the running server)

	/** the last SMS code made for this phone, or null */
	public static String lastCode(String phone) {
		JsonObject o = stub("_stub/code?phone=" + URLEncoder.encode(phone, StandardCharsets.UTF_8));
		return o.has("code") ? o.get("code").getAsString() : null;
	}

	/** the stored feedback texts, oldest first */
	public static List<String> feedbacks() {
		List<String> l = new ArrayList<>();
		for (JsonElement e : stub("_stub/feedback").getAsJsonArray("list")) {
			l.add(e.getAsString());
		}
		return l;
	}

	/** lets every access token issued so far expire (refresh tokens stay good) */
	public static void expireTokens() {
		stub("_stub/expire");
	}

	private static JsonObject stub(String path) {
		start();
		try {
			HttpURLConnection c = (HttpURLConnection) new java.net.URL(BaseParam.URL + path).openConnection();
			try (InputStream in = c.getInputStream()) {
				return GSON.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ------------------------------------------------------------------ seed

	static void load() throws Exception {
		try (JsonReader in = new JsonReader(new InputStreamReader(PlatformServer.class.getResourceAsStream("seed.json"),
				StandardCharsets.UTF_8))) {
			in.setLenient(true);
			db = GSON.fromJson(in, Seed.class);
		}
		t0 = now();
		// A fresh 1024-bit RSA key pair is made on each start, so the keys that payKeys puts in
		// replies differ between runs.
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		keys = g.generateKeyPair();
		for (JsonObject l : db.loans) {
			times(l);
			for (JsonElement t : l.getAsJsonArray("tenders")) {
				times(t.getAsJsonObject());
			}
		}
		for (JsonObject n : db.notices) {
			times(n);
		}
		for (User u : db.users) {
			blanks(u);
			for (List<JsonObject> list : List.of(u.cashlog, u.recharges, u.cashes, u.invests, u.collections,
					u.repayments, u.applies, u.autos, u.cards)) {
				for (JsonObject o : list) {
					times(o);
					if (!o.has("id")) {
						o.addProperty("id", ++seq);
					}
					seq = Math.max(seq, i(o, "id"));
				}
			}
			for (JsonObject o : u.recharges) {
				o.addProperty("trade_no", orderNo());
			}
			for (JsonObject o : u.cashes) {
				JsonObject c = byId(u.cards, s(o, "card"));
				o.addProperty("bank_name", bankName(s(c, "bank")));
				o.addProperty("account", s(c, "bank_account"));
			}
			for (JsonObject o : u.invests) {
				if (i(o, "status") == 1) {
					loan(s(o, "loan")).getAsJsonArray("tenders")
							.add(obj("username", u.username, "account", s(o, "account"), "addtime", l(o, "addtime")));
				}
			}
		}
	}

	/** empty lists, texts and amounts where the seed leaves them out */
	static void blanks(User u) throws Exception {
		for (java.lang.reflect.Field f : User.class.getDeclaredFields()) {
			Class<?> t = f.getType();
			if (f.get(u) == null && (t == List.class || t == String.class || t == BigDecimal.class)) {
				f.set(u, t == List.class ? new ArrayList<>() : t == String.class ? "" : BigDecimal.ZERO);
			}
		}
	}

	/** seed times are relative to the start: ago (days before), due and days_left (days after) */
	static void times(JsonObject o) {
		if (o.has("ago")) {
			o.addProperty("addtime", t0 - Math.round(o.remove("ago").getAsDouble() * 86400));
		}
		if (o.has("due")) {
			o.addProperty("repay_time", t0 + o.remove("due").getAsLong() * 86400);
		}
		if (o.has("days_left")) {
			o.addProperty("end_time", t0 + o.remove("days_left").getAsLong() * 86400);
		}
	}

	// ------------------------------------------------------------------ routes

	static void on(String url, Route r) {
		ROUTES.put("/" + (url.startsWith(BaseParam.URL) ? url.substring(BaseParam.URL.length()) : url), r);
	}

	static void routes() {
		// session
		on(BaseParam.URL_LAND, PlatformServer::login);
		on(BaseParam.URL_REPLACE, PlatformServer::refresh);
		on(BaseParam.URL_PHONE_CODE, PlatformServer::registerCode);
		on(BaseParam.URL_REGISTER, PlatformServer::register);
		on(BaseParam.URL_GET_PWD, PlatformServer::resetCode);
		on(BaseParam.URL_CHECK_PWD_CODE, PlatformServer::resetCheck);
		on(BaseParam.URL_RESET_PASSWORD, PlatformServer::password);
		// account
		on(BaseParam.URL_BASIC, r -> basic(auth(r)));
		on("account/toimage.html", PlatformServer::avatarUpload);
		on(BaseParam.URL_REAL_INFO, r -> ok("real_info", realInfo(auth(r))));
		on(BaseParam.URL_REAL_INFOS, PlatformServer::custody);
		on(BaseParam.URL_ACCOUNT_EMAIL, PlatformServer::email);
		on(BaseParam.URL_BANK_LIST, r -> cards(auth(r), true));
		on(BaseParam.URL_INITNEWCASH, r -> cards(auth(r), false));
		on(BaseParam.URL_INIT_ADD_BANK, r -> {
			auth(r);
			return ok("bank_list", array(db.banks, b -> obj("id", s(b, "id"), "name", s(b, "name"))));
		});
		on(BaseParam.URL_AREA_LIST, PlatformServer::area);
		on(BaseParam.URL_ADD_BANK, PlatformServer::addCard);
		on(BaseParam.URL_BANK_CANCEL, PlatformServer::delCard);
		on(BaseParam.URL_INVEST_TONEWCASH, PlatformServer::withdraw);
		on(BaseParam.INVEST_TORECHARGE, PlatformServer::recharge);
		// records
		on(BaseParam.URL_WATER, r -> paged(r, "cashlog_list", newest(auth(r).cashlog), o -> obj("id", i(o, "id"),
				"addtime", l(o, "addtime"), "money", s(o, "money"), "type", s(o, "type"), "remark", s(o, "remark"))));
		on(BaseParam.URL_INVESTMENTRECORD, r -> paged(r, "invest_list", newest(auth(r).invests), PlatformServer::investItem));
		on(BaseParam.URL_ReceivableRecord, r -> paged(r, "collection_list", auth(r).collections, PlatformServer::periodItem));
		on(BaseParam.URL_RecordRefund, r -> paged(r, "borrow_list", auth(r).repayments, PlatformServer::periodItem));
		on(BaseParam.URL_RechargeRecord, r -> paged(r, "recharge_list", newest(auth(r).recharges), o -> obj("id", i(o, "id"),
				"addtime", l(o, "addtime"), "money", s(o, "money"), "fee", s(o, "fee"), "remark", s(o, "remark"),
				"status", i(o, "status"), "trade_no", s(o, "trade_no"), "type", s(o, "type"))));
		on(BaseParam.URL_WITHDRAWAL, r -> paged(r, "cash_list", newest(auth(r).cashes), o -> obj("id", i(o, "id"),
				"total", s(o, "total"), "fee", s(o, "fee"), "credited", money(d(o, "total").subtract(d(o, "fee"))),
				"addtime", l(o, "addtime"), "bank_name", s(o, "bank_name"), "account", s(o, "account"),
				"status", i(o, "status"))));
		// loans
		on(BaseParam.URL_INVEST_LIST, r -> paged(r, "invest_list", loans("loan", 1), o -> loanJson(o, false)));
		on(BaseParam.URL_INVEST_COMPLETEINVEST, r -> paged(r, "borrow_list", loans("loan", 2, 3), o -> loanJson(o, false)));
		on("invest/financeplan/list.html", r -> paged(r, "list", loans("plan"), o -> loanJson(o, false)));
		on(BaseParam.URL_INVEST_INFO, PlatformServer::loanInfo);
		on("invest/financeplan/detail.html", PlatformServer::loanInfo);
		on("invest/tenderlist.html", r -> tenders(r, r.p("bid"), false));
		on("invest/financeplan/tenderlist.html", r -> tenders(r, r.p("id"), true));
		on(BaseParam.URL_INVEST_CONTENT, PlatformServer::loanAuthorize);
		on("invest/toinvest.html", PlatformServer::bid);
		// borrowing, auto-bid, misc
		on(BaseParam.URL_COMMON_BORROW_TYPE, r -> {
			List<JsonObject> l = "limitapp".equals(r.p("type")) ? db.borrow_types : List.of();
			JsonObject o = l.isEmpty() ? res(5, NO_DATA) : res(1, OK);
			o.add("borrow_type", array(l, b -> obj("id", s(b, "id"), "name", s(b, "name"))));
			return o;
		});
		on(BaseParam.URL_INVEST_LIMIT_BORROW, r -> {
			apply(auth(r), r.p("limit_type"), r.p("account"), r.p("content"), r.p("remark"));
			return res(1, "借款申请已提交，请等待审核");
		});
		on(APPLY_LIST, r -> paged(r, "apply_list", newest(auth(r).applies), PlatformServer::applyItem));
		on(BaseParam.URL_AUTO_BORROW_LIST, r -> {
			User u = auth(r);
			JsonObject o = u.autos.isEmpty() ? res(5, "您还没有设置自动投标") : res(1, OK);
			o.add("auto_list", array(u.autos, a -> a.deepCopy()));
			return o;
		});
		on(BaseParam.URL_API_CHGAUTOTENDER, PlatformServer::autoSwitch);
		on(BaseParam.INVEST_DELETE_AUTO, r -> {
			User u = auth(r);
			JsonObject a = byId(u.autos, r.p("id"));
			if (a == null) {
				return res(0, "自动投标规则不存在");
			}
			u.autos.remove(a);
			return res(1, "自动投标规则已删除");
		});
		on(BaseParam.URL_FEED_BACK, r -> {
			User u = auth(r);
			if (r.p("content").isEmpty()) {
				return res(0, "请填写反馈内容");
			}
			// Feedback is kept only in this in-memory list, which _stub/feedback reads back.
			feedback.add(obj("uid", u.uid, "content", r.p("content"), "addtime", now()));
			return res(1, "感谢您的反馈");
		});
		on(BaseParam.URL_NEWS_LIST, r -> {
			String type = r.p("type").isEmpty() ? "2" : r.p("type");
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject n : newest(db.notices)) {
				if (s(n, "type").equals(type)) {
					l.add(n);
				}
			}
			return paged(r, "notice_list", l, n -> obj("id", i(n, "id"), "type", i(n, "type"), "title", s(n, "title"),
					"addtime", l(n, "addtime")));
		});
		on(BaseParam.URL_NEWS_CONTENT, r -> {
			JsonObject n = byId(db.notices, r.p("id"));
			if (n == null) {
				return res(0, "文章不存在");
			}
			return ok("id", i(n, "id"), "type", i(n, "type"), "title", s(n, "title"), "addtime", l(n, "addtime"),
					"content", s(n, "content"));
		});
		// pages
		on(BaseParam.WEB_TERMS_SERVICE, r -> {
			StringBuilder b = new StringBuilder();
			for (JsonElement e : db.platform.getAsJsonArray("terms")) {
				b.append("<p>").append(esc(e.getAsString())).append("</p>");
			}
			return html(s(db.platform, "name") + "服务协议", b.toString());
		});
		on("wx/phonelogin.html", PlatformServer::borrowPage);
		on(BaseParam.WEB_AUTO_BORROW, PlatformServer::autoPage);
		// the test accessors' view of the state
		on("_stub/code", r -> {
			String c = codes.get(r.p("phone"));
			return c == null ? new JsonObject() : obj("code", c);
		});
		on("_stub/feedback", r -> obj("list", array(feedback, f -> f.get("content"))));
		on("_stub/expire", r -> {
			for (Session s : tokens.values()) {
				s.expires = 0;
			}
			return res(1, OK);
		});
	}

	// ------------------------------------------------------------------ http

	static void handle(HttpExchange ex) {
		Object out;
		try {
			Req r = new Req(ex);
			Route rt = ROUTES.get(r.path);
			if (rt == null && r.path.startsWith("/images/")) {
				out = image(r.path);
			} else if (rt == null) {
				out = new Raw(404, "application/json; charset=UTF-8", GSON.toJson(res(0, "接口不存在")).getBytes(StandardCharsets.UTF_8));
			} else {
				try {
					out = rt.serve(r);
				} catch (Reply e) {
					out = e.body;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			out = res(0, "服务器错误：" + e);
		}
		Raw raw = out instanceof Raw ? (Raw) out
				: new Raw(200, "application/json; charset=UTF-8", GSON.toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8));
		try (OutputStream os = ex.getResponseBody()) {
			ex.getResponseHeaders().set("Content-Type", raw.type());
			ex.getResponseHeaders().set("Cache-Control", "no-store");
			ex.sendResponseHeaders(raw.status(), raw.body().length);
			os.write(raw.body());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static Raw html(String title, String body) {
		String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
		return new Raw(200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

	static String js(String s) {
		return s.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3c");
	}

	static Raw image(String path) throws Exception {
		Matcher m = Pattern.compile("/images/(avatar|loan)/(\\d+)(?:_(\\d+))?\\.png").matcher(path);
		if (!m.matches()) {
			return new Raw(404, "text/plain", new byte[0]);
		}
		if (m.group(1).equals("avatar")) {
			User u = user(Integer.parseInt(m.group(2)));
			if (u != null && u.avatar != null) {
				boolean png = u.avatar.length > 1 && (u.avatar[0] & 0xff) == 0x89;
				return new Raw(200, png ? "image/png" : "image/jpeg", u.avatar);
			}
			// A uid with no uploaded avatar, or an unknown uid, gets the same solid placeholder
			// PNG.
			return new Raw(200, "image/png", placeholder(new Color(0x9E9E9E)));
		}
		// Loan pictures are always solid placeholders, with the colour picked by the image index:
		// loan/7_5.png gets cs[5 % 4] = cs[1], and loan/7.png gets cs[0].
		Color[] cs = { new Color(0x4A90D9), new Color(0x5CB85C), new Color(0xF0AD4E), new Color(0xD9534F) };
		int n = m.group(3) == null ? 0 : Integer.parseInt(m.group(3));
		return new Raw(200, "image/png", placeholder(cs[n % cs.length]));
	}

	/** a small solid PNG */
	static byte[] placeholder(Color c) throws Exception {
		String key = Integer.toHexString(c.getRGB());
		if (!placeholders.containsKey(key)) {
			BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < 120; y++) {
				for (int x = 0; x < 160; x++) {
					img.setRGB(x, y, c.getRGB());
				}
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ImageIO.write(img, "png", bos);
			placeholders.put(key, bos.toByteArray());
		}
		return placeholders.get(key);
	}

	// ------------------------------------------------------------------ json helpers

	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int k = 0; k < kv.length; k += 2) {
			Object v = kv[k + 1];
			o.add((String) kv[k], v instanceof JsonElement ? (JsonElement) v
					: v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(v == null ? "" : String.valueOf(v)));
		}
		return o;
	}

	static JsonObject res(int code, String msg) {
		return obj("res_code", code, "res_msg", msg);
	}

	static JsonObject ok(Object... kv) {
		JsonObject o = res(1, OK);
		for (Map.Entry<String, JsonElement> e : obj(kv).entrySet()) {
			o.add(e.getKey(), e.getValue());
		}
		return o;
	}

	static Reply fail(String msg) {
		return new Reply(res(0, msg));
	}

	static JsonArray array(List<JsonObject> l, Function<JsonObject, JsonElement> f) {
		JsonArray a = new JsonArray();
		for (JsonObject o : l) {
			a.add(f.apply(o));
		}
		return a;
	}

	static String s(JsonObject o, String k) {
		return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
	}

	static int i(JsonObject o, String k) {
		return s(o, k).isEmpty() ? 0 : o.get(k).getAsInt();
	}

	static long l(JsonObject o, String k) {
		return s(o, k).isEmpty() ? 0 : o.get(k).getAsLong();
	}

	static BigDecimal d(JsonObject o, String k) {
		return s(o, k).isEmpty() ? BigDecimal.ZERO : new BigDecimal(s(o, k));
	}

	static String money(BigDecimal b) {
		return b.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** a positive amount with at most two decimals, or null */
	static BigDecimal amount(String s) {
		try {
			BigDecimal b = new BigDecimal(s);
			return b.signum() > 0 && b.scale() <= 2 ? b : null;
		} catch (Exception e) {
			return null;
		}
	}

	static JsonObject byId(List<JsonObject> l, String id) {
		for (JsonObject o : l) {
			if (s(o, "id").equals(id)) {
				return o;
			}
		}
		return null;
	}

	static List<JsonObject> newest(List<JsonObject> l) {
		List<JsonObject> c = new ArrayList<>(l);
		c.sort(Comparator.comparingLong((JsonObject o) -> l(o, "addtime")).reversed());
		return c;
	}

	static JsonObject paged(Req r, String key, List<JsonObject> all, Function<JsonObject, JsonElement> f) {
		int page = 1;
		try {
			page = Math.max(1, Integer.parseInt(r.p("page")));
		} catch (NumberFormatException e) {
			// first page
		}
		int from = (page - 1) * PAGE_SIZE, to = Math.min(all.size(), from + PAGE_SIZE);
		List<JsonObject> part = from < to ? all.subList(from, to) : List.of();
		JsonObject o = part.isEmpty() ? res(5, NO_DATA) : res(1, OK);
		o.add(key, array(part, f));
		o.addProperty("page", page);
		o.addProperty("total_number", all.size());
		o.addProperty("total_page", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		return o;
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static String date(long sec, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(sec * 1000));
	}

	static String token() {
		byte[] b = new byte[16];
		RND.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x));
		}
		return sb.toString();
	}

	static String orderNo() {
		return date(now(), "yyyyMMddHHmmss") + (++seq);
	}

	static JsonObject payKeys(JsonObject o) {
		o.addProperty("private_key", Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded()));
		o.addProperty("public_key", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
		o.addProperty("platformMoneymoremore", s(db.platform, "moneymoremore"));
		return o;
	}

	/** the user's account id at the payment platform */
	static String mmm(String username) {
		User u = user(username);
		return "m" + (u == null ? username : String.valueOf(100000 + u.uid));
	}

	// ------------------------------------------------------------------ users and session

	static User user(int uid) {
		for (User u : db.users) {
			if (u.uid == uid) {
				return u;
			}
		}
		return null;
	}

	/** by user name or phone */
	static User user(String name) {
		for (User u : db.users) {
			if (!name.isEmpty() && (name.equals(u.username) || name.equals(u.phone))) {
				return u;
			}
		}
		return null;
	}

	static User auth(Req r) {
		Session s = tokens.get(r.p("oauth_token"));
		if (s == null || (!r.p("uid").isEmpty() && !r.p("uid").equals(String.valueOf(s.uid)))) {
			throw new Reply(res(4, RELOGIN));
		}
		// A token expired through _stub/expire fails here with res_code 3, while an unknown token
		// or a mismatched uid gives 4.
		if (s.expires < now()) {
			throw new Reply(res(3, "访问令牌已过期"));
		}
		return user(s.uid);
	}

	static JsonObject issue(User u, String refresh) {
		String t = token();
		tokens.put(t, new Session(u.uid));
		refreshTokens.put(refresh, u.uid);
		return obj("oauth_token", t, "refresh_token", refresh, "uid", String.valueOf(u.uid), "username", u.username,
				"expires_in", TOKEN_LIFE);
	}

	static Object login(Req r) {
		String name = r.p("username"), pwd = r.p("password");
		if (name.isEmpty() || pwd.isEmpty()) {
			return res(0, "请输入用户名和密码");
		}
		User u = user(name);
		if (u == null || !u.password.equals(pwd)) {
			return res(0, "用户名或密码错误");
		}
		JsonObject o = res(1, "登录成功");
		issue(u, token()).entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
		return o;
	}

	/** a good refresh token gets a new access token in a body without res_code */
	static Object refresh(Req r) {
		Integer uid = refreshTokens.get(r.p("refresh_token"));
		if (uid == null) {
			return res(4, RELOGIN);
		}
		return issue(user(uid), r.p("refresh_token"));
	}

	static String sms(String purpose, String phone) {
		String c = String.format("%06d", RND.nextInt(1000000));
		// The code is only printed to standard output and stored, under purpose:phone for checking
		// and under the bare phone for lastCode. Nothing reaches the phone, though the replies say
		// it was sent.
		codes.put(purpose + ":" + phone, c);
		codes.put(phone, c);
		System.out.println("[stubserver] SMS to " + phone + ": 验证码 " + c);
		return c;
	}

	static Object registerCode(Req r) {
		String phone = r.p("pwd_identify"), inviter = r.p("invite_username");
		if (!phone.matches("1\\d{10}")) {
			return res(0, "请输入正确的手机号码");
		}
		if (user(phone) != null) {
			return res(0, "该手机号已注册");
		}
		if (!inviter.isEmpty() && user(inviter) == null) {
			return res(0, "邀请人不存在");
		}
		sms("reg", phone);
		return res(1, "验证码已发送至" + phone);
	}

	static Object register(Req r) throws Exception {
		String phone = r.p("phone"), pwd = r.p("password"), inviter = r.p("invite_username");
		if (!phone.matches("1\\d{10}")) {
			return res(0, "请输入正确的手机号码");
		}
		if (r.p("phone_code").isEmpty() || !r.p("phone_code").equals(codes.get("reg:" + phone))) {
			return res(0, "验证码错误");
		}
		if (user(phone) != null) {
			return res(0, "该手机号已注册");
		}
		if (!inviter.isEmpty() && user(inviter) == null) {
			return res(0, "邀请人不存在");
		}
		checkPwd(pwd);
		codes.remove("reg:" + phone);
		User u = new User();
		u.uid = ++seq;
		u.username = phone;
		u.phone = phone;
		u.password = pwd;
		// A registered user starts with the pay password equal to the login password, the phone as
		// user name, and name_status 0, so payment routes refuse until custody is opened.
		u.paypassword = pwd;
		blanks(u);
		db.users.add(u);
		return res(1, "注册成功");
	}

	static void checkPwd(String pwd) {
		if (pwd.length() < 6 || pwd.length() > 16) {
			throw fail("密码长度须为6-16位");
		}
	}

	static Object resetCode(Req r) {
		User u = user(r.p("pwd_identify"));
		if (u == null) {
			return res(0, "该手机号未注册");
		}
		sms("pwd", u.phone);
		return res(1, "验证码已发送至" + u.phone);
	}

	static Object resetCheck(Req r) {
		User u = user(r.p("pwd_identify"));
		if (u == null) {
			return res(0, "该手机号未注册");
		}
		if (r.p("phone_code").isEmpty() || !r.p("phone_code").equals(codes.get("pwd:" + u.phone))) {
			return res(0, "验证码错误");
		}
		codes.remove("pwd:" + u.phone);
		String sid = token();
		resetSessions.put(sid, u.uid);
		JsonObject o = res(1, "验证成功，请设置新密码");
		o.addProperty("session_id", sid);
		return o;
	}

	/** three forms: session_id reset, type=userpwd change, type=paypwd change */
	static Object password(Req r) {
		if (!r.p("session_id").isEmpty()) {
			Integer uid = resetSessions.get(r.p("session_id"));
			if (uid == null) {
				return res(0, "验证已失效，请重新获取验证码");
			}
			if (!r.p("newpswd").equals(r.p("conf_pwd"))) {
				return res(0, "两次输入的密码不一致");
			}
			checkPwd(r.p("newpswd"));
			resetSessions.remove(r.p("session_id"));
			user(uid).password = r.p("newpswd");
			return res(1, "密码重置成功，请用新密码登录");
		}
		User u = auth(r);
		if ("userpwd".equals(r.p("type"))) {
			if (!u.password.equals(r.p("oldpwd"))) {
				return res(0, "原密码错误");
			}
			if (!r.p("newpwd").equals(r.p("conf_pwd"))) {
				return res(0, "两次输入的密码不一致");
			}
			checkPwd(r.p("newpwd"));
			u.password = r.p("newpwd");
			return res(1, "登录密码修改成功");
		}
		if ("paypwd".equals(r.p("type"))) {
			if (!u.paypassword.equals(r.p("pswd"))) {
				return res(0, "原支付密码错误");
			}
			checkPwd(r.p("newpswd"));
			u.paypassword = r.p("newpswd");
			return res(1, "支付密码修改成功");
		}
		return res(0, "参数错误");
	}

	// ------------------------------------------------------------------ account

	static BigDecimal sum(List<JsonObject> l, int status, String... keys) {
		BigDecimal b = BigDecimal.ZERO;
		for (JsonObject o : l) {
			if (status < 0 || i(o, "status") == status) {
				for (String k : keys) {
					b = b.add(d(o, k));
				}
			}
		}
		return b;
	}

	static JsonObject next(List<JsonObject> l) {
		JsonObject n = null;
		for (JsonObject o : l) {
			if (i(o, "status") == 0 && (n == null || l(o, "repay_time") < l(n, "repay_time"))) {
				n = o;
			}
		}
		return n;
	}

	static String avatarUrl(User u) {
		return BaseParam.URL + "images/avatar/" + u.uid + ".png?v=" + u.avatarVer;
	}

	static Object basic(User u) {
		BigDecimal coll = sum(u.collections, 0, "capital", "interest"), own = sum(u.repayments, 0, "capital", "interest");
		BigDecimal borrowed = BigDecimal.ZERO;
		for (JsonObject l : db.loans) {
			if (s(l, "borrower").equals(u.username)) {
				borrowed = borrowed.add(d(l, "account"));
			}
		}
		JsonObject nc = next(u.collections), nr = next(u.repayments);
		// user_group is fixed at 0, and apiStatus is "1" only for name_status 1.
		return ok("uid", u.uid, "username", u.username, "avatar_url", avatarUrl(u), "user_group", 0,
				"acc_total", money(u.use_money.add(u.nouse_money).add(coll)), "acc_usemoney", money(u.use_money),
				"acc_nousemoney", money(u.nouse_money), "acc_collection", money(coll),
				"acc_accountownmoney", money(own),
				"acc_newestcollectmoney", money(nc == null ? BigDecimal.ZERO : d(nc, "capital").add(d(nc, "interest"))),
				"acc_newestcollectdate", nc == null ? "" : date(l(nc, "repay_time"), "yyyy-MM-dd"),
				"acc_repaytotal", money(sum(u.repayments, -1, "capital", "interest")),
				"acc_newestrepaydate", nr == null ? "" : date(l(nr, "repay_time"), "yyyy-MM-dd"),
				"acc_newestrepaymoney", money(nr == null ? BigDecimal.ZERO : d(nr, "capital").add(d(nr, "interest"))),
				"acc_borrowTotal", money(borrowed), "acc_collectInterest", money(sum(u.collections, 0, "interest")),
				"acc_yesinterest", money(sum(u.collections, 1, "interest")), "acc_awardtotal", money(u.award_total),
				"acc_credit", money(u.credit), "acc_credituse", money(u.credit_use),
				"apiStatus", u.name_status == 1 ? "1" : "0");
	}

	static Object avatarUpload(Req r) {
		User u = auth(r);
		byte[] img = r.files.get("photo");
		if (img == null || img.length == 0) {
			return res(0, "请选择头像图片");
		}
		u.avatar = img;
		u.avatarVer++;
		JsonObject o = res(1, "头像上传成功");
		o.addProperty("avatar_url", avatarUrl(u));
		return o;
	}

	static JsonObject realInfo(User u) {
		// phone_status is always 1 here.
		return obj("name_status", u.name_status, "email_status", u.email_status, "phone_status", 1, "email", u.email,
				"phone", u.phone, "realname", u.realname, "card_id", u.card_id);
	}

	/** opening the custody account: plain (AccountAct), or with realname and card_id (RealNameAct), stored as under review */
	static Object custody(Req r) {
		User u = auth(r);
		if (u.name_status == 1) {
			return res(0, "您已完成实名认证");
		}
		if (r.p.containsKey("realname") || r.p.containsKey("card_id")) {
			if (r.p("realname").length() < 2) {
				return res(0, "请输入真实姓名");
			}
			if (!r.p("card_id").matches("\\d{17}[0-9Xx]|\\d{15}")) {
				return res(0, "请输入正确的证件号码");
			}
			u.realname = r.p("realname");
			u.card_id = r.p("card_id");
			// Opening custody with real-name data only sets name_status to 2, and no route sets it
			// to 1. Such a user still fails the name_status == 1 checks in addCard, withdraw,
			// rechargeOrder, loanAuthorize and bid. Without realname or card_id, nothing is stored
			// at all.
			u.name_status = 2;
		}
		return payKeys(ok("res_msg", "请在支付平台完成开户", "username", u.username, "phone", u.phone, "email", u.email,
				"moneymoremoreId", mmm(u.username)));
	}

	static Object email(Req r) {
		User u = auth(r);
		if (!r.p("email").matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
			return res(0, "请输入正确的邮箱地址");
		}
		u.email = r.p("email");
		// The address is marked verified at once, and no mail is sent.
		u.email_status = 1;
		return res(1, "邮箱认证成功");
	}

	static String bankName(String id) {
		return s(byId(db.banks, id), "name");
	}

	static Object cards(User u, boolean emptyIs5) {
		JsonObject o = u.cards.isEmpty() && emptyIs5 ? res(5, "您还没有绑定银行卡") : res(1, OK);
		o.add("bank_list", array(u.cards, c -> {
			String bank = s(c, "bank"), p = s(byId(db.provinces, s(c, "province")), "name"),
					city = s(byId(db.cities, s(c, "city")), "name"), area = s(byId(db.areas, s(c, "area")), "name");
			return obj("id", i(c, "id"), "bank_id", s(c, "id"), "bankId", bank, "bankCode", bank, "bank_name", bankName(bank),
					"bankname", bankName(bank), "bank_account", s(c, "bank_account"), "provice", p, "city", city,
					"memo", p + city + area);
		}));
		return o;
	}

	static Object area(Req r) {
		String type = r.p("type"), id = r.p("id");
		List<JsonObject> l = new ArrayList<>();
		String key = type.equals("p") ? "province_list" : type.equals("c") ? "city_list" : "area_list";
		for (JsonObject o : type.equals("p") ? db.provinces : type.equals("c") ? db.cities : db.areas) {
			if (type.equals("p") || s(o, "pid").equals(id)) {
				l.add(o);
			}
		}
		return ok(key, array(l, o -> obj("id", i(o, "id"), "nid", i(o, "nid"), "name", s(o, "name"))));
	}

	static Object addCard(Req r) {
		User u = auth(r);
		if (u.name_status != 1) {
			return res(0, "请先完成实名认证");
		}
		if (byId(db.banks, r.p("bank_code")) == null) {
			return res(0, "请选择开户银行");
		}
		String acc = r.p("bank_account");
		if (!acc.matches("\\d{8,19}")) {
			return res(0, "请输入正确的银行卡号");
		}
		JsonObject p = byId(db.provinces, r.p("pro_code")), c = byId(db.cities, r.p("city_code")),
				a = byId(db.areas, r.p("area_code"));
		if (p == null || c == null || a == null || !s(c, "pid").equals(s(p, "id")) || !s(a, "pid").equals(s(c, "nid"))) {
			return res(0, "请选择开户地区");
		}
		for (JsonObject o : u.cards) {
			if (s(o, "bank_account").equals(acc)) {
				return res(0, "该银行卡已绑定");
			}
		}
		u.cards.add(obj("id", ++seq, "bank", r.p("bank_code"), "bank_account", acc, "province", i(p, "id"), "city",
				i(c, "id"), "area", i(a, "id"), "addtime", now()));
		return res(1, "银行卡添加成功");
	}

	static Object delCard(Req r) {
		User u = auth(r);
		JsonObject c = byId(u.cards, r.p("id"));
		if (c == null) {
			return res(0, "银行卡不存在");
		}
		u.cards.remove(c);
		return res(1, "银行卡已解绑");
	}

	static Object withdraw(Req r) {
		User u = auth(r);
		if (u.name_status != 1) {
			return res(0, NO_CUSTODY);
		}
		BigDecimal m = amount(r.p("money"));
		if (m == null) {
			return res(0, "请输入正确的提现金额");
		}
		if (m.compareTo(u.use_money) > 0) {
			return res(0, "可用余额不足");
		}
		JsonObject c = byId(u.cards, r.p("bank_id"));
		if (c == null) {
			return res(0, "请选择提现银行卡");
		}
		// The pay password is checked only when the request sends a paypassword field; without
		// that field the withdrawal is recorded anyway.
		if (r.p.containsKey("paypassword") && !u.paypassword.equals(r.p("paypassword"))) {
			return res(0, "支付密码错误");
		}
		String no = orderNo();
		// The withdrawal is only recorded, with fee fixed at 0.00 and status 0. use_money is not
		// lowered, and no route later changes the status.
		u.cashes.add(obj("id", ++seq, "addtime", now(), "total", money(m), "fee", "0.00", "status", 0, "orderNo", no,
				"bank_name", bankName(s(c, "bank")), "account", s(c, "bank_account")));
		return payKeys(ok("res_msg", "提现申请已提交，等待支付平台处理", "orderNo", no, "withdrawMoneymoremore", mmm(u.username)));
	}

	static JsonObject rechargeOrder(User u, String money) {
		if (u.name_status != 1) {
			throw fail(NO_CUSTODY);
		}
		BigDecimal m = amount(money);
		if (m == null) {
			throw fail("请输入正确的充值金额");
		}
		// Recharges are likewise only recorded as waiting, with fee 0.00 and status 0. The balance
		// never grows, and nothing completes the order.
		JsonObject o = obj("id", ++seq, "addtime", now(), "money", money(m), "fee", "0.00", "status", 0, "trade_no",
				orderNo(), "type", "网上充值", "remark", "等待支付");
		u.recharges.add(o);
		return o;
	}

	/** POST from the app: a JSON reply for the payment SDK; GET in a WebView: the web recharge page */
	static Object recharge(Req r) {
		if (r.method.equals("GET")) {
			User u;
			try {
				u = auth(r);
			} catch (Reply e) {
				return alertPage("网上充值", RELOGIN);
			}
			// The confirm form resubmits every received parameter, token included, and this second
			// GET records the order; no payment step follows.
			if (r.p("confirm").equals("1")) {
				try {
					JsonObject o = rechargeOrder(u, r.p("money"));
					return alertPage("网上充值", "充值订单" + s(o, "trade_no") + "已生成，金额" + s(o, "money") + "元，等待支付");
				} catch (Reply e) {
					return alertPage("网上充值", s((JsonObject) e.body, "res_msg"));
				}
			}
			StringBuilder hidden = new StringBuilder();
			for (Map.Entry<String, String> e : r.p.entrySet()) {
				hidden.append("<input type=\"hidden\" name=\"").append(esc(e.getKey())).append("\" value=\"")
						.append(esc(e.getValue())).append("\">");
			}
			return html("网上充值", "<p>账户：" + esc(u.username) + "</p><p>可用余额：" + money(u.use_money) + "元</p><p>充值金额："
					+ esc(r.p("money")) + "元</p><form method=\"get\">" + hidden
					+ "<input type=\"hidden\" name=\"confirm\" value=\"1\"><button type=\"submit\">确认充值</button></form>");
		}
		User u = auth(r);
		JsonObject o = rechargeOrder(u, r.p("money"));
		return payKeys(ok("res_msg", "充值订单已生成", "orderNo", s(o, "trade_no"), "rechargeMoneymoremore", mmm(u.username)));
	}

	static Raw alertPage(String title, String msg) {
		return html(title, "<p>" + esc(msg) + "</p><script>alert('" + js(msg) + "');</script>");
	}

	static JsonObject investItem(JsonObject o) {
		return obj("id", i(o, "id"), "borrow_id", i(o, "loan"), "title", s(loan(s(o, "loan")), "title"), "account",
				s(o, "account"), "addtime", l(o, "addtime"), "status", i(o, "status"));
	}

	static JsonObject periodItem(JsonObject o) {
		JsonObject l = loan(s(o, "loan"));
		// late_interest and late_days are fixed at 0.00 and 0, whatever the repay_time.
		return obj("id", i(o, "id"), "borrow_id", i(l, "id"), "borrow_name", s(l, "title"), "borrow_username",
				s(l, "borrower"), "order", s(o, "order"), "repay_account", money(d(o, "capital").add(d(o, "interest"))),
				"capital", s(o, "capital"), "interest", s(o, "interest"), "late_interest", "0.00", "late_days", 0,
				"status", i(o, "status"), "repay_time", l(o, "repay_time"));
	}

	// ------------------------------------------------------------------ loans

	static JsonObject loan(String id) {
		return byId(db.loans, id);
	}

	static List<JsonObject> loans(String kind, int... status) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject o : newest(db.loans)) {
			boolean st = status.length == 0;
			for (int x : status) {
				st |= i(o, "status") == x;
			}
			if (s(o, "kind").equals(kind) && st) {
				l.add(o);
			}
		}
		return l;
	}

	static BigDecimal tendered(JsonObject l) {
		BigDecimal b = BigDecimal.ZERO;
		for (JsonElement t : l.getAsJsonArray("tenders")) {
			b = b.add(d(t.getAsJsonObject(), "account"));
		}
		return b;
	}

	static JsonObject loanJson(JsonObject l, boolean full) {
		JsonObject o = new JsonObject();
		for (String k : new String[] { "id", "title", "account", "apr", "award", "award_account", "biao_type", "is_mb",
				"isday", "time_limit", "time_limit_day", "invest_type", "status", "lowest_account", "most_account",
				"min_flow_money", "use" }) {
			o.add(k, l.get(k));
		}
		BigDecimal acc = d(l, "account"), done = tendered(l), other = acc.subtract(done).max(BigDecimal.ZERO);
		int flow = i(l, "min_flow_money");
		long added = l(l, "addtime"), end = l(l, "end_time");
		o.addProperty("scale", done.multiply(BigDecimal.valueOf(100)).divide(acc, 2, RoundingMode.DOWN));
		o.addProperty("other", money(other));
		o.addProperty("tender_times", String.valueOf(l.getAsJsonArray("tenders").size()));
		o.addProperty("lave_flow", flow > 0 ? other.intValue() / flow : 0);
		o.addProperty("already_flow", flow > 0 ? done.intValue() / flow : 0);
		o.addProperty("username", s(l, "borrower"));
		o.addProperty("addtime", date(added, "yyyy-MM-dd HH:mm"));
		o.addProperty("verify_time", added);
		o.addProperty("lave_time", i(l, "status") == 1 ? end - now() : 0);
		o.addProperty("app_time", date(added, "yyyy-MM-dd"));
		o.addProperty("open_time", date(end, "yyyy-MM-dd"));
		o.addProperty("renege_fee", l.has("renege_fee") ? s(l, "renege_fee") : "0.00");
		o.addProperty("sellFee", l.has("sellFee") ? s(l, "sellFee") : "0.00");
		// These four fields are fixed values in this stub.
		o.addProperty("is_cooperate", "0");
		o.addProperty("reserve_count", 0);
		o.addProperty("yy_status", 0);
		o.addProperty("foreshow_time", 0);
		if (full) {
			o.addProperty("content", s(l, "content"));
			o.addProperty("guarantee", s(l, "guarantee"));
			JsonArray imgs = new JsonArray();
			for (int n = 0; n < i(l, "images"); n++) {
				imgs.add(BaseParam.URL + "images/loan/" + s(l, "id") + "_" + n + ".png");
			}
			o.add("img_array", imgs);
		}
		return o;
	}

	static Object loanInfo(Req r) {
		JsonObject l = loan(r.p("id"));
		if (l == null) {
			return res(0, "借款标不存在");
		}
		return ok("content", loanJson(l, true), "guarantee", s(l, "guarantee"));
	}

	/** plan purchases show addtime as a date text, loan bids as unix seconds */
	static Object tenders(Req r, String id, boolean plan) {
		JsonObject l = loan(id);
		if (l == null) {
			return res(0, "借款标不存在");
		}
		List<JsonObject> ts = new ArrayList<>();
		for (JsonElement e : l.getAsJsonArray("tenders")) {
			ts.add(e.getAsJsonObject());
		}
		return paged(r, "tender_list", newest(ts), t -> {
			String n = s(t, "username");
			return obj("username", n.length() <= 2 ? n + "***" : n.substring(0, 2) + "***", "tender_account",
					s(t, "account"), "addtime", plan ? date(l(t, "addtime"), "yyyy-MM-dd HH:mm:ss") : s(t, "addtime"));
		});
	}

	static Object loanAuthorize(Req r) {
		User u = auth(r);
		if (u.name_status != 1) {
			return res(0, NO_CUSTODY);
		}
		return payKeys(ok("apiLoanAuthorize", String.valueOf(u.loan_authorize), "moneymoremoreId", mmm(u.username)));
	}

	static Object bid(Req r) {
		User u = auth(r);
		JsonObject l = loan(r.p("id"));
		if (l == null) {
			return res(0, "借款标不存在");
		}
		if (u.name_status != 1) {
			return res(0, NO_CUSTODY);
		}
		BigDecimal other = d(l, "account").subtract(tendered(l)), low = d(l, "lowest_account"), most = d(l, "most_account");
		if (i(l, "status") != 1 || other.signum() <= 0 || l(l, "end_time") < now()) {
			return res(0, "该标已不可投");
		}
		if (s(l, "borrower").equals(u.username)) {
			return res(0, "不能投自己的借款标");
		}
		BigDecimal m = amount(r.p("money"));
		if (m == null) {
			return res(0, "请输入正确的投标金额");
		}
		if (i(l, "is_mb") == 1 && !s(l, "pwd").equals(r.p("pwd"))) {
			return res(0, "定向密码错误");
		}
		int flow = i(l, "min_flow_money");
		if (flow > 0 && m.remainder(BigDecimal.valueOf(flow)).signum() != 0) {
			return res(0, "流转标须按份认购，每份" + flow + "元");
		}
		if (m.compareTo(low) < 0 && other.compareTo(low) >= 0) {
			return res(0, "投标金额不能低于" + money(low) + "元");
		}
		if (most.signum() > 0 && m.compareTo(most) > 0) {
			return res(0, "投标金额不能高于" + money(most) + "元");
		}
		if (m.compareTo(other) > 0) {
			return res(0, "投标金额不能超过剩余可投金额" + money(other) + "元");
		}
		if (m.compareTo(u.use_money) > 0) {
			return res(0, "可用余额不足");
		}
		String no = orderNo();
		// The bid is stored with status 0 and is not added to the loan's tenders, which load fills
		// only from seeded status-1 invests. So the loan's scale, other and tender_times stay
		// unchanged, and use_money is not lowered.
		u.invests.add(obj("id", ++seq, "loan", i(l, "id"), "account", money(m), "addtime", now(), "status", 0, "orderNo", no));
		return payKeys(ok("res_msg", "投标订单已生成", "Amount", money(m), "FullAmount", money(d(l, "account")), "BatchNo",
				"B" + s(l, "id") + "-" + seq, "OrderNo", no, "LoanOutMoneymoremore", mmm(u.username), "LoanInMoneymoremore",
				mmm(s(l, "borrower"))));
	}

	// ------------------------------------------------------------------ borrowing and auto-bid

	static JsonObject apply(User u, String type, String account, String content, String remark) {
		if (byId(db.borrow_types, type) == null) {
			throw fail("请选择借款类型");
		}
		BigDecimal m = amount(account);
		if (m == null) {
			throw fail("请输入正确的借款金额");
		}
		if (content.isEmpty()) {
			throw fail("请填写借款说明");
		}
		// Applications are stored with status "2", and no route changes it, so applyItem always
		// shows scale 0.00 for new ones.
		JsonObject a = obj("id", ++seq, "addtime", now(), "type", type, "account", money(m), "content", content, "remark",
				remark, "status", "2");
		u.applies.add(a);
		return a;
	}

	static JsonObject applyItem(JsonObject a) {
		JsonObject t = byId(db.borrow_types, s(a, "type"));
		int st = i(a, "status");
		return obj("id", i(a, "id"), "title", s(t, "name"), "account", s(a, "account"), "apr", s(t, "apr"), "verify_time",
				s(a, "addtime"), "scale", st == 3 || st == 4 ? "100.00" : "0.00", "isday", 0, "time_limit",
				s(t, "time_limit"), "time_limit_day", "0", "status", s(a, "status"), "riskreserve", s(t, "riskreserve"),
				"content", s(a, "content"));
	}

	static Object autoSwitch(Req r) {
		User u = auth(r);
		if (!r.p("status").matches("[01]")) {
			return res(0, "参数错误");
		}
		if (u.autos.isEmpty()) {
			return res(0, "请先设置自动投标规则");
		}
		// Only the first rule's status is switched; the request's id is not read.
		u.autos.get(0).addProperty("status", Integer.parseInt(r.p("status")));
		return res(1, r.p("status").equals("1") ? "自动投标已开启" : "自动投标已关闭");
	}

	static String field(String label, String name, String value) {
		return "<p>" + label + "<input name=\"" + name + "\" value=\"" + esc(value) + "\"></p>";
	}

	static String hidden(Req r, String... names) {
		StringBuilder b = new StringBuilder();
		for (String n : names) {
			b.append("<input type=\"hidden\" name=\"").append(n).append("\" value=\"").append(esc(r.p(n))).append("\">");
		}
		return b.toString();
	}

	static String done(String msg) {
		return "<p>" + esc(msg) + "</p><script>if(window.webReturn){webReturn.webReturn('1','" + js(msg) + "');}</script>";
	}

	/** the auto-bid settings page: GET shows the rule, POST saves it */
	static Object autoPage(Req r) {
		User u;
		try {
			u = auth(r);
		} catch (Reply e) {
			return alertPage("自动投标设置", RELOGIN);
		}
		JsonObject a = r.p("id").isEmpty() || r.p("id").equals("0") ? (u.autos.isEmpty() ? null : u.autos.get(0))
				: byId(u.autos, r.p("id"));
		String msg = "";
		if (r.method.equals("POST")) {
			BigDecimal m = amount(r.p("tender_account"));
			if (m == null) {
				msg = "请输入正确的投标金额";
			} else {
				if (a == null) {
					a = obj("id", ++seq, "status", 1, "tender_type", 1);
					u.autos.add(a);
				}
				a.addProperty("tender_account", m.stripTrailingZeros().toPlainString());
				for (String k : new String[] { "apr_first", "apr_last", "timelimit_month_first", "timelimit_month_last",
						"timelimit_day_first", "timelimit_day_last", "invest_types", "biao_types" }) {
					a.addProperty(k, r.p(k));
				}
				a.addProperty("apr_status", r.p("apr_first").isEmpty() ? 0 : 1);
				a.addProperty("timelimit_status", r.p("timelimit_month_first").isEmpty() ? 0 : 1);
				a.addProperty("invest_type_status", r.p("invest_types").isEmpty() ? 0 : 1);
				return html("自动投标设置", done("自动投标设置已保存"));
			}
		}
		return html("自动投标设置", "<p>" + esc(msg) + "</p><form method=\"post\">" + hidden(r, "oauth_token", "uid", "id")
				+ field("每次投标金额（元）", "tender_account", s(a, "tender_account"))
				+ field("最低年利率（%）", "apr_first", s(a, "apr_first")) + field("最高年利率（%）", "apr_last", s(a, "apr_last"))
				+ field("最短期限（月）", "timelimit_month_first", s(a, "timelimit_month_first"))
				+ field("最长期限（月）", "timelimit_month_last", s(a, "timelimit_month_last"))
				+ field("最短期限（天）", "timelimit_day_first", s(a, "timelimit_day_first"))
				+ field("最长期限（天）", "timelimit_day_last", s(a, "timelimit_day_last"))
				+ field("还款方式（逗号分隔）", "invest_types", s(a, "invest_types"))
				+ field("标种（逗号分隔：10担保标，5信用标，3秒标）", "biao_types", s(a, "biao_types"))
				+ "<button type=\"submit\">保存</button></form>");
	}

	/** the borrow application page: log in with phone and password, then apply */
	static Object borrowPage(Req r) {
		String msg = "";
		if (r.method.equals("POST")) {
			// This page checks phone and password on every submit instead of a token, and applies
			// with an empty remark.
			User u = user(r.p("phone"));
			if (u == null || !u.password.equals(r.p("password"))) {
				msg = "手机号或密码错误";
			} else {
				try {
					apply(u, r.p("limit_type"), r.p("account"), r.p("content"), "");
					return html("借款申请", "<p>借款申请已提交，请等待审核</p>");
				} catch (Reply e) {
					msg = s((JsonObject) e.body, "res_msg");
				}
			}
		}
		StringBuilder types = new StringBuilder();
		for (JsonObject t : db.borrow_types) {
			types.append("<option value=\"").append(s(t, "id")).append("\"").append(s(t, "id").equals(r.p("limit_type"))
					? " selected" : "").append(">").append(esc(s(t, "name"))).append("</option>");
		}
		return html("借款申请", "<p>" + esc(msg) + "</p><form method=\"post\">" + field("手机号", "phone", r.p("phone"))
				+ "<p>密码<input type=\"password\" name=\"password\"></p><p>借款类型<select name=\"limit_type\">" + types
				+ "</select></p>" + field("借款金额（元）", "account", r.p("account"))
				+ "<p>借款说明<textarea name=\"content\">" + esc(r.p("content")) + "</textarea></p>"
				+ "<button type=\"submit\">提交申请</button></form>");
	}
}
