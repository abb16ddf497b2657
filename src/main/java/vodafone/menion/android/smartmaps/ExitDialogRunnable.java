/*
 * Builds and shows the exit or restart question for the main activity, picking title, message and
 * cancelability from activity.navigationItem. OK goes to ExitDialogOkListener, which branches on
 * the same navigationItem, so the text chosen here and the action taken there must be changed
 * together. The rate and cancel buttons are added to the created alert through setButton rather
 * than on the builder.
 */
package vodafone.menion.android.smartmaps;

import android.app.AlertDialog;
import android.content.DialogInterface;

import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.settings.Settings;

class ExitDialogRunnable implements Runnable {

	final MainSmartMaps activity;

	ExitDialogRunnable(MainSmartMaps activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// ask the user if he really wants to go out
		AlertDialog.Builder builder;
		AlertDialog alert;

		String title = null;
		String message = "";
		boolean cancelable = true;

		// Items 1, 3, 4 and 5 leave OK as the only way out: no cancel button and no back-press
		// cancel; items 0 and 2 stay cancelable.
		if (activity.navigationItem == 3 || activity.navigationItem == 4 || activity.navigationItem == 5 || activity.navigationItem == 1) {
			cancelable = false;
		}

		title = ResourceStrings.getString2(R.string.question);
		// The title starts as the question string and cases 1, 3, 4 and 5 switch it to info; an
		// item outside 0 to 5 keeps the question title and an empty message.
		switch (activity.navigationItem) {
			case 0:
				message = ResourceStrings.getString2(R.string.qei_do_you_really_want_to_exit);
				break;
			case 1:
				title = ResourceStrings.getString2(R.string.info);
				message = ResourceStrings.getString2(R.string.qei_you_have_to_exit_app_force);
				break;
			case 2:
				message = ResourceStrings.getString2(R.string.qei_you_have_to_restart_app_recommended);
				break;
			case 3:
				title = ResourceStrings.getString2(R.string.info);
				message = ResourceStrings.getString2(R.string.qei_you_have_to_restart_app_force);
				break;
			case 4:
				title = ResourceStrings.getString2(R.string.info);
				message = ResourceStrings.getString2(R.string.qei_you_have_to_restart_app_force);
				break;
			case 5:
				title = ResourceStrings.getString2(R.string.info);
				message = ResourceStrings.getString2(R.string.qei_new_version_will_be_installed);
				break;
		}

		builder = new AlertDialog.Builder(activity).setCustomTitle(GuiDialogs
				.createTitleViewWithIcon(activity, R.drawable.ic_exit, title, false)).setMessage(message)
				.setCancelable(cancelable).setPositiveButton(ResourceStrings.getString2(R.string.ok),
						new ExitDialogOkListener(this));

		alert = builder.create();

		// offer rating the app on exit, every fifth launch
		if (activity.navigationItem == 0 && Settings.getInt("KEY_B_APP_LAUNCH_NUMBER", 1) % 5 == 0) {
			// Example: launch number 10 gives 10 % 5 == 0, so a plain exit shows the rate button;
			// 7 gives 2 and it does not. An unset count defaults to 1, giving no button.
			alert.setButton(AlertDialog.BUTTON_NEUTRAL, ResourceStrings.getString2(R.string.rate_it),
					new RateAppClickListener(this));
		}
		if (cancelable) {
			alert.setButton(DialogInterface.BUTTON_NEGATIVE,
					ResourceStrings.getString2(R.string.cancel), new ExitDialogCancelListener(this));
		}
		alert.setOwnerActivity(activity);
		// Cancelability is set on the builder and again on the created alert, matching the cancel
		// button added only when cancelable.
		alert.setCancelable(cancelable);
		alert.show();
	}

}
