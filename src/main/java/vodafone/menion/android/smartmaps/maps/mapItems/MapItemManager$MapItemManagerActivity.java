/*
 * Shows one check box for each entry in the map item manager's table, in a vertical layout under a
 * title line. Each box starts from the item's current visibility, and unchecking a box hides that
 * item.
 */
package vodafone.menion.android.smartmaps.maps.mapItems;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Enumeration;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.utils.AppContext;

public class MapItemManager$MapItemManagerActivity extends Activity {
	
	private CheckBox createCheckBox(String itemName, MapItem mapItem) {
		CheckBox checkBox = new CheckBox(this);
		checkBox.setChecked(mapItem.getVisible());
		// Items of type AdMapItem also show their item count, for example " name (5" followed by
		// the points string and ")". Other items show only their key, after a leading space.
		checkBox.setText(" " + (mapItem instanceof AdMapItem ? itemName + " (" + ((AdMapItem) mapItem).getItemCount() + ResourceStrings.getString2(R.string.points) + ")" : itemName));
		checkBox.setTextSize(12);
		checkBox.setOnCheckedChangeListener(new CheckBoxListener(this, mapItem));

		return checkBox;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView text1 = new TextView(this);
		text1.setText(ResourceStrings.getString2(R.string.fixed_map_items));
		layout.addView(text1);
		// The boxes come in Hashtable key order, which is not the order the items were added, so
		// their order on screen can change.
		Enumeration etr = AppContext.getMapItemManager().items.keys();
		String key;
		while (etr.hasMoreElements()) {
			key = (String) etr.nextElement();
			layout.addView(createCheckBox(key, (MapItem) AppContext.getMapItemManager().items.get(key)));
		}
		
		setContentView(layout);
	}

}
