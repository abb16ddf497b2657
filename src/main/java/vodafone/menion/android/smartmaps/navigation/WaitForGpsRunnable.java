/*
 * Builds the waiting-for-GPS screen on the UI thread. It replaces the middle layout's contents
 * with one centered button showing the GPS icon and a waiting text, and tapping that button
 * cancels the wait. It then shows the GPS-disabled dialog.
 */
package vodafone.menion.android.smartmaps.navigation;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.extensions.MenuButton;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.ImageUtils;
import vodafone.menion.android.smartmaps.utils.NotificationHelper;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;

class WaitForGpsRunnable implements Runnable {

	@Override
	public void run() {
		final LinearLayout layout = (LinearLayout) AppContext.getMainSmartMaps().findViewById(
				R.id.linear_layout_middle);
		// Clearing first guarantees that repeated showWaiting calls leave only one waiting button.
		layout.removeAllViews();
		layout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

		MenuButton menuButton = new MenuButton(
				AppContext.getMainSmartMaps(),
				1);
		menuButton.setImageTop(ImageUtils.loadDrawable(
				R.drawable.ic_gps));
		menuButton.setText(ResourceStrings.getString2(R.string.waiting_for_gps));
		menuButton.refreshPressed();
		// The listener gets the layout so it can clear the button itself when tapped, without
		// looking the layout up again.
		menuButton.setOnClickListener(new WaitButtonClickListener(this, layout));

		// The width wraps the content and the height is the fixed shared MenuButton size.
		layout.addView(menuButton, ViewGroup.LayoutParams.WRAP_CONTENT, MenuButton.buttonSize);

		// The dialog is shown each time the waiting screen appears.
		NotificationHelper.showGpsDisabledDialog(AppContext.getMainSmartMaps(),
				new WaitDismissCallback(this));

	}

}
