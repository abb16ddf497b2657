/*
 * Dialog button handler that dismisses the dialog whose button was pressed, whichever button index
 * it gets.
 */
package vodafone.menion.android.smartmaps;

import android.content.DialogInterface;

class MainDismissListener implements android.content.DialogInterface.OnClickListener {

	final MainSmartMaps activity;

	MainDismissListener(MainSmartMaps activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
	}

}
