/*
 * Stands in for the info server (ParamConfig "serverinfourl" + R.string.info_news | info_privacy |
 * info_assistance): a small working replacement for local runs and tests, not the real server.
 * Plain JDK. GET or POST to a path ending in /news, /privacy or /assistance answers the page
 * news.html, privacy.html or assistance.html of the data directory, read at each request and sent
 * as text/html in ISO-8859-1 (the encoding the app reads info pages in); other paths get 404.
 * Run alone: java stubs/server/stub/InfoServer.java [port [dataDir]]  (default 8081 stubs/server/data)
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class InfoServer {

	private static final String[] PAGES = {"news", "privacy", "assistance"};

	private final HttpServer http;
	private final Path dataDir;

	private InfoServer(int port, Path dataDir) throws IOException {
		this.dataDir = dataDir;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts the server on loopback; port 0 takes a free port. */
	public static InfoServer start(int port, Path dataDir) {
		try {
			return new InfoServer(port, dataDir);
		} catch (IOException e) {
			throw new IllegalStateException("Info stub server cannot start: " + e, e);
		}
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
		Path dir = Paths.get(args.length > 1 ? args[1] : "stubs/server/data");
		InfoServer s = start(port, dir);
		System.out.println("Info stub server: http://127.0.0.1:" + s.getPort() + " (/news, /privacy, /assistance)");
	}

	private void handle(HttpExchange ex) throws IOException {
		ex.getRequestBody().readAllBytes();
		String path = ex.getRequestURI().getPath();
		String method = ex.getRequestMethod();
		Path page = null;
		for (String name : PAGES)
			if (path.endsWith("/" + name))
				page = dataDir.resolve(name + ".html");
		if (page == null || !Files.isRegularFile(page) || !(method.equals("GET") || method.equals("POST"))) {
			ex.sendResponseHeaders(page == null || !Files.isRegularFile(page) ? 404 : 405, -1);
			ex.close();
			return;
		}
		byte[] body = Files.readString(page, StandardCharsets.UTF_8).getBytes(StandardCharsets.ISO_8859_1);
		ex.getResponseHeaders().set("Content-Type", "text/html; charset=ISO-8859-1");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
