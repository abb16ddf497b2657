// Stand-in for the Panoramio photo service (www.panoramio.com and its image host mw2.google.com), from photos.txt.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * /map/get_panoramas.php?from=&to=&minx=&miny=&maxx=&maxy=&size=: the photos inside the box, photos from..to (both
 * counted) of them, with the count; /mw-panoramio/photos/SIZE/ID.jpg: a PNG of that size in a colour made from ID.
 */
public class PhotoService implements HttpHandler {

	static final Map<String, int[]> SIZES = Map.of("original", new int[] { 1024, 768 }, "medium", new int[] { 500, 375 },
			"small", new int[] { 240, 180 }, "thumbnail", new int[] { 100, 75 }, "square", new int[] { 60, 60 },
			"mini_square", new int[] { 32, 32 });

	static final Pattern IMAGE = Pattern.compile("/mw-panoramio/photos/(\\w+)/(\\d+)\\.jpg");

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Matcher image = IMAGE.matcher(path);
		if (image.matches() && SIZES.containsKey(image.group(1))) {
			int[] size = SIZES.get(image.group(1));
			// The image is a generated PNG in one colour derived from the photo ID, sent as
			// image/png although the path ends in .jpg, where the real image host returns the
			// photo itself as a JPEG.
			Color color = new Color((int) (Long.parseLong(image.group(2)) * 2654435761L) & 0xffffff);
			StubServer.send(exchange, 200, "image/png", StubServer.png(size[0], size[1], color));
			return;
		}
		if (!path.equals("/map/get_panoramas.php")) {
			StubServer.send(exchange, 404, "text/plain", "not found: " + path);
			return;
		}
		Map<String, String> p = StubServer.params(exchange);
		double minx = Double.parseDouble(p.get("minx")), maxx = Double.parseDouble(p.get("maxx"));
		double miny = Double.parseDouble(p.get("miny")), maxy = Double.parseDouble(p.get("maxy"));
		int from = Integer.parseInt(p.get("from")), to = Integer.parseInt(p.get("to"));
		String size = p.getOrDefault("size", "medium");
		List<String[]> inside = new ArrayList<>();
		for (String line : StubServer.data("photos.txt")) {
			String[] a = line.split("\\|");
			double lat = Double.parseDouble(a[1]), lon = Double.parseDouble(a[2]);
			if (lon >= minx && lon <= maxx && lat >= miny && lat <= maxy) {
				inside.add(a);
			}
		}
		StringBuilder json = new StringBuilder("{\"count\":").append(inside.size())
				.append(",\"has_more\":").append(inside.size() > to + 1).append(",\"photos\":[");
		String host = "http://www.panoramio.com";
		for (int i = from; i <= to && i < inside.size(); i++) {
			String[] a = inside.get(i);
			json.append(i > from ? "," : "").append("{\"photo_id\":").append(a[0])
					.append(",\"photo_title\":\"").append(a[5]).append("\",\"photo_file_url\":\"").append(host).append("/mw-panoramio/photos/").append(size).append('/').append(a[0])
					.append(".jpg\",\"latitude\":").append(a[1]).append(",\"longitude\":").append(a[2])
					.append(",\"upload_date\":\"").append(a[4]).append("\",\"owner_name\":\"").append(a[3])
					.append("\",\"owner_url\":\"").append(host).append("/user/").append(a[3]).append("\"}");
		}
		StubServer.send(exchange, 200, "application/json", json.append("]}").toString());
	}
}
