package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-ins for the servers the app names (backup server, CMS behind its SSL proxy, crash report
 * upload), which can't be had here. One server on port 80 (http) and one on 443 (https, with the
 * certificate in stubs/server.p12) answer for all of them; stubs/hosts points their names at this
 * machine. The tests start them in their own JVM; main() starts them alone.
 */
public class StubServers {
	public static final BackupServer BACKUP = new BackupServer();
	public static final CmsServer CMS = new CmsServer();
	public static final CrashServer CRASH = new CrashServer("target/crash-reports");
	private static boolean started = false;

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Stand-ins listen on ports 80 and 443.");
	}

	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		HttpsServer https = HttpsServer.create(new InetSocketAddress(443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		for (HttpServer server : new HttpServer[] { HttpServer.create(new InetSocketAddress(80), 0), https }) {
			server.createContext("/export2.php", BACKUP::export);
			server.createContext("/import.php", BACKUP::importSms);
			// https://www.ssl-proxy.example/cms-host.example/api/ and http://www.cms-host.example/api/
			server.createContext("/cms-host.example/api/", CMS::api);
			server.createContext("/api/", CMS::api);
			server.createContext("/exception/upload.php", CRASH::upload);
			server.start();
		}
		started = true;
	}

	private static SSLContext sslContext() throws Exception {
		char[] password = "stubpass".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream("stubs/server.p12")) {
			keyStore.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	/** The fields of a form-encoded request body, in the order sent, in the charset it names (else ISO-8859-1, HTTP's default, which the app's requests use). */
	static Map<String, String> form(HttpExchange exchange) throws java.io.IOException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		String charset = type != null && type.contains("charset=") ? type.substring(type.indexOf("charset=") + 8) : "ISO-8859-1";
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, eq), charset), URLDecoder.decode(pair.substring(eq + 1), charset));
			}
		}
		return fields;
	}

	static void answer(HttpExchange exchange, String text) throws java.io.IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** A JSON string; everything outside printable ASCII is escaped, so no charset is needed. */
	static String json(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20 || c > 0x7e) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}

	static boolean empty(String s) {
		return s == null || s.isEmpty();
	}
}
