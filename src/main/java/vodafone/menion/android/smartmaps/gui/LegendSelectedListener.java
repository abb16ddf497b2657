/*
 * Shows the legend entries of the group picked in a spinner by building an IconedListAdapter over
 * that group's list and installing it on the legend screen's ListView.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import vodafone.menion.android.smartmaps.gui.extensions.IconedListAdapter;

class LegendSelectedListener implements
		android.widget.AdapterView.OnItemSelectedListener {

	final LegendScreen screen;

	private void showLegendItems(int i) {
		// Group i must exist in screen.groups, and the list at that index is cast to ArrayList, so
		// it must be one.
		IconedListAdapter iconedlistadapter = new IconedListAdapter(
				screen, (ArrayList) screen.groups.get(i),
				screen.listView, false);
		iconedlistadapter.setDescriptionOptions( View.GONE,
				false);
		iconedlistadapter
				.setTextStyle(android.R.style.TextAppearance_Small);
		screen.listView.setAdapter(iconedlistadapter);
	}

	@Override
	public void onItemSelected(AdapterView adapterview, View view, int i,
			long l) {
		showLegendItems(i);
	}

	@Override
	public void onNothingSelected(AdapterView adapterview) {
	}

	LegendSelectedListener(LegendScreen legendscreen) {
		screen = legendscreen;
	}
}
