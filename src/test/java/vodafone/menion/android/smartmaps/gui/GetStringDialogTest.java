/*
 * Opens the text-input dialog with the title "Category" and an empty preset value, then clicks the
 * view with id 10002 twice. With the field empty, the dialog must stay open. After "Pizza" is
 * typed, it must finish with OK and return the text in the "text" extra.
 */
package vodafone.menion.android.smartmaps.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vodafone.menion.android.smartmaps.utils.AppContext;

@RunWith(RobolectricTestRunner.class)
public class GetStringDialogTest {

	@Test
	public void returnsTheTypedTextAndRefusesAnEmptyOne() {
		AppContext.setApplication(RuntimeEnvironment.getApplication());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetStringDialog.class)
				.putExtra("title", "Category").putExtra("EXTRA_PRE_VALUE", "");
		GetStringDialog dialog = Robolectric.buildActivity(GetStringDialog.class, intent).setup().get();

		dialog.findViewById(10002).performClick();
		// An empty value is refused: the activity does not start finishing.
		assertFalse(dialog.isFinishing());

		// The field is reached through the activity's valueField member rather than by id.
		dialog.valueField.setText("Pizza");
		dialog.findViewById(10002).performClick();
		assertTrue(dialog.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
		assertEquals("Pizza", shadowOf(dialog).getResultIntent().getStringExtra("text"));
	}
}
