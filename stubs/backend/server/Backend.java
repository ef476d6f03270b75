// Stand-in for the app's own backend server (not available): a small in-memory HTTP server on
// 127.0.0.1 answering the 42 paths the app calls. This file holds the
// transport (routing, form/multipart parsing, JSON envelope), media serving and the app-start calls.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.UploadContext;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class Backend {
	public interface Handler {
		JSONObject handle(Req r) throws Exception;
	}

	/** One request: text parameters (query, form or multipart text parts) and multipart file parts. */
	public class Req {
		public final Map<String, String> params = new HashMap<>();
		public final Map<String, FileItem> files = new HashMap<>();

		/** The trimmed value, "" when absent. */
		public String get(String key) {
			String v = params.get(key);
			return v == null ? "" : v.trim();
		}

		public boolean has(String key) {
			return params.containsKey(key);
		}

		/** Stores the uploaded file of this part and returns its URL, or null when no file came. */
		public String media(String field) throws Exception {
			FileItem item = files.get(field);
			if (item == null || item.getSize() == 0)
				return null;
			String name = item.getName() == null ? "" : new File(item.getName()).getName();
			int dot = name.lastIndexOf('.');
			String ext = dot > 0 ? name.substring(dot).toLowerCase() : field.endsWith("video") ? ".mp4" : ".jpg";
			String file = "m" + store.nextId() + ext;
			item.write(new File(mediaDir, file));
			return url() + "media/" + file;
		}
	}

	private static Backend shared;

	public final Store store;
	public final File mediaDir;
	private final HttpServer http;
	private final Map<String, Handler> routes = new HashMap<>();

	/** The server the tests share, started once on a free port. */
	public static synchronized Backend shared() {
		if (shared == null)
			shared = start(0);
		return shared;
	}

	public static Backend start(int port) {
		try {
			return new Backend(port);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static void main(String[] args) {
		Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8360);
		System.out.println(b.url());
	}

	private Backend(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mediaDir = Files.createTempDirectory("backend-media").toFile();
		store = new Store(url());
		// seed media for the splash screen: a small solid picture and a stand-in mp4 (an ftyp box only)
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 64; x++)
			for (int y = 0; y < 64; y++)
				img.setRGB(x, y, 0x3366CC);
		ImageIO.write(img, "jpg", new File(mediaDir, "splash.jpg"));
		Files.write(new File(mediaDir, "splash.mp4").toPath(),
				new byte[] { 0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0 });
		on("openImage/index.json", r -> {
			store.devices.add(Store.obj("uuid", r.get("uuid"), "brand", r.get("brand"), "os", r.get("os"), "created_at", Store.now()));
			JSONArray data = new JSONArray();
			data.add(Store.obj("version_info", store.versionInfo, "version_id", store.versionId,
					"android_down", store.androidDown, "video_path", url() + "media/splash.mp4",
					"image_path", url() + "media/splash.jpg"));
			return ok("", data);
		});
		on("baseData/List.json", r -> {
			JSONObject list = store.base.getJSONObject("list").clone();
			list.put("about_our", url() + list.getString("about_our"));
			return ok("", list);
		});
		on("baseData/city.json", r -> ok("", store.base.getJSONArray("city")));
		on("baseData/job.json", r -> ok("", Store.obj("career", store.base.getJSONArray("career"),
				"industriy", store.base.getJSONArray("industriy"))));
		SeekerApi.register(this);
		CompanyApi.register(this);
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend");
			t.setDaemon(true);
			return t;
		}));
		http.start();
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	/** Registers a handler; paths match case-insensitively. */
	public void on(String path, Handler h) {
		routes.put(path.toLowerCase(), h);
	}

	public static JSONObject ok(String message, Object data) {
		return Store.obj("status", "success", "message", message, "data", data);
	}

	public static JSONObject err(String message) {
		return Store.obj("status", "error", "message", message, "data", new JSONObject());
	}

	/** A paged list answer: 10 rows a page, page below 1 counts as 1. */
	public static JSONObject page(Req r, List<JSONObject> rows) {
		int page = 1;
		try {
			page = Math.max(1, Integer.parseInt(r.get("page")));
		} catch (NumberFormatException e) {
		}
		int from = Math.min((page - 1) * 10, rows.size());
		JSONObject res = ok("", new JSONArray(new ArrayList<Object>(rows.subList(from, Math.min(from + 10, rows.size())))));
		res.put("all_page", (rows.size() + 9) / 10);
		return res;
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
			if (path.startsWith("media/")) {
				File f = new File(mediaDir, new File(path.substring(6)).getName());
				String type = path.endsWith(".mp4") ? "video/mp4" : path.endsWith(".png") ? "image/png" : "image/jpeg";
				send(ex, f.isFile() ? 200 : 404, type, f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0]);
			} else if (path.equals("about.html") || path.startsWith("share/")) {
				String title = path.equals("about.html") ? store.base.getString("about") : store.sharePage(path);
				send(ex, 200, "text/html; charset=utf-8",
						("<html><head><meta charset=\"utf-8\"></head><body><p>" + title + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
			} else {
				Handler h = routes.get(path.toLowerCase());
				JSONObject res;
				if (h == null) {
					res = err("未知接口: " + path);
				} else {
					Req r = parse(ex);
					synchronized (store) {
						res = h.handle(r);
					}
				}
				send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(res, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(err("服务器错误: " + e)).getBytes(StandardCharsets.UTF_8));
		}
	}

	private Req parse(HttpExchange ex) throws Exception {
		Req r = new Req();
		for (NameValuePair p : URLEncodedUtils.parse(ex.getRequestURI(), StandardCharsets.UTF_8))
			r.params.put(p.getName(), p.getValue());
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/")) {
			DiskFileItemFactory factory = new DiskFileItemFactory();
			factory.setDefaultCharset("UTF-8"); // text parts without a charset of their own
			// parseParameterMap rather than the overloaded parseRequest, which would need the servlet API
			for (List<FileItem> items : new FileUpload(factory).parseParameterMap(new UploadContext() {
				public String getCharacterEncoding() { return "UTF-8"; }
				public String getContentType() { return type; }
				@Deprecated public int getContentLength() { return body.length; }
				public long contentLength() { return body.length; }
				public InputStream getInputStream() { return new ByteArrayInputStream(body); }
			}).values())
				for (FileItem item : items)
					if (item.isFormField())
						r.params.put(item.getFieldName(), item.getString());
					else
						r.files.put(item.getFieldName(), item);
		} else if (body.length > 0) { // bytes as ISO-8859-1 chars: the decoder puts them back as bytes, so raw UTF-8 works too
			for (NameValuePair p : URLEncodedUtils.parse(new String(body, StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8))
				r.params.put(p.getName(), p.getValue());
		}
		return r;
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
