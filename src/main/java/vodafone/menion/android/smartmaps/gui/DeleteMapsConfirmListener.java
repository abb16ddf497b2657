/*
 * On confirmation, shows a progress dialog on the map screen and runs DeleteMapsTask on a new
 * thread, so the file deletion stays off the UI thread.
 */
package vodafone.menion.android.smartmaps.gui;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;

class DeleteMapsConfirmListener implements
		android.content.DialogInterface.OnClickListener {
	final DeleteMapsClickListener clickListener;

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		// The dialog must be stored on the screen before the thread starts, because
		// DismissProgressRunnable later dismisses it through this field.
		clickListener.screen.progressDialog = ProgressDialog.show(
				clickListener.screen,
				ResourceStrings.getString2(R.string.working),
				ResourceStrings.getString2(R.string.deleting));
		(new Thread(new DeleteMapsTask(this))).start();
	}

	DeleteMapsConfirmListener(DeleteMapsClickListener deletemapsclicklistener) {
		clickListener = deletemapsclicklistener;
	}
}
