/*
 * Click handler for the OK button of the import error alert. It keeps the dialog it was built for,
 * and its click body runs no code.
 */
package vodafone.menion.android.smartmaps.poi;

import android.content.DialogInterface;

class ImportErrorOkListener implements DialogInterface.OnClickListener {

	final ImportErrorDialog dialog;
	
	ImportErrorOkListener(ImportErrorDialog d) {dialog = d;}		
	
	@Override
	public void onClick(DialogInterface dialogInterface, int which) {}
}
