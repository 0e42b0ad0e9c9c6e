// Stand-in of the lending platform's server for the tests and the start: API at /app/<messageId>, web pages, picture upload, images.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * 平台服务端的替身。端口与地址取自类路径上的 config.properties（apiHost / websiteUrl）。
 * 测试和启动调用 {@link #start()}（每个 JVM 只起一次，守护线程）；{@link #state()} 给出服务端此刻的状态。
 */
public final class StubServer {

	private static HttpServer server;
	private static volatile Platform platform;
	private static String site;
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private StubServer() {
	}

	/** 启动服务（幂等）。 */
	public static synchronized void start() {
		if (server != null)
			return;
		try {
			Properties conf = new Properties();
			InputStream in = StubServer.class.getResourceAsStream("/config.properties");
			conf.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			in.close();
			site = conf.getProperty("websiteUrl");
			URI api = URI.create(conf.getProperty("apiHost"));
			platform = newPlatform();
			HttpServer s = HttpServer.create(new InetSocketAddress(api.getHost(), api.getPort()), 0);
			s.createContext("/", StubServer::serve);
			s.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			}));
			// 服务的分派线程继承启动它的线程的守护属性：从一个守护线程里启动，JVM 才不会因它而不退出
			Thread starter = new Thread(s::start, "stub-server-start");
			starter.setDaemon(true);
			starter.start();
			starter.join();
			server = s;
		} catch (IOException | InterruptedException e) {
			throw new IllegalStateException("stub server cannot start", e);
		}
	}

	/** 服务端此刻的状态（用户、标的、持有债权、红包、消息、资金记录、验证码……）。 */
	public static Platform state() {
		start();
		return platform;
	}

	/** 丢掉所有变化，回到种子数据。 */
	public static synchronized void reset() {
		start();
		platform = newPlatform();
	}

	/** websiteUrl + path。 */
	public static String url(String path) {
		start();
		return site + path;
	}

	private static Platform newPlatform() {
		InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json");
		JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		return new Platform(site, seed);
	}

	// ---------------------------------------------------------------- HTTP

	private static void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = readAll(ex.getRequestBody());
			Platform p = platform;
			if (path.startsWith("/app/")) {
				String id = path.substring(path.lastIndexOf('/') + 1);
				JsonObject q = new JsonObject();
				try {
					JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
					if (e.isJsonObject())
						q = e.getAsJsonObject();
				} catch (RuntimeException ignored) {
					// 空或不是 JSON：按没有字段处理
				}
				send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(p.handle(id, q)).getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/upload")) {
				byte[] pic = filePart(ex.getRequestHeaders().getFirst("Content-Type"), body);
				String name;
				synchronized (p) {
					name = "pic" + Long.toHexString(System.nanoTime()) + ".png";
					p.uploads.put(name, pic);
				}
				send(ex, 200, "text/plain; charset=UTF-8", ("\"" + name + "\"").getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/pic/")) {
				byte[] pic;
				synchronized (p) {
					pic = p.uploads.get(path.substring(5));
				}
				if (pic == null)
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				else
					send(ex, 200, "image/png", pic);
			} else if (path.startsWith("/img/") && path.endsWith(".png")) {
				int rgb = path.hashCode() & 0x7f7f7f | 0x404040;
				boolean small = path.endsWith("-small.png"), banner = path.startsWith("/img/banner");
				send(ex, 200, "image/png", png(small ? 80 : banner ? 640 : 480, small ? 80 : banner ? 240 : 320, rgb));
			} else if (Depository.handles(path)) {
				Depository.serve(ex, p, path, query(ex.getRequestURI().getRawQuery()));
			} else {
				page(ex, p, path);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** 应用用 Act_Web 打开的普通页面（协议、帮助、关于我们……）和邀请注册页。 */
	private static void page(HttpExchange ex, Platform p, String path) throws IOException {
		JsonObject pages = p.seed.getAsJsonObject("pages");
		String pkg = p.seed.getAsJsonObject("app").get("pkgurl").getAsString();
		String name = path.startsWith("/") ? path.substring(1) : path;
		if (pages.has(name)) {
			JsonObject pg = pages.getAsJsonObject(name);
			StringBuilder b = new StringBuilder();
			for (JsonElement t : pg.getAsJsonArray("text"))
				b.append("<p>").append(Depository.esc(t.getAsString())).append("</p>");
			send(ex, 200, "text/html; charset=UTF-8", Depository.html(pg.get("title").getAsString(), b.toString()).getBytes(StandardCharsets.UTF_8));
		} else if (name.equals("register")) {
			String code = query(ex.getRequestURI().getRawQuery()).get("invite");
			send(ex, 200, "text/html; charset=UTF-8", Depository.html("注册", "<p>下载应用注册，填写邀请码 <b>" + Depository.esc(code)
					+ "</b> 即可领取新手红包。</p>").getBytes(StandardCharsets.UTF_8));
		} else if (!pkg.isEmpty() && path.equals(pkg)) {
			// 新版安装包的占位：一个空的 zip
			byte[] zip = new byte[22];
			zip[0] = 'P';
			zip[1] = 'K';
			zip[2] = 5;
			zip[3] = 6;
			send(ex, 200, "application/vnd.android.package-archive", zip);
		} else {
			send(ex, 404, "text/html; charset=UTF-8", Depository.html("404", "<p>页面不存在</p>").getBytes(StandardCharsets.UTF_8));
		}
	}

	static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new LinkedHashMap<String, String>();
		if (raw == null)
			return q;
		for (String kv : raw.split("&")) {
			if (kv.isEmpty())
				continue;
			int i = kv.indexOf('=');
			try {
				q.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			} catch (IOException | IllegalArgumentException e) {
				q.put(i < 0 ? kv : kv.substring(0, i), i < 0 ? "" : kv.substring(i + 1));
			}
		}
		return q;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			b.write(buf, 0, n);
		return b.toByteArray();
	}

	/** multipart/form-data 里的文件部分（没有文件名时取第一部分）；不是 multipart 时就是整个请求体。 */
	static byte[] filePart(String contentType, byte[] body) {
		int bi = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (bi < 0)
			return body;
		String boundary = contentType.substring(bi + 9).split(";")[0].replace("\"", "").trim();
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] first = null;
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			int next = indexOf(body, delim, start);
			if (next < 0 || body.length >= start + 2 && body[start] == '-' && body[start + 1] == '-')
				break;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd >= 0 && headEnd < next) {
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				int end = Math.max(headEnd + 4, next - 2);
				byte[] part = new byte[end - headEnd - 4];
				System.arraycopy(body, headEnd + 4, part, 0, part.length);
				if (head.contains("filename="))
					return part;
				if (first == null)
					first = part;
			}
			pos = next;
		}
		return first != null ? first : body;
	}

	static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j])
					continue outer;
			return i;
		}
		return -1;
	}

	/** 单色 PNG（横幅、标的图片的占位图）。 */
	static byte[] png(int w, int h, int rgb) throws IOException {
		byte[] raw = new byte[h * (1 + 3 * w)];
		for (int y = 0, k = 0; y < h; y++) {
			raw[k++] = 0;
			for (int x = 0; x < w; x++) {
				raw[k++] = (byte) (rgb >> 16);
				raw[k++] = (byte) (rgb >> 8);
				raw[k++] = (byte) rgb;
			}
		}
		Deflater def = new Deflater();
		def.setInput(raw);
		def.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!def.finished())
			z.write(buf, 0, def.deflate(buf));
		def.end();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(ihdr);
		d.writeInt(w);
		d.writeInt(h);
		d.write(new byte[] { 8, 2, 0, 0, 0 });
		chunk(out, "IHDR", ihdr.toByteArray());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		d.writeInt(data.length);
		d.write(t);
		d.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt((int) crc.getValue());
	}
}
