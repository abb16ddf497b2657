// Stand-in for the online map catalogue and tile renderer (maps.example /omsmap/servlets/mapservice): the maps of maps.txt, plain coloured tiles.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * action=mapdef: the catalogue (mapList > map > zoom > zoomJsInfo, as OnlineMapManager reads it) of the maps in
 * maps.txt, each level's tile grid laid from the map's north-west corner.
 * action=tile, map=ID_LEVEL, x, y: a PNG of the level's tile size in one colour made from x, y and the level, with a
 * thin border. An unknown map or level answers 404, a tile number outside the level's grid 204 (no such tile).
 */
public class MapService implements HttpHandler {

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = StubServer.params(exchange);
		if ("mapdef".equals(params.get("action"))) {
			SimpleDateFormat date = new SimpleDateFormat("d MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH);
			date.setTimeZone(TimeZone.getTimeZone("GMT"));
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><mapList lastUpdate=\""
					+ date.format(new Date(new File(StubServer.dataDir, "maps.txt").lastModified())) + "\">");
			for (String line : StubServer.data("maps.txt")) {
				String[] map = line.split("\\|");
				String[] box = map[4].split(","), levels = map[6].split(" ");
				xml.append("<map id=\"").append(map[0]).append(map[1].isEmpty() ? "" : "\" parentId=\"" + map[1])
						.append("\" mapName=\"").append(map[2]).append("\" mapName_eng=\"").append(map[2])
						.append("\" mapName_cze=\"").append(escape(map[3])).append("\" map_tl_x=\"").append(box[0])
						.append("\" map_tl_y=\"").append(box[3]).append("\" map_br_x=\"").append(box[2])
						.append("\" map_br_y=\"").append(box[1]).append("\" minZoom=\"0\" maxZoom=\"")
						.append(levels.length - 1).append("\" payed=\"0\">");
				for (int zoom = 0; zoom < levels.length; zoom++) {
					String[] level = levels[zoom].split("@");
					double span = Double.parseDouble(level[0]) * Integer.parseInt(map[5]);
					int[] count = grid(map, zoom);
					xml.append("<zoom id=\"").append(zoom).append("\" mppx=\"").append(level[0])
							.append("\" name=\"1:").append(level[1]).append("\"><zoomJsInfo tileW=\"").append(map[5])
							.append("\" tileH=\"").append(map[5]).append("\" countX=\"").append(count[0])
							.append("\" countY=\"").append(count[1]).append("\" topLeftX=\"").append(box[0])
							.append("\" topLeftY=\"").append(Double.parseDouble(box[3]) - count[1] * span)
							.append("\" bottomRightX=\"").append(Double.parseDouble(box[0]) + count[0] * span)
							.append("\" bottomRightY=\"").append(box[3]).append("\" ratio=\"").append(level[1])
							.append("\"/></zoom>");
				}
				xml.append("</map>");
			}
			StubServer.send(exchange, 200, "text/xml", xml.append("</mapList>").toString());
			return;
		}
		String id = params.getOrDefault("map", "");
		int cut = id.lastIndexOf('_');
		for (String line : StubServer.data("maps.txt")) {
			String[] map = line.split("\\|");
			int zoom = number(id.substring(cut + 1));
			if (cut > 0 && map[0].equals(id.substring(0, cut)) && zoom >= 0 && zoom < map[6].split(" ").length) {
				int x = number(params.get("x")), y = number(params.get("y")), size = Integer.parseInt(map[5]);
				int[] count = grid(map, zoom);
				if (x < 0 || y < 0 || x >= count[0] || y >= count[1]) {
					StubServer.send(exchange, 204, "image/png", new byte[0]);
				} else {
					Color color = Color.getHSBColor((x * 0.15f + y * 0.35f + zoom * 0.55f) % 1f, 0.45f, 0.95f);
					StubServer.send(exchange, 200, "image/png", StubServer.png(size, size, color));
				}
				return;
			}
		}
		StubServer.send(exchange, 404, "text/plain", "no map " + id);
	}

	/** Columns and rows of a level's tiles that cover the map. */
	private static int[] grid(String[] map, int zoom) {
		String[] box = map[4].split(",");
		double span = Double.parseDouble(map[6].split(" ")[zoom].split("@")[0]) * Integer.parseInt(map[5]);
		return new int[] {
				(int) Math.ceil((Double.parseDouble(box[2]) - Double.parseDouble(box[0])) / span),
				(int) Math.ceil((Double.parseDouble(box[3]) - Double.parseDouble(box[1])) / span) };
	}

	/** A tile or level number, -1 if there is none. */
	private static int number(String text) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** Letters beyond ASCII as character references, so the catalogue reads alike in any charset. */
	private static String escape(String text) {
		StringBuilder sb = new StringBuilder();
		text.codePoints().forEach(c -> sb.append(c < 128 ? String.valueOf((char) c) : "&#" + c + ";"));
		return sb.toString();
	}
}
