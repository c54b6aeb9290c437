/*
 * Runs MyHttpRequest's helpers against a local echo server. The tests check the method, query and
 * body as they arrive, the file parts and progress of a multipart post, a download fetched only
 * once, and the https path taken when another package is the caller. One server serves the whole
 * class, and its URL and GET count are static, so a test compares the count with a value read
 * before it starts.
 */
package com.fenvevan.mylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import com.fenvevan.evm.SmsKaufenFile;
import com.fenvevan.smsbackup.AppTestRunner;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubs.server.StubServers;

@RunWith(AppTestRunner.class)
public class HttpRequestTest {
	static String url;
	static int gets = 0;

	/** Answers "METHOD query body", with a form body decoded, in ISO-8859-1; counts the GETs. */
	@BeforeClass
	public static void startEchoServer() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below to build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Read as ISO-8859-1 so every byte maps to one char and non-ASCII text comes back byte
			// for byte.
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				// Only form bodies are decoded; a multipart body is echoed as sent.
				body = URLDecoder.decode(body, "ISO-8859-1");
			}
			// Counted so downloadImageFetchesOnce can tell a stored file from a new request.
			gets += exchange.getRequestMethod().equals("GET") ? 1 : 0;
			// An empty body still leaves the trailing space, as in "GET x=1 ".
			byte[] reply = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery() + " " + body).getBytes(StandardCharsets.ISO_8859_1);
			exchange.sendResponseHeaders(200, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		});
		server.start();
		url = "http://localhost:" + server.getAddress().getPort() + "/api?x=1";
	}

	private static List<NameValuePair> pairs(String... nameValues) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// Arguments alternate name and value, so an even count is required.
		for (int i = 0; i < nameValues.length; i += 2) {
			pairs.add(new MyBasicNameValuePair(nameValues[i], nameValues[i + 1]));
		}
		return pairs;
	}

	@Test
	public void requestsOfEachMethod() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		assertEquals("GET x=1 ", MyHttpRequest.getData(url, c));
		assertEquals("PUT x=1 name=Anna", MyHttpRequest.putData(url, pairs("name", "Anna"), c));
		assertEquals("DELETE x=1 ", MyHttpRequest.deleteData(url, c));
		// Sent in ISO-8859-1, so the umlaut decodes back exactly on the server.
		assertEquals("POST x=1 name=Anna&stadt=Köln", MyHttpRequest.postDataIso(url, pairs("name", "Anna", "stadt", "Köln"), c));
		assertEquals("POST x=1 a=1", MyHttpRequest.postData(url, pairs("a", "1"), c));
		// postDataIso also logs each pair as "NameValuePair name: value" under its own tag.
		assertTrue(ShadowLog.getLogsForTag("Driverscam").stream().anyMatch(l -> l.msg.equals("NameValuePair stadt: Köln")));
	}

	@Test
	public void downloadImageFetchesOnce() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		int before = gets;
		Helper.downloadImage(c, url, "bild.png");
		Helper.downloadImage(c, url, "bild.png");
		// The second call finds bild.png already stored and makes no request.
		assertEquals(before + 1, gets);
		assertEquals("GET x=1 ", new String(Files.readAllBytes(c.getFileStreamPath("bild.png").toPath()), StandardCharsets.ISO_8859_1));
	}

	@Test
	public void multipartWithFileReportsProgressAndSavesReply() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		byte[] scan = new byte[10000];
		Arrays.fill(scan, (byte) 'x');
		LinkedHashMap<String, SmsKaufenFile> files = new LinkedHashMap<String, SmsKaufenFile>();
		files.put("scan", new SmsKaufenFile(scan, "pdf"));
		final List<Long> progress = new ArrayList<Long>();
		Api api = new Api() {
			@Override
			public void setTransferedBytes(long sent, long total) {
				assertEquals(10000, total);
				progress.add(sent);
			}
		};
		String text = MyHttpRequest.postDataAndGetFile(url, pairs("kunde", "7"), files, c, api, true);
		// The file part is named from the map key and the type given, scan.pdf, and the text field
		// is sent as ISO-8859-15 with 8bit transfer.
		assertTrue(text.contains("filename=\"scan.pdf\"") && text.contains(new String(scan)) && text.contains("name=\"kunde\"Content-Type: text/plain; charset=ISO-8859-15Content-Transfer-Encoding: 8bit7"));
		// 10000 bytes go out in 4096-byte chunks: 4096, then 8192, and a last chunk of 1808
		// reaches 10000.
		assertEquals(Arrays.asList(4096L, 8192L, 10000L), progress);

		// This overload stores the reply as temp.pdf and returns that name; the saved file starts
		// with the echoed POST line and then the multipart boundary.
		assertEquals("temp.pdf", MyHttpRequest.postDataAndGetFile(url, pairs("kunde", "8"), c, api));
		byte[] saved = Files.readAllBytes(c.getFileStreamPath("temp.pdf").toPath());
		assertTrue(new String(saved, StandardCharsets.ISO_8859_1).startsWith("POST x=1 --"));
	}

	@Test
	public void otherAppsUseMyHttpClientTrustingKeystore() throws Exception {
		StubServers.start();
		// Reports another package name and itself as the application context; with it, the request
		// goes through the custom client, as the log line checked below shows.
		Context otherApp = new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public Context getApplicationContext() {
				return this;
			}

			@Override
			public String getPackageName() {
				return "de.example.otherapp";
			}
		};
		// StubServers answers unknown credentials with a fixed message, which postData returns as
		// the reply body.
		assertEquals("Keine Sicherung für diesen Benutzer und dieses Passwort gefunden.", MyHttpRequest.postData(
				"https://api.backupservice.example/import.php", pairs("bo_username", "x", "bo_password", "y"), otherApp));
		assertTrue(ShadowLog.getLogsForTag("MyLog").stream().anyMatch(l -> l.msg.equals("Using custom http client")));
	}
}
