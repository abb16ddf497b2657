/*
 * Handles a tap on a row of the POI list, acting on the PoiCategoryBrowser reached through
 * PoiListUpdateRunnable and LoadPoisRunnable. Which branch runs depends on selectionActive, which
 * ListTouchListener sets on each touch release from where the finger lifted.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.geoData.WaypointUtils;

class ListItemClickListener implements AdapterView.OnItemClickListener {
    final PoiListUpdateRunnable owner;

    ListItemClickListener(final PoiListUpdateRunnable runnable) {
        this.owner = runnable;
    }

    @Override
    public void onItemClick(
            final AdapterView parent,
            final View view,
            final int position,
            final long id) {
        // When selectionActive is set, the row's check state is flipped and the POI menu opens for
        // the waypoint resolved from pois at the same position, so pois has to line up with the
        // list rows.
        if (this.owner.owner.owner.selectionActive) {
            this.owner.owner.owner.listView.setItemChecked(position, !this.owner.owner.owner.listView.isItemChecked(position));
            WaypointUtils.showPoiMenu(this.owner.owner.owner.category.resolveWaypoint(this.owner.owner.owner.pois[position]), this.owner.owner.owner);
        } else {
            ((ImageView)view.findViewById(R.id.layoutIconedListAdapterImageView02)).setImageDrawable(this.owner.owner.owner.iconFor(this.owner.owner.owner.listView.isItemChecked(position)));
            // Runs after the row icon has been refreshed from the check state the list already
            // holds; updateItemState and then updateDeleteButton bring the browser in line with
            // that state.
            this.owner.owner.owner.updateItemState(position);
            this.owner.owner.owner.updateDeleteButton();
        }
    }
}
