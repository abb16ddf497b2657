/*
 * Turns each check box toggle into a visibility change on its map item. setVisible also
 * invalidates the item, so its geometry is recomputed on the next draw.
 */
package vodafone.menion.android.smartmaps.maps.mapItems;

import android.widget.CompoundButton;

class CheckBoxListener implements CompoundButton.OnCheckedChangeListener {
	final MapItemManager$MapItemManagerActivity activity;
	private final MapItem mapItem;
	
	CheckBoxListener(MapItemManager$MapItemManagerActivity activity, MapItem mapItem) {
		this.activity = activity;
		this.mapItem = mapItem;
	}

	@Override
	public void onCheckedChanged(CompoundButton itemCheckBox, boolean isChecked) {
		mapItem.setVisible(isChecked);
	}
}
