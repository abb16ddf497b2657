/*
 * Builds and shows the geocaching search menu. It dismisses any open dialog and fills six icon
 * rows. It wraps them in an IconedListAdapter for the current activity and stores the AlertDialog
 * in the service's dialog field before calling showDialog2. Row clicks go to FindMenuItemListener,
 * and the Cancel and Settings buttons go to FindMenuCancelListener and FindMenuSettingsListener.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.app.AlertDialog;

import java.util.ArrayList;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListAdapter;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.settings.Settings;

class FindMenuTask implements Runnable {
	final GeocachingService owner;

	FindMenuTask(GeocachingService caller) {
		owner = caller;
	}

	@Override
	public void run() {
		owner.dismissDialog2();
		// Each row gets a localized title, no description and the search icon.
		// FindMenuItemListener matches these same titles to pick an action.
		ArrayList items = new ArrayList();
		items.add(new IconedListItem(ResourceStrings.getString2(R.string.find_nearest), null,
				R.drawable.ic_search));
		items.add(new IconedListItem(ResourceStrings.getString2(R.string.find_by_keyword), null,
				R.drawable.ic_search));
		items.add(new IconedListItem(ResourceStrings.getString2(R.string.find_by_gc_code), null,
				R.drawable.ic_search));
		items.add(new IconedListItem(ResourceStrings.getString2(R.string.find_by_state), null,
				R.drawable.ic_search));
		items.add(new IconedListItem(ResourceStrings.getString2(R.string.find_travel_bug), null,
				R.drawable.ic_search));
		items.add(new IconedListItem(ResourceStrings.getString2(R.string.manage_field_notes), null,
				R.drawable.ic_search));
		IconedListAdapter adapter = new IconedListAdapter(Settings.getCurrentActivity(), items, null,
				true);
		adapter.setDescriptionOptions(0, true);
		// Keeps each row to one line, where the found-geocache list uses three.
		adapter.setLines(1);
		// The positive button is Cancel and the negative button is Settings; the dialog is stored
		// before showDialog2 is called.
		owner.dialog = new AlertDialog.Builder(Settings.getCurrentActivity()).setTitle(
				ResourceStrings.getString2(R.string.geocaching)).setPositiveButton(
				ResourceStrings.getString2(R.string.cancel), new FindMenuCancelListener(this))
				.setNegativeButton(ResourceStrings.getString2(R.string.settings),
						new FindMenuSettingsListener(this))
				.setAdapter(adapter, new FindMenuItemListener(this, items)).create();
		owner.showDialog2(true, null);
	}
}
