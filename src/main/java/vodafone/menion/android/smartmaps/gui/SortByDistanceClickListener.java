/*
 * Switches the browser to sortType 1, stores it under KEY_S_POI_SORT_TYPE and reloads the category
 * so the list is sorted again. The pressed button is disabled and the by-name button enabled, so
 * only the order not in use can be chosen.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;
import android.widget.Button;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.settings.Settings;

class SortByDistanceClickListener implements View.OnClickListener {
    final PoiCategoryBrowser owner;

    SortByDistanceClickListener(final PoiCategoryBrowser browser) {
        this.owner = browser;
    }

    @Override
    public void onClick(final View view) {
        this.owner.sortType = 1;
        Settings.setInt("KEY_S_POI_SORT_TYPE", this.owner.sortType);
        this.owner.loadCategory();
        ((Button) view).setEnabled(false);
        ((Button) this.owner.findViewById(R.id.btn_sort_by_name)).setEnabled(true);
    }
}
