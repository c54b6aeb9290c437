package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the crash report upload (see StubServers): keeps each report, one file a report,
 * and answers OK.
 */
public class CrashServer {
	private final File dir;
	/** The reports received, with every field sent. */
	public final List<Map<String, String>> reports = new ArrayList<Map<String, String>>();

	CrashServer(String dir) {
		this.dir = new File(dir);
	}

	synchronized void upload(HttpExchange exchange) throws IOException {
		Map<String, String> form = StubServers.form(exchange);
		reports.add(form);
		dir.mkdirs();
		String report = "package: " + form.get("package") + "\n" + form.get("stacktrace");
		Files.write(new File(dir, "report-" + reports.size() + ".txt").toPath(), report.getBytes(StandardCharsets.UTF_8));
		StubServers.answer(exchange, "OK");
	}
}
