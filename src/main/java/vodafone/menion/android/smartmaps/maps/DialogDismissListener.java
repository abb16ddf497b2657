/*
 * Dialog button listener that dismisses the dialog it was clicked in, whatever button was pressed.
 */
package vodafone.menion.android.smartmaps.maps;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {

	final MapScreenView view;

	DialogDismissListener(MapScreenView view) {
		this.view = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
