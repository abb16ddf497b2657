// Stand-in for the operator's sign-in and billing service (gallery.example): no number known, subscription, order and payment unpaid.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * /proxy/22/vf/vf.php: action=msisdn can't tell the number of a caller who isn't on the operator's network
 * ("error:", so the user types it); action=update finds no paid subscription for the msisdn given, and action=bill
 * (the order) takes it without anything being paid: both answer "unpaid" and the msisdn.
 * /billing/: the payment check of a transaction answers unpaid, always.
 */
public class OperatorService implements HttpHandler {

	private static final Pattern TRANSACTION = Pattern.compile("<transactionId>([^<]*)</transactionId>");

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith("/billing/")) {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Matcher id = TRANSACTION.matcher(body);
			String transaction = id.find() ? id.group(1) : "";
			StubServer.send(exchange, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><transactionId>"
					+ transaction + "</transactionId><transactionStatus>unpaid</transactionStatus></response>");
			return;
		}
		if (!path.equals("/proxy/22/vf/vf.php")) {
			StubServer.send(exchange, 404, "text/plain", "error: no such page " + path);
			return;
		}
		Map<String, String> params = StubServer.params(exchange);
		String action = params.getOrDefault("action", "");
		String msisdn = params.getOrDefault("msisdn", "");
		if (action.equals("msisdn")) {
			StubServer.send(exchange, 200, "text/plain", "error: no number known for " + exchange.getRemoteAddress().getAddress().getHostAddress());
		} else if (action.equals("update") || action.equals("bill")) {
			StubServer.send(exchange, 200, "text/plain", msisdn.matches("\\d{12}") ? "unpaid " + msisdn : "error: invalid number " + msisdn);
		} else {
			StubServer.send(exchange, 400, "text/plain", "error: unknown action " + action);
		}
	}
}
