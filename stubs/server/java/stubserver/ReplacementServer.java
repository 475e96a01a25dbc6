// A stand-in for the app's own server, for the tests and the README's start command. It listens on
// one port of this machine; the app reaches it through the JVM proxy setting
// (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so every placeholder host (*.example) ends up
// here, and requests are routed by their path alone. Users and their data live in memory (Store);
// every answer is computed from what is stored. Endpoints: ConfigApi (start-up config, system
// lists), UserApi (accounts, profile, settings), SipRelay (the Pjsua stand-in's relay protocol),
// ChatApi (gifts, attachments, questions, follow/block/report), MatchApi (topic matching and
// orders, with their SIP pushes), NearbyApi (nearby list, ads, visitors, medals), BlogApi (moments),
// AlbumApi (photos, voice intro, verification, password, feedback, help pages), FriendApi (friend
// lists, guards), RankApi (rankings), WalletApi (products, orders, VIP, tasks, share, call prices).
// Any GET of a stored file's path answers the file's bytes.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ReplacementServer {
	/** One endpoint: answers a request with a JSON object (a Map). */
	interface Endpoint {
		Object answer(Request request) throws IOException;
	}

	/** HTTP status HttpHelper takes for "session expired": it logs in again and repeats the request. */
	private static final int NOT_SIGNED_IN = 489;
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final HttpServer http;
	private final ExecutorService threads = Executors.newCachedThreadPool();
	private final Store store = new Store();
	/** The SIP relay; its push() is how the server's own endpoints send cmd messages. */
	private final SipRelay relay = new SipRelay(store);
	private final Map<String, Endpoint> routes = new HashMap<String, Endpoint>();
	/** The https door (null when the build made no test certificate). */
	private final TlsTunnel tunnel;

	private ReplacementServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		new ConfigApi(store, port()).addTo(routes);
		new UserApi(store).addTo(routes);
		relay.addTo(routes);
		new ChatApi(store).addTo(routes);
		new MatchApi(store, relay).addTo(routes);
		new NearbyApi(store).addTo(routes);
		new BlogApi(store).addTo(routes);
		new AlbumApi(store).addTo(routes);
		new FriendApi(store).addTo(routes);
		new RankApi(store).addTo(routes);
		new WalletApi(store).addTo(routes);
		http.createContext("/", this::handle);
		http.setExecutor(threads);
		http.start();
		try {
			tunnel = new File(TlsTunnel.KEYSTORE).exists() ? new TlsTunnel(port()) : null;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	/** Starts on port (0: a free one); the command line gives the port as the first argument. */
	public static void main(String[] args) throws IOException {
		ReplacementServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("replacement server listening on " + server.port()
				+ (server.tunnel != null ? " (https proxy port " + server.httpsPort() + ")" : ""));
	}

	/** Starts on port (0: a free one) and returns the running server. */
	public static ReplacementServer start(int port) throws IOException {
		return new ReplacementServer(port);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The port for -Dhttps.proxyPort, or -1 without a test certificate. */
	public int httpsPort() {
		return tunnel != null ? tunnel.port() : -1;
	}

	public Store store() {
		return store;
	}

	public void stop() {
		if (tunnel != null) {
			tunnel.stop();
		}
		http.stop(0);
		threads.shutdownNow();
	}

	/** An HTML page an endpoint answers instead of JSON (help.php). */
	static final class Page {
		final String html;

		private Page(String html) {
			this.html = html;
		}
	}

	static Page page(String title, String body) {
		return new Page("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
				+ title + "</h3><p>" + body + "</p></body></html>");
	}

	static String json(Object value) {
		return GSON.toJson(value);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			Request request = Request.read(exchange);
			Endpoint endpoint = routes.get(request.path);
			if (endpoint == null) {
				byte[] file = store.file(request.path);
				if (file != null && "GET".equals(request.method)) {
					send(exchange, 200, contentType(request.path), file);
				} else {
					System.out.println("replacement server: nothing at " + request.method + " " + request.path);
					send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				}
				return;
			}
			Object answer;
			if (request.path.startsWith("/sip/")) {
				answer = endpoint.answer(request); // the relay locks on its own (the poll waits)
			} else {
				synchronized (store) {
					answer = endpoint.answer(request);
				}
			}
			if (answer instanceof Page) {
				send(exchange, 200, "text/html; charset=utf-8", ((Page) answer).html.getBytes(StandardCharsets.UTF_8));
			} else if (answer instanceof byte[]) {
				send(exchange, 200, "application/octet-stream", (byte[]) answer); // a stored file (geturl.php)
			} else {
				sendJson(exchange, 200, answer);
			}
		} catch (Store.NotSignedIn e) {
			sendJson(exchange, NOT_SIGNED_IN, UserApi.error(NOT_SIGNED_IN, "认证失败"));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			exchange.close();
		}
	}

	private static void sendJson(HttpExchange exchange, int status, Object answer) throws IOException {
		send(exchange, status, "application/json; charset=utf-8", json(answer).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static String contentType(String path) {
		String name = path.toLowerCase();
		if (name.endsWith(".png")) {
			return "image/png";
		}
		if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
			return "image/jpeg";
		}
		return "application/octet-stream";
	}
}
