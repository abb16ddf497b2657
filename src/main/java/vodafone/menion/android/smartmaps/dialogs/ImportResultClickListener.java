/*
 * Pressing any button of the import-result dialog ends the geocaching service through
 * GeocachingService.finishService.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.content.DialogInterface;

class ImportResultClickListener implements DialogInterface.OnClickListener {

	final ImportResultDialog owner;

	ImportResultClickListener(final ImportResultDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		GeocachingService.finishService();
	}
}
