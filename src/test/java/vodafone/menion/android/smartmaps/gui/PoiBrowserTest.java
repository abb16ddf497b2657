/*
 * Exercises the POI browsing screens against .pou files written into a temporary root. The first
 * test uses PouFileWriter to create a user database with one class, group, category and waypoint.
 * It opens the browser and follows a tap on the category row to the intent that launches the
 * category screen. The second test checks that the two sort buttons of the category screen take
 * turns: the button of the active order is disabled, the other is enabled, and each click stores
 * the chosen order in Settings.
 */
package vodafone.menion.android.smartmaps.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.gui.extensions.PoiListAdapter;
import vodafone.menion.android.smartmaps.poi.PouFileWriter;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.FileUtils;

/** The POI database browser (PoiBrowser with PoiListAdapter) and one category's POIs (PoiCategoryBrowser). */
@RunWith(RobolectricTestRunner.class)
public class PoiBrowserTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() {
		// Runs before each test, so both tests start from an empty AppContext and a file root
		// inside their own temporary folder.
		AppContext.release();
		AppContext.setApplication(RuntimeEnvironment.getApplication());
		FileUtils.rootDirectory = tmp.getRoot().getAbsolutePath() + "/";
	}

	@Test
	public void userDatabaseShowsItsClassAndACategoryTapOpensItsPoiList() {
		String path = FileUtils.rootDirectory + "poi/City-Food-Pizza.pou";
		// createEmptyPouFile2 and addWaypoint2 return whether they succeeded. Asserting both makes
		// a broken setup fail here rather than show up later as an empty browser.
		assertTrue(PouFileWriter.createEmptyPouFile2(path, "City", "Food", "Pizza", "bus"));
		Waypoint pizza = new Waypoint("Napoli");
		Location l = new Location("test");
		l.setLatitude(50.08);
		l.setLongitude(14.42);
		pizza.setLocation(l, false);
		assertTrue(PouFileWriter.addWaypoint2(path, pizza));

		PoiBrowser browser = Robolectric.buildActivity(PoiBrowser.class).setup().get();
		// Runs any tasks queued on the main looper during setup before the spinner and list are
		// inspected.
		shadowOf(Looper.getMainLooper()).idle();
		// The spinner shows the class name followed by a count in parentheses; with this single
		// file written, the entry is "City (1)".
		assertEquals("City (1)", ((Spinner) browser.findViewById(R.id.spinner_top)).getSelectedItem());
		ExpandableListView list = (ExpandableListView) browser.findViewById(R.id.expandable_list_view_data);
		PoiListAdapter adapter = (PoiListAdapter) list.getExpandableListAdapter();
		assertEquals(1, adapter.getGroupCount());
		// getGroupView is called directly with no convertView. The group row is a LinearLayout
		// whose second child holds the group title.
		LinearLayout group = (LinearLayout) adapter.getGroupView(0, false, null, list);
		assertEquals("Food", ((TextView) group.getChildAt(1)).getText().toString());

		LinearLayout row = (LinearLayout) adapter.getChildView(0, 0, true, null, list);
		assertEquals("Pizza", ((TextView) row.getChildAt(1)).getText().toString());
		// The click goes to the title TextView of the child row, the same child that holds the
		// category name checked above.
		row.getChildAt(1).performClick();

		// The browser starts the category screen for a result and passes the tapped category's
		// name in the "category" extra.
		Intent started = shadowOf(browser).getNextStartedActivityForResult().intent;
		assertEquals(PoiCategoryBrowser.class.getName(), started.getComponent().getClassName());
		assertEquals("Pizza", started.getStringExtra("category"));
		// The category tree is also kept in the static PoiCategoryBrowser.poiCategories, where the
		// tapped category can be found by name.
		assertEquals("Pizza", PoiCategoryBrowser.poiCategories.findCategory("Pizza").getValue());
	}

	@Test
	public void eachSortButtonSortsByItsOwnOrderAndHandsOverToTheOther() {
		// Sort type 1 is stored before the screen is built, so it opens in that order, with
		// by-distance disabled and by-name enabled.
		Settings.setInt("KEY_S_POI_SORT_TYPE", 1);
		// Clears the static tree the first test may have filled, so this test does not depend on
		// test order.
		PoiCategoryBrowser.poiCategories = null;
		PoiCategoryBrowser screen = Robolectric.buildActivity(PoiCategoryBrowser.class).setup().get();
		View byName = screen.findViewById(R.id.btn_sort_by_name);
		View byDistance = screen.findViewById(R.id.btn_sort_by_distance);
		assertTrue(byName.isEnabled());
		assertFalse(byDistance.isEnabled());

		// By-name sets sortType to 0, writes 0 under the same settings key and swaps which button
		// is enabled. By-distance then sets 1 and swaps them back.
		byName.performClick();
		assertEquals(0, screen.sortType);
		assertEquals(0, Settings.getInt("KEY_S_POI_SORT_TYPE", -1));
		assertFalse(byName.isEnabled());
		assertTrue(byDistance.isEnabled());

		byDistance.performClick();
		assertEquals(1, screen.sortType);
		assertTrue(byName.isEnabled());
		assertFalse(byDistance.isEnabled());
	}
}
