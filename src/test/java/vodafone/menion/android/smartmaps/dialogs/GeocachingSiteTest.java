/*
 * Drives the geocaching features from the main screen through their dialogs while the requests run
 * on other threads. Each test starts from a fresh app over its own temporary folder, with the find
 * menu open. The helpers read the latest alert dialog, click list items by title, and pump the
 * main looper until a condition holds. One test searches, downloads more, imports every cache and
 * opens one on its detail screen. The other logs in with a wrong password and then the right one,
 * and searches with found caches hidden.
 */
package vodafone.menion.android.smartmaps.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import vodafone.menion.android.smartmaps.MainSmartMaps;
import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.TestApp;
import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.geoData.WaypointUtils;
import vodafone.menion.android.smartmaps.geoData.geocaching.GeocachingLog;
import vodafone.menion.android.smartmaps.geoData.geocaching.GeocachingScreen;
import vodafone.menion.android.smartmaps.gui.SavePlace;
import vodafone.menion.android.smartmaps.gui.extensions.ActionsManager;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.poi.PoiCategory;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.FileUtils;

/** The geocaching service against the site's stand-in (stubs/server/GeocachingSite.java, geocaching.txt). */
@RunWith(RobolectricTestRunner.class)
public class GeocachingSiteTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private MainSmartMaps main;

	@Before
	public void setUp() throws Exception {
		TestApp.fresh(tmp);
		main = Robolectric.buildActivity(MainSmartMaps.class).setup().get();
		// Creates an empty file at the icons path, together with its folders.
		new File(SavePlace.getIconsPath()).getParentFile().mkdirs();
		new File(SavePlace.getIconsPath()).createNewFile();
		// Starts each test with no user id; the login test expects a successful login to set it.
		GeocachingService.userId = "";
		// the geocaching button of the main screen opens the find menu
		ActionsManager.getAction(10010).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, while the requests run on their threads. */
	static void idleUntil(Callable<Boolean> condition) throws Exception {
		// The condition is checked before each idle, and the loop gives up after 30 seconds.
		// Between rounds the test thread sleeps 20 ms so the request threads can deliver their
		// results.
		for (long end = System.currentTimeMillis() + 30000; !condition.call() && System.currentTimeMillis() < end; Thread.sleep(20))
			shadowOf(Looper.getMainLooper()).idle();
		// The condition is evaluated once more, so a loop that ended on the deadline fails here
		// with the message timed out.
		assertTrue("timed out", condition.call());
	}

	static AlertDialog latest() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String title() {
		return String.valueOf(shadowOf(latest()).getTitle());
	}

	static String message() {
		return String.valueOf(shadowOf(latest()).getMessage());
	}

	/** Clicks the item of the latest list dialog whose title is the given string. */
	static void choose(int titleRes) {
		shadowOf(Looper.getMainLooper()).idle();
		String text = AppContext.getMainSmartMaps().getString(titleRes);
		// The latest dialog is looked up again on each pass. Every item is cast to IconedListItem
		// and compared by title with the resource string.
		for (int i = 0; i < latest().getListView().getAdapter().getCount(); i++) {
			if (((IconedListItem) latest().getListView().getAdapter().getItem(i)).getTitle().equals(text)) {
				shadowOf(latest()).clickOnItem(i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// Reached only when no title matches, so a missing menu entry fails at once instead of
		// timing out later.
		throw new AssertionError("no item " + text);
	}

	@Test
	public void nearestCachesAreImportedAndOneOpensWithItsListingLogsAndTrackable() throws Exception {
		final String found = main.getString(R.string.found);
		choose(R.string.find_nearest);
		idleUntil(() -> title().equals(found + " (5/6)"));
		// The neutral button of the results dialog opens the list that holds Download more and
		// Select all.
		latest().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		// Download more brings the sixth cache, so the title's count reaches (6/6).
		choose(R.string.download_more);
		idleUntil(() -> title().equals(found + " (6/6)"));
		latest().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		choose(R.string.select_all);
		latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		final String imported = main.getString(R.string.imported_x_points, "6");
		// The import of all six caches ends with a dialog whose message gives their number.
		idleUntil(() -> message().equals(imported));
		latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// the multi-cache on Charles Bridge, from the POI database, on its screen
		String pou = FileUtils.rootDirectory + "poi/" + main.getString(R.string.geocaching) + "-online-multi.pou";
		// The multi-cache's POI file sits under poi in the temporary root and is named from the
		// geocaching string plus -online-multi.pou. The category is looked up by that path.
		PoiCategory category = AppContext.getPoiManager().findPoiByPath(pou);
		assertEquals(1, category.getItemCount());
		// The only item is resolved back into a full waypoint for the POI menu.
		Waypoint cache = category.resolveWaypoint(category.getItems()[0]);
		WaypointUtils.showPoiMenu(cache, main);
		choose(R.string.geocache);
		// The geocache entry starts its screen through an intent, which is built into a real
		// GeocachingScreen so its views can be read.
		Intent intent = shadowOf(main).getNextStartedActivity();
		GeocachingScreen screen = Robolectric.buildActivity(GeocachingScreen.class, intent).setup().get();
		assertEquals("Charles Bridge Statues", ((TextView) screen.findViewById(R.id.layoutGeocachingScreenTextViewTitle)).getText().toString());
		assertEquals("Count the statues to find the final.",
				((TextView) screen.findViewById(R.id.layoutGeocachingScreenTextViewShortDescription)).getText().toString());
		assertTrue(GeocachingScreen.cache.geocache.getListing().startsWith("Thirty statues line the bridge."));
		assertEquals(3, ((LinearLayout) screen.findViewById(R.id.layoutGeocachingScreenLinearLayoutSymbol01)).getChildCount());
		screen.findViewById(R.id.btn_hint).performClick();
		assertEquals("Magnetic, at knee height", message());
		GeocachingLog log = (GeocachingLog) GeocachingScreen.cache.geocache.getLogs().get(0);
		assertEquals("Tom and Eva: Too many people on the bridge, we will try again.", log.author + ": " + log.logText);
		assertEquals(1, log.logType);

		// its trackable, from the trackable's page
		screen.findViewById(R.id.btn_items).performClick();
		// Opens the cache's first trackable. Its dialog title carries the trackable's name and
		// code.
		shadowOf(latest()).clickOnItem(0);
		idleUntil(() -> title().equals("Vltava Duck (TB3F1A2)"));

		// the update downloads the cache page again and rewrites its record
		screen.findViewById(R.id.btn_update_cache).performClick();
		final String updated = main.getString(R.string.geocache_updated);
		idleUntil(() -> updated.equals(ShadowToast.getTextOfLatestToast()));
		// The update replaces the stored record, so the category still holds one item rather than
		// two.
		assertEquals(1, AppContext.getPoiManager().findPoiByPath(pou).getItemCount());
	}

	@Test
	public void wrongPasswordIsRefusedAndTheRightOneKeepsTheSession() throws Exception {
		// Leaves the find menu by its negative button, which brings up the settings form that
		// logIn fills.
		latest().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		logIn("walker", "wrong");
		final String failed = main.getString(R.string.login_unsuccessful);
		idleUntil(() -> message().equals(failed));
		// The neutral button of the failure dialog brings the form back for the second attempt.
		latest().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		logIn("walker", "trail42");
		final String menu = main.getString(R.string.geocaching);
		idleUntil(() -> title().equals(menu));
		assertEquals("4711", GeocachingService.userId);

		// the session's own finds (two of the six caches near Prague) are left out of the results
		choose(R.string.find_nearest);
		final String found = main.getString(R.string.found);
		idleUntil(() -> title().equals(found + " (3/6)"));
	}

	/** Fills and confirms the settings dialog, with hiding found caches on. */
	private static void logIn(String user, String password) {
		shadowOf(Looper.getMainLooper()).idle();
		// The form's children are read by position: 0 is the user name, 1 the password and 3 the
		// checkbox. Child 2 is left as it is.
		LinearLayout form = (LinearLayout) shadowOf(latest()).getView();
		((EditText) form.getChildAt(0)).setText(user);
		((EditText) form.getChildAt(1)).setText(password);
		((android.widget.CheckBox) form.getChildAt(3)).setChecked(true);
		latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}
}
