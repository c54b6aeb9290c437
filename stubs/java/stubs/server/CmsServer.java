package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the CMS user API (see StubServers): ?f=createuser keeps the account it is sent and
 * answers JSON whose "error" is empty on success.
 */
public class CmsServer {
	/** The accounts created, by user name, with every field sent. */
	public final Map<String, Map<String, String>> accounts = new LinkedHashMap<String, Map<String, String>>();

	synchronized void api(HttpExchange exchange) throws IOException {
		Map<String, String> form = StubServers.form(exchange);
		String username = form.get("username");
		String error = "";
		if (!"f=createuser".equals(exchange.getRequestURI().getQuery())) {
			error = "Unbekannte Funktion.";
		} else if (StubServers.empty(username) || StubServers.empty(form.get("email"))) {
			error = "Bitte Benutzername und E-Mail-Adresse angeben.";
		} else if ("0".equals(form.get("bedingungen")) || "0".equals(form.get("datenschutz"))) {
			error = "Bitte AGB und Datenschutzerklärung akzeptieren.";
		} else if (accounts.containsKey(username)) {
			error = "Der Benutzername ist bereits vergeben.";
		} else {
			accounts.put(username, form);
		}
		StubServers.answer(exchange, "{\"error\":" + StubServers.json(error) + "}");
	}
}
