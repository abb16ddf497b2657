/*
 * Dialog button handler that dismisses the dialog whose button was pressed, whichever button index
 * it gets.
 */
package vodafone.menion.android.smartmaps;

import android.content.DialogInterface;

class MainDismissListenerThree implements DialogInterface.OnClickListener {

	final MainSmartMaps activity;

	MainDismissListenerThree(MainSmartMaps activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
