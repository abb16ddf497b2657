/*
 * OK button of the found-geocache list: removes unchecked rows from the service's filteredResults,
 * then starts the import of what remains.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ListView;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;

class ListConfirmClickListener implements DialogInterface.OnClickListener {
	final GeocacheListDialogTask owner;
	private final ListView listView;
	private final Activity activity;
	private final DialogInterface.OnCancelListener listener;

	ListConfirmClickListener(GeocacheListDialogTask caller, ListView list, Activity activity2,
			DialogInterface.OnCancelListener onCancelListener) {
		owner = caller;
		listView = list;
		activity = activity2;
		listener = onCancelListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		boolean checked = false;
		// Walks backwards so remove(i) never shifts an index still to visit. With 3 rows and row 1
		// unchecked: index 2 kept, 1 removed, 0 kept. This relies on list row i matching
		// filteredResults index i.
		for (int i = owner.owner.filteredResults.size() - 1; i >= 0; i--) {
			if (!listView.isItemChecked(i)) {
				owner.owner.filteredResults.remove(i);
			} else {
				checked = true;
			}
		}
		if (!checked) {
			GuiDialogs.showError(activity, R.string.qei_no_geocache_checked, new ListDiscardClickListener(this,
					listener));
		} else {
			// pendingItems now refers to the same list object as filteredResults.
			owner.owner.pendingItems = owner.owner.filteredResults;
			owner.owner.startImport();
		}
	}
}
