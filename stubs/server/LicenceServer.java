// Stand-in for the licence server's free registration (free.vendor.example): it always refuses, naming no map.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

/**
 * /registerFree.php?ident=...: the answer is the ';'-separated list of maps registered for the device, as
 * ActivationManager's parser reads it; a refusal lists none. The https activation (www.vendor.example) has no
 * listener here at all: its connection is refused.
 */
public class LicenceServer implements HttpHandler {

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.equals("/registerFree.php")) {
			StubServer.send(exchange, 200, "text/plain", ";");
		} else {
			StubServer.send(exchange, 404, "text/plain", "no such page " + path);
		}
	}
}
