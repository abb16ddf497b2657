/*
 * Tests saving the planner's route and then loading or deleting route files. setUp gives every
 * test a released AppContext and a temporary root that already holds config and routes folders.
 * The intent() helper sets EXTRA_I_MANAGE_TYPE. answerYes() idles, presses the positive button of
 * the latest dialog, and idles again. The first test saves a two-point plan as a .gpx file and
 * loads it back after confirmation. The second deletes one checked .nav file and keeps the other.
 */
package vodafone.menion.android.smartmaps.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import vodafone.menion.android.smartmaps.TestApp;
import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.navigation.PlannerContent;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.FileUtils;

/** Saving the plan (NavigationSaveScreen) and loading or deleting route files (NavigationLoadScreen). */
@RunWith(RobolectricTestRunner.class)
public class NavigationFilesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		AppContext.release();
		AppContext.setApplication(RuntimeEnvironment.getApplication());
		FileUtils.rootDirectory = tmp.getRoot().getAbsolutePath() + "/";
		tmp.newFolder("config");
		tmp.newFolder("routes");
	}

	private static Intent intent(Class cls, int type) {
		// As the tests use it, type 0 lists the saved .gpx plans and type 1 the .nav itineraries.
		return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("EXTRA_I_MANAGE_TYPE", type);
	}

	private static void answerYes() {
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void planIsSavedAsRoutesGpxAndLoadedBack() {
		PlannerContent plan = AppContext.getPlannerContent();
		plan.getTrack().getItems().add(TestApp.point("Prague", 50.08, 14.42));
		plan.getTrack().getItems().add(TestApp.point("Brno", 49.19, 16.61));

		NavigationSaveScreen save = Robolectric.buildActivity(NavigationSaveScreen.class, intent(NavigationSaveScreen.class, 0)).setup().get();
		((EditText) save.findViewById(R.id.edit_text_01)).setText("Trip one");
		save.findViewById(R.id.btn_create_new).performClick();
		// The typed name "Trip one" is saved as routes/trip_one.gpx: lower case, with the space
		// turned into an underscore.
		assertTrue(new File(FileUtils.rootDirectory + "routes/trip_one.gpx").exists());
		assertTrue(save.isFinishing());

		// The plan is emptied first, so that a point count of 2 afterwards can only come from the
		// loaded file.
		plan.getTrack().getItems().clear();
		NavigationLoadScreen load = Robolectric.buildActivity(NavigationLoadScreen.class, intent(NavigationLoadScreen.class, 0)).setup().get();
		ListView list = (ListView) load.findViewById(R.id.list_view_content);
		assertEquals(1, list.getAdapter().getCount());
		// The shadow's click goes through the adapter and the item-click listener, which then asks
		// for confirmation.
		shadowOf(list).performItemClick(0);
		answerYes();

		assertTrue(load.isFinishing());
		assertEquals(2, AppContext.getPlannerContent().getPointCount());
		assertEquals("Prague", ((Waypoint) AppContext.getPlannerContent().getTrack().getItems().get(0)).getName());
	}

	@Test
	public void checkedItinerariesAreDeletedAndTheOthersKept() throws Exception {
		File a = new File(FileUtils.rootDirectory + "routes/a.nav");
		File b = new File(FileUtils.rootDirectory + "routes/b.nav");
		a.createNewFile();
		b.createNewFile();
		NavigationLoadScreen load = Robolectric.buildActivity(NavigationLoadScreen.class, intent(NavigationLoadScreen.class, 1)).setup().get();
		ListView list = (ListView) load.findViewById(R.id.list_view_content);
		assertEquals(2, list.getAdapter().getCount());
		// The row to check is taken from the order of listRouteFiles(), which is assumed to match
		// the order of the list rows.
		int row = ((File) ItirinareScreen.listRouteFiles().get(0)).getName().equals("a.nav") ? 0 : 1;
		list.setItemChecked(row, true);

		load.findViewById(R.id.btn_delete_selected).performClick();
		answerYes();
		// Deletion completes asynchronously, so the test polls at most 50 times every 20 ms (about
		// 1 s) until a.nav is gone.
		for (int i = 0; i < 50 && a.exists(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertFalse(a.exists());
		assertTrue(b.exists());
	}
}
