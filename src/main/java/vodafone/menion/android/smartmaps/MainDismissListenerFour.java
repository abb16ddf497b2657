/*
 * Dialog button handler that dismisses the dialog whose button was pressed, whichever button index
 * it gets.
 */
package vodafone.menion.android.smartmaps;

import android.content.DialogInterface;

class MainDismissListenerFour implements DialogInterface.OnClickListener {

	final MainSmartMaps activity;

	MainDismissListenerFour(MainSmartMaps activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
	}

}
