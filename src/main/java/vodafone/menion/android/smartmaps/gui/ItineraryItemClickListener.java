/*
 * Opens a dialog for a tapped itinerary row, titled with that row's icon and title. The dialog
 * offers a list whose only entry is the map item. The choice goes to MapMenuChoiceListener, which
 * receives the entry list and the tapped position.
 */
package vodafone.menion.android.smartmaps.gui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListAdapter;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.utils.AppContext;

class ItineraryItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {
	final ItirinareScreen screen;

	@Override
	public void onItemClick(AdapterView adapterview, View view, int i, long l) {
		// The list holds only the map entry. MapMenuChoiceListener acts only when the chosen title
		// equals the map string, so any new entry also needs a matching branch there.
		ArrayList arraylist = new ArrayList();
		arraylist
				.add(new IconedListItem(
						ResourceStrings.getString2(R.string.map), null,
						R.drawable.ic_map));
		IconedListAdapter iconedlistadapter = new IconedListAdapter(
				AppContext.getMainSmartMaps(), arraylist, null, true);
		iconedlistadapter.setDescriptionOptions(0, true);
		iconedlistadapter.setLines(1);
		// Position i indexes the items list given at construction, so that list must be in the
		// same order as the rows the ListView shows.
		IconedListItem iconedlistitem = (IconedListItem) items.get(i);
		AlertDialog alertdialog = (new AlertDialog.Builder(
				screen))
				.setCustomTitle(
						GuiDialogs.createTitleView(screen,
								iconedlistitem.getIconBitmap(),
								iconedlistitem.getTitle(), false))
				.setAdapter(iconedlistadapter,
						new MapMenuChoiceListener(this, arraylist, i)).create();
		// The owner activity is set so the dialog is tied to the itinerary screen that
		// MapMenuChoiceListener later finishes.
		alertdialog.setOwnerActivity(screen);
		alertdialog.setCanceledOnTouchOutside(true);
		alertdialog.show();
	}

	private final ArrayList items;

	ItineraryItemClickListener(ItirinareScreen itirinarescreen, ArrayList arraylist) {
		screen = itirinarescreen;
		items = arraylist;
	}
}
