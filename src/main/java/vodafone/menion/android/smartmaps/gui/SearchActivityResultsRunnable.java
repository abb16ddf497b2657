/*
 * Shows the results found by SearchActivitySearchRunnable on the UI thread, then dismisses the
 * search progress dialog.
 */
package vodafone.menion.android.smartmaps.gui;

import java.util.ArrayList;

class SearchActivityResultsRunnable implements Runnable {
    final SearchActivitySearchRunnable searchRunnable;
    private final String query;
    private final ArrayList results;

    SearchActivityResultsRunnable(SearchActivitySearchRunnable searchRunnable, ArrayList results, String query) {
        super();
        this.searchRunnable = searchRunnable;
        this.results = results;
        this.query = query;
    }

    public void run() {
        // The results may be null or empty, because SearchActivitySearchRunnable posts them
        // without checking; showResults receives them as they are.
        this.searchRunnable.searchActivity.showResults(this.results, this.query);
        this.searchRunnable.searchActivity.dismissDialog(SearchActivity.dialogId);
    }
}
