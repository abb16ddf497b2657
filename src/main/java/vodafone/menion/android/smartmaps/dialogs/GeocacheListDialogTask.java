/*
 * Builds the multiple-choice list of found geocaches and shows it as the service's dialog.
 * ListTouchListener sets the service's downloading flag from where a touch ends, and
 * ListItemClickListener redraws a row's toggle icon only while that flag is false. When checkAll
 * is set, every row starts checked. The OK, More and Cancel buttons hand off to
 * ListConfirmClickListener, ListMoreClickListener and ListCancelClickListener.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import java.util.ArrayList;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListAdapter;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;

class GeocacheListDialogTask implements Runnable {
	final GeocachingService owner;
	private final Activity activity;
	private final ArrayList items;
	private final boolean checkAll;
	private final DialogInterface.OnCancelListener listener;

	GeocacheListDialogTask(GeocachingService caller, Activity activity2, ArrayList items2, boolean checkAll2,
			DialogInterface.OnCancelListener onCancelListener) {
		owner = caller;
		activity = activity2;
		items = items2;
		checkAll = checkAll2;
		listener = onCancelListener;
	}

	@Override
	public void run() {
		ListView tmpListView = new ListView(activity);
		tmpListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		IconedListAdapter iconedListAdapter = new IconedListAdapter(activity, items, tmpListView, false);
		tmpListView.setOnTouchListener(new ListTouchListener(this));
		tmpListView.setOnItemClickListener(new ListItemClickListener(this, tmpListView));
		iconedListAdapter.setLines(3);
		tmpListView.setAdapter(iconedListAdapter);
		// Rows are checked only after setAdapter, because getCount returns the adapter's row
		// count.
		if (checkAll) {
			for (int i = 0; i < tmpListView.getCount(); i++) {
				tmpListView.setItemChecked(i, true);
			}
		}
		// The dialog is also kept in secondaryDialog so ListDiscardClickListener and
		// ResetSelectionListener can restore it. With 20 results and totalResults 150 the title
		// ends in " (20/150)"; a totalResults of 0 adds nothing.
		owner.secondaryDialog = owner.dialog = new AlertDialog.Builder(activity).setTitle(
				ResourceStrings.getString2(R.string.found)
						+ (owner.totalResults <= 0 ? "" : " (" + owner.results.size() + "/" + owner.totalResults
								+ ")")).setView(tmpListView).setPositiveButton(
				ResourceStrings.getString2(R.string.ok),
				new ListConfirmClickListener(this, tmpListView, activity, listener)).setNeutralButton(
				ResourceStrings.getString2(R.string.more), new ListMoreClickListener(this)).setNegativeButton(
				ResourceStrings.getString2(R.string.cancel), new ListCancelClickListener(this, activity, listener))
				.create();
		owner.showDialog2(true, listener);
	}
}
