/*
 * Creates the login-failure alert with a neutral OK button and stores it in the service's dialog
 * field before asking the service to display it with showDialog2(false, null).
 * LoginErrorClickListener reaches the service through this object's owner field.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.app.Activity;
import android.app.AlertDialog;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;

/**
 * Reports a failed login on the given activity, not Settings.getActivity(); OK leads back to the
 * login prompt.
 */
class LoginErrorDialog implements Runnable {

	final GeocachingService owner;

	private final Activity activity;

	LoginErrorDialog(final GeocachingService owner, final Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void run() {
		owner.dialog = new AlertDialog.Builder(activity).setTitle(ResourceStrings.getString2(R.string.error))
				.setMessage(ResourceStrings.getString2(R.string.login_unsuccessful))
				.setNeutralButton(ResourceStrings.getString2(R.string.ok), new LoginErrorClickListener(this))
				.create();
		owner.showDialog2(false, null);
	}
}
