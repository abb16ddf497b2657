/*
 * Tests CacheNotesDialog on a waypoint carrying geocache data. setUp registers the application,
 * the main activity, the current settings activity and a MapContentController in AppContext, and
 * points FileUtils.rootDirectory at a temporary folder. Saving the dialog is checked through the
 * gcFieldNotes.txt file it writes, through FieldNote.findFieldNotes, and through the field-notes
 * list that GeocachingService shows. A comment whose second line starts with "GC" must stay in a
 * single note.
 */
package vodafone.menion.android.smartmaps.geoData.geocaching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.location.Location;
import android.os.Looper;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import vodafone.menion.android.smartmaps.MainSmartMaps;
import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.maps.MapContentController;
import vodafone.menion.android.smartmaps.poi.PoiStickManager;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class GeocachingScreenTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private vodafone.menion.android.smartmaps.geoData.Waypoint cache;

	@Before
	public void setUp() {
		AppContext.setApplication(RuntimeEnvironment.getApplication());
		// get() without setup(): the activity instance exists but its lifecycle methods have not
		// run.
		MainSmartMaps main = Robolectric.buildActivity(MainSmartMaps.class).get();
		AppContext.setMainSmartMaps(main);
		Settings.setCurrentActivity(main);
		AppContext.setMapView(new MapContentController());
		FileUtils.rootDirectory = folder.getRoot().getAbsolutePath() + "/";
		cache = new vodafone.menion.android.smartmaps.geoData.Waypoint("Old Mill");
		Location location = new Location("test");
		location.setLatitude(50.5);
		location.setLongitude(14.25);
		cache.setLocation(location, false);
		GeocacheTypes gc = new GeocacheTypes();
		gc.setCode("GC1ABC");
		gc.setName("Old Mill");
		gc.setOwner("Jane");
		gc.setHint("Under a stone");
		// The waypoint carries its geocache data in this field, which the dialog reads the code
		// from.
		cache.geocache = gc;
	}

	@Test
	public void foundDialogWritesAFieldNote() throws Exception {
		PoiStickManager.guideDatabase = null; // load the stick databases of this root
		PoiStickManager.initialize();
		CacheNotesDialog.show(Settings.getCurrentActivity(), cache);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.layoutGeocachingFieldNotesScreenEditTextComments)).setText("TFTC");
		// The positive button saves the note; idling runs any work the save posts to the main
		// looper.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		String text = new String(Files.readAllBytes(new File(folder.getRoot(), "gcFieldNotes.txt").toPath()), "utf-8");
		// Expected file content: a byte-order mark, the code, a time to the minute ending in Z,
		// "Found it" and the quoted comment, then a newline.
		assertTrue(text, text.matches("\ufeffGC1ABC,\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\dZ,Found it,\"TFTC\"\n"));
		// The lower-case code still finds the note saved under "GC1ABC".
		ArrayList notes = FieldNote.findFieldNotes("gc1abc");
		assertEquals("TFTC", ((FieldNote) notes.get(0)).getNotes());

		// the field-notes manager of the geocaching service lists the found cache
		MainSmartMaps.gcDataImporter = new vodafone.menion.android.smartmaps.dialogs.GeocachingService(0, null);
		shadowOf(Looper.getMainLooper()).idle();
		// Index 5 of the dialog shown by the service is clicked, which should open the field-notes
		// list.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
		shadowOf(Looper.getMainLooper()).idle();
		// The list holds exactly one entry, the note saved above.
		assertEquals(1, ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount());
	}

	@Test
	public void commentLineStartingWithGcStaysInItsFieldNote() {
		PoiStickManager.guideDatabase = null;
		PoiStickManager.initialize();
		CacheNotesDialog.show(Settings.getCurrentActivity(), cache);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.layoutGeocachingFieldNotesScreenEditTextComments)).setText("TFTC\nGC nearby too");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		ArrayList notes = FieldNote.findFieldNotes("GC1ABC");
		// A second line starting with "GC" must not be split off as a separate note; the newline
		// is kept inside the text.
		assertEquals(1, notes.size());
		assertEquals("TFTC\nGC nearby too", ((FieldNote) notes.get(0)).getNotes());
	}
}
