/*
 * Drives the waypoint menu and the track menu through Robolectric dialogs, clicking entries by
 * their shown title rather than by position. setUp runs TestApp.fresh on the temporary folder and
 * builds MainSmartMaps, which hosts the waypoint menu. Each menu action is checked by its effect:
 * planner point count, guiding target, an exported GPX file or a deleted track file.
 */
package vodafone.menion.android.smartmaps.geoData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListAdapter;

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
import vodafone.menion.android.smartmaps.MainSmartMaps;
import vodafone.menion.android.smartmaps.gui.TrackListScreen;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.FileUtils;

/** The waypoint menu and the track menu, driven by their item titles. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private MainSmartMaps main;

	@Before
	public void setUp() {
		// Runs on this test's folder before the activity is built, so the activity starts on the
		// prepared state.
		TestApp.fresh(tmp);
		main = Robolectric.buildActivity(MainSmartMaps.class).setup().get();
	}

	/** Clicks the item of the latest dialog whose title is the given string. */
	private static void choose(int titleRes) {
		// Runs queued main-looper work, so the dialog opened by the menu call exists before
		// getLatestAlertDialog looks for it.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter adapter = dialog.getListView().getAdapter();
		String title = RuntimeEnvironment.getApplication().getString(titleRes);
		for (int i = 0; i < adapter.getCount(); i++) {
			// The cast assumes every adapter item is an IconedListItem; the first item whose title
			// matches is clicked.
			if (((IconedListItem) adapter.getItem(i)).getTitle().equals(title)) {
				shadowOf(dialog).clickOnItem(i);
				// Idles again so the click's effects have run before the caller asserts.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// A missing title fails the test and names the title that was sought.
		throw new AssertionError("no item " + title);
	}

	@Test
	public void waypointMenuAddsToThePlanAndGuides() {
		Waypoint castle = new Waypoint("Castle");
		Location l = new Location("test");
		l.setLatitude(50.1);
		l.setLongitude(14.4);
		castle.setLocation(l, true);

		WaypointUtils.showPoiMenu(castle, main);
		choose(vodafone.menion.android.smartmaps.R.string.add_to_plan);
		assertEquals(1, AppContext.getPlannerContent().getPointCount());
		// The planned item is read back from the planner's track rather than reusing castle; that
		// copy is what delete_from_plan is later opened on.
		Waypoint planned = (Waypoint) AppContext.getPlannerContent().getTrack().getItems().get(0);
		assertEquals("3", planned.getParameter(4));

		WaypointUtils.showPoiMenu(castle, main);
		choose(vodafone.menion.android.smartmaps.R.string.guide_on);
		// guide_on must set the very castle instance as target, not an equal copy.
		assertSame(castle, AppContext.getGuidingHelper().getTarget());

		WaypointUtils.showPoiMenu(castle, main);
		choose(vodafone.menion.android.smartmaps.R.string.guide_off);
		assertNull(AppContext.getGuidingHelper().getTarget());

		// The menu opened on the planned copy offers delete_from_plan, which empties the planner.
		WaypointUtils.showPoiMenu(planned, main);
		choose(vodafone.menion.android.smartmaps.R.string.delete_from_plan);
		assertEquals(0, AppContext.getPlannerContent().getPointCount());
	}

	@Test
	public void trackMenuExportsAndDeletesTheTrack() throws Exception {
		String path = FileUtils.rootDirectory + "tracks/walk.trk";
		// Creates the track file, then reads its header back as the GpsTrack that new locations
		// are added to.
		GpsTrack.createNewTrack2(path);
		GpsTrack rec = GpsTrack.readTrackInfo(new File(path));
		for (int i = 0; i < 2; i++) {
			Location l = new Location(LocationManager.GPS_PROVIDER);
			l.setLatitude(50.0 + i * 0.001);
			l.setLongitude(14.0);
			// Two locations 0.001 degrees of latitude and 10 s apart give the export a non-empty
			// track.
			l.setTime(1336054811000L + i * 10000);
			rec.addLocation(l, false, true);
		}
		TrackListScreen screen = Robolectric.buildActivity(TrackListScreen.class).setup().get();
		// Re-read after the appends, so the menu works on the header as stored on disk.
		GpsTrack track = GpsTrack.readTrackInfo(new File(path));

		TrackUtils.showTrackMenu(track, screen, 0);
		choose(vodafone.menion.android.smartmaps.R.string.export);
		File gpx = new File(FileUtils.rootDirectory + "tracksexport/walk.gpx");
		// Polls for up to 5 s (50 × 100 ms), because the export file may appear only after choose
		// returns.
		for (int i = 0; i < 50 && !gpx.exists(); i++)
			Thread.sleep(100);
		assertTrue(gpx.exists());

		TrackUtils.showTrackMenu(track, screen, 0);
		choose(vodafone.menion.android.smartmaps.R.string.delete);
		// Delete asks for confirmation first; pressing the positive button performs it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(new File(path).exists());
		// After deletion the track list no longer counts the file.
		assertEquals(0, TrackUtils.getTrackCount(false));
	}
}
