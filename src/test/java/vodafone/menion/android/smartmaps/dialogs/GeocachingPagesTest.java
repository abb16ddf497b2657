package vodafone.menion.android.smartmaps.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vodafone.menion.android.smartmaps.MainSmartMaps;
import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.geoData.geocaching.GeocacheTypes;
import vodafone.menion.android.smartmaps.geoData.geocaching.GeocachingLog;
import vodafone.menion.android.smartmaps.geoData.geocaching.Trackable;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.settings.Settings2;
import vodafone.menion.android.smartmaps.utils.AppContext;

/** The pages the geocaching service reads: cache details, trackable details and search results. */
@RunWith(RobolectricTestRunner.class)
public class GeocachingPagesTest {

	static final String CACHE_PAGE = "<html><head><title>GC1ABC</title></head><body>\n"
			+ "<span id=\"ctl00_ContentBody_CoordInfoLinkControl1_uxCoordInfoCode\" class=\"CoordInfoCode\">GC1ABC</span>\n"
			+ "<span id=\"ctl00_ContentBody_CacheName\">Old Mill</span>\n"
			+ "<a href=\"http://www.geocaching.com/profile/?guid=1\">Jane</a>\n"
			+ "<a href=\"/about/cache_types.aspx\"><img src=\"/images/WptTypes/3.gif\" alt=\"Multi-cache\" /></a>\n"
			+ "<span id=\"ctl00_ContentBody_uxLegendScale\">Difficulty</span><img src=\"/images/stars/stars2_5.gif\" alt=\"2.5 out of 5\" />\n"
			+ "<span id=\"ctl00_ContentBody_Localize12\">Terrain</span><img src=\"/images/stars/stars4.gif\" alt=\"4 out of 5\" />\n"
			+ "<img src=\"/images/icons/container/micro.gif\" alt=\"Size: Micro\" />\n"
			+ "<span id=\"uxLatLon\">N 50° 30.000 E 014° 15.000</span>\n"
			+ "<span id=\"ctl00_ContentBody_Location\">In Bohemia</span>\n"
			+ "<a href=\"http://www.geocaching.com/seek/log.aspx?ID=1234\">log</a>\n"
			+ "<img src=\"/images/attributes/dogs-yes.gif\" alt=\"Dogs\" />\n"
			+ "<span id=\"ctl00_ContentBody_ShortDescription\">Short text</span>\n"
			+ "<span id=\"ctl00_ContentBody_LongDescription\">First line\n"
			+ "<i>more</i> text\n"
			+ "</span>\n"
			+ "<div id=\"div_hint\">Haqre n fgbar</div>\n"
			+ "<table><tr class=\"BorderBottom\"><td></td><td></td><td><img alt=\"Parking Area\" src=\"http://www.geocaching.com/images/wpttypes/sm/pkg.jpg\" /></td>"
			+ "<td><span>P1</span></td><td>PK</td><td><a href=\"#\">Parking</a></td><td>N 50° 06.000 E 014° 26.000</td></tr></table>\n"
			+ "<span id=\"ctl00_ContentBody_lnkTravelBugs\">Inventory</span>\n"
			+ "<a href=\"http://www.geocaching.com/track/details.aspx?guid=abc\"><img src=\"http://www.geocaching.com/images/wpttypes/21.gif\" /><span>Bug One</span></a>\n"
			+ "<table class=\"LogsTable\"><tr><td>\n"
			+ "<div class=\"LogType\"><a><img title=\"Didn't find it\" /></a></div>\n"
			+ "<p class=\"logOwnerProfileName\"><strong><a>Tom</a></strong></p>\n"
			+ "<span class=\"LogDate\">12/01/2010</span>\n"
			+ "<p class=\"LogText\">\n"
			+ "Nice place\n"
			+ "</p>\n"
			+ "</td></tr></table>\n"
			+ "</body></html>";

	@Before
	public void setUp() {
		AppContext.setApplication(RuntimeEnvironment.getApplication());
		MainSmartMaps main = Robolectric.buildActivity(MainSmartMaps.class).get();
		AppContext.setMainSmartMaps(main);
		Settings2.setCurrentActivity(main);
	}

	@Test
	public void cachePageBecomesAGeocacheWaypoint() {
		Waypoint wpt = GeocachingUtils.parseGeocachingPage2(CACHE_PAGE.getBytes(StandardCharsets.UTF_8));
		GeocacheTypes gc = wpt.geocache;
		assertEquals("Old Mill", wpt.getName());
		assertEquals(50.5, wpt.getLocation().getLatitude(), 1e-9);
		assertEquals(14.25, wpt.getLocation().getLongitude(), 1e-9);
		assertEquals("GC1ABC", gc.getCode());
		assertEquals("Jane", gc.getOwner());
		assertEquals(1, gc.getType());
		assertEquals(2.5f, gc.getDifficulty(), 0);
		assertEquals(4f, gc.getTerrain(), 0);
		assertEquals("Micro", gc.getContainer());
		assertEquals(1234, gc.getId());
		assertEquals("Under a stone", gc.getHint());
		assertEquals("Short text", gc.getShortDescription());
		assertEquals("First line <i>more</i> text", gc.getListing());
		assertEquals(1, gc.getAttributes().size());
		assertEquals("Parking", ((vodafone.menion.android.smartmaps.geoData.geocaching.Waypoint) gc.getWaypoints().get(0)).name);
		assertEquals(50.1, ((vodafone.menion.android.smartmaps.geoData.geocaching.Waypoint) gc.getWaypoints().get(0)).latitude, 1e-9);
		assertEquals("Bug One", ((Trackable) gc.getTrackables().get(0)).name);
		GeocachingLog log = (GeocachingLog) gc.getLogs().get(0);
		assertEquals(1, log.logType);
		assertEquals("Tom", log.author);
		assertEquals("Nice place", log.logText);
	}

	@Test
	public void cachePageWithoutCoordinatesGivesNothing() {
		String page = CACHE_PAGE.replace("<span id=\"uxLatLon\">N 50° 30.000 E 014° 15.000</span>\n", "");
		assertNull(GeocachingUtils.parseGeocachingPage2(page.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void trackablePageGivesNameGoalAndDetails() {
		String page = "<html><body>\n"
				+ "<span id=\"ctl00_ContentBody_lbHeading\">Travel Bug</span>\n"
				+ "<span id=\"ctl00_ContentBody_BugDetails_BugTBNum\">Tracking: <strong>TB123</strong></span>\n"
				+ "<a id=\"ctl00_ContentBody_BugDetails_BugOwner\" href=\"p\">Joe</a>\n"
				+ "<span id=\"ctl00_ContentBody_BugDetails_BugOrigin\"> Prague </span>\n"
				+ "<img id=\"ctl00_ContentBody_BugTypeImage\" src=\"http://www.geocaching.com/images/wpttypes/21.gif\" />\n"
				+ "<h3>Current GOAL</h3><p>\n"
				+ "Around the world.</p>\n"
				+ "<h3>About This Item</h3><p>\n"
				+ "A small bug\n"
				+ "with a tag.\n"
				+ "</p>\n"
				+ "</body></html>";
		Trackable trackable = Trackable.parse(page.getBytes(StandardCharsets.UTF_8));
		assertEquals("Travel Bug (TB123)", trackable.name);
		assertEquals("Joe", trackable.owner);
		assertEquals("Prague", trackable.origin);
		assertEquals("Around the world.", trackable.goal);
		assertEquals("A small bug with a tag.", trackable.details);
	}

	@Test
	public void searchPageFillsResultsAndPagingState() {
		String page = "<html><body><form>\n"
				+ "<input type=\"hidden\" name=\"__VIEWSTATE\" id=\"__VIEWSTATE\" value=\"vs0\" />\n"
				+ "<input type=\"hidden\" name=\"__VIEWSTATE1\" id=\"__VIEWSTATE1\" value=\"vs1\" />\n"
				+ "<span>Total Records: <b>57</b></span><table>\n"
				+ "<tr class=\"Data BorderTop\"><td><img src=\"/images/WptTypes/3.gif\" /></td>"
				+ "<td><a href=\"/seek/cache_details.aspx?guid=1\">Old &amp; Mill</a></td><td>by Tom | GC1ABC | Bohemia</td></tr>\n"
				+ "<tr class=\"AlternatingRow Data\"><td><img src=\"/images/WptTypes/2.gif\" /><img src=\"/images/icons/icon_smile.gif\" /></td>"
				+ "<td><a href=\"/seek/cache_details.aspx?guid=2\">Found One</a></td><td>GC2DEF</td></tr>\n"
				+ "</table></form></body></html>";
		GeocachingService service = new GeocachingService(0, null);
		assertTrue(service.parseSearchPage(page, false));
		assertEquals(2, service.results.size());
		assertEquals(57, service.totalResults);
		assertEquals("vs0", service.viewState);
		assertEquals("vs1", service.viewState1);
		assertNull(service.viewState2);
		assertEquals(1, service.currentPage);
		GeocacheTypes first = (GeocacheTypes) ((IconedListItem) service.results.get(0)).tag;
		assertEquals("GC1ABC", first.getCode());
		assertEquals("Old & Mill", first.getName());
		assertEquals(1, first.getType());

		service.results.clear();
		service.parseSearchPage(page, true);
		assertEquals(1, service.results.size());
		assertFalse(service.parseSearchPage("<html><body>Login</body></html>", false));
	}
}
