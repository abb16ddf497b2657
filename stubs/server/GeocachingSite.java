// Stand-in for the geocaching site (www.geocaching.com): login, cache search, cache and trackable pages, log page, images.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Pages made from geocaching.txt in the shape the app's parsers read (GeocachingService.parseSearchPage,
 * dialogs/GeocachingUtils.parseGeocachingPage2, Trackable.parse). A session is the userid cookie of the account;
 * logs posted through log.aspx are kept while the server runs.
 */
class GeocachingSite implements HttpHandler {

	static final int PAGE_SIZE = 5;

	private final List<String[]> postedLogs = Collections.synchronizedList(new ArrayList<>());

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().toLowerCase(Locale.ROOT);
		Map<String, String> p = StubServer.params(exchange);
		// Any path under /images/ gets a plain square PNG, 30 pixels for attribute icons and 16
		// otherwise, in a colour taken from the path's hash. The real site serves the actual icon
		// or picture instead.
		if (path.startsWith("/images/")) {
			int hash = path.hashCode();
			StubServer.send(exchange, 200, "image/png", StubServer.png(path.contains("/attributes/") ? 30 : 16,
					path.contains("/attributes/") ? 30 : 16, new Color(hash & 0xffffff)));
			return;
		}
		// Only the first account row of geocaching.txt can sign in, unlike the real site with its
		// many accounts. A request then counts as signed in only by its userid cookie.
		String[] account = rows("account").get(0);
		String cookies = String.valueOf(exchange.getRequestHeaders().getFirst("Cookie"));
		boolean signedIn = cookies.matches("(?s).*\\buserid=" + account[3] + "\\b.*");
		if (path.equals("/login/default.aspx")) {
			if (account[1].equals(p.get("ctl00$ContentBody$tbUsername")) && account[2].equals(p.get("ctl00$ContentBody$tbPassword"))) {
				String session = Long.toHexString(Double.doubleToLongBits(Math.random()));
				exchange.getResponseHeaders().add("Set-Cookie", "ASP.NET_SessionId=" + session + "; path=/");
				exchange.getResponseHeaders().add("Set-Cookie", "userid=" + account[3] + "; path=/");
				exchange.getResponseHeaders().add("Set-Cookie", "gspkuserid=" + account[3] + "; path=/");
				send(exchange, 200, "Welcome", "<p>You are logged in as " + account[1] + ".</p>");
			} else {
				loginPage(exchange, p.containsKey("ctl00$ContentBody$tbUsername") ? "The user name or password is wrong." : "");
			}
		} else if (path.equals("/seek/nearest.aspx")) {
			search(exchange, p, signedIn ? account[1] : null);
		} else if (path.equals("/seek/cache_details.aspx") || path.matches("/seek/gc\\w+")) {
			String code = p.getOrDefault("wp", path.substring(6));
			String[] cache = find("cache", 1, code);
			if (cache == null) {
				send(exchange, 404, "Cache not found", "<h2>Sorry, the cache " + code + " does not exist.</h2>");
			} else {
				send(exchange, 200, cache[1] + " " + cache[2], cachePage(cache));
			}
		} else if (path.equals("/track/details.aspx")) {
			String[] item = p.containsKey("guid") ? find("trackable", 2, p.get("guid")) : find("trackable", 1, p.get("tracker"));
			if (item == null) {
				send(exchange, 404, "Trackable not found", "<h2>Sorry, the trackable does not exist.</h2>");
			} else {
				send(exchange, 200, "(" + item[1] + ") " + item[3], trackablePage(item));
			}
		} else if (path.equals("/seek/log.aspx")) {
			logPage(exchange, p, signedIn ? account[1] : null);
		} else {
			send(exchange, 404, "Not found", "<h2>No page " + path + "</h2>");
		}
	}

	/** Rows of one kind from the data file, split at '|'; the kind stays at index 0. */
	private static List<String[]> rows(String kind) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String line : StubServer.data("geocaching.txt")) {
			if (line.startsWith(kind + "|"))
				rows.add(line.split("\\|", -1));
		}
		return rows;
	}

	private static String[] find(String kind, int field, String value) throws IOException {
		for (String[] row : rows(kind)) {
			if (row[field].equalsIgnoreCase(String.valueOf(value)))
				return row;
		}
		return null;
	}

	private List<String[]> logsOf(String code) throws IOException {
		List<String[]> logs = new ArrayList<>();
		synchronized (postedLogs) {
			for (int i = postedLogs.size() - 1; i >= 0; i--) {
				if (postedLogs.get(i)[1].equals(code))
					logs.add(postedLogs.get(i));
			}
		}
		for (String[] log : rows("log")) {
			if (log[1].equals(code))
				logs.add(log);
		}
		return logs;
	}

	private static void send(HttpExchange exchange, int status, String title, String body) throws IOException {
		StubServer.send(exchange, status, "text/html", "<html><head><title>" + title + "</title></head><body>\n" + body
				+ "\n</body></html>");
	}

	private static void loginPage(HttpExchange exchange, String message) throws IOException {
		send(exchange, 200, "Geocaching - Log in", "<form name=\"aspnetForm\" method=\"post\" action=\"default.aspx\">\n"
				+ "<input type=\"hidden\" name=\"__VIEWSTATE\" id=\"__VIEWSTATE\" value=\"login\" />\n"
				+ "<p class=\"Warning\">" + message + "</p>\n"
				+ "<input name=\"ctl00$ContentBody$tbUsername\" type=\"text\" />\n"
				+ "<input name=\"ctl00$ContentBody$tbPassword\" type=\"password\" />\n"
				+ "<input type=\"submit\" name=\"ctl00$ContentBody$btnSignIn\" value=\"Login\" />\n</form>");
	}

	/**
	 * Caches near lat/lng (within 100 km, nearest first, with distances), whose name holds key, or of country_id;
	 * a postback's __EVENTTARGET chooses the page (lbGoToPage_n, or ctl08: the page after the view state's).
	 */
	private void search(HttpExchange exchange, Map<String, String> p, String user) throws IOException {
		List<String[]> found = new ArrayList<>();
		List<Double> distances = new ArrayList<>();
		for (String[] cache : rows("cache")) {
			double distance = p.containsKey("lat") ? StubServer.distance(Double.parseDouble(p.get("lat")), Double.parseDouble(p.get("lng")),
					Double.parseDouble(cache[4]), Double.parseDouble(cache[5])) : -1;
			boolean match = p.containsKey("lat") ? distance < 100000
					: p.containsKey("key") ? cache[2].toLowerCase(Locale.ROOT).contains(p.get("key").trim().toLowerCase(Locale.ROOT))
					: cache[11].equals(p.get("country_id"));
			int at = 0;
			while (match && at < found.size() && distances.get(at) <= distance)
				at++;
			if (match) {
				found.add(at, cache);
				distances.add(at, distance);
			}
		}
		String target = String.valueOf(p.get("__EVENTTARGET"));
		int page = target.contains("lbGoToPage_") ? Integer.parseInt(target.substring(target.indexOf("lbGoToPage_") + 11))
				: target.endsWith("$ctl08") ? Integer.parseInt(p.get("__VIEWSTATE").substring(4)) + 1 : 1;
		int pages = Math.max(1, (found.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		StringBuilder body = new StringBuilder("<form name=\"aspnetForm\" method=\"post\" action=\"nearest.aspx\">\n"
				+ "<input type=\"hidden\" name=\"__VIEWSTATE\" id=\"__VIEWSTATE\" value=\"page" + page + "\" />\n"
				+ "<span>Total Records: <b>" + found.size() + "</b> - Page: <b>" + page + "</b> of <b>" + pages + "</b></span>\n");
		for (int i = 1; i <= pages; i++) {
			body.append("<a id=\"ctl00_ContentBody_pgrTop_lbGoToPage_").append(i).append("\" href=\"javascript:__doPostBack('ctl00$ContentBody$pgrTop$lbGoToPage_")
					.append(i).append("','')\">").append(i).append("</a>\n");
		}
		body.append("<table class=\"SearchResultsTable\">\n");
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
			String[] c = found.get(i);
			boolean mine = false;
			for (String[] log : logsOf(c[1]))
				mine |= log[2].equals("Found it") && log[3].equals(user);
			body.append("<tr class=\"").append(i % 2 == 0 ? "Data BorderTop" : "AlternatingRow Data BorderTop").append("\">\n<td>")
					.append(distances.get(i) < 0 ? "" : String.format(Locale.US, "%.2f km", distances.get(i) / 1000)).append("</td>\n")
					.append("<td><img src=\"/images/WptTypes/").append(c[3]).append(".gif\" alt=\"\" />")
					.append(mine ? "<img src=\"/images/icons/icon_smile.gif\" alt=\"Found\" />" : "").append("</td>\n<td>(")
					.append(c[6]).append('/').append(c[7]).append(")<br /><img src=\"/images/icons/container/")
					.append(c[8].toLowerCase(Locale.ROOT)).append(".gif\" alt=\"Size: ").append(c[8]).append("\" /></td>\n")
					.append("<td><a href=\"/seek/cache_details.aspx?wp=").append(c[1]).append("\">").append(c[2]).append("</a><br />by ")
					.append(c[9]).append(" | ").append(c[1]).append(" | ").append(c[12]).append("</td>\n</tr>\n");
		}
		send(exchange, 200, "Geocaching - Nearest caches", body.append("</table>\n</form>").toString());
	}

	/** The cache page; descriptions, logs and their texts keep to the lines that the app's parser cuts by. */
	private String cachePage(String[] c) throws IOException {
		StringBuilder b = new StringBuilder();
		b.append("<span id=\"ctl00_ContentBody_CoordInfoLinkControl1_uxCoordInfoCode\" class=\"CoordInfoCode\">").append(c[1]).append("</span>\n")
				.append("<a href=\"/about/cache_types.aspx\" title=\"About Cache Types\"><img src=\"/images/WptTypes/").append(c[3])
				.append(".gif\" alt=\"Cache type\" width=\"32\" height=\"32\" /></a>\n")
				.append("<h2><span id=\"ctl00_ContentBody_CacheName\">").append(c[2]).append("</span></h2>\n")
				.append("<div>A cache by <a href=\"http://www.geocaching.com/profile/?u=").append(c[9].replace(" ", "%20")).append("\">").append(c[9]).append("</a></div>\n")
				.append("<div>Hidden: <span id=\"ctl00_ContentBody_mcd2\">").append(c[10]).append("</span></div>\n")
				.append("<span id=\"ctl00_ContentBody_uxLegendScale\">Difficulty:</span> <img src=\"/images/stars/stars").append(c[6].replace('.', '_'))
				.append(".gif\" alt=\"").append(c[6]).append(" out of 5\" />\n")
				.append("<span id=\"ctl00_ContentBody_Localize12\">Terrain:</span> <img src=\"/images/stars/stars").append(c[7].replace('.', '_'))
				.append(".gif\" alt=\"").append(c[7]).append(" out of 5\" />\n")
				.append("<img src=\"/images/icons/container/").append(c[8].toLowerCase(Locale.ROOT)).append(".gif\" alt=\"Size: ").append(c[8]).append("\" />\n")
				.append("<span id=\"uxLatLon\">").append(degrees(Double.parseDouble(c[4]), "N", "S", 2)).append(' ')
				.append(degrees(Double.parseDouble(c[5]), "E", "W", 3)).append("</span>\n")
				.append("<span id=\"ctl00_ContentBody_Location\">In ").append(c[12]).append("</span>\n")
				.append("<a href=\"http://www.geocaching.com/seek/log.aspx?ID=").append(id(c)).append("\">Log your visit</a>\n")
				.append("<div class=\"CacheDetailNavigationWidget\">\n");
		for (String attribute : c[13].split(",")) {
			b.append("<img src=\"/images/attributes/").append(attribute).append(".gif\" alt=\"").append(attribute).append("\" width=\"30\" height=\"30\" />\n");
		}
		b.append("</div>\n<span id=\"ctl00_ContentBody_ShortDescription\">").append(c[14]).append("</span>\n")
				.append("<span id=\"ctl00_ContentBody_LongDescription\">").append(c[15].replace("<br />", "<br />\n")).append("\n</span>\n")
				.append("<div id=\"div_hint\">").append(rot13(c[16])).append("</div>\n")
				.append("<a href=\"cache_logbook.aspx?wp=").append(c[1]).append("\">View the logbook</a>\n")
				.append("<span id=\"ctl00_ContentBody_lnkTravelBugs\">Inventory</span>\n<ul>\n");
		for (String[] item : rows("trackable")) {
			if (item[7].equals(c[1]))
				b.append("<li><a href=\"http://www.geocaching.com/track/details.aspx?guid=").append(item[2])
						.append("\"><img src=\"http://www.geocaching.com/images/wpttypes/21.gif\" alt=\"\" /><span>").append(item[3]).append("</span></a></li>\n");
		}
		b.append("</ul>\n<table class=\"LogsTable\">\n");
		for (String[] log : logsOf(c[1])) {
			b.append("<tr><td>\n<div class=\"LogType\"><a href=\"#\"><img src=\"/images/icons/icon_log.gif\" title=\"").append(log[2]).append("\" /></a></div>\n")
					.append("<p class=\"logOwnerProfileName\"><strong><a href=\"http://www.geocaching.com/profile/?u=").append(log[3].replace(" ", "%20")).append("\">")
					.append(log[3]).append("</a></strong></p>\n<span class=\"LogDate\">").append(log[4]).append("</span>\n")
					.append("<p class=\"LogText\">").append(log[5]).append("\n</p>\n</td></tr>\n");
		}
		return b.append("</table>").toString();
	}

	/** A cache's numeric id: its place in the data file. */
	private static int id(String[] cache) throws IOException {
		List<String[]> caches = rows("cache");
		for (int i = 0; i < caches.size(); i++) {
			if (caches.get(i)[1].equals(cache[1]))
				return i + 1;
		}
		return 0;
	}

	private String trackablePage(String[] t) throws IOException {
		String[] cache = find("cache", 1, t[7]);
		return "<h2><img id=\"ctl00_ContentBody_BugTypeImage\" src=\"http://www.geocaching.com/images/wpttypes/21.gif\" alt=\"Travel Bug\" />"
				+ " <span id=\"ctl00_ContentBody_lbHeading\">" + t[3] + "</span></h2>\n"
				+ "<span id=\"ctl00_ContentBody_BugDetails_BugTBNum\">Tracking Number: <strong>" + t[1] + "</strong></span>\n"
				+ "<div>Owner: <a id=\"ctl00_ContentBody_BugDetails_BugOwner\" href=\"http://www.geocaching.com/profile/?u=" + t[4].replace(" ", "%20") + "\">" + t[4] + "</a></div>\n"
				+ "<div>Released: <span id=\"ctl00_ContentBody_BugDetails_BugReleaseDate\">" + t[5] + "</span></div>\n"
				+ "<div>Origin: <span id=\"ctl00_ContentBody_BugDetails_BugOrigin\">" + t[6] + "</span></div>\n"
				+ "<div>Recently Spotted: <a id=\"ctl00_ContentBody_BugDetails_BugLocation\" href=\"http://www.geocaching.com/seek/cache_details.aspx?wp="
				+ t[7] + "\">In " + (cache == null ? t[7] : cache[2]) + "</a></div>\n"
				+ "<h3>Current GOAL</h3><p>\n" + t[8] + "</p>\n"
				+ "<h3>About This Item</h3><p>\n" + t[9] + "</p>";
	}

	/** GET: the log form of cache ID; POST: the log is kept and shown on the cache page. Both need the session. */
	private void logPage(HttpExchange exchange, Map<String, String> p, String user) throws IOException {
		List<String[]> caches = rows("cache");
		int id = p.containsKey("ID") ? Integer.parseInt(p.get("ID").trim()) : 0;
		if (user == null) {
			loginPage(exchange, "Please log in to write a log.");
		} else if (id < 1 || id > caches.size()) {
			send(exchange, 404, "Cache not found", "<h2>Sorry, no cache has the ID " + id + ".</h2>");
		} else if (p.containsKey("ctl00$ContentBody$LogBookPanel1$tbLogInfo")) {
			String[] cache = caches.get(id - 1);
			postedLogs.add(new String[] { "log", cache[1], p.getOrDefault("ctl00$ContentBody$LogBookPanel1$ddLogType", "Write note"), user,
					String.valueOf(p.get("ctl00$ContentBody$LogBookPanel1$DateTimeLogged")), p.get("ctl00$ContentBody$LogBookPanel1$tbLogInfo") });
			send(exchange, 200, "Log posted", "<p>Your log of <a href=\"http://www.geocaching.com/seek/cache_details.aspx?wp=" + cache[1] + "\">"
					+ cache[2] + "</a> has been posted.</p>");
		} else {
			String[] cache = caches.get(id - 1);
			send(exchange, 200, "Post a new log", "<h2>" + cache[2] + " (" + cache[1] + ")</h2>\n"
					+ "<form name=\"aspnetForm\" method=\"post\" action=\"log.aspx?ID=" + id + "\">\n"
					+ "<select name=\"ctl00$ContentBody$LogBookPanel1$ddLogType\"><option>Found it</option><option>Didn't find it</option>"
					+ "<option>Write note</option><option>Needs Maintenance</option></select>\n"
					+ "<input name=\"ctl00$ContentBody$LogBookPanel1$DateTimeLogged\" type=\"text\" />\n"
					+ "<textarea name=\"ctl00$ContentBody$LogBookPanel1$tbLogInfo\"></textarea>\n"
					+ "<input type=\"submit\" name=\"ctl00$ContentBody$LogBookPanel1$LogButton\" value=\"Submit Log Entry\" />\n</form>");
		}
	}

	/** "N 50° 05.499" (degrees with digits places, then minutes). */
	private static String degrees(double value, String positive, String negative, int digits) {
		double abs = Math.abs(value);
		int whole = (int) abs;
		return String.format(Locale.US, "%s %0" + digits + "d\u00b0 %06.3f", value < 0 ? negative : positive, whole, (abs - whole) * 60);
	}

	/** The site shows hints in ROT13. */
	private static String rot13(String text) {
		StringBuilder b = new StringBuilder();
		for (char ch : text.toCharArray()) {
			char base = Character.isUpperCase(ch) ? 'A' : 'a';
			b.append(Character.isLetter(ch) && ch < 128 ? (char) (base + (ch - base + 13) % 26) : ch);
		}
		return b.toString();
	}
}
