/*
 * Builds the geocache type filter dialog as a Runnable and shows it through the service. The item
 * list is shared with FilterItemListener, and cancel paths go to FilterCancelListener and
 * FilterDismissListener.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.ArrayList;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListAdapter;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;

class FilterDialogTask implements Runnable {
	final GeocachingService owner;
	private final Activity activity;
	/**
	 * The same list is handed to the adapter and to FilterItemListener, so a clicked index picks
	 * the matching row's title.
	 */
	private final ArrayList items;

	FilterDialogTask(GeocachingService caller, Activity activity2, ArrayList items2) {
		owner = caller;
		activity = activity2;
		items = items2;
	}

	@Override
	public void run() {
		IconedListAdapter iconedListAdapter = new IconedListAdapter(activity, items, null,
				true);
		iconedListAdapter.setDescriptionOptions(8, true);
		// owner.dialog is set before the showDialog2 call below, which is given no dialog object
		// of its own.
		owner.dialog = new AlertDialog.Builder(activity).setTitle(
				ResourceStrings.getString2(R.string.filter))
				.setAdapter(iconedListAdapter, new FilterItemListener(this, items)).setPositiveButton(
						ResourceStrings.getString2(R.string.cancel), new FilterCancelListener(this)).create();
		// Cancelling this dialog, rather than pressing its button, leads to showCacheOptions
		// through FilterDismissListener.
		owner.showDialog2(true, new FilterDismissListener(this));
	}
}
