/*
 * On a row click, redraws that row's toggle icon to match the list's checked state, using the
 * service's getToggleIcon.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import vodafone.menion.android.smartmaps.R;

class ListItemClickListener implements AdapterView.OnItemClickListener {
	final GeocacheListDialogTask owner;
	private final ListView listView;

	ListItemClickListener(GeocacheListDialogTask caller, ListView list) {
		owner = caller;
		listView = list;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Skipped while downloading is true, which ListTouchListener sets when a touch ends left
		// of the 50 dp right-hand strip.
		if (!owner.owner.downloading) {
			((ImageView) view.findViewById(R.id.layoutIconedListAdapterImageView02)).setImageDrawable(owner.owner
					.getToggleIcon(listView.isItemChecked(position)));
		}
	}
}
