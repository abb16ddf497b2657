/*
 * Checks that the route planner screen reverses its list of points. The test wires the shared
 * AppContext by hand (application, a temporary root with a config folder, a map controller and an
 * unstarted main activity). It then puts three points into the planner before the screen is built,
 * so the list is already filled when the screen is created. The first and last rows are read
 * before and after a click on the reverse button.
 */
package vodafone.menion.android.smartmaps.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import vodafone.menion.android.smartmaps.TestApp;
import vodafone.menion.android.smartmaps.MainSmartMaps;
import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.maps.MapContentController;
import vodafone.menion.android.smartmaps.navigation.PlannerContent;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class PlannerScreenTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Reads the title of row i. This assumes the adapter holds IconedListItem objects; any other
	 * item type throws ClassCastException.
	 */
	private static String row(ListView list, int i) {
		return ((IconedListItem) list.getAdapter().getItem(i)).getTitle();
	}

	@Test
	public void reverseTurnsThePlanAround() throws Exception {
		// Resets the shared AppContext before wiring it again, so state left by another test in
		// the same process is not reused.
		AppContext.release();
		AppContext.setApplication(RuntimeEnvironment.getApplication());
		// The trailing slash matters because paths are built by appending names straight to
		// rootDirectory, as the other tests here do with "poi/..." or "tracks/...".
		FileUtils.rootDirectory = tmp.getRoot().getAbsolutePath() + "/";
		tmp.newFolder("config");
		AppContext.setMapView(new MapContentController());
		// the guide's beep (Navigator's AudioClip) plays any sound
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		// buildActivity(...).get() only constructs the main activity without running its
		// lifecycle; it is enough to register it in AppContext.
		AppContext.setMainSmartMaps(Robolectric.buildActivity(MainSmartMaps.class).get());
		PlannerContent plan = AppContext.getPlannerContent();
		plan.addPoint(TestApp.point("Prague", 50.08, 14.42));
		plan.addPoint(TestApp.point("Jihlava", 49.40, 15.59));
		plan.addPoint(TestApp.point("Brno", 49.19, 16.61));

		// setup() runs the screen's lifecycle up to resumed, so its list is built from the three
		// points added above.
		PlannerScreen screen = Robolectric.buildActivity(PlannerScreen.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.list_view_data);
		assertEquals("Prague", row(list, 0));
		assertTrue(screen.findViewById(R.id.button_reverse).isEnabled());

		screen.findViewById(R.id.button_reverse).performClick();
		// With three points, reversing swaps the ends: Brno moves from index 2 to 0 and Prague
		// from 0 to 2, while Jihlava stays at 1.
		assertEquals("Brno", row(list, 0));
		assertEquals("Prague", row(list, 2));
	}
}
