/*
 * Drives the address-search screen through three queries against the stub geocoder. The search()
 * helper types the query, clicks the view with id 10002, and then polls until progressDialog
 * becomes null. It returns the latest alert dialog, which the test reads either as a message or as
 * a list. "xyz" must produce the no-address message, "PLATZ" five rows, and "hrad" two rows.
 * Choosing the second castle returns an index into the static GetAddress.addresses list.
 */
package vodafone.menion.android.smartmaps.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import vodafone.menion.android.smartmaps.MainSmartMaps;
import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.TestApp;
import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.utils.AppContext;

/** The address search asks the geocoder (the stub server) and lists what it finds. */
@RunWith(RobolectricTestRunner.class)
public class GetAddressTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static AlertDialog search(GetAddress screen, String query) throws Exception {
		screen.addressInput.setText(query);
		screen.findViewById(10002).performClick();
		// Polls at most 200 times every 50 ms (about 10 s), idling the main looper on each round
		// so that the background search can post its result and clear the progress dialog.
		for (int i = 0; i < 200 && screen.progressDialog != null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// One more idle after the progress dialog is gone, so that the dialog built from the
		// result is shown before it is fetched.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String title(ListAdapter rows, int i) {
		return ((IconedListItem) rows.getItem(i)).getTitle();
	}

	@Test
	public void geocodedPlacesAreListedNothingFoundIsSaidAndTheChosenPlaceIsReturned() throws Exception {
		TestApp.fresh(tmp);
		// the screen's texts come from the main screen's resources
		AppContext.setMainSmartMaps(Robolectric.buildActivity(MainSmartMaps.class).get());
		GetAddress screen = Robolectric.buildActivity(GetAddress.class).setup().get();

		AlertDialog none = search(screen, "xyz");
		// The message is compared with the string resource rather than a literal, so the test does
		// not depend on the translation.
		assertEquals(screen.getString(R.string.qei_no_address_founded), shadowOf(none).getMessage().toString());
		none.dismiss();

		ListAdapter squares = search(screen, "PLATZ").getListView().getAdapter();
		// Only the end of the first and last titles is fixed, so any text placed before the place
		// name does not matter.
		assertEquals(5, squares.getCount());
		assertTrue(title(squares, 0).endsWith("Stephansplatz"));
		assertTrue(title(squares, 4).endsWith("Alexanderplatz"));
		// Each result dialog is dismissed before the next search, as the no-result dialog was.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		AlertDialog castles = search(screen, "hrad");
		assertEquals(2, castles.getListView().getAdapter().getCount());
		// Row 1 is the second of the two castles.
		shadowOf(castles).clickOnItem(1);

		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// The result carries only an index under "index"; the waypoint is looked up in the static
		// list, and -1 is used when the extra is missing.
		Waypoint castle = GetAddress.addresses.get(shadowOf(screen).getResultIntent().getIntExtra("index", -1));
		assertEquals("Bratislavský hrad", castle.getName());
		assertEquals("Bratislava", castle.getParameter(17));
		// Exact coordinate values with a 1e-9 tolerance show that the parsed numbers are passed on
		// unrounded.
		assertEquals(48.1421, castle.getLocation().getLatitude(), 1e-9);
		assertEquals(17.1, castle.getLocation().getLongitude(), 1e-9);
	}
}
