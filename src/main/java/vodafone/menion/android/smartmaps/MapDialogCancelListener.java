/*
 * Dialog button handler that removes dialog 6, so its next showing builds it anew.
 */
package vodafone.menion.android.smartmaps;

import android.content.DialogInterface;

/**
 * Used to cancel dialog
 */
class MapDialogCancelListener implements DialogInterface.OnClickListener {

	final MainSmartMaps maps;
	
	MapDialogCancelListener(MainSmartMaps maps) {
		this.maps = maps;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		maps.removeDialog(6);
	}
}
