/*
 * Tests ActivationScreen with Robolectric's telephony shadow supplying a phone number, device id
 * and SIM serial, with the phone-state permissions granted. The first test writes an activation
 * file whose params fill the form on start, then expects the internet warning dialog. The second
 * agrees to that warning in advance, submits the form, waits for the progress dialog to close, and
 * checks that the licence file stayed empty while the form was written back to the activation file
 * with the device code. setUp deletes both files first.
 */
package vodafone.menion.android.smartmaps.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.DeviceInfo;

@RunWith(RobolectricTestRunner.class)
public class ActivationScreenTest {

	private File activationFile;

	@Before
	public void setUp() {
		Application app = RuntimeEnvironment.getApplication();
		AppContext.setApplication(app);
		// The telephony values below can only be read with these permissions granted.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setLine1Number("+420777123456");
		shadowOf(tm).setDeviceId("356938035643809");
		shadowOf(tm).setSimSerialNumber("8942001234567890123");
		// The screen reads and writes this same file, found through the search manager.
		activationFile = AppContext.getSearchManager().activationFile;
		activationFile.getParentFile().mkdirs();
		activationFile.delete();
		new File(activationFile.getParentFile(), "licence.pll").delete();
	}

	/**
	 * Returns the current text of the EditText with the given id.
	 */
	private static String text(ActivationScreen screen, int id) {
		return ((EditText) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void activationFileFillsTheFormAndAsksBeforeGoingOnline() throws Exception {
		FileOutputStream out = new FileOutputStream(activationFile);
		out.write(("<activation><param name=\"usr_login\" value=\"john\"/><param name=\"usr_password\" value=\"secret\"/>"
				+ "<param name=\"ser_serial\" value=\"A002\"/><param name=\"register\" value=\"1\"/>"
				+ "<param name=\"usr_email\" value=\"john@mail.example\"/></activation>").getBytes());
		out.close();

		ActivationScreen screen = Robolectric.buildActivity(ActivationScreen.class).setup().get();

		assertEquals("john", text(screen, R.id.layoutActivationScreenEditTextName));
		assertEquals("A002", text(screen, R.id.layoutActivationScreenEditTextSerialNumber));
		assertEquals("john@mail.example", text(screen, R.id.layoutActivationScreenEditTextEmail));
		// The register param value "1" ticks the checkbox.
		assertTrue(((CheckBox) screen.findViewById(R.id.layoutActivationScreenCheckBoxRegister)).isChecked());
		// OK was pressed for the user: the internet warning comes first
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void refusingLicenceServerLeavesTheLicenceFileUnchanged() throws Exception {
		// Agreeing in advance skips the internet warning, so the button goes straight to the
		// request.
		Settings.setBoolean("KEY_B_SHOW_NET_WARNING_ACTIVATION_SCREEN_AGREED", true);
		File licence = new File(activationFile.getParentFile(), "licence.pll");
		// An empty licence file; its length is checked afterwards to show nothing was written into
		// it.
		licence.createNewFile();
		ActivationScreen screen = Robolectric.buildActivity(ActivationScreen.class).setup().get();
		((EditText) screen.findViewById(R.id.layoutActivationScreenEditTextName)).setText("john");
		((EditText) screen.findViewById(R.id.layoutActivationScreenEditTextPassword)).setText("Secret");
		((EditText) screen.findViewById(R.id.layoutActivationScreenEditTextSerialNumber)).setText("A002, A003");

		screen.findViewById(R.id.btn_bottom_01).performClick();
		// Polls for up to 10 s (100 × 100 ms), idling the main looper each time so work posted
		// from a background thread runs. The loop ends once the progress dialog exists and is no
		// longer showing.
		for (int i = 0; i < 100 && (screen.progressDialog == null || screen.progressDialog.isShowing()); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(screen.progressDialog.isShowing());
		assertEquals(0, licence.length());
		// the form is kept in activation.xml for the next try
		String written = new String(Files.readAllBytes(activationFile.toPath()));
		assertTrue(written.contains("name=\"usr_login\" value=\"john\""));
		// "A002, A003" is stored as "A002,A003", without the space after the comma.
		assertTrue(written.contains("name=\"ser_serial\" value=\"A002,A003\""));
		// The device code from DeviceInfo is saved with the form.
		assertTrue(written.contains("name=\"ser_device\" value=\"" + DeviceInfo.getDeviceCode() + "\""));
	}
}
