/*
 * Builds the import summary alert on the current activity, with owner.downloadedCount filled into
 * the message. It stores the alert in owner.dialog before calling showDialog2(false, null), since
 * the alert reaches the owner only through that field. OK goes to ImportResultClickListener.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.app.AlertDialog;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.settings.Settings;

class ImportResultDialog implements Runnable {

	final GeocachingService owner;

	ImportResultDialog(final GeocachingService owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.dialog = new AlertDialog.Builder(Settings.getCurrentActivity()).setTitle(ResourceStrings.getString2(R.string.info))
				.setMessage(ResourceStrings.getStringOrDefault(R.string.imported_x_points, String.valueOf(owner.downloadedCount)))
				.setPositiveButton(ResourceStrings.getString2(R.string.ok), new ImportResultClickListener(this)).create();
		owner.showDialog2(false, null);
	}
}
