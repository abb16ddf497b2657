/*
 * Searches addresses for the query off the UI thread, then posts SearchActivityResultsRunnable to
 * show them.
 */
package vodafone.menion.android.smartmaps.gui;

import java.util.ArrayList;

import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;

class SearchActivitySearchRunnable implements Runnable {
    final SearchActivity searchActivity;
    private final String query;

    SearchActivitySearchRunnable(SearchActivity searchActivity, String query) {
        super();
        this.searchActivity = searchActivity;
        this.query = query;
    }

    public void run() {
        ArrayList<IconedListItem> results = this.searchActivity.searchAddresses(this.query);
        // Unlike SearchActivityFetchRunnable, this posts the results even when they are null or
        // empty, with no separate no-results path.
        this.searchActivity.runOnUiThread(new SearchActivityResultsRunnable(this, results, this.query));
    }
}
