/*
 * Checks that edits to the route planner's list of points are saved to the config file and read
 * back. Each test starts from a fresh app in a temporary folder with the main activity built, and
 * edits the planner shared through AppContext. A second PlannerContent made with the constructor
 * then loads the saved state, which is compared by point names in order.
 */
package vodafone.menion.android.smartmaps.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vodafone.menion.android.smartmaps.TestApp;
import vodafone.menion.android.smartmaps.MainSmartMaps;
import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.utils.AppContext;

@RunWith(RobolectricTestRunner.class)
public class PlannerContentTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() {
		TestApp.fresh(tmp);
		Robolectric.buildActivity(MainSmartMaps.class).setup();
	}

	/**
	 * Casts each track item to Waypoint, so the track must hold only waypoints; the list's
	 * toString gives a form like [Home, Castle, Lake], so a whole order is checked in one
	 * comparison.
	 */
	private static ArrayList<String> names(PlannerContent plan) {
		ArrayList<String> names = new ArrayList<String>();
		for (Object o : plan.getTrack().getItems())
			names.add(((Waypoint) o).getName());
		return names;
	}

	@Test
	public void planChangesAreSavedToTheConfigAndLoadedBack() {
		PlannerContent plan = AppContext.getPlannerContent();
		Waypoint castle = TestApp.point("Castle", 50.1, 14.1);
		castle.addParameter2("gate at noon", 11);
		plan.addPoint(TestApp.point("Home", 50.0, 14.0));
		plan.addPoint(castle);
		plan.addPoint(TestApp.point("Lake", 50.2, 14.2));
		// closer than 10 m to the last point: dropped
		plan.addPoint(TestApp.point("Lake again", 50.20001, 14.2));
		assertEquals("[Home, Castle, Lake]", names(plan).toString());

		// Moves the point at index 0 to index 2: Home leaves the front and goes to the end,
		// turning [Home, Castle, Lake] into [Castle, Lake, Home].
		plan.movePoint(0, 2);
		assertEquals("[Castle, Lake, Home]", names(plan).toString());
		plan.reverseTrack();
		assertEquals("[Home, Lake, Castle]", names(plan).toString());
		Vector pts = plan.getTrack().getItems();
		double legs = ((Waypoint) pts.get(0)).getLocation().distanceTo(((Waypoint) pts.get(1)).getLocation())
				+ ((Waypoint) pts.get(1)).getLocation().distanceTo(((Waypoint) pts.get(2)).getLocation());
		// The total must match the sum of the straight distances between neighbouring points,
		// within 1% of that sum.
		assertEquals(legs, plan.getTotalDistance(), legs / 100);

		assertTrue(new File(PlannerContent.configFilePath()).exists());
		// A freshly built planner reads the saved file, so order, parameter 11 and coordinates
		// must all survive the round trip.
		PlannerContent reloaded = new PlannerContent();
		assertEquals("[Home, Lake, Castle]", names(reloaded).toString());
		assertEquals("gate at noon", ((Waypoint) reloaded.getTrack().getItems().get(2)).getParameter(11));
		assertEquals(50.2, ((Waypoint) reloaded.getTrack().getItems().get(1)).getLocation().getLatitude(), 1e-9);

		// Points are removed by their timestamp; here that is Lake, at index 1 after the reverse.
		plan.removePointById(((Waypoint) plan.getTrack().getItems().get(1)).timestamp);
		assertEquals("[Home, Castle]", names(plan).toString());
		plan.clearTrack();
		// A freshly loaded planner is empty, so clearing the track is saved too.
		assertEquals(0, new PlannerContent().getPointCount());
	}

	@Test
	public void aPointNamedWithAnAmpersandSurvivesTheReload() {
		AppContext.getPlannerContent().addPoint(TestApp.point("Home", 50.0, 14.0));
		AppContext.getPlannerContent().addPoint(TestApp.point("Tom & Jerry", 50.1, 14.1));
		// The name must come back unchanged from the file after a reload.
		assertEquals("[Home, Tom & Jerry]", names(new PlannerContent()).toString());
	}
}
