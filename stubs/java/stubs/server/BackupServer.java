/*
 * Keeps each user's exported messages in memory, logs each export request and serves the backup
 * back as records joined by a separator. Every handler is synchronized on the instance, so a test
 * holding its monitor delays the answers.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the backup server (see StubServers): keeps each user's messages from export2.php
 * and gives them back through import.php, each column as it came, numbers as JSON numbers.
 */
public class BackupServer {
	private static final Pattern FIELD = Pattern.compile("m\\[(\\d+)\\]\\[(\\w+)\\]");
	private final Map<String, String> passwords = new HashMap<String, String>();
	private final Map<String, List<Map<String, String>>> backups = new HashMap<String, List<Map<String, String>>>();
	/** One line for each export request: user, first flag and the number of messages in it. */
	public final List<String> log = new ArrayList<String>();

	public synchronized List<Map<String, String>> messages(String user) {
		return backups.get(user);
	}

	synchronized void export(HttpExchange exchange) throws IOException {
		Map<String, String> form = StubServers.form(exchange);
		String user = form.get("bo_username");
		String password = form.get("bo_password");
		if (StubServers.empty(user) || StubServers.empty(password)) {
			StubServers.answer(exchange, "Bitte Benutzername und Passwort angeben.");
			return;
		}
		if (passwords.containsKey(user) && !passwords.get(user).equals(password)) {
			StubServers.answer(exchange, "Falsches Passwort.");
			return;
		}
		boolean first = "1".equals(form.get("first"));
		if (first || !backups.containsKey(user)) {
			backups.put(user, new ArrayList<Map<String, String>>());
			passwords.put(user, password);
		}
		Map<String, Map<String, String>> batch = new LinkedHashMap<String, Map<String, String>>();
		for (Map.Entry<String, String> field : form.entrySet()) {
			Matcher m = FIELD.matcher(field.getKey());
			if (m.matches()) {
				batch.computeIfAbsent(m.group(1), k -> new HashMap<String, String>()).put(m.group(2), field.getValue());
			}
		}
		backups.get(user).addAll(batch.values());
		log.add(user + " first=" + (first ? 1 : 0) + " " + batch.size());
		StubServers.answer(exchange, "#" + backups.get(user).size() + " SMS gespeichert.");
	}

	synchronized void importSms(HttpExchange exchange) throws IOException {
		Map<String, String> form = StubServers.form(exchange);
		String user = form.get("bo_username");
		List<Map<String, String>> backup = backups.get(user);
		if (backup == null || !passwords.get(user).equals(form.get("bo_password"))) {
			StubServers.answer(exchange, "Keine Sicherung für diesen Benutzer und dieses Passwort gefunden.");
			return;
		}
		StringBuilder out = new StringBuilder();
		for (Map<String, String> sms : backup) {
			List<String> members = new ArrayList<String>();
			for (Map.Entry<String, String> field : sms.entrySet()) {
				String value = field.getValue();
				members.add(StubServers.json(field.getKey()) + ":" + (value.matches("-?\\d+") ? value : StubServers.json(value)));
			}
			out.append("{").append(String.join(",", members)).append("}--Zeilenumbruch--");
		}
		StubServers.answer(exchange, out.toString());
	}
}
