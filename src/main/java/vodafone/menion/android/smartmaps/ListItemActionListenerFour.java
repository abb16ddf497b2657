/*
 * Turns a tapped row of a list dialog into an action: the row index picks an IconedListItem from
 * the list given at construction, and the action found by its title in ActionsManager is clicked,
 * so row titles must match action titles.
 */
package vodafone.menion.android.smartmaps;

import android.content.DialogInterface;

import java.util.ArrayList;

import vodafone.menion.android.smartmaps.gui.extensions.ActionsManager;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;

class ListItemActionListenerFour implements DialogInterface.OnClickListener {

	final MainSmartMaps activity;
	private final ArrayList data;

	ListItemActionListenerFour(MainSmartMaps activity, ArrayList data) {
		this.activity = activity;
		this.data = data;
	}

	@Override
	public void onClick(DialogInterface dialog, int item) {
		ActionsManager.findByTitle(((IconedListItem) data.get(item)).getTitle()).performClick();
	}

}
