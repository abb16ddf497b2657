/*
 * Dismisses the progress dialog that DeleteMapsConfirmListener stored on the map screen;
 * DeleteMapsTask posts it to the UI thread.
 */
package vodafone.menion.android.smartmaps.gui;

class DismissProgressRunnable implements Runnable {
	final DeleteMapsTask task;

	@Override
	public void run() {
		task.confirmListener.clickListener.screen.progressDialog.dismiss();
	}

	DismissProgressRunnable(DeleteMapsTask deletemapstask) {
		task = deletemapstask;
	}
}
