/*
 * Stand-in of the hospital platform that the app posts to (HttpApi.url + method). The real
 * platform can't be had; this one serves each method from the data files in stubs/server/data
 * and changes its in-memory store by the rules beside them. README.md beside this folder
 * describes the data and rule format. JDK only; listens on 127.0.0.1.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

public class PlatformServer {

	/** Params every HttpApi call carries; they are never stored into items. */
	static final Set<String> SYSTEM_PARAMS = new HashSet<String>(Arrays.asList("timestamp", "utype", "device", "token", "sign"));

	/** A method whose answer is computed from the request and the store, not by a rule alone. */
	interface Handler {
		Map<String, Object> call(Map<String, String> params, Map<String, Object> user);
	}

	final Map<String, Object> data = new HashMap<String, Object>();
	/** upload/NAME -> a file's bytes: the files under data/upload and each file part sent */
	final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	private final Map<String, Object> rules = new HashMap<String, Object>();
	/** method -> its computing handler; it runs before the method's rule or data file */
	final Map<String, Handler> handlers = new HashMap<String, Handler>();
	/** token -> id of the user a login gave it to */
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final HttpServer http;

	public static void main(String[] args) {
		PlatformServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8082);
		System.out.println("platform stand-in on http://127.0.0.1:" + server.getPort() + "/api/");
	}

	/** Starts a stand-in with a fresh store on 127.0.0.1; port 0 takes a free port. */
	public static PlatformServer start(int port) {
		try {
			return new PlatformServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private PlatformServer(int port) throws IOException {
		load(findData());
		new Clinic(this);
		Records.register(this);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/**
	 * Logs a user in as the "login" method does, without the password: returns the login data
	 * (the user with its new token) as JSON text, or null for an unknown user.
	 */
	public synchronized String login(String nameOrMobile) {
		Map<String, Object> user = findUser(nameOrMobile);
		return user == null ? null : Json.write(loginData(user));
	}

	// ---- loading ----

	private static Path findData() throws IOException {
		String dir = System.getProperty("stubserver.data");
		if (dir != null)
			return Paths.get(dir);
		URL marker = PlatformServer.class.getClassLoader().getResource("data/users.json");
		if (marker != null) {
			try {
				URI uri = marker.toURI();
				if ("jar".equals(uri.getScheme())) {
					FileSystem fs;
					try {
						fs = FileSystems.newFileSystem(uri, Collections.<String, Object>emptyMap());
					} catch (FileSystemAlreadyExistsException e) {
						fs = FileSystems.getFileSystem(uri);
					}
					return fs.getPath("/data");
				}
				return Paths.get(uri).getParent();
			} catch (Exception e) {
				throw new IOException("can't read " + marker, e);
			}
		}
		Path checkout = Paths.get("stubs/server/data");
		if (Files.isDirectory(checkout))
			return checkout;
		throw new IOException("no data/ folder on the class path and no stubs/server/data here");
	}

	private void load(Path root) throws IOException {
		List<Path> files = new ArrayList<Path>();
		try (Stream<Path> walk = Files.walk(root)) {
			walk.filter(Files::isRegularFile).forEach(files::add);
		}
		for (Path p : files) {
			String rel = root.relativize(p).toString().replace('\\', '/');
			if (rel.startsWith("upload/"))
				this.files.put(rel, Files.readAllBytes(p));
			if (!rel.endsWith(".json"))
				continue;
			String text = new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
			if (text.startsWith("\uFEFF"))
				text = text.substring(1);
			Object value;
			try {
				value = Json.parse(text);
			} catch (IllegalArgumentException e) {
				throw new IOException(rel + ": " + e.getMessage());
			}
			if (rel.endsWith(".rule.json"))
				rules.put(rel.substring(0, rel.length() - ".rule.json".length()), value);
			else
				data.put(rel.substring(0, rel.length() - ".json".length()), value);
		}
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (!path.startsWith("/api/")) {
				send(ex, 404, "text/plain; charset=UTF-8", "not found");
				return;
			}
			String method = path.substring("/api/".length());
			if (files.containsKey(method)) {
				send(ex, 200, or(URLConnection.guessContentTypeFromName(method), "application/octet-stream"), files.get(method));
				return;
			}
			Map<String, String> params = new LinkedHashMap<String, String>();
			form(ex.getRequestURI().getRawQuery(), params);
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			String service = ex.getRequestHeaders().getFirst("X-Service-Id");
			if (service != null)
				method = json(service, ex.getRequestHeaders().getFirst("X-Service-Method"), body, params);
			else if (type != null && type.toLowerCase().startsWith("multipart/form-data"))
				multipart(body, type, params);
			else
				form(new String(body, StandardCharsets.UTF_8), params);
			String text;
			Object code;
			synchronized (this) {
				Map<String, Object> reply = call(method, params);
				if (service != null)
					reply = json(reply);
				code = reply.get("code");
				text = Json.write(reply);
			}
			System.out.println("[platform stand-in] " + method + " -> " + code);
			send(ex, 200, "application/json; charset=UTF-8", text);
		} catch (Throwable t) {
			t.printStackTrace();
			send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(t));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
		send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, b.length);
		ex.getResponseBody().write(b);
	}

	/**
	 * Simpler than form encoding, which allows a key several times: here a repeated key keeps only
	 * its last value. A pair without '=' becomes that key with an empty value. A malformed percent
	 * escape makes URLDecoder throw, and handle answers that with status 500.
	 */
	private static void form(String s, Map<String, String> params) {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** HttpApi3: the method is serviceId/serverMethod, the params are the fields of the body array's first object. */
	@SuppressWarnings("unchecked")
	private static String json(String service, String method, byte[] body, Map<String, String> params) {
		Object list = Json.parse(new String(body, StandardCharsets.UTF_8));
		if (list instanceof List && !((List<Object>) list).isEmpty() && ((List<Object>) list).get(0) instanceof Map)
			for (Map.Entry<String, Object> e : ((Map<String, Object>) ((List<Object>) list).get(0)).entrySet())
				if (e.getValue() != null)
					params.put(e.getKey(), str(e.getValue()));
		return service + "/" + method;
	}

	/** HttpApi3's answer: code 200 and the data as body on success, else code 500 and the message. */
	private static Map<String, Object> json(Map<String, Object> reply) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("code", ok(reply) ? 200L : 500L);
		r.put("msg", reply.get("msg"));
		r.put("body", reply.get("data"));
		return r;
	}

	/** Text parts become params; a file part becomes a param holding the file's name, its bytes are kept as upload/NAME. */
	private void multipart(byte[] body, String type, Map<String, String> params) {
		int b = type.indexOf("boundary=");
		if (b < 0)
			return;
		String boundary = type.substring(b + "boundary=".length()).split(";")[0].trim().replace("\"", "");
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int end = part.indexOf("\r\n\r\n");
			if (end < 0)
				continue;
			String head = part.substring(0, end);
			String value = part.substring(end + 4);
			if (value.endsWith("\r\n"))
				value = value.substring(0, value.length() - 2);
			String name = attr(head, "name");
			if (name == null)
				continue;
			String file = attr(head, "filename");
			String text = new String((file != null ? file : value).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			if (file != null && !file.isEmpty())
				files.put("upload/" + text, value.getBytes(StandardCharsets.ISO_8859_1));
			params.put(name, text);
		}
	}

	private static String attr(String head, String name) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	// ---- methods ----

	private Map<String, Object> call(String method, Map<String, String> params) {
		if (method.equals("login"))
			return login(params);
		Map<String, Object> user = null;
		String token = params.get("token");
		if (token != null && tokens.containsKey(token))
			user = findUser(tokens.get(token));
		if (method.startsWith("auth/") && user == null)
			return reply(-501, "账号验证失败，请重新登录", null);
		Handler handler = handlers.get(method);
		if (handler != null)
			return handler.call(params, user);
		Object rule = rules.get(method);
		if (rule != null)
			return applyRules(method, rule, params, user);
		if (data.containsKey(method) && !method.equals("users"))
			return reply(1, "成功", data.get(method));
		return reply(0, "未知的方法", null);
	}

	private Map<String, Object> login(Map<String, String> params) {
		String name = params.get("username");
		String password = params.get("password");
		if (empty(name) || empty(password))
			return reply(0, "请输入用户名和密码", null);
		Map<String, Object> user = findUser(name);
		if (user == null || !password.equals(str(user.get("password"))))
			return reply(0, "用户名或密码错误", null);
		return reply(1, "登录成功", loginData(user));
	}

	private Map<String, Object> loginData(Map<String, Object> user) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, str(user.get("id")));
		Map<String, Object> out = new LinkedHashMap<String, Object>(user);
		out.remove("password");
		out.put("token", token);
		return out;
	}

	/** A user of data/users.json by id, user name or mobile. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> findUser(String name) {
		Object users = data.get("users");
		if (!(users instanceof List) || empty(name))
			return null;
		for (Object o : (List<Object>) users) {
			Map<String, Object> u = (Map<String, Object>) o;
			if (name.equals(str(u.get("id"))) || name.equals(str(u.get("username"))) || name.equals(str(u.get("mobile"))))
				return u;
		}
		return null;
	}

	/** Runs the rules of data/METHOD.rule.json on these params, as a request of that method would. */
	Map<String, Object> rules(String method, Map<String, String> params, Map<String, Object> user) {
		return applyRules(method, rules.get(method), params, user);
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> applyRules(String method, Object rule, Map<String, String> params, Map<String, Object> user) {
		List<Object> list = rule instanceof List ? (List<Object>) rule : Collections.singletonList(rule);
		Map<String, Object> out = reply(0, "未知的方法", null);
		for (Object r : list) {
			out = apply(method, (Map<String, Object>) r, params, user);
			if (!ok(out))
				break;
		}
		return out;
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> apply(String method, Map<String, Object> rule, Map<String, String> params, Map<String, Object> user) {
		String op = str(rule.get("op"));
		if (rule.get("json") instanceof List)
			params = spread(params, (List<Object>) rule.get("json"));
		if (rule.get("dates") instanceof Map)
			params = dates(params, (Map<String, Object>) rule.get("dates"));
		String listName = rule.containsKey("list") ? str(rule.get("list")) : method;
		String at = str(rule.get("at"));
		if (!data.containsKey(listName) && at.isEmpty())
			data.put(listName, new ArrayList<Object>());
		Object root = data.get(listName);
		List<Object> items = at(root, at);
		if (items == null)
			return reply(0, "没有这个列表: " + listName + (at.isEmpty() ? "" : " " + at), null);
		String key = or(rule.get("key"), "id");
		String keyParam = or(rule.get("param"), key);
		Map<String, String> match = matchValues(rule.get("match"), params, user);
		List<Object> omit = rule.get("omit") instanceof List ? (List<Object>) rule.get("omit") : Collections.emptyList();
		List<Object> result = null;
		Map<String, Object> item = null;
		String refused;
		// save: update the item the key param finds, else add a new item (with a new key)
		boolean fresh = false;
		if (op.equals("save")) {
			fresh = find(scope(items, match), key, params.get(keyParam)) == null;
			op = fresh ? "add" : "update";
		}
		switch (op) {
			case "list":
				result = range(scope(items, match), rule.get("range"), params);
				break;
			case "search": {
				String text = params.get(or(rule.get("text"), "keyword"));
				List<Object> fields = rule.get("fields") instanceof List ? (List<Object>) rule.get("fields") : Collections.emptyList();
				result = new ArrayList<Object>();
				for (Object o : range(scope(items, match), rule.get("range"), params)) {
					boolean hit = empty(text);
					for (Object f : fields)
						hit |= !empty(text) && str(((Map<String, Object>) o).get(str(f))).toLowerCase().contains(text.toLowerCase());
					if (hit)
						result.add(o);
				}
				break;
			}
			case "get":
				item = find(scope(items, match), key, params.get(keyParam));
				if (item == null)
					return reply(0, or(rule.get("missing"), "没有找到该记录"), null);
				break;
			case "add": {
				item = new LinkedHashMap<String, Object>();
				for (Map.Entry<String, String> e : params.entrySet())
					if (!SYSTEM_PARAMS.contains(e.getKey()) && !omit.contains(e.getKey()))
						item.put(e.getKey(), coerce(items, e.getKey(), e.getValue()));
				for (Map.Entry<String, String> e : match.entrySet())
					item.put(e.getKey(), coerce(items, e.getKey(), e.getValue()));
				if (rule.get("set") instanceof Map)
					item.putAll((Map<String, Object>) rule.get("set"));
				if (rule.get("stamp") instanceof Map)
					for (Map.Entry<String, Object> e : ((Map<String, Object>) rule.get("stamp")).entrySet())
						if (empty(str(item.get(e.getKey()))))
							item.put(e.getKey(), new SimpleDateFormat(str(e.getValue())).format(new Date()));
				if (fresh || empty(str(item.get(key))))
					item.put(key, newKey(items, key));
				if ((refused = refused(rule, item)) != null)
					return reply(0, refused, null);
				if (rule.get("unique") instanceof List && duplicate(scope(items, match), item, (List<Object>) rule.get("unique")))
					return reply(0, or(rule.get("uniqueMsg"), "该记录已存在"), null);
				items.add(item);
				break;
			}
			case "update":
			case "delete":
				item = find(scope(items, match), key, params.get(keyParam));
				if (item == null)
					return reply(0, or(rule.get("missing"), "没有找到该记录"), null);
				if ((refused = refused(rule, item)) != null)
					return reply(0, refused, null);
				if (op.equals("delete")) {
					items.remove(item);
				} else {
					for (Map.Entry<String, String> e : params.entrySet())
						if (!SYSTEM_PARAMS.contains(e.getKey()) && !omit.contains(e.getKey()) && (e.getKey().equals(key) || !e.getKey().equals(keyParam)))
							item.put(e.getKey(), coerce(items, e.getKey(), e.getValue()));
					if (rule.get("set") instanceof Map)
						item.putAll((Map<String, Object>) rule.get("set"));
				}
				break;
			default:
				return reply(0, "规则错误: op " + op, null);
		}
		String msg = or(rule.get("msg"), "成功");
		if (rule.containsKey("data"))
			return reply(1, msg, rule.get("data"));
		String what = or(rule.get("reply"), result != null ? "list" : "item");
		if (result == null)
			result = scope(items, match);
		result = page(result, rule.get("page"), params);
		String pageAt = str(rule.get("pageAt"));
		if (item != null && item.get(pageAt) instanceof List) {
			item = new LinkedHashMap<String, Object>(item);
			item.put(pageAt, page((List<Object>) item.get(pageAt), rule.get("page"), params));
		}
		if (what.equals("root"))
			return reply(1, msg, withAt(root, at, result));
		return reply(1, msg, what.equals("list") ? result : item);
	}

	// ---- rule helpers ----

	/** dates: {"param": pattern}: a value in a shorter form of the pattern (a date alone) is completed, e.g. with 00:00:00. */
	private static Map<String, String> dates(Map<String, String> params, Map<String, Object> patterns) {
		Map<String, String> out = new LinkedHashMap<String, String>(params);
		for (Map.Entry<String, Object> e : patterns.entrySet()) {
			String value = out.get(e.getKey());
			String pattern = str(e.getValue());
			if (empty(value) || value.length() >= pattern.length())
				continue;
			try {
				SimpleDateFormat shorter = new SimpleDateFormat(pattern.substring(0, value.length()));
				shorter.setLenient(false);
				out.put(e.getKey(), new SimpleDateFormat(pattern).format(shorter.parse(value)));
			} catch (java.text.ParseException | IllegalArgumentException ex) {
				// a value that is no date of that form is kept as it came
			}
		}
		return out;
	}

	/** json: params whose value is a JSON object; its fields are taken as params (nested values as JSON text). */
	@SuppressWarnings("unchecked")
	private static Map<String, String> spread(Map<String, String> params, List<Object> names) {
		Map<String, String> out = new LinkedHashMap<String, String>(params);
		for (Object name : names) {
			String text = out.get(str(name));
			Object value;
			try {
				value = empty(text) ? null : Json.parse(text);
			} catch (RuntimeException e) {
				value = null;
			}
			if (!(value instanceof Map))
				continue;
			out.remove(str(name));
			for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet())
				out.put(e.getKey(), str(e.getValue()));
		}
		return out;
	}

	/** match: {"field": "param" | "@user.field" | "=literal"}; an empty value sets no condition. */
	@SuppressWarnings("unchecked")
	private static Map<String, String> matchValues(Object match, Map<String, String> params, Map<String, Object> user) {
		Map<String, String> out = new LinkedHashMap<String, String>();
		if (!(match instanceof Map))
			return out;
		for (Map.Entry<String, Object> e : ((Map<String, Object>) match).entrySet()) {
			String spec = str(e.getValue());
			String v;
			if (spec.startsWith("="))
				v = spec.substring(1);
			else if (spec.startsWith("@user."))
				v = user == null ? null : str(user.get(spec.substring("@user.".length())));
			else
				v = params.get(spec);
			if (!empty(v))
				out.put(e.getKey(), v);
		}
		return out;
	}

	@SuppressWarnings("unchecked")
	private static List<Object> scope(List<Object> items, Map<String, String> match) {
		List<Object> out = new ArrayList<Object>();
		for (Object o : items) {
			boolean ok = o instanceof Map;
			for (Map.Entry<String, String> e : match.entrySet())
				ok = ok && e.getValue().equals(str(((Map<String, Object>) o).get(e.getKey())));
			if (ok)
				out.add(o);
		}
		return out;
	}

	/** range: {"field": ["fromParam", "toParam"]}: items whose field lies between the two values (the end compared on its length); an empty value is no bound. */
	@SuppressWarnings("unchecked")
	private static List<Object> range(List<Object> items, Object range, Map<String, String> params) {
		if (!(range instanceof Map))
			return items;
		List<Object> out = new ArrayList<Object>();
		for (Object o : items) {
			boolean ok = true;
			for (Map.Entry<String, Object> e : ((Map<String, Object>) range).entrySet()) {
				String v = str(((Map<String, Object>) o).get(e.getKey()));
				String from = params.get(str(((List<Object>) e.getValue()).get(0)));
				String to = params.get(str(((List<Object>) e.getValue()).get(1)));
				ok &= (empty(from) || v.compareTo(from) >= 0) && (empty(to) || v.substring(0, Math.min(v.length(), to.length())).compareTo(to) <= 0);
			}
			if (ok)
				out.add(o);
		}
		return out;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> find(List<Object> items, String key, String value) {
		if (empty(value))
			return null;
		for (Object o : items)
			if (value.equals(str(((Map<String, Object>) o).get(key))))
				return (Map<String, Object>) o;
		return null;
	}

	/** refuse: {"when": {"field": "value", ...}, "msg": "..."} or a list of them. */
	@SuppressWarnings("unchecked")
	private static String refused(Map<String, Object> rule, Map<String, Object> item) {
		Object r = rule.get("refuse");
		if (r == null)
			return null;
		for (Object o : r instanceof List ? (List<Object>) r : Collections.singletonList(r)) {
			Map<String, Object> refuse = (Map<String, Object>) o;
			boolean hit = true;
			if (refuse.get("when") instanceof Map)
				for (Map.Entry<String, Object> e : ((Map<String, Object>) refuse.get("when")).entrySet())
					hit = hit && str(e.getValue()).equals(str(item.get(e.getKey())));
			if (hit)
				return or(refuse.get("msg"), "不允许此操作");
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static boolean duplicate(List<Object> scope, Map<String, Object> item, List<Object> fields) {
		for (Object o : scope) {
			boolean same = !fields.isEmpty();
			for (Object f : fields) {
				String v = str(item.get(str(f)));
				same = same && !v.isEmpty() && v.equals(str(((Map<String, Object>) o).get(str(f))));
			}
			if (same)
				return true;
		}
		return false;
	}

	/** A param keeps the JSON type the list's items already have for that field. */
	@SuppressWarnings("unchecked")
	private static Object coerce(List<Object> items, String field, String value) {
		for (Object o : items) {
			Object old = o instanceof Map ? ((Map<String, Object>) o).get(field) : null;
			if (old == null)
				continue;
			try {
				if (old instanceof Long)
					return Long.valueOf(value.trim());
				if (old instanceof BigDecimal)
					return new BigDecimal(value.trim());
				if (old instanceof Boolean && (value.equals("true") || value.equals("false")))
					return Boolean.valueOf(value);
			} catch (NumberFormatException e) {
				return value;
			}
			return value;
		}
		return value;
	}

	@SuppressWarnings("unchecked")
	static Object newKey(List<Object> items, String key) {
		long max = 0;
		boolean number = false;
		for (Object o : items) {
			Object k = ((Map<String, Object>) o).get(key);
			number |= k instanceof Long;
			try {
				max = Math.max(max, Long.parseLong(str(k)));
			} catch (NumberFormatException e) {
				// a key that isn't a number takes no part in the count
			}
		}
		return number ? (Object) Long.valueOf(max + 1) : String.valueOf(max + 1);
	}

	/** page: {"no": param of a 1-based page number | "offset": param of a 0-based offset, "size": param}. */
	@SuppressWarnings("unchecked")
	private static List<Object> page(List<Object> list, Object page, Map<String, String> params) {
		if (!(page instanceof Map))
			return list;
		Map<String, Object> p = (Map<String, Object>) page;
		int size = toInt(params.get(str(p.get("size"))), 0);
		if (size <= 0)
			return list;
		int from = p.containsKey("no") ? (toInt(params.get(str(p.get("no"))), 1) - 1) * size : toInt(params.get(str(p.get("offset"))), 0);
		from = Math.max(0, Math.min(from, list.size()));
		return new ArrayList<Object>(list.subList(from, Math.min(list.size(), from + size)));
	}

	@SuppressWarnings("unchecked")
	private static List<Object> at(Object root, String path) {
		Object o = root;
		if (!path.isEmpty())
			for (String part : path.split("\\."))
				o = o instanceof Map ? ((Map<String, Object>) o).get(part) : null;
		return o instanceof List ? (List<Object>) o : null;
	}

	@SuppressWarnings("unchecked")
	private static Object withAt(Object root, String path, List<Object> list) {
		if (path.isEmpty())
			return list;
		int dot = path.indexOf('.');
		String head = dot < 0 ? path : path.substring(0, dot);
		Map<String, Object> copy = new LinkedHashMap<String, Object>((Map<String, Object>) root);
		copy.put(head, dot < 0 ? list : withAt(copy.get(head), path.substring(dot + 1), list));
		return copy;
	}

	/** Whether an answer is a success (code 1). */
	static boolean ok(Map<String, Object> reply) {
		return Long.valueOf(1).equals(reply.get("code"));
	}

	/** A JSON object of name/value pairs, in order. */
	static Map<String, Object> map(Object... pairs) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2)
			m.put((String) pairs[i], pairs[i + 1]);
		return m;
	}

	static Map<String, Object> reply(long code, String msg, Object value) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("code", code);
		r.put("msg", msg);
		r.put("data", value);
		return r;
	}

	static String str(Object o) {
		if (o == null)
			return "";
		if (o instanceof BigDecimal)
			return ((BigDecimal) o).toPlainString();
		if (o instanceof String || o instanceof Number || o instanceof Boolean)
			return o.toString();
		return Json.write(o);
	}

	private static String or(Object o, String dflt) {
		return o == null ? dflt : str(o);
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static int toInt(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return dflt;
		}
	}
}
