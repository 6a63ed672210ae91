/*
 * Stand-in for the university's content server and for the URL shortener that push messages
 * use. It serves the files under stubs/pages by their path (the orientation pages and the
 * wayfinder page), and expands the short URLs that it has issued: GET /urlshortener?shortUrl=X
 * answers {"longUrl": ...}. It listens on 127.0.0.1 only.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ContentServer {
	private final HttpServer server;
	private final Map<String, String> longUrls = new ConcurrentHashMap<String, String>();

	public ContentServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::page);
		server.createContext("/urlshortener", this::expand);
		server.start();
	}

	/** The address to give MainActivity.serverRoot. */
	public String root() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** The address to give CommonUtilities.DECODE_URL. */
	public String decodeUrl() {
		return root() + "/urlshortener?shortUrl=";
	}

	/** Issues a short URL that this server expands to longUrl. */
	public String shorten(String longUrl) {
		String shortUrl = root() + "/s/" + Integer.toString(longUrl.hashCode(), 36);
		longUrls.put(shortUrl, longUrl);
		return shortUrl;
	}

	public void stop() {
		server.stop(0);
	}

	private void page(HttpExchange exchange) throws IOException {
		File file = new File("stubs/pages", exchange.getRequestURI().getPath());
		if (file.isFile()) {
			answer(exchange, 200, "text/html", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		} else {
			answer(exchange, 404, "text/plain", "not found");
		}
	}

	private void expand(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		String shortUrl = query == null || !query.startsWith("shortUrl=") ? null
				: URLDecoder.decode(query.substring(9), "UTF-8");
		String longUrl = shortUrl == null ? null : longUrls.get(shortUrl);
		if (longUrl == null) {
			answer(exchange, 404, "application/json", "{\"error\": \"unknown short URL\"}");
		} else {
			String escaped = longUrl.replace("\\", "\\\\").replace("\"", "\\\"");
			answer(exchange, 200, "application/json", "{\"longUrl\": \"" + escaped + "\"}");
		}
	}

	private static void answer(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
