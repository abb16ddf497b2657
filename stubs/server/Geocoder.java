// Stand-in for the geocoder (geo.example /geocoder?action=geocoding): the places of places.txt whose name holds the query.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Answers in the form GetAddress reads: {@code <geoCodingResults>} with one {@code <result x="lat" y="lon">} per
 * place, its name as street, its city and region; no match gives the empty list. Nearest first when the request
 * gives lat and lon, else in file order.
 */
public class Geocoder implements HttpHandler {

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = StubServer.params(exchange);
		String query = params.getOrDefault("query", "").toLowerCase(Locale.ROOT);
		List<String[]> found = new ArrayList<>();
		for (String line : StubServer.data("places.txt")) {
			String[] place = line.split("\\|");
			if (place[0].toLowerCase(Locale.ROOT).contains(query)) {
				found.add(place);
			}
		}
		if (params.containsKey("lat") && params.containsKey("lon")) {
			double lat = Double.parseDouble(params.get("lat")), lon = Double.parseDouble(params.get("lon"));
			found.sort(Comparator.comparingDouble(p -> StubServer.distance(lat, lon, Double.parseDouble(p[3]), Double.parseDouble(p[4]))));
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<geoCodingResults>\n");
		for (String[] p : found) {
			xml.append("<result x=\"").append(p[3]).append("\" y=\"").append(p[4]).append("\"><street>").append(p[0])
					.append("</street><city>").append(p[1]).append("</city><state>").append(p[2]).append("</state></result>\n");
		}
		StubServer.send(exchange, 200, "text/xml", xml.append("</geoCodingResults>\n").toString());
	}
}
