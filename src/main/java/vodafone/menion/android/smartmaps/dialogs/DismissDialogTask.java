package vodafone.menion.android.smartmaps.dialogs;

/**
 * Dismisses the service's input dialog on the UI thread; the progress dialog stays, since
 * Panoramio reuses it across pages.
 */
class DismissDialogTask implements Runnable {
	final OnlineService owner;

	DismissDialogTask(OnlineService service) {
		owner = service;
	}

	@Override
	public void run() {
		if (owner.dialog != null)
			owner.dialog.dismiss();
	}
}
