/*
 * Runs on the UI thread after LoadPoisRunnable, binding the freshly loaded pois to the browser's
 * list and attaching its touch and click listeners. It ends by dismissing the browser's progress
 * dialog, so progressDialog has to be set before the load starts.
 */
package vodafone.menion.android.smartmaps.gui;

import vodafone.menion.android.smartmaps.gui.extensions.PoiCategoryAdapter;

class PoiListUpdateRunnable implements Runnable {
    final LoadPoisRunnable owner;

    PoiListUpdateRunnable(final LoadPoisRunnable runnable) {
        this.owner = runnable;
    }

    @Override
    public void run() {
        PoiCategoryAdapter adapter = new PoiCategoryAdapter(this.owner.owner, this.owner.owner.listView);
        this.owner.owner.listView.setAdapter(adapter);
        // Mode 2 is ListView's multiple-choice mode, which lets each row be checked on its own.
        this.owner.owner.listView.setChoiceMode(2);
        // Text filtering is on only for sortType 0, the value that SortByNameClickListener sets.
        this.owner.owner.listView.setTextFilterEnabled(this.owner.owner.sortType == 0);
        this.owner.owner.listView.setFastScrollEnabled(true);

        int i = 0;
        while (i < this.owner.owner.pois.length) {
            // A row starts checked unless its POI's highlightState is 2.
            this.owner.owner.listView.setItemChecked(i, this.owner.owner.pois[i].highlightState != 2);
            i++;
        }

        this.owner.owner.listView.setOnTouchListener(new ListTouchListener(this));
        this.owner.owner.listView.setOnItemClickListener(new ListItemClickListener(this));
        this.owner.owner.updateDeleteButton();
        this.owner.owner.progressDialog.dismiss();
    }
}
