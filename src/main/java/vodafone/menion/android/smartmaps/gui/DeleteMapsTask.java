/*
 * Runs on a background thread and deletes the file of each checked row in the map list, taking the
 * file path from the item's hint. It then rescans the offline maps, dismisses the progress dialog
 * on the UI thread, and replaces the screen with a new MapSelect.
 */
package vodafone.menion.android.smartmaps.gui;

import android.content.Intent;

import java.io.File;
import java.util.Vector;

import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.maps.definitions.MapFileManager;

class DeleteMapsTask implements Runnable {
	final DeleteMapsConfirmListener confirmListener;

	@Override
	public void run() {
		Vector vector = new Vector();
		for (int i = 0; i < confirmListener.clickListener.screen.listView.getCount(); i++) {
			if (confirmListener.clickListener.screen.listView.isItemChecked(i)) {
				File file = new File(
						((IconedListItem) confirmListener.clickListener.screen.listView
								.getItemAtPosition(i))
								.getHint());
				file.delete();
			}
		}

		MapFileManager.initializeOfflineMaps2();
		// Dismissal is posted with runOnUiThread because the dialog belongs to the UI thread; the
		// screen is then finished and a fresh MapSelect is started in its place.
		confirmListener.clickListener.screen.runOnUiThread(new DismissProgressRunnable(this));
		confirmListener.clickListener.screen.finish();
		Intent intent = new Intent(confirmListener.clickListener.screen, MapSelect.class);
		confirmListener.clickListener.screen.startActivity(intent);
	}

	DeleteMapsTask(DeleteMapsConfirmListener deletemapsconfirmlistener) {
		confirmListener = deletemapsconfirmlistener;
	}
}
