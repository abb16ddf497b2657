/*
 * Applies the type chosen in the filter list to the service's filterType, then shows the results
 * again.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.content.DialogInterface;

import java.util.ArrayList;

import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.geoData.geocaching.GeocacheTypes;

class FilterItemListener implements DialogInterface.OnClickListener {
	final FilterDialogTask owner;
	private final ArrayList items;

	FilterItemListener(FilterDialogTask caller, ArrayList items2) {
		owner = caller;
		items = items2;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Row 0 stores -1. Every other row looks up a type code from its title with
		// GeocacheTypes.getTypeByName.
		if (which == 0) {
			owner.owner.filterType = -1;
		} else {
			owner.owner.filterType = GeocacheTypes.getTypeByName(((IconedListItem) items.get(which))
					.getTitle());
		}
		owner.owner.showResults(false);
	}
}
