package vodafone.menion.android.smartmaps.gui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import vodafone.menion.android.smartmaps.Main;
import vodafone.menion.android.smartmaps.settings.Settings2;
import vodafone.menion.android.smartmaps.utils.AppContext;

@RunWith(RobolectricTestRunner.class)
public class GetStringDialogPhoneNumberTest {

	@Test
	public void aNumberWithoutTwelveDigitsIsNotSaved() {
		AppContext.setApplication(RuntimeEnvironment.getApplication());
		Main.phoneNumber = "";
		GetStringDialogPhoneNumber screen = Robolectric.buildActivity(GetStringDialogPhoneNumber.class).setup().get();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();

		screen.phoneField.setText("+42077712345");
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog confirmation = ShadowAlertDialog.getLatestAlertDialog();
		confirmation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		assertEquals("", Settings2.getString("KEY_B_PHONE_NUMBER", ""));
	}
}
