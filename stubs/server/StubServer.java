// Stand-in for the app's web services (/Api/Edog/*, images) and the juhe violation query (/wz/query), on 127.0.0.1:80 and :443.
import com.sun.net.httpserver.*;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Usage: java StubServer <data dir> <keystore>. Exits at once when port 80 is taken.
 * State lives in memory, seeded from the *.txt files of the data dir (fields split by '|', '#' comments).
 */
public class StubServer {
	static File mDir;
	static final List<Map<String, String>> mUsers = new ArrayList<>();
	static final List<Map<String, String>> mCameras = new ArrayList<>();
	static final List<String[]> mFeeds = new ArrayList<>(); // f_id, meid, feed_desc, add_time
	static List<String> mReplies = new ArrayList<>(); // line n answers a device's n-th message
	static List<String[]> mArticles, mCarData, mUpdates;
	static byte[] mPng;
	static String mLastAuth = ""; // how the last login or register came: method, scheme, its URL query

	public static void main(String[] args) throws Exception {
		mDir = new File(args[0]);
		HttpServer http;
		try {
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		} catch (BindException e) {
			return; // another copy runs
		}
		for (String[] u : rows("users.txt"))
			mUsers.add(map("user_id", u[0], "user_name", u[1], "user_pwd", u[2], "user_nickname", u[3], "user_city", u[4],
					"user_gender", u[5], "user_year", u[6], "user_month", u[7], "user_day", u[8]));
		for (String[] c : rows("cameras.txt"))
			mCameras.add(map("user_id", c[0], "meid", c[1], "c_type", c[2], "endY", c[3], "endX", c[4], "sLimit", c[5]));
		for (String[] r : rows("feedback.txt"))
			mReplies.add(r[0]);
		mArticles = rows("articles.txt");
		mCarData = rows("violations.txt");
		mUpdates = new ArrayList<>();
		for (String[] l : rows("updates.txt"))
			mUpdates.add(l[0].split(",", 2));

		System.setProperty("java.awt.headless", "true");
		mPng = png(0x3f7fbf);

		char[] pw = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(args[1])) {
			ks.load(in, pw);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pw);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer s : new HttpServer[] { http, https }) {
			s.createContext("/", StubServer::handle);
			s.setExecutor(Executors.newCachedThreadPool());
			s.start();
		}
	}

	static List<String[]> rows(String name) throws IOException {
		List<String[]> list = new ArrayList<>();
		for (String l : Files.readAllLines(new File(mDir, name).toPath(), StandardCharsets.UTF_8))
			if (!l.trim().isEmpty() && !l.startsWith("#"))
				list.add(l.split("\\|", -1));
		return list;
	}

	static Map<String, String> map(String... kv) {
		Map<String, String> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put(kv[i], kv[i + 1]);
		return m;
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	/** Query or form text, UTF-8: percent-encoded or raw UTF-8 bytes (which arrive as ISO-8859-1 chars). */
	static Map<String, String> params(String raw, Map<String, String> p) {
		if (raw == null)
			return p;
		for (String kv : new String(raw.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8).split("&")) {
			int eq = kv.indexOf('=');
			if (eq > 0)
				p.put(dec(kv.substring(0, eq)), dec(kv.substring(eq + 1)));
		}
		return p;
	}

	/** multipart/form-data fields, UTF-8; as RFC 2046 has it, a part counts only once a boundary line closes it. */
	static void parts(String body, String boundary, Map<String, String> p) {
		String[] parts = ("\r\n" + body).split(java.util.regex.Pattern.quote("\r\n--" + boundary));
		for (int i = 1; i < parts.length - 1; i++) {
			int name = parts[i].indexOf("name=\"") + 6, value = parts[i].indexOf("\r\n\r\n");
			if (name > 5 && value > name)
				p.put(parts[i].substring(name, parts[i].indexOf('"', name)), parts[i].substring(value + 4));
		}
	}

	static String dec(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	static long num(String s) {
		String d = s == null ? "" : s.replaceAll("\\D", "");
		return d.isEmpty() ? 0 : Long.parseLong(d.length() > 18 ? d.substring(0, 18) : d);
	}

	static void handle(HttpExchange ex) throws IOException {
		try {
			Map<String, String> p = params(ex.getRequestURI().getRawQuery(), new HashMap<>());
			byte[] body = ex.getRequestBody().readAllBytes();
			String form = ex.getRequestHeaders().getFirst("Content-Type");
			if (form != null && form.startsWith("multipart/form-data"))
				parts(new String(body, StandardCharsets.UTF_8), form.substring(form.indexOf("boundary=") + 9), p);
			else
				params(new String(body, StandardCharsets.ISO_8859_1), p);
			String path = ex.getRequestURI().getPath().replaceAll("/+$", "");
			String name = path.substring(path.lastIndexOf('/') + 1);
			Object r;
			synchronized (StubServer.class) {
				if (name.equals("login") || name.equals("register"))
					mLastAuth = ex.getRequestMethod() + " " + (ex instanceof HttpsExchange ? "https" : "http") + " " + ex.getRequestURI().getRawQuery();
				r = answer(name, p, ex.getResponseHeaders());
			}
			if (r == null) {
				send(ex, 404, "text/plain", new byte[0]);
				return;
			} else if (r instanceof byte[]) {
				send(ex, 200, "image/png", (byte[]) r);
				return;
			}
			String s = r.toString(), type = "text/plain; charset=utf-8";
			if (r instanceof Map)
				s = json(r);
			else if (s.startsWith("<"))
				type = "text/html; charset=utf-8";
			send(ex, 200, type, s.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", new byte[0]);
		}
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static Map<String, String> user(String key, String value) {
		for (Map<String, String> u : mUsers)
			if (u.get(key).equals(value))
				return u;
		return null;
	}

	/** Cameras of one c_type sent by user usr_id, or for usr_id 0 (no login) by device meid. */
	static List<Object> cameras(Map<String, String> p, String cType) {
		List<Object> list = new ArrayList<>();
		boolean byUser = num(p.get("usr_id")) != 0;
		for (Map<String, String> c : mCameras)
			if (c.get("c_type").equals(cType) && (byUser ? c.get("user_id").equals(p.get("usr_id"))
					: c.get("meid").equals(p.get("meid"))))
				list.add(map("endY", c.get("endY"), "endX", c.get("endX"), "sLimit", c.get("sLimit"), "c_type", cType, "type", c.get("type"),
						"startY", c.get("startY"), "startX", c.get("startX")));
		return list;
	}

	/** A picture of one colour. */
	static byte[] png(int rgb) throws IOException {
		BufferedImage img = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(rgb));
		g.fillRect(0, 0, 120, 90);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		return png.toByteArray();
	}

	static Object answer(String name, Map<String, String> p, Headers h) throws IOException {
		long now = System.currentTimeMillis() / 1000;
		// a category's logo has a colour of its own
		if (name.matches("cate\\d+\\.png"))
			return png(Color.HSBtoRGB(num(name) * 0.13f, 0.7f, 0.85f));
		// Any .png, .jpg, .jpeg or .gif name other than a category logo gets the same 120×90
		// solid-colour PNG built at start-up. It is always sent as image/png, even for JPEG or GIF
		// names. No picture ever shows real content.
		if (name.matches(".*\\.(png|jpe?g|gif)"))
			return mPng;
		switch (name) {
		case "register": {
			String n = p.getOrDefault("user_name", "");
			if (n.isEmpty() || user("user_name", n) != null)
				return obj("result", 0, "msg", "用户名已存在");
			long id = 0;
			for (Map<String, String> u : mUsers)
				id = Math.max(id, num(u.get("user_id")));
			mUsers.add(map("user_id", "" + (id + 1), "user_name", n, "user_pwd", p.getOrDefault("user_pwd", ""),
					"user_nickname", "", "user_city", "", "user_gender", "1", "user_year", "0", "user_month", "0", "user_day", "0"));
			return obj("result", 1, "data", obj("user_id", id + 1));
		}
		case "login": {
			Map<String, String> u = user("user_name", p.getOrDefault("user_name", ""));
			if (u == null || !u.get("user_pwd").equals(p.get("user_pwd")))
				return obj("result", 0, "msg", "用户名或密码错误");
			return obj("result", 1, "data", obj("user_id", num(u.get("user_id"))));
		}
		case "getUserInfo": {
			Map<String, String> u = user("user_id", p.getOrDefault("user_id", ""));
			if (u == null)
				return obj("result", 0);
			return obj("result", 1, "data", obj("user_id", num(u.get("user_id")), "user_name", u.get("user_name"),
					"user_nickname", u.get("user_nickname"), "user_city", u.get("user_city"),
					"user_gender", num(u.get("user_gender")), "user_year", num(u.get("user_year")),
					"user_month", num(u.get("user_month")), "user_day", num(u.get("user_day"))));
		}
		case "submitUserInfo": {
			Map<String, String> u = user("user_id", p.getOrDefault("user_id", ""));
			if (u == null)
				return obj("result", 0);
			for (String k : new String[] { "user_nickname", "user_city", "user_gender", "user_year", "user_month", "user_day" })
				if (p.containsKey(k))
					u.put(k, p.get(k));
			return obj("result", 1);
		}
		case "submitCamera":
			if (num(p.get("endY")) == 0 || num(p.get("endX")) == 0)
				return obj("result", 0); // 没有位置
			p.putIfAbsent("user_id", "-1");
			p.putIfAbsent("meid", "");
			p.putIfAbsent("c_type", "1");
			mCameras.add(p);
			return obj("result", 1);
		case "getUserCamera":
			return obj("result", 1, "data", cameras(p, p.getOrDefault("c_type", "1")));
		case "getCameraCount":
			return obj("result", 1, "data", obj("addCount", cameras(p, "1").size(), "errorCount", cameras(p, "2").size()));
		case "postFeed":
			mFeeds.add(new String[] { "" + (mFeeds.size() + 1), p.getOrDefault("meid", ""), p.getOrDefault("feed_desc", ""), "" + now });
			return obj("result", 1);
		case "getFeedBack": {
			List<Object> feeds = new ArrayList<>(), backs = new ArrayList<>();
			for (String[] f : mFeeds)
				if (f[1].equals(p.get("meid"))) {
					feeds.add(map("f_id", f[0], "feed_desc", f[2], "add_time", f[3]));
					String reply = feeds.size() <= mReplies.size() ? mReplies.get(feeds.size() - 1) : "-";
					if (!reply.equals("-"))
						backs.add(map("feed_id", f[0], "feed_desc", reply, "add_time", "" + (num(f[3]) + 60)));
				}
			return obj("result", 1, "data", obj("feed_list", feeds, "back_list", backs));
		}
		case "getCateList": {
			List<Object> tiles = new ArrayList<>();
			for (String[] a : mArticles)
				if (a[0].equals(p.get("cate_id")) && a[1].equals("cate"))
					tiles.add(map("cate_id", a[2], "cate_logo", "http://api.example/include/images/cate" + a[2] + ".png"));
			return obj("result", tiles.isEmpty() ? "0" : "1", "data", tiles);
		}
		case "getCateInfo": {
			String kind = "1".equals(p.get("isad")) ? "ad" : "a";
			long page = Math.max(1, num(p.get("page")));
			List<Object> list = new ArrayList<>();
			int i = 0;
			for (String[] a : mArticles)
				if (a[0].equals(p.get("cate_id")) && a[1].equals(kind) && i++ / 10 == page - 1)
					list.add(map("info_id", a[2], "info_name", a[4], "info_url", a[5],
							"info_img_url", "http://api.example/include/images/info" + a[2] + ".jpg", "info_memo", a[6], "add_time", a[3]));
			return obj("result", list.isEmpty() ? 0 : 1, "data", list);
		}
		case "getArticleContent":
			for (String[] a : mArticles)
				if (a[2].equals(p.get("info_id")) && !a[1].equals("cate"))
					return "<html><head><meta charset=\"utf-8\"><title>" + a[4] + "</title></head><body><h3>" + a[4]
							+ "</h3><p>" + a[6] + "</p><img src=\"/include/images/info" + a[2] + ".jpg\"></body></html>";
			return null;
		case "checkCode":
			// Any non-empty code passes and an empty or missing code fails. No code is ever sent,
			// stored or compared, so the value itself is never checked.
			return obj("result", p.getOrDefault("code", "").isEmpty() ? 0 : 1);
		case "getUpdateData": {
			long since = num(p.get("time")), newest = 0;
			StringBuilder sb = new StringBuilder();
			for (String[] u : mUpdates) {
				newest = Math.max(newest, Long.parseLong(u[0]));
				if (Long.parseLong(u[0]) > since)
					sb.append(u[1]).append('\n');
			}
			h.set("Content-Disposition", "attachment; filename=" + newest + ".txt");
			return sb;
		}
		case "query":
			return violations(p);
		case "lastAuth":
			return mLastAuth;
		}
		return null;
	}

	/** juhe wz/query: car rows city|hphm|engineno|classno, violation rows hphm|date|area|act|fen|money|handled. */
	static Object violations(Map<String, String> p) {
		String city = p.getOrDefault("city", ""), hphm = p.getOrDefault("hphm", "");
		String[] car = null;
		boolean served = false;
		for (String[] c : mCarData)
			if (c.length == 4 && c[0].equals(city)) {
				served = true;
				if (c[1].equals(hphm) || car == null && hphm.length() > 1 && c[1].substring(1).equals(hphm.substring(1)))
					car = c;
			}
		if (!served)
			return obj("resultcode", "205", "reason", "错误的城市代码", "result", null, "error_code", 203605);
		List<Object> lists = new ArrayList<>();
		if (car != null) {
			if (!car[2].isEmpty() && !car[2].equals(p.get("engineno")) || !car[3].isEmpty() && !car[3].equals(p.get("classno")))
				return obj("resultcode", "201", "reason", "发动机号或车架号错误", "result", null, "error_code", 203601);
			for (String[] v : mCarData)
				if (v.length == 7 && v[0].equals(car[1]))
					lists.add(map("date", v[1], "area", v[2], "act", v[3], "fen", v[4], "money", v[5], "handled", v[6]));
			hphm = car[1];
		}
		return obj("resultcode", "200", "reason", "查询成功", "result",
				obj("province", city.split("_")[0], "city", city, "hphm", hphm, "hpzl", p.getOrDefault("hpzl", ""), "lists", lists),
				"error_code", 0);
	}

	static String json(Object o) {
		StringBuilder sb = new StringBuilder();
		if (o instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
				sb.append(sb.length() == 0 ? "{" : ",").append(json(e.getKey())).append(':').append(json(e.getValue()));
			return sb.length() == 0 ? "{}" : sb.append('}').toString();
		}
		if (o instanceof List) {
			for (Object e : (List<?>) o)
				sb.append(sb.length() == 0 ? "[" : ",").append(json(e));
			return sb.length() == 0 ? "[]" : sb.append(']').toString();
		}
		if (o == null || o instanceof Number)
			return String.valueOf(o);
		for (char c : o.toString().toCharArray())
			sb.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : "" + c);
		return "\"" + sb + "\"";
	}
}
