/*
 * Fills the map selection list with the maps of the category picked in the spinner and records the
 * choice in lastCategory and in settings. Categories are looked up by name: itemNames maps a
 * spinner position to a key of the Hashtable, whose values are vectors of MapEntry.
 * MapItemClickListener later uses the same lastCategory and table to find the entry behind a
 * clicked row.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import vodafone.menion.android.smartmaps.gui.extensions.IconedListAdapter;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.maps.definitions.MapEntry;
import vodafone.menion.android.smartmaps.settings.Settings;

class MapCategorySelectedListener implements
		android.widget.AdapterView.OnItemSelectedListener {

	final MapSelect screen;
	private final Hashtable categories;

	/**
	 * Rebuilds the map list for category i; itemNames[i] must be a key in categories, or
	 * vector is null.
	 */
	private void showMapsForCategory(int i) {
		String s = screen.itemNames[i];
		Vector vector = (Vector) categories.get(s);
		ArrayList arraylist = new ArrayList();
		for (int j = 0; j < vector.size(); j++) {
			// The second constructor argument is true only for entries of type onlinePs.
			IconedListItem iconedlistitem = new IconedListItem(
					((MapEntry) vector.elementAt(j)).title,
					((MapEntry) vector.elementAt(j)).type
							.equals("onlinePs"),
					((MapEntry) vector.elementAt(j)).type);
			String s1 = ((MapEntry) vector.elementAt(j)).description;
			// drop the part in parentheses from the description
			int k = s1.indexOf("(");
			int l = s1.indexOf(")", k);
			// Only the first '(' and the next ')' after it count, so "Topo (offline) v2" becomes
			// "Topo  v2", while a lone '(' leaves the text whole.
			if (k != -1 && l != -1)
				iconedlistitem.setDescription((new StringBuilder())
						.append(s1.substring(0, k))
						.append(s1.substring(l + 1)).toString());
			else
				iconedlistitem.setDescription(s1);
			arraylist.add(iconedlistitem);
		}

		IconedListAdapter iconedlistadapter = new IconedListAdapter(
				screen, arraylist, screen.listView, false);
		screen.listView.setAdapter(iconedlistadapter);
		// Choice mode 2 is ListView.CHOICE_MODE_MULTIPLE, so rows can be checked for deletion; the
		// delete button stays disabled until a row click enables it.
		screen.listView.setChoiceMode(2);
		screen.deleteButton.setEnabled(false);
	}

	@Override
	public void onItemSelected(AdapterView adapterview, View view, int i, long l) {
		screen.lastCategory = i;
		Settings.setInt("KEY_I_LAST_CATEGORY", i);
		showMapsForCategory(i);
	}

	@Override
	public void onNothingSelected(AdapterView adapterview) {
	}

	MapCategorySelectedListener(MapSelect mapselect, Hashtable hashtable) {
		screen = mapselect;
		categories = hashtable;
	}
}
