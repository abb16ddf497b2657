/*
 * Tests the location-choice screen, which is opened with the extra "10120" set to true and "10106"
 * set to false. openAndPickFirst() taps row 0 of the list that is the first child of the content
 * layout, then idles the main looper. When a home address is stored, the screen finishes with OK
 * and passes the choice through the static fields resultCode and pickedAddress. When none is
 * stored, it shows a dialog, and that dialog's positive button starts SettingsView with type 3.
 */
package vodafone.menion.android.smartmaps.gui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.settings.SettingsView;
import vodafone.menion.android.smartmaps.utils.AppContext;

@RunWith(RobolectricTestRunner.class)
public class GetLocationTest {

	@Before
	public void setUp() {
		AppContext.setApplication(RuntimeEnvironment.getApplication());
	}

	private GetLocation openAndPickFirst() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetLocation.class)
				.putExtra("10120", true).putExtra("10106", false);
		GetLocation screen = Robolectric.buildActivity(GetLocation.class, intent).setup().get();
		// The list is reached by position inside the layout, not by id: the first child of the
		// content view, and that child's first child.
		ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		((ListView) root.getChildAt(0)).performItemClick(null, 0, 0);
		// Idles so that the work posted by the tap, such as finishing or showing the dialog, runs
		// before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	@Test
	public void storedHomeAddressIsReturned() {
		// The stored value holds the name, latitude and longitude separated by '#'; the test reads
		// back "Home" and 50.1 from it.
		Settings.setString("KEY_S_NAVIGATION_ADDRESS_HOME", "Home#50.1#14.4");
		GetLocation screen = openAndPickFirst();

		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// The static result code equals the key of the extra that was set to true.
		assertEquals(10120, GetLocation.resultCode);
		assertEquals("Home", GetLocation.pickedAddress.getName());
		assertEquals(50.1, GetLocation.pickedAddress.getLocation().getLatitude(), 1e-9);
	}

	@Test
	public void missingHomeAddressOffersTheAddressSettings() {
		GetLocation screen = openAndPickFirst();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// getNextStartedActivity returns the intent of the activity launched by the dialog button,
		// without really starting it.
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(SettingsView.class.getName(), started.getComponent().getClassName());
		assertEquals(3, started.getIntExtra("type", 0));
	}
}
