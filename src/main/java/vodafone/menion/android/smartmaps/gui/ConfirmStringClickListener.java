/*
 * Confirms the string-entry dialog by returning the text from valueField, as given by
 * GuiDialogs.getRequiredText, under the "text" extra with RESULT_OK.
 */
package vodafone.menion.android.smartmaps.gui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;

class ConfirmStringClickListener implements View.OnClickListener {
	final GetStringDialog dialog;

	ConfirmStringClickListener(GetStringDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void onClick(View view) {
		String result = GuiDialogs.getRequiredText(dialog.valueField);
		// A null from getRequiredText leaves the dialog open and sets no result.
		if (result != null) {
			Intent i = new Intent();
			i.putExtra("text", result);
			dialog.setResult(Activity.RESULT_OK, i);
			dialog.finish();
		}
	}
}
