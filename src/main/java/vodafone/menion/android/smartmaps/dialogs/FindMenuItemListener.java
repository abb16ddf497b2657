/*
 * Maps a click in the geocaching search menu to a runAction code on GeocachingService, after
 * dismissing the menu.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.content.DialogInterface;

import java.util.ArrayList;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;

class FindMenuItemListener implements DialogInterface.OnClickListener {
	final FindMenuTask owner;
	private final ArrayList items;

	FindMenuItemListener(FindMenuTask caller, ArrayList items2) {
		owner = caller;
		items = items2;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.owner.dismissDialog2();
		// Rows are matched by localized title, not by position, so the checks hold even if
		// FindMenuTask reorders rows; an unmatched title is ignored.
		IconedListItem item = (IconedListItem) items.get(which);
		// Codes used: nearest 3, keyword 4, GC code 5, state 6, travel bug 7, field notes 1.
		if (item.getTitle().equals(ResourceStrings.getString2(R.string.find_nearest))) {
			owner.owner.runAction(3);
		} else if (item.getTitle().equals(ResourceStrings.getString2(R.string.find_by_keyword))) {
			owner.owner.runAction(4);
		} else if (item.getTitle().equals(ResourceStrings.getString2(R.string.find_by_gc_code))) {
			owner.owner.runAction(5);
		} else if (item.getTitle().equals(ResourceStrings.getString2(R.string.find_by_state))) {
			owner.owner.runAction(6);
		} else if (item.getTitle().equals(ResourceStrings.getString2(R.string.find_travel_bug))) {
			owner.owner.runAction(7);
		} else if (item.getTitle().equals(ResourceStrings.getString2(R.string.manage_field_notes))) {
			owner.owner.runAction(1);
		}
	}
}
