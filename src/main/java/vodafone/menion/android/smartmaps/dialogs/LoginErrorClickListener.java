/*
 * Any button on the login-error alert sends the user back to the service's login prompt, reached
 * through owner.owner.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.content.DialogInterface;

class LoginErrorClickListener implements DialogInterface.OnClickListener {

	final LoginErrorDialog owner;

	LoginErrorClickListener(final LoginErrorDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		owner.owner.promptLogin();
	}
}
