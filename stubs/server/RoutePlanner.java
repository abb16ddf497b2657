// Stand-in for the online route planner (routing.example /bridge/newbridge.php): straight legs through the asked points.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;

/**
 * Reads crit=NAME&coord=E;N;E;N;... (S-42 Gauss-Krueger zone 3 metres, as RouteManager.computeOnline sends them) and
 * answers the route XML that Route.parseRoute reads: one destination and one crossing (instruction) per point, one
 * path per straight leg with its great-circle length and the time at the criterium's speed, and the points as
 * geometry. Fewer than two points, or an unknown criterium, get an error without a route, which the app reports as
 * unsuccessful.
 */
public class RoutePlanner implements HttpHandler {

	/** Per crit name prefix: the app's criterium number and a travel speed in km/h. */
	private static final Object[][] MODES = { { "CAR_FASTEST", 3, 90 }, { "CAR_ECONOMICAL", 4, 70 },
			{ "CAR_SHORTEST", 1, 50 }, { "CYCLIST_LOW", 11, 15 }, { "CYCLIST_HIGH", 13, 15 }, { "CYCLIST_ROAD", 17, 25 },
			{ "CYCLIST_TRANSPORT", 18, 18 }, { "TOURIST_SHORTEST", 21, 5 }, { "TOURIST_TOURIST", 22, 4 } };

	private static final String[] HEADINGS = { "north", "northeast", "east", "southeast", "south", "southwest", "west",
			"northwest" };

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = StubServer.params(exchange);
		String crit = params.getOrDefault("crit", "");
		String[] coord = params.getOrDefault("coord", "").split(";");
		int count = coord.length / 2;
		Object[] mode = null;
		for (Object[] m : MODES) {
			if (crit.startsWith((String) m[0])) {
				mode = m;
			}
		}
		if (count < 2 || mode == null) {
			StubServer.send(exchange, 400, "text/xml", "<error>a route needs a known crit and at least two points</error>");
			return;
		}
		double speed = (Integer) mode[2] / 3.6;
		long[] x = new long[count], y = new long[count];
		double[][] ll = new double[count][];
		for (int i = 0; i < count; i++) {
			x[i] = Math.round(Double.parseDouble(coord[2 * i]));
			y[i] = Math.round(Double.parseDouble(coord[2 * i + 1]));
			ll[i] = toWgs84(x[i], y[i]);
		}
		StringBuilder destinations = new StringBuilder(), items = new StringBuilder(), points = new StringBuilder();
		double total = 0, time = 0, heading = 0;
		for (int i = 0; i < count; i++) {
			destinations.append(String.format(Locale.US, "<destination name=\"%.5f, %.5f\" path_iteration_id=\"%d\" posx=\"%.6f\" posy=\"%.6f\"/>\n",
					ll[i][0], ll[i][1], i, ll[i][0], ll[i][1]));
			if (i > 0) {
				double length = StubServer.distance(ll[i - 1][0], ll[i - 1][1], ll[i][0], ll[i][1]);
				total += length;
				time += length / speed;
				items.append(String.format(Locale.US, "<path iteration_id=\"%d\" category_id=\"3\" category_name=\"straight leg\" length=\"%.3f\" length_a=\"%.3f\" time=\"%.0f\" time_a=\"%.0f\"/>\n",
						i, length / 1000, total / 1000, length / speed, time));
			}
			// a positive angle_delta is a turn to the left
			double next = i < count - 1 ? bearing(ll[i], ll[i + 1]) : heading;
			long turn = i == 0 || i == count - 1 ? 0 : -Math.round((next - heading + 540) % 360 - 180);
			String instruction = i == count - 1 ? "arrive at the destination"
					: (i == 0 ? "" : (Math.abs(turn) <= 30 ? "go straight" : turn > 0 ? "turn left" : "turn right") + " at the via point, ")
							+ "head " + HEADINGS[(int) Math.round(next / 45) % 8];
			items.append(String.format(Locale.US, "<%s id=\"%d\" loc_id=\"DEST_%d\" type_id=\"-1\" type_name=\"%s\" angle_delta=\"%d\" posx=\"%d\" posy=\"%d\"/>\n",
					i == 0 ? "startCrossing" : "crossing", i + 1, i, instruction, turn, x[i], y[i]));
			heading = next;
			points.append(i == 0 ? x[0] + " " + y[0] + " 0" : " " + (x[i - 1] - x[i]) + " " + (y[i - 1] - y[i]) + " 0");
		}
		StubServer.send(exchange, 200, "text/xml", String.format(Locale.US,
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<route criterium=\"%d\" length=\"%.3f\" time=\"%.0f\">\n<destinations>\n%s</destinations>\n%s<vectorPoints count=\"%d\">%s</vectorPoints>\n</route>\n",
				mode[1], total / 1000, time, destinations, items, count, points));
	}

	/** Initial great-circle bearing in degrees (0 north, clockwise) from a to b, each {lat, lon}. */
	private static double bearing(double[] a, double[] b) {
		double f1 = Math.toRadians(a[0]), f2 = Math.toRadians(b[0]), dl = Math.toRadians(b[1] - a[1]);
		double t = Math.atan2(Math.sin(dl) * Math.cos(f2), Math.cos(f1) * Math.sin(f2) - Math.sin(f1) * Math.cos(f2) * Math.cos(dl));
		return (Math.toDegrees(t) + 360) % 360;
	}

	/**
	 * S-42 Gauss-Krueger metres (Krassowsky ellipsoid, central meridian 15 degrees, false easting 3 500 000) to WGS-84
	 * {lat, lon}: the inverse Krueger series, then the Pulkovo 1942 datum's shift of (26, -121, -78) m to WGS-84.
	 */
	static double[] toWgs84(double easting, double northing) {
		double a = 6378245.0, f = 1 / 298.3, n = f / (2 - f), n2 = n * n, n3 = n2 * n;
		double k = a / (1 + n) * (1 + n2 / 4 + n2 * n2 / 64);
		double[] beta = { n / 2 - 2 * n2 / 3 + 37 * n3 / 96, n2 / 48 + n3 / 15, 17 * n3 / 480 };
		double[] delta = { 2 * n - 2 * n2 / 3 - 2 * n3, 7 * n2 / 3 - 8 * n3 / 5, 56 * n3 / 15 };
		double xi = northing / k, eta = (easting - 3500000.0) / k, xi1 = xi, eta1 = eta;
		for (int j = 1; j <= 3; j++) {
			xi1 -= beta[j - 1] * Math.sin(2 * j * xi) * Math.cosh(2 * j * eta);
			eta1 -= beta[j - 1] * Math.cos(2 * j * xi) * Math.sinh(2 * j * eta);
		}
		double chi = Math.asin(Math.sin(xi1) / Math.cosh(eta1)), lat = chi;
		for (int j = 1; j <= 3; j++) {
			lat += delta[j - 1] * Math.sin(2 * j * chi);
		}
		double lon = Math.toRadians(15) + Math.atan2(Math.sinh(eta1), Math.cos(xi1));
		double e2 = f * (2 - f), nu = a / Math.sqrt(1 - e2 * Math.sin(lat) * Math.sin(lat));
		double gx = nu * Math.cos(lat) * Math.cos(lon) + 26, gy = nu * Math.cos(lat) * Math.sin(lon) - 121;
		double gz = nu * (1 - e2) * Math.sin(lat) - 78;
		double w2 = (2 - 1 / 298.257223563) / 298.257223563, p = Math.hypot(gx, gy), phi = Math.atan2(gz, p * (1 - w2));
		for (int i = 0; i < 5; i++) {
			phi = Math.atan2(gz + w2 * 6378137.0 / Math.sqrt(1 - w2 * Math.sin(phi) * Math.sin(phi)) * Math.sin(phi), p);
		}
		return new double[] { Math.toDegrees(phi), Math.toDegrees(Math.atan2(gy, gx)) };
	}
}
