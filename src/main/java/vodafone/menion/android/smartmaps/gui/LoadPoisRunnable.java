/*
 * Fills the browser's pois array from its category, sorts it by the browser's sortType, then posts
 * PoiListUpdateRunnable to build the list on the UI thread, plus an empty-category toast when
 * nothing was loaded.
 */
package vodafone.menion.android.smartmaps.gui;

import vodafone.menion.android.smartmaps.geoData.Waypoint;

class LoadPoisRunnable implements Runnable {
    final PoiCategoryBrowser owner;

    LoadPoisRunnable(final PoiCategoryBrowser browser) {
        this.owner = browser;
    }

    @Override
    public void run() {
        // In this branch each item's highlightState is set to 2 and the category is applied with
        // true before sorting; PoiListUpdateRunnable later leaves rows with state 2 unchecked.
        if (!this.owner.category.hasItems()) {
            this.owner.pois = this.owner.category.getItems();

            int i = 0;
            while (i < this.owner.pois.length) {
                this.owner.pois[i].highlightState = 2;
                i += 1;
            }

            this.owner.category.apply(true);
        } else {
            this.owner.pois = this.owner.category.getItems();
        }
        Waypoint.sortWaypoints(this.owner.pois, this.owner.sortType);

        this.owner.runOnUiThread(new PoiListUpdateRunnable(this));
        // Posted after the list update, so the toast runs after the list is built on the UI
        // thread.
        if (this.owner.pois.length == 0)
            this.owner.runOnUiThread(new EmptyCategoryToastRunnable(this));
    }
}
