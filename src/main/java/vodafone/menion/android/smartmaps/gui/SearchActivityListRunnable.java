/*
 * Shows the results of the background fetch on the UI thread and then closes the search progress
 * dialog.
 */
package vodafone.menion.android.smartmaps.gui;

import java.util.ArrayList;

class SearchActivityListRunnable implements Runnable {
    final SearchActivityFetchRunnable fetchRunnable;
    private final ArrayList results;
    private final String query;

    SearchActivityListRunnable(SearchActivityFetchRunnable fetchRunnable, ArrayList results, String query) {
        super();
        this.fetchRunnable = fetchRunnable;
        this.results = results;
        this.query = query;
    }

    public void run() {
        // The results are shown before the dialog that SearchActivityStartTask opened is
        // dismissed; the activity is reached through the fetch runnable's start task.
        this.fetchRunnable.startTask.activity.showResults(this.results, this.query);
        this.fetchRunnable.startTask.activity.dismissDialog(SearchActivity.dialogId);
    }
}
