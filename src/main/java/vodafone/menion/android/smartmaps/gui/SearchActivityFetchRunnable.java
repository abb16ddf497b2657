/*
 * Runs on the background thread that SearchActivityStartTask starts, and searches addresses for
 * the query. A non-empty result goes to the UI thread through SearchActivityListRunnable; a null
 * or empty one goes to showNoResults.
 */
package vodafone.menion.android.smartmaps.gui;

import java.util.ArrayList;

import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.utils.SearchProvider;

class SearchActivityFetchRunnable implements Runnable {
    final SearchActivityStartTask startTask;
    private final String query;

    SearchActivityFetchRunnable(SearchActivityStartTask startTask, String query) {
        super();
        this.startTask = startTask;
        this.query = query;
    }

    public void run() {
        ArrayList<IconedListItem> results = this.startTask.activity.searchAddresses(this.query);
        // showNoResults is called directly on this background thread, with
        // SearchProvider.lastResults rather than the empty list.
        if(results == null || results.size() <= 0) {
            this.startTask.activity.showNoResults(SearchProvider.lastResults);
        } else {
            // The list runnable is posted only in the non-empty case, so only this path shows the
            // results list.
            this.startTask.activity.runOnUiThread(new SearchActivityListRunnable(this, results, this.query));
        }
    }
}
