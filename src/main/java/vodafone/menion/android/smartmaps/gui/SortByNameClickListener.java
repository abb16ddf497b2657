/*
 * Sets sortType 0, saves it under KEY_S_POI_SORT_TYPE and reloads the category; with 0,
 * PoiListUpdateRunnable also turns text filtering on. The pressed button is disabled and the
 * by-distance button enabled again.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;
import android.widget.Button;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.settings.Settings;

class SortByNameClickListener implements View.OnClickListener {
    final PoiCategoryBrowser owner;

    SortByNameClickListener(final PoiCategoryBrowser browser) {
        this.owner = browser;
    }

    @Override
    public void onClick(final View view) {
        this.owner.sortType = 0;
        Settings.setInt("KEY_S_POI_SORT_TYPE", this.owner.sortType);
        this.owner.loadCategory();
        ((Button) view).setEnabled(false);
        ((Button) this.owner.findViewById(R.id.btn_sort_by_distance)).setEnabled(true);
    }
}
