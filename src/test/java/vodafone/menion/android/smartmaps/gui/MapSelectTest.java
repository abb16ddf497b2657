/*
 * Tests the map-selection screen. Each test first releases the shared AppContext, registers the
 * application again and points the root directory at a temporary folder. showOthers() selects the
 * spinner group whose label equals the "others" string, idles, and asserts that its list is not
 * empty. The tests check three things: tapping the first cached online map switches the map view
 * to its online source and finishes the screen; an offline map with no bracketed group becomes the
 * first spinner entry; and a confirmed delete of checked cached maps removes their files.
 */
package vodafone.menion.android.smartmaps.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import vodafone.menion.android.smartmaps.CoreInitializer;
import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.maps.OfflineMapFileTest;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.FileUtils;
import vodafone.menion.android.smartmaps.utils.SmartMapsStorage;

@RunWith(RobolectricTestRunner.class)
public class MapSelectTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The list of the "others" group: the cached online maps. */
	private ListView showOthers(MapSelect screen) {
		Spinner groups = (Spinner) screen.findViewById(R.id.spinner_top);
		// Stays -1 if no group matches; when several match, the last one wins.
		int others = -1;
		for (int i = 0; i < groups.getCount(); i++)
			if (screen.getString(R.string.others).equals(groups.getItemAtPosition(i)))
				others = i;
		groups.setSelection(others);
		// Idles so that the list for the newly selected group is filled before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) screen.findViewById(R.id.list_view_data);
		assertTrue(list.getCount() > 0);
		return list;
	}

	@Test
	public void tappedCachedOnlineMapOpensItsProvider() {
		// Releasing the context drops the shared state left by earlier tests, so this screen
		// builds its own map view.
		AppContext.release();
		AppContext.setApplication(RuntimeEnvironment.getApplication());
		FileUtils.rootDirectory = tmp.getRoot().getAbsolutePath() + "/";
		CoreInitializer.resetSettings();
		MapSelect screen = Robolectric.buildActivity(MapSelect.class).setup().get();
		showOthers(screen).performItemClick(null, 0, 0);
		// assertSame checks object identity: the map view's active source must be the very
		// instance of its online source.
		assertSame(AppContext.getMapView().getOnlineMapSource(), AppContext.getMapView().getMapSource());
		assertTrue(screen.isFinishing());
	}

	/** An offline map whose name has no bracketed group is listed under its own name, and the screen is still wired. */
	@Test
	public void offlineMapWithoutABracketedGroupIsListedUnderItsName() throws Exception {
		AppContext.release();
		AppContext.setApplication(RuntimeEnvironment.getApplication());
		FileUtils.rootDirectory = tmp.getRoot().getAbsolutePath() + "/";
		CoreInitializer.resetSettings();
		// A map-file test helper writes an index for a map named "Prague" under /maps/prague.mxo.
		OfflineMapFileTest.writeIndex("/maps/prague.mxo", "Prague", new int[] {10000});
		// a time stamp of its own, so that the index is read again
		SmartMapsStorage.getFile("/cache/map/_storeMapFiles.dat").setLastModified(1300000000000L);
		MapSelect screen = Robolectric.buildActivity(MapSelect.class).setup().get();
		// With no bracketed group in its name, the map's own name becomes spinner position 0.
		assertEquals("Prague", ((Spinner) screen.findViewById(R.id.spinner_top)).getItemAtPosition(0));
		showOthers(screen);
	}

	@Test
	public void checkedCachedMapsAreDeleted() throws Exception {
		AppContext.release();
		AppContext.setApplication(RuntimeEnvironment.getApplication());
		FileUtils.rootDirectory = tmp.getRoot().getAbsolutePath() + "/";
		// newFolder creates the nested cache/map/online folders, and a single empty tile file
		// stands in for a cached map.
		File tile = new File(tmp.newFolder("cache", "map", "online"), "tile");
		tile.createNewFile();

		MapSelect screen = Robolectric.buildActivity(MapSelect.class).setup().get();
		ListView list = showOthers(screen);
		list.setItemChecked(0, true);

		// The delete button is enabled by hand before the click, so the test does not depend on
		// the check state enabling it.
		screen.deleteButton.setEnabled(true);
		screen.deleteButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The deletion completes asynchronously, so the test polls at most 100 times every 20 ms
		// (about 2 s) until the screen starts finishing.
		for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertTrue(screen.isFinishing());
		assertFalse(tile.exists());
	}
}
