/*
 * Drives the screens that create or edit a saved place. The first test loads a waypoint from a
 * user .pou database into SavePlace through the static pendingPlace, edits its name and street,
 * and checks the rewritten file. The other two start from a map centre stored in Settings. One
 * goes through SavePlaceChoice into the coordinate form; the other uses SavePlaceAzimuth, which
 * projects a point by bearing and distance and hands it to ImportDataScreen through a static
 * field. Each test resets AppContext and the file root itself, because they register different
 * main activities and map controllers.
 */
package vodafone.menion.android.smartmaps.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.widget.EditText;

import java.io.File;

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
import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.maps.MapContentController;
import vodafone.menion.android.smartmaps.poi.PoiCategory;
import vodafone.menion.android.smartmaps.poi.PoiClass;
import vodafone.menion.android.smartmaps.poi.PouFile;
import vodafone.menion.android.smartmaps.poi.PouFileWriter;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.FileUtils;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

@RunWith(RobolectricTestRunner.class)
public class SavePlaceTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void editedPlaceIsRewrittenInItsUserDatabase() {
		AppContext.release();
		AppContext.setApplication(RuntimeEnvironment.getApplication());
		FileUtils.rootDirectory = tmp.getRoot().getAbsolutePath() + "/";
		// the main screen, which shows the edited category on the map afterwards
		AppContext.setMainSmartMaps(Robolectric.buildActivity(MainSmartMaps.class).get());
		// Writes a database with one class, group and category and a single waypoint at 50.08,
		// 14.42, which the form will edit.
		String path = FileUtils.rootDirectory + "poi/City-Food-Pizza.pou";
		PouFileWriter.createEmptyPouFile2(path, "City", "Food", "Pizza", "bus");
		Waypoint napoli = new Waypoint("Napoli");
		Location l = new Location("test");
		l.setLatitude(50.08);
		l.setLongitude(14.42);
		napoli.setLocation(l, false);
		PouFileWriter.addWaypoint2(path, napoli);

		// With only this file present, source 0's first struct is the City class. Its first
		// category's first item is the Napoli waypoint, handed to the form through a static field
		// before the form is built.
		SavePlace.pendingPlace = ((PoiClass) AppContext.getPoiManager().getSource(0, false).structs.get(0)).getCategory(0).getItems()[0];
		SavePlace form = Robolectric.buildActivity(SavePlace.class).setup().get();
		// The form opens with the name of the pending place already filled in.
		assertEquals("Napoli", ((EditText) form.findViewById(R.id.layoutSavePlaceEditTextName)).getText().toString());
		((EditText) form.findViewById(R.id.layoutSavePlaceEditTextName)).setText("Napoli II");
		((EditText) form.findViewById(R.id.layoutSavePlaceEditTextStreet)).setText("Vodickova 5");
		// btn_bottom_01 saves the form. The assertions read the file right after the click, so the
		// rewrite must be done by the time the click returns.
		form.findViewById(R.id.btn_bottom_01).performClick();

		assertTrue(form.isFinishing());
		// Reads the file again from disk through a new PouFile instead of the manager's loaded
		// source, so the check sees what was actually written.
		PoiCategory category = ((PoiClass) new PouFile(new File(path)).structs.get(0)).getCategory(0);
		Waypoint[] saved = category.getItems();
		// A single item shows the edit replaced Napoli rather than adding a second waypoint.
		assertEquals(1, saved.length);
		assertEquals("Napoli II", saved[0].getName());
		// The street is not read from the waypoint itself: resolveWaypoint loads its parameters,
		// and the typed street comes back as parameter 16.
		assertEquals("Vodickova 5", category.resolveWaypoint(saved[0]).getParameter(16));
	}

	@Test
	public void placeChosenByCoordinatesStartsAtTheMapCentre() {
		AppContext.release();
		AppContext.setApplication(RuntimeEnvironment.getApplication());
		FileUtils.rootDirectory = tmp.getRoot().getAbsolutePath() + "/";
		// The last map centre stored in Settings is what the new place's coordinates should start
		// from.
		Settings.setFloat("KEY_F_LAST_MAP_CENTER_LATITUDE", 49.5f);
		Settings.setFloat("KEY_F_LAST_MAP_CENTER_LONGITUDE", 17.25f);
		AppContext.setMapView(new MapContentController());
		// Clears any place left by the first test, so the form treats this as a new place.
		SavePlace.pendingPlace = null;

		SavePlaceChoice choice = Robolectric.buildActivity(SavePlaceChoice.class).setup().get();
		choice.findViewById(R.id.btn_bottom_01).performClick();
		Intent form = shadowOf(choice).getNextStartedActivity();
		assertEquals(SavePlace.class.getName(), form.getComponent().getClassName());

		// The form is built from the exact intent the choice screen started, so any extras it
		// added reach SavePlace.
		SavePlace place = Robolectric.buildActivity(SavePlace.class, form).setup().get();
		// The expected text goes through StreamUtils' own formatting, so the test does not depend
		// on the number of decimals or the notation it uses.
		assertEquals(StreamUtils.formatLatitude(49.5), ((EditText) place.findViewById(R.id.layoutSavePlaceEditTextLatitude)).getText().toString());
		assertEquals(StreamUtils.formatLongitude(17.25), ((EditText) place.findViewById(R.id.layoutSavePlaceEditTextLongitude)).getText().toString());
	}

	@Test
	public void placeByAzimuthLiesOnTheGreatCircleFromTheMapCentre() {
		AppContext.release();
		AppContext.setApplication(RuntimeEnvironment.getApplication());
		FileUtils.rootDirectory = tmp.getRoot().getAbsolutePath() + "/";
		Settings.setFloat("KEY_F_LAST_MAP_CENTER_LATITUDE", 50.0f);
		Settings.setFloat("KEY_F_LAST_MAP_CENTER_LONGITUDE", 14.0f);
		AppContext.setMapView(new MapContentController());
		// The projected place is launched as ImportDataScreen from the main activity, so the main
		// activity is registered here and its started activities are checked below.
		MainSmartMaps main = Robolectric.buildActivity(MainSmartMaps.class).get();
		AppContext.setMainSmartMaps(main);

		SavePlaceAzimuth form = Robolectric.buildActivity(SavePlaceAzimuth.class).setup().get();
		((EditText) form.findViewById(R.id.layoutSavePlaceEditTextName)).setText("Tower");
		((EditText) form.findViewById(R.id.layoutSavePlaceEditTextAzimuth)).setText("90");
		// one degree of arc on the 6371.01 km sphere
		((EditText) form.findViewById(R.id.layoutSavePlaceEditTextDistance)).setText("111.1952");
		form.findViewById(R.id.btn_bottom_01).performClick();

		// ImportDataScreen is started for a result, and the waypoint reaches it through the static
		// pendingWaypoint rather than the intent.
		assertEquals(ImportDataScreen.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
		Location at = ImportDataScreen.pendingWaypoint.getLocation();
		// due east along the great circle: the latitude falls a little, the longitude grows by 1/cos(50)
		assertEquals(49.9896, at.getLatitude(), 0.001);
		// At 50 degrees latitude, a degree of longitude is cos(50) ≈ 0.6428 of a degree of arc.
		// One degree of arc due east therefore adds about 1/0.6428 ≈ 1.5557 degrees: 14 + 1.5557 ≈
		// 15.5557, within 0.001 of 15.5556.
		assertEquals(15.5556, at.getLongitude(), 0.001);
		assertEquals("Tower", ImportDataScreen.pendingWaypoint.getName());

		// the address of that point is looked up once the internet question is agreed
		form = Robolectric.buildActivity(SavePlaceAzimuth.class).setup().get();
		((EditText) form.findViewById(R.id.layoutSavePlaceEditTextAzimuth)).setText("90");
		((EditText) form.findViewById(R.id.layoutSavePlaceEditTextDistance)).setText("111.1952");
		// A fresh form is used for the address lookup, with the same bearing and distance but no
		// name.
		form.findViewById(R.id.layoutSavePlaceButtonAddress).performClick();
		// Agreeing to the internet dialog starts the lookup. Idling the main looper runs what that
		// click queued. Only the existence of searchThread is checked, not the address it finds.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(form.searchThread);
	}
}
