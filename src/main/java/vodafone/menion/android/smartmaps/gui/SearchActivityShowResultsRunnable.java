/*
 * Runs an offline search for the query, shows the results and dismisses the search progress
 * dialog, all within a single run call.
 */
package vodafone.menion.android.smartmaps.gui;

import java.util.ArrayList;

import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;

class SearchActivityShowResultsRunnable implements Runnable {
    final SearchActivity searchActivity;
    private final String query;

    SearchActivityShowResultsRunnable(SearchActivity searchActivity, String query) {
        super();
        this.searchActivity = searchActivity;
        this.query = query;
    }

    public void run() {
        // The second argument passed to searchOffline is 0.
        ArrayList<IconedListItem> results = SearchActivity.searchOffline(this.query, 0);
        // The results are shown and the dialog dismissed on whatever thread runs this, with no
        // runOnUiThread step.
        this.searchActivity.showResults(results, this.query);
        this.searchActivity.dismissDialog(SearchActivity.dialogId);
    }
}
