/*
 * The ImageDecodeRunnable passed in is kept in a field, but onClick never reads it, so a click has
 * no effect beyond the dialog's own handling.
 */
package vodafone.menion.android.smartmaps.gui;

import android.content.DialogInterface;

/**
 * Dialog button listener that ignores the click.
 */
class ImportDataCancelClickListener implements DialogInterface.OnClickListener {
	final ImageDecodeRunnable decodeRunnable;

	ImportDataCancelClickListener(ImageDecodeRunnable imagedecoderrunnable) {
		decodeRunnable = imagedecoderrunnable;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
	}
}
