/*
 * Tests the guiding screen. The main screen is registered first, because the compass sensors are
 * reached through it. onGuideUpdate is fed no target and then a named one, and the title text must
 * follow: the no_target string, then the name. The settings button must start SettingsView with
 * type 7. Finally the decor view is measured and laid out at 720x1280 to check that the main
 * layout fills the height and that the drawer handle sits near the bottom.
 */
package vodafone.menion.android.smartmaps.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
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

		// A null name with zero values is the no-target case, which shows the no_target string
		// instead of a name.
		screen.onGuideUpdate(null, 0, 0);
		assertEquals(screen.getString(R.string.no_target), title.getText().toString());
		// A name with a value of 45 and a value of 1500 replaces the title with the name itself.
		screen.onGuideUpdate("Cache", 45f, 1500);
		assertEquals("Cache", title.getText().toString());
		// without a geocache target there is nothing to open
		assertFalse(screen.findViewById(R.id.btn_geocaching).isEnabled());

		screen.findViewById(R.id.btn_settings).performClick();
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(SettingsView.class.getName(), started.getComponent().getClassName());
		assertEquals(7, started.getIntExtra("type", 0));

		// on a 720x1280 screen the content fills it and the drawer's handle lies at the bottom
		View root = screen.getWindow().getDecorView();
		// Measure and layout are run explicitly with exact sizes, so the heights and window
		// positions read below are those of a 720x1280 window.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		assertTrue(screen.findViewById(R.id.relative_layout_main).getHeight() > 1000);
		// getLocationInWindow writes x into [0] and y into [1]; only y is checked.
		int[] handle = new int[2];
		screen.findViewById(R.id.image_view_slider_handle).getLocationInWindow(handle);
		assertTrue(handle[1] > 1000);
	}
}
