// Stand-in for ws.geonames.org findNearbyWikipedia: Wikipedia articles near a point, from wikipedia.txt.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** /findNearbyWikipedia?lat=&lng=&lang=&maxRows=: the articles in that language within 10 km, nearest first. */
public class WikipediaService implements HttpHandler {

	/**
	 * A fixed reach; any radius parameter is ignored here, unlike GeoNames, which takes a radius
	 * in km.
	 */
	static final double REACH_KM = 10;

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> p = StubServer.params(exchange);
		double lat = Double.parseDouble(p.get("lat")), lng = Double.parseDouble(p.get("lng"));
		int maxRows = p.containsKey("maxRows") ? Integer.parseInt(p.get("maxRows")) : 5;
		String lang = p.getOrDefault("lang", "en");
		List<String[]> found = new ArrayList<>();
		for (String line : StubServer.data("wikipedia.txt")) {
			String[] a = line.split("\\|");
			double km = StubServer.distance(lat, lng, Double.parseDouble(a[2]), Double.parseDouble(a[3])) / 1000;
			if (a[0].equals(lang) && km <= REACH_KM) {
				found.add(new String[] { a[0], a[1], a[2], a[3], a[4], a[5], String.format(java.util.Locale.ROOT, "%.4f", km) });
			}
		}
		found.sort(Comparator.comparingDouble(a -> Double.parseDouble(a[6])));
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n<geonames>\n");
		for (String[] a : found.subList(0, Math.min(maxRows, found.size()))) {
			// Feature is always landmark and thumbnailImg always empty here, unlike GeoNames.
			xml.append("<entry>\n<lang>").append(a[0]).append("</lang>\n<title>").append(escape(a[1]))
					.append("</title>\n<summary>").append(escape(a[5])).append("</summary>\n<feature>landmark</feature>\n<lat>")
					.append(a[2]).append("</lat>\n<lng>").append(a[3]).append("</lng>\n<wikipediaUrl>").append(escape(a[4]))
					.append("</wikipediaUrl>\n<thumbnailImg/>\n<distance>").append(a[6]).append("</distance>\n</entry>\n");
		}
		StubServer.send(exchange, 200, "text/xml", xml.append("</geonames>\n").toString());
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
