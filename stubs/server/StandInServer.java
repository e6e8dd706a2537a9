// Stand-in for the two servers that the app names and that cannot be had here: the registration
// web service (http://www.service.example/services/getuserinfo.php) and the campaign server
// (http://www.cprapp.example/MobiAd/), whose files are those in stubs/MobiAd. It listens on
// 127.0.0.1 on a free port, and start() points the JVM's http.proxyHost and http.proxyPort at it,
// so the URLs in the app stay as they are.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer implements HttpHandler {

	private static final String[] FIELDS = { "name", "email", "zipcode", "appname" };

	/** The registrations kept, in the order they came. */
	public final List<JSONObject> registrations = new ArrayList<JSONObject>();

	private final HttpServer http;

	private StandInServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this);
		http.start();
	}

	public static StandInServer start() throws IOException {
		StandInServer server = new StandInServer();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.http.getAddress().getPort()));
		return server;
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		http.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.equals("/services/getuserinfo.php")) {
			register(exchange);
		} else if (path.startsWith("/MobiAd/") && new File("stubs" + path).isFile()) {
			exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
			send(exchange, 200, Files.readAllBytes(new File("stubs" + path).toPath()));
		} else {
			send(exchange, 404, "Not found".getBytes("UTF-8"));
		}
	}

	/** Keeps the registration and answers with what it kept; a missing field gets 400. */
	private void register(HttpExchange exchange) throws IOException {
		Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
		Map<String, String> body = form(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
		try {
			JSONObject kept = new JSONObject();
			for (String field : FIELDS) {
				if (query.get(field) == null) {
					throw new JSONException("No " + field);
				}
				kept.put(field, query.get(field));
			}
			if (body.get("Registration") == null) {
				throw new JSONException("No Registration");
			}
			kept.put("Registration", new JSONArray(body.get("Registration")));
			synchronized (registrations) {
				registrations.add(kept);
				kept.put("id", registrations.size());
			}
			send(exchange, 200, kept.toString().getBytes("UTF-8"));
		} catch (JSONException e) {
			send(exchange, 400, e.getMessage().getBytes("UTF-8"));
		}
	}

	private static Map<String, String> form(String encoded) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		if (encoded != null) {
			for (String pair : encoded.split("&")) {
				int equals = pair.indexOf('=');
				if (equals > 0) {
					fields.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
							URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
				}
			}
		}
		return fields;
	}

	private static void send(HttpExchange exchange, int status, byte[] reply) throws IOException {
		exchange.sendResponseHeaders(status, reply.length);
		OutputStream out = exchange.getResponseBody();
		out.write(reply);
		out.close();
	}
}
