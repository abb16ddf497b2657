/*
 * OK button of a two-field input dialog. It reads both fields and passes them to the service's
 * login as username and password.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.content.DialogInterface;
import android.widget.EditText;

class TextInputOkListener implements DialogInterface.OnClickListener {
	final GeocachingService owner;
	private final EditText firstInput;
	private final EditText secondInput;

	TextInputOkListener(GeocachingService caller, EditText editText, EditText editText2) {
		owner = caller;
		firstInput = editText;
		secondInput = editText2;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Text is read when the button is pressed, not when the listener is built.
		String username = firstInput.getText().toString();
		String password = secondInput.getText().toString();
		owner.login(username, password);
	}
}
