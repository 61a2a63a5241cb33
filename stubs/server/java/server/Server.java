/*
 * Stand-in for the app's backend (which can't be had): a small HTTP server on 127.0.0.1:8082 that
 * speaks the app's protocol (core/network: form fields d/tok/sign/e, 3DES with the key that
 * TokenUtil derives from tok, PLAIN bodies, multipart uploads, replies {"biz":{...}}) and answers
 * from an in-memory State seeded from server-seed.json. Each part of the app registers its own
 * services (SysService, ContactService, ...).
 */
package server;

import com.jaltatra.ccy.core.util.DES;
import com.jaltatra.ccy.core.util.Md5Util;
import com.jaltatra.ccy.core.util.TokenUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Server {
	public static final int PORT = 8082;
	private static Server running;

	/** A service: gets the call, answers the reply's biz object (see ok/fail). */
	public interface Service {
		JSONObject handle(Call call) throws Exception;
	}

	/** A web page that the app opens in a WebView: its HTML, from the query's parameters. */
	public interface Page {
		String html(Map<String, String> query) throws Exception;
	}

	/** Files served on GET below a path (pictures): the bytes of the one asked for, null when there is none. */
	public interface Files {
		byte[] bytes(String path) throws Exception;
	}

	/** A failure that the service reports to the app with its message. */
	public static class Fail extends RuntimeException {
		public Fail(String msg) {
			super(msg);
		}
	}

	/** One uploaded file part (FILE0..). */
	public static class Upload {
		public String fileName;
		public byte[] bytes;
	}

	/** One request: its path, form fields, files, envelope header (null for PLAIN) and biz. */
	public static class Call {
		public String path;
		public Map<String, String> fields = new HashMap<String, String>();
		public Map<String, Upload> files = new HashMap<String, Upload>();
		public JSONObject header;
		public JSONObject biz;

		/** A biz field, "" when absent. */
		public String str(String key) {
			return biz.optString(key, "");
		}
	}

	private final HttpServer http;
	private final State state;
	private final Map<String, Service> routes = new HashMap<String, Service>();
	private final Map<String, Page> pages = new HashMap<String, Page>();
	private final Map<String, byte[]> stored = new HashMap<String, byte[]>();
	private final Map<String, Files> files = new HashMap<String, Files>();
	/** The plain picture (data/placeholder.png) served for each picture that the seed names. */
	private final byte[] placeholder;

	/** Starts the server once per process; later calls return the running one. */
	public static synchronized Server start() throws Exception {
		if (running == null) {
			running = new Server();
		}
		return running;
	}

	public static synchronized Server get() {
		return running;
	}

	private Server() throws Exception {
		state = new State(Server.class.getResourceAsStream("/server-seed.json"));
		placeholder = readAll(Server.class.getResourceAsStream("/placeholder.png"));
		new SysService(this);
		new ContactService(this);
		new ContactsService(this);
		new PublicService(this);
		new InformationService(this);
		new HomeService(this);
		new MineService(this);
		new MatchService(this);
		new EventsService(this);
		new CompetitionService(this);
		new NewsService(this);
		// Each Robolectric sandbox loads this class anew: the server of an earlier one gives up the port.
		Object earlier = System.getProperties().get(Server.class.getName());
		if (earlier instanceof HttpServer) {
			((HttpServer) earlier).stop(0);
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		System.getProperties().put(Server.class.getName(), http);
		http.createContext("/", this::exchange);
		http.start();
		System.out.println("[stand-in server] listening on 127.0.0.1:" + PORT);
	}

	public synchronized void stop() {
		http.stop(0);
		synchronized (Server.class) {
			running = null;
		}
	}

	public State state() {
		return state;
	}

	/** A servlet by its path, slashes collapsed, e.g. "/ServerBase/sys/loginServlet". */
	public void servlet(String path, Service s) {
		routes.put("path:" + path, s);
	}

	/** A page served on GET, by its path, slashes collapsed, e.g. "/ServerBase/base/x.jsp". */
	public void page(String path, Page p) {
		pages.put(path, p);
	}

	/** A file served on GET at its path, slashes collapsed, e.g. "/ccy/base/user/1_mid.jpg". */
	public synchronized void putFile(String path, byte[] bytes) {
		stored.put(path, bytes);
	}

	/** The placeholder at each base + each picture that the rows of table name under key (a comma list), e.g. "/media/". */
	public void pictures(String table, String key, String... bases) {
		for (JSONObject row : state.rows(table)) {
			for (String path : row.optString(key).split(",")) {
				if (path.isEmpty()) {
					continue;
				}
				for (String base : bases) {
					putFile((base + path).replaceAll("/+", "/"), placeholder);
				}
			}
		}
	}

	/** A BusinessServlet service by its sid. */
	public void sid(String sid, Service s) {
		routes.put("sid:" + sid, s);
	}

	/** A BusinessServlet service by its sid and the biz's optCode or function. */
	public void sid(String sid, String code, Service s) {
		routes.put("sid:" + sid + "#" + code, s);
	}

	/** Files below a path prefix ending in "/", e.g. "/pagerpath/". */
	public void files(String prefix, Files f) {
		files.put(prefix, f);
	}

	public static JSONObject ok(Object data) throws Exception {
		return new JSONObject().put("returnCode", 1).put("data", data);
	}

	public static JSONObject fail(String msg) throws Exception {
		return new JSONObject().put("returnCode", 0).put("msg", msg).put("rmk", msg);
	}

	private void exchange(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
			if (!"POST".equals(ex.getRequestMethod())) {
				Page page = pages.get(path);
				Call query = new Call();
				parseForm(String.valueOf(ex.getRequestURI().getRawQuery()), query);
				if (page == null) {
					sendFile(ex, path);
				} else {
					synchronized (state) {
						send(ex, 200, page.html(query.fields), "text/html");
					}
				}
				return;
			}
			Call call = new Call();
			call.path = path;
			byte[] body = readAll(ex.getRequestBody());
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (type.startsWith("multipart/")) {
				parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0].trim(), call);
			} else {
				parseForm(new String(body, "UTF-8"), call);
			}
			// 3DES requests always carry tok (possibly empty); PLAIN ones never do.
			String key = call.fields.containsKey("tok") ? TokenUtil.tokenDesSecretKey(call.fields.get("tok")) : null;
			JSONObject reply = answer(call, key);
			String text = new JSONObject().put("biz", reply).toString();
			send(ex, 200, key == null ? text : DES.encryptDES(text, key));
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, String.valueOf(e));
			} catch (Exception ignored) {
			}
		}
	}

	private JSONObject answer(Call call, String key) throws Exception {
		String d = call.fields.get("d");
		if (d == null) {
			return fail("missing d");
		}
		if (key != null) {
			String sign = call.fields.get("sign");
			if (sign != null && !sign.equals(Md5Util.md5(call.fields.get("tok") + Md5Util.md5(d)))) {
				return fail("bad sign");
			}
			d = DES.decryptDES(d, key);
			if (d == null) {
				return fail("cannot decrypt d");
			}
		}
		JSONObject json;
		try {
			json = new JSONObject(d);
		} catch (Exception e) {
			return fail("d is not JSON");
		}
		// A form PLAIN d is the biz itself; otherwise d is the header holding sid and biz.
		if (json.has("sid") && json.has("biz")) {
			call.header = json;
			call.biz = json.optJSONObject("biz") != null ? json.optJSONObject("biz") : new JSONObject();
		} else {
			call.biz = json;
		}
		Service s = routes.get("path:" + call.path);
		if (s == null && call.header != null) {
			String sid = call.header.optString("sid");
			String code = call.biz.optString("optCode", call.biz.optString("function"));
			s = routes.get("sid:" + sid + "#" + code);
			if (s == null) {
				s = routes.get("sid:" + sid);
			}
			if (s == null) {
				return fail("unknown service: " + sid + (code.isEmpty() ? "" : " " + code));
			}
		}
		if (s == null) {
			return fail("unknown service: " + call.path);
		}
		System.out.println("[stand-in server] " + call.path + " " + (call.header != null ? call.header.optString("sid") + " " : "") + call.biz);
		try {
			synchronized (state) {
				return s.handle(call);
			}
		} catch (Fail f) {
			return fail(f.getMessage());
		}
	}

	/** A stored file (putFile) or one of a files() prefix. */
	private void sendFile(HttpExchange ex, String path) throws Exception {
		byte[] bytes;
		synchronized (this) {
			bytes = stored.get(path);
		}
		for (Map.Entry<String, Files> f : files.entrySet()) {
			if (bytes == null && path.startsWith(f.getKey())) {
				synchronized (state) {
					bytes = f.getValue().bytes(path.substring(f.getKey().length()));
				}
			}
		}
		if (bytes == null) {
			send(ex, 404, "no such page: " + path);
			return;
		}
		ex.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "application/octet-stream");
		ex.sendResponseHeaders(200, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static void parseForm(String body, Call call) throws Exception {
		for (String pair : body.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				call.fields.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Call call) throws Exception {
		byte[] mark = ("--" + boundary.replace("\"", "")).getBytes("ISO-8859-1");
		int pos = indexOf(body, mark, 0);
		while (pos >= 0) {
			int start = pos + mark.length + 2; // skip CRLF (or "--" at the end)
			int next = indexOf(body, mark, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
			String head = new String(body, start, headEnd - start, "UTF-8");
			byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
			String name = attr(head, "name");
			String fileName = attr(head, "filename");
			if (fileName != null) {
				Upload u = new Upload();
				u.fileName = fileName;
				u.bytes = content;
				call.files.put(name, u);
			} else if (name != null) {
				call.fields.put(name, new String(content, "UTF-8"));
			}
			pos = next;
		}
	}

	private static String attr(String head, String name) {
		int i = head.indexOf("; " + name + "=\"");
		if (i < 0) {
			return null;
		}
		i += name.length() + 4;
		return head.substring(i, head.indexOf('"', i));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String text) throws Exception {
		send(ex, status, text, "text/plain");
	}

	private static void send(HttpExchange ex, int status, String text, String type) throws Exception {
		byte[] bytes = text.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
