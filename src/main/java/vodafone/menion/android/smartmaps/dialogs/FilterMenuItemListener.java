/*
 * Dispatches a click in the result options menu by comparing the clicked row's title with
 * localized strings, then calls the matching GeocachingService method.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.content.DialogInterface;

import java.util.ArrayList;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;

class FilterMenuItemListener implements DialogInterface.OnClickListener {
	final GeocachingService owner;
	private final ArrayList items;

	FilterMenuItemListener(GeocachingService caller, ArrayList items2) {
		owner = caller;
		items = items2;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The open dialog is dismissed before any branch runs. A title matching none of the three
		// strings does nothing more.
		owner.dismissDialog2();
		IconedListItem item = (IconedListItem) items.get(which);
		if (item.getTitle().equals(ResourceStrings.getString2(R.string.select_all))) {
			owner.showResults(true);
		} else if (item.getTitle().equals(ResourceStrings.getString2(R.string.download_more))) {
			// Repeats the search using the stored searchUrl, with true as the second argument.
			owner.search(owner.searchUrl, true);
		} else if (item.getTitle().equals(ResourceStrings.getString2(R.string.filter))) {
			owner.showTypeFilter();
		}
	}
}
