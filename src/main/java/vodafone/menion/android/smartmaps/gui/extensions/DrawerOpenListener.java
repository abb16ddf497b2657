/*
 * This is the opening counterpart of the close listener. The handle shows its expanded image and
 * true is stored under the key, so bindSlidingDrawer opens the drawer again next time.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.SlidingDrawer;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.settings.Settings;

class DrawerOpenListener implements SlidingDrawer.OnDrawerOpenListener {
	private final Activity activity;
	private final String key;

	DrawerOpenListener(Activity activity,
			final String key) {
		this.activity = activity;
		this.key = key;
	}

	@Override
	public void onDrawerOpened() {
		((ImageView) activity.findViewById(R.id.image_view_slider_handle))
		    .setImageResource(R.drawable.bottom_switcher_expanded_background);
		Settings.setBoolean(key, true);
	}
}
