/*
 * Cancels the string-entry dialog by setting RESULT_CANCELED and then finishing it, so the result
 * carries no "text" extra.
 */
package vodafone.menion.android.smartmaps.gui;

import android.app.Activity;
import android.view.View;

class CancelStringClickListener implements View.OnClickListener {
	final GetStringDialog dialog;

	CancelStringClickListener(GetStringDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void onClick(View view) {
		dialog.setResult(Activity.RESULT_CANCELED);
		dialog.finish();
	}
}
