/*
 * When the sliding drawer closes, the handle shows its collapsed image and false is stored under
 * the key. bindSlidingDrawer reads that key to decide whether to open the drawer on the next bind.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.SlidingDrawer;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.settings.Settings;

class DrawerCloseListener implements SlidingDrawer.OnDrawerCloseListener {
	private final Activity activity;
	private final String key;

	DrawerCloseListener(Activity activity,
			final String key) {
		this.activity = activity;
		this.key = key;
	}

	@Override
	public void onDrawerClosed() {
		((ImageView) activity.findViewById(R.id.image_view_slider_handle))
		    .setImageResource(R.drawable.bottom_switcher_collapsed_background);
		Settings.setBoolean(key, false);
	}
}
