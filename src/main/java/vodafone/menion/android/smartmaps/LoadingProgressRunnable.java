/*
 * Runnable that applies one progress update to the activity's init dialog. Any exception is logged
 * with the text and progress, such as an update arriving after the dialog was nulled.
 */
package vodafone.menion.android.smartmaps;

import vodafone.menion.android.smartmaps.utils.Logger;

/**
 * Updates the loading dialog, or closes it once progress reaches 100
 */
class LoadingProgressRunnable implements Runnable {

	final MainSmartMaps maps;
	private final int progress;
	private final String text;
	
	LoadingProgressRunnable(MainSmartMaps maps, int progress, String text) {
		this.maps = maps;
		this.progress = progress;
		this.text = text;
	}

	public void run() {
		try {
			// Any value of 100 or above, e.g. 120, closes the dialog and sets it to null.
			if (progress >= 100) {
				maps.initDialog.dismiss();
				maps.initDialog = null;
			} else {
				// A null text is shown as an empty message.
				maps.initDialog.setMessage(text != null ? text : "");
				maps.initDialog.setProgress(progress);
			}
		} catch (Exception e) {
			Logger.error("MainSmartMaps", "setLoadingDialogText(" + text + ", " + progress + ")", e);
		}
	}

}
