/*
 * OK-button handler for the import summary alert. It keeps the dialog reference, and its click
 * body is empty.
 */
package vodafone.menion.android.smartmaps.poi;

import android.content.DialogInterface;

class ImportSummaryOkListener implements DialogInterface.OnClickListener {

	final ImportSummaryDialog dialog;
	
	ImportSummaryOkListener(ImportSummaryDialog d) {dialog = d;}		
	
	@Override
	public void onClick(DialogInterface dialogInterface, int which) {}
}
