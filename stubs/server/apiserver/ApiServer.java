/*
 * Stand-in for the site's API server, which cannot be had here; own code written from the app's
 * callers (InterfaceValues.createURL users and ParseData). Serves /{any}/androidapi/{php}?w=..&k=v
 * from seeded in-memory state (Store), placeholder PNGs under /img/, uploaded files under /uploads/.
 */
package apiserver;

import static apiserver.Json.arr;
import static apiserver.Json.o;
import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

public final class ApiServer {

	private record Resp(int code, String type, byte[] body) {
	}

	private static final String JSON = "application/json; charset=utf-8", TEXT = "text/plain; charset=utf-8";
	private static final Store S = new Store();

	private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "api-server");
		t.setDaemon(true);
		return t;
	});
	private static boolean started;

	public static synchronized void start(int port) {
		if (started) {
			return;
		}
		System.setProperty("java.awt.headless", "true");
		System.setProperty("sun.net.httpserver.nodelay", "true"); // else ~40 ms per answer (delayed ACK)
		try {
			HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
			s.createContext("/", ApiServer::handle);
			s.setExecutor(POOL);
			s.start();
			started = true;
		} catch (BindException e) {
			// already served, e.g. started by another class loader in this JVM
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18931;
		start(port);
		System.out.println("API server on 127.0.0.1:" + port);
		Thread.currentThread().join();
	}

	private static void handle(HttpExchange ex) throws IOException {
		Resp r;
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			String path = ex.getRequestURI().getRawPath();
			String host = ex.getRequestHeaders().getFirst("Host");
			if (host == null || host.isEmpty()) {
				host = "127.0.0.1:" + ex.getLocalAddress().getPort();
			}
			int api = path.indexOf("/androidapi/");
			if (path.startsWith("/img/") && path.endsWith(".png")) {
				r = new Resp(200, "image/png", png(path.substring(5, path.length() - 4), host));
			} else if (path.startsWith("/uploads/")) {
				byte[] b;
				synchronized (S) {
					b = S.uploads.get(path.substring(9));
				}
				r = b == null ? notFound() : new Resp(200, "image/jpeg", b);
			} else if (path.equals("/download")) {
				r = new Resp(200, "text/html; charset=utf-8", "<p>App download</p>".getBytes(UTF_8));
			} else if (api > 0) {
				String php = path.substring(api + 12);
				synchronized (S) {
					r = api(php.substring(php.lastIndexOf('/') + 1), query(ex.getRequestURI().getRawQuery()), body,
							ex.getRequestHeaders().getFirst("Content-Type"), "http://" + host);
				}
			} else {
				r = notFound();
			}
		} catch (Exception e) {
			r = new Resp(500, TEXT, String.valueOf(e).getBytes(UTF_8));
		}
		ex.getResponseHeaders().set("Content-Type", r.type());
		ex.sendResponseHeaders(r.code(), r.body().length == 0 ? -1 : r.body().length);
		ex.getResponseBody().write(r.body());
		ex.close();
	}

	private static Resp json(String s) {
		return new Resp(200, JSON, s.getBytes(UTF_8));
	}

	private static Resp text(String s) {
		return new Resp(200, TEXT, s.getBytes(UTF_8));
	}

	private static Resp notFound() {
		return new Resp(404, TEXT, "not found".getBytes(UTF_8));
	}

	static Map<String, String> query(String raw) {
		Map<String, String> m = new HashMap<>();
		if (raw == null) {
			return m;
		}
		for (String pair : raw.split("&")) {
			int e = pair.indexOf('=');
			if (!pair.isEmpty()) {
				m.put(dec(e < 0 ? pair : pair.substring(0, e)), e < 0 ? "" : dec(pair.substring(e + 1)));
			}
		}
		return m;
	}

	private static String dec(String s) {
		try {
			return URLDecoder.decode(s, UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** Object of the given keys of a record; server paths become absolute URLs. */
	private static String pick(Map<String, String> m, String base, String... keys) {
		Object[] kv = new Object[keys.length * 2];
		for (int i = 0; i < keys.length; i++) {
			String v = m.getOrDefault(keys[i], "");
			kv[2 * i] = keys[i].equals("abstract") ? "abstracts" : keys[i];
			kv[2 * i + 1] = abs(v, base);
		}
		return o(kv);
	}

	private static String abs(String v, String base) {
		return v.startsWith("/") ? base + v : v;
	}

	/** Newest first (records are kept oldest first). */
	private static List<Map<String, String>> select(List<Map<String, String>> src, Predicate<Map<String, String>> p) {
		List<Map<String, String>> out = new ArrayList<>();
		for (int i = src.size() - 1; i >= 0; i--) {
			if (p.test(src.get(i))) {
				out.add(src.get(i));
			}
		}
		return out;
	}

	private static Predicate<Map<String, String>> in(List<Store.Cat> tree, String t, String field) {
		Set<String> ids = Store.under(tree, t);
		return m -> ids == null || ids.contains(m.get(field));
	}

	private static Predicate<Map<String, String>> is(String field, String value) {
		return m -> m.get(field).equals(value);
	}

	private static int size(Map<String, String> q) {
		int n = num(q.get("n"), 10);
		return n > 0 ? n : 10;
	}

	/** The records of page p (of size n) as a JSON array. */
	private static Json.Raw items(List<Map<String, String>> all, Map<String, String> q, String base, String... keys) {
		int n = size(q), p = Math.max(0, num(q.get("p"), 0));
		long from = Math.min((long) p * n, all.size()), to = Math.min(from + n, all.size());
		List<String> items = new ArrayList<>();
		for (Map<String, String> m : all.subList((int) from, (int) to)) {
			items.add(pick(m, base, keys));
		}
		return arr(items);
	}

	private static String page(List<Map<String, String>> all, Map<String, String> q, String base, String[] keys, Object... extra) {
		int n = size(q);
		List<Object> kv = new ArrayList<>(List.of("Total", "" + (all.size() + n - 1) / n));
		kv.addAll(List.of(extra));
		kv.addAll(List.of("Totalnumber", "" + all.size(), "Tpage", "" + n, "pagenumber", "" + Math.max(0, num(q.get("p"), 0)),
				"list", items(all, q, base, keys)));
		return o(kv.toArray());
	}

	private static final String[] NEWS = { "id", "title", "addTime", "thumbnail" }, PDC = { "id", "title", "thumbnail", "addTime" },
			BUY = { "id", "title", "addTime" }, SHOP = { "id", "company", "thumbnail", "address" };

	private static Resp api(String php, Map<String, String> q, byte[] body, String ctype, String base) {
		String d = q.get("d"), t = q.get("t");
		switch (php) {
		case "index_json.php": {
			List<String> b = new ArrayList<>(), t2 = new ArrayList<>(), nw = new ArrayList<>();
			S.banners.forEach(m -> b.add(pick(m, base, m.keySet().toArray(new String[0]))));
			S.tiles.forEach(m -> t2.add(pick(m, base, m.keySet().toArray(new String[0]))));
			List<Map<String, String>> all = select(S.news, m -> true);
			all.subList(0, Math.min(5, all.size())).forEach(m -> nw.add(pick(m, base, NEWS)));
			return json(o("list_banner", arr(b), "list_banner2", arr(t2), "list_news", arr(nw)));
		}
		case "article_json.php":
			return json(Store.treeJson(S.newsCats));
		case "member_json.php":
			return json(Store.treeJson(S.shopCats));
		case "buy_json.php":
			return json(Store.treeJson(S.buyCats));
		case "product_json.php":
			return json(Store.treeJson(S.productCats));
		case "indexarticlec.php": {
			if (d != null) {
				Map<String, String> m = Store.find(S.news, d);
				return m == null ? notFound() : json(pick(m, base, "id", "title", "addTime", "thumbnail", "content"));
			}
			return json(page(select(S.news, in(S.newsCats, t, "typeId")), q, base, NEWS));
		}
		case "indexproduct.php": {
			String k = q.get("k");
			Predicate<Map<String, String>> p = d != null ? is("member", d)
					: k != null ? m -> m.get("title").contains(k) : in(S.productCats, t, "typeId");
			return json(page(select(S.products, p), q, base, PDC, "cotal", "", "cos", ""));
		}
		case "indexbuy.php": {
			if (d != null) {
				return buyDetail(d, base);
			}
			return json(page(select(S.buys, in(S.buyCats, t, "typeId")), q, base, BUY));
		}
		case "indexmember.php": {
			if (d == null || "1".equals(q.get("ct"))) {
				return json(page(select(S.members, in(S.shopCats, t, "category")), q, base, SHOP));
			}
			Map<String, String> m = Store.find(S.members, d);
			if (q.containsKey("n")) {
				return json(page(select(S.buys, is("member", d)), q, base, BUY));
			}
			return m == null ? notFound() : json(pick(m, base, "id", "company", "thumbnail", "avip", "mobile", "website", "score",
					"coorlat", "coorlng", "address", "contact", "tel", "abstract"));
		}
		case "indexcomments.php": {
			List<Map<String, String>> all = select(S.comments, is("member", d == null ? "" : d));
			return json(o("Totalcomments", "" + (all.size() + size(q) - 1) / size(q), "Totalnumbercomments", "" + all.size(),
					"list", items(all, q, base, "name", "content", "addTime")));
		}
		case "indexcertificate.php":
			return json(o("id", "1", "webappname", "行业信息网", "certification", base + "/img/certificate.png",
					"recordpeople", "行业信息网运营中心", "recordof", "沪ICP备00000001号"));
		case "code.php":
			return json(o("code", base + "/img/qr.png"));
		case "indexregister.php":
			return register(q);
		case "indexlogin.php": {
			for (Map<String, String> m : S.members) {
				if (m.get("mailbox").equals(q.get("mailbox")) && m.get("password").equals(q.get("password"))) {
					String token = UUID.randomUUID().toString().replace("-", "");
					m.put("token", token);
					S.tokens.put(token, m.get("id"));
					return json(o("returns", "ok", "message", token, "ptsid", m.get("id"), "istype", m.get("istype"), "audit", "1"));
				}
			}
			return json(o("returns", "false", "message", "账号或密码错误!"));
		}
		case "indexbuy_add.php":
		case "indexproductadd.php": {
			String member = S.tokens.get(q.getOrDefault("we", "")), title = q.getOrDefault("title", "").trim();
			if (member == null || title.isEmpty()) {
				return text("false");
			}
			List<Map<String, String>> list = php.equals("indexbuy_add.php") ? S.buys : S.products;
			list.add(Store.rec("id", "" + (list.size() + 1), "title", title, "typeId", q.getOrDefault("typeId", ""), "member", member,
					"addTime", Store.today(), "content", q.getOrDefault("content", ""), "thumbnail", q.getOrDefault("photo", "")));
			return text("ok");
		}
		case "upload_cniyv.php":
			return upload(q, body, ctype, base);
		default:
			return notFound();
		}
	}

	private static Resp buyDetail(String d, String base) {
		Map<String, String> m = Store.find(S.buys, d);
		if (m == null) {
			return notFound();
		}
		Map<String, String> shop = Store.find(S.members, m.get("member"));
		return json(o("title", m.get("title"), "addTime", m.get("addTime"), "thumbnail", abs(m.get("thumbnail"), base),
				"content", m.get("content"), "tel", shop == null ? "" : shop.get("mobile")));
	}

	private static Resp register(Map<String, String> q) {
		String mail = q.getOrDefault("mailbox", "").trim(), pass = q.getOrDefault("password", "");
		if (mail.isEmpty() || pass.isEmpty()) {
			return json(o("returns", "false", "message", "账号和密码不能为空!"));
		}
		for (Map<String, String> m : S.members) {
			if (m.get("mailbox").equals(mail)) {
				return json(o("returns", "false", "message", "该账号已被注册!"));
			}
		}
		Map<String, String> m = Store.rec("id", "" + (S.members.size() + 1), "mailbox", mail, "password", pass);
		for (String k : new String[] { "company", "contact", "mobile", "tel", "abstract", "address" }) {
			m.put(k, q.getOrDefault(k, ""));
		}
		m.putAll(Store.rec("istype", q.getOrDefault("istype", "0"), "category", q.getOrDefault("sheng", ""), "avip", "0",
				"score", "0", "coorlat", "", "coorlng", "", "website", "", "thumbnail", "", "token", ""));
		S.members.add(m);
		return json(o("returns", "ok", "message", "注册成功"));
	}

	private static Resp upload(Map<String, String> q, byte[] body, String ctype, String base) {
		byte[] file = filePart(body, ctype);
		boolean manager = "manager".equals(q.get("t"));
		Map<String, String> m = manager ? Store.find(S.members, q.getOrDefault("d", "")) : null;
		if (file == null || manager && m == null) {
			return manager ? json(o("returns", "false", "message", file == null ? "没有上传文件" : "会员不存在")) : text("false");
		}
		String name = UUID.randomUUID().toString().replace("-", "") + ".jpeg";
		S.uploads.put(name, file);
		if (manager) {
			m.put("thumbnail", "/uploads/" + name);
			return json(o("returns", "ok", "message", "上传成功"));
		}
		return text(base + "/uploads/" + name);
	}

	/** Bytes of the multipart part that has a filename (the one named "file" preferred). */
	static byte[] filePart(byte[] body, String ctype) {
		int bi = ctype == null ? -1 : ctype.indexOf("boundary=");
		if (bi < 0) {
			return null;
		}
		String all = new String(body, ISO_8859_1), delim = "--" + ctype.substring(bi + 9).split(";")[0].trim().replace("\"", ""), found = null;
		for (int pos = all.indexOf(delim), next; pos >= 0; pos = next) {
			next = all.indexOf(delim, pos + delim.length());
			int h = all.indexOf("\r\n\r\n", pos);
			if (next < 0 || h < 0 || h > next) {
				break;
			}
			String head = all.substring(pos, h).toLowerCase();
			if (head.contains("filename=") && (found == null || head.contains("name=\"file\""))) {
				found = all.substring(h + 4, Math.max(h + 4, next - 2));
			}
		}
		return found == null ? null : found.getBytes(ISO_8859_1);
	}

	/** Solid placeholder coloured from the name; "qr" is a QR code of the app's download page. */
	static byte[] png(String name, String host) throws Exception {
		BitMatrix qr = name.equals("qr") ? new QRCodeWriter().encode("http://" + host + "/download", BarcodeFormat.QR_CODE, 300, 300) : null;
		int w = qr == null ? 160 : qr.getWidth(), h = qr == null ? 120 : qr.getHeight();
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xFFFF) / 65536f, 0.45f, 0.85f);
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				img.setRGB(x, y, qr == null ? rgb : qr.get(x, y) ? 0 : 0xFFFFFF);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
