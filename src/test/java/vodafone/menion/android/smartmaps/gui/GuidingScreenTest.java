package vodafone.menion.android.smartmaps.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vodafone.menion.android.smartmaps.MainSmartMaps;
import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.settings.SettingsView;
import vodafone.menion.android.smartmaps.utils.AppContext;

@RunWith(RobolectricTestRunner.class)
public class GuidingScreenTest {

	@Test
	public void showsTheGuideTargetAndOpensCompassSettings() {
		AppContext.setApplication(RuntimeEnvironment.getApplication());
		// the compass sensors are reached through the main screen, which opens this one
		AppContext.setMainSmartMaps(Robolectric.buildActivity(MainSmartMaps.class).get());
		GuidingScreen screen = Robolectric.buildActivity(GuidingScreen.class).setup().get();
		TextView title = (TextView) screen.findViewById(R.id.title_text);

		screen.onGuideUpdate(null, 0, 0);
		assertEquals(screen.getString(R.string.no_target), title.getText().toString());
		screen.onGuideUpdate("Cache", 45f, 1500);
		assertEquals("Cache", title.getText().toString());
		// without a geocache target there is nothing to open
		assertFalse(screen.findViewById(R.id.btn_geocaching).isEnabled());

		screen.findViewById(R.id.btn_settings).performClick();
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(SettingsView.class.getName(), started.getComponent().getClassName());
		assertEquals(7, started.getIntExtra("type", 0));
	}
}
