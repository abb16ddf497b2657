// Stand-in for the app's outside services: one HTTP server on this machine that chooses a handler by the Host header.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

/**
 * Usage: java -cp target/stub-server StubServer DATA_DIR [ADDRESS [PORT]]  (default 127.0.0.1 80).
 * Each handler reads its data files from DATA_DIR (stubs/server).
 */
public class StubServer {

	static File dataDir;

	public static void main(String[] args) throws IOException {
		dataDir = new File(args[0]);
		String address = args.length > 1 ? args[1] : "127.0.0.1";
		int port = args.length > 2 ? Integer.parseInt(args[2]) : 80;
		Map<String, HttpHandler> handlers = new HashMap<>();
		handlers.put("maps.example", new MapService());
		handlers.put("www.geocaching.com", new GeocachingSite());
		handlers.put("ws.geonames.org", new WikipediaService());
		handlers.put("www.panoramio.com", new PhotoService());
		// Both photo hosts get the same PhotoService, so each of them answers the listing path and
		// the image paths alike.
		handlers.put("mw2.google.com", new PhotoService());
		handlers.put("www.updates.example", new UpdateServer());
		handlers.put("gallery.example", new OperatorService());
		handlers.put("free.vendor.example", new LicenceServer());
		handlers.put("geo.example", new Geocoder());
		handlers.put("routing.example", new RoutePlanner());
		HttpServer server = HttpServer.create(new InetSocketAddress(address, port), 50);
		server.createContext("/", exchange -> {
			try {
				// Every stubbed service shares this one address and port and is told apart only by
				// the Host header, with any port suffix removed and matched in lower case; an
				// unlisted host gets 404.
				String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
				HttpHandler handler = handlers.get(host.toLowerCase());
				if (handler == null) {
					send(exchange, 404, "text/plain", "no service for " + host);
				} else {
					handler.handle(exchange);
				}
			} catch (Exception e) {
				e.printStackTrace();
				send(exchange, 500, "text/plain", String.valueOf(e));
			} finally {
				exchange.close();
			}
		});
		server.start();
		System.out.println("stub server on " + address + ":" + port + " for " + handlers.keySet());
	}

	/** The query's parameters (and those of a form-encoded POST body), decoded. */
	static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> map = new HashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		parse(query, map);
		if ("POST".equals(exchange.getRequestMethod())) {
			parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), map);
		}
		return map;
	}

	private static void parse(String text, Map<String, String> map) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	/** The lines of a data file beside the handlers, without blank lines and '#' comments. */
	static List<String> data(String name) throws IOException {
		List<String> lines = Files.readAllLines(new File(dataDir, name).toPath(), StandardCharsets.UTF_8);
		lines.removeIf(line -> line.isBlank() || line.startsWith("#"));
		return lines;
	}

	static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		send(exchange, status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** A plain PNG placeholder: one solid colour with a thin darker border. */
	static byte[] png(int width, int height, Color color) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, width, height);
		g.setColor(color.darker().darker());
		g.drawRect(0, 0, width - 1, height - 1);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** Great-circle distance in metres. */
	static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
