package vodafone.menion.android.smartmaps;

import android.content.DialogInterface;

/**
 * Used to go back to the map options dialog
 */
class RetryMapDialogListener implements DialogInterface.OnClickListener {

	final MapChoiceListener parent;
	
	RetryMapDialogListener(MapChoiceListener parent) {
		this.parent = parent;
	}
	
	/**
	 * Reopens dialog 7, the options dialog that MapChoiceListener dismisses.
	 */
	public void onClick(DialogInterface dialog, int which) {
		parent.maps.showDialog(7);
	}
}
