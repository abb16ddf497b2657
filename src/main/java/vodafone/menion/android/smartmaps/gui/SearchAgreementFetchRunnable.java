/*
 * Runs on the thread that SearchAgreementTask starts after online search is agreed to, and
 * searches addresses for the query. The results are then posted to the UI thread.
 */
package vodafone.menion.android.smartmaps.gui;

import java.util.ArrayList;

import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;

class SearchAgreementFetchRunnable implements Runnable {
    private final String query;
    final SearchAgreementTask searchAgreementTask;

    SearchAgreementFetchRunnable(final SearchAgreementTask searchAgreementTask, final String query){
        this.searchAgreementTask=searchAgreementTask;
        this.query=query;
    }

    public void run() {
        // The activity is reached through the task's click listener.
        ArrayList<IconedListItem> results = this.searchAgreementTask.listener.activity.searchAddresses(this.query);
        // Results are posted even when null or empty; SearchAgreementResultRunnable passes them on
        // unchecked.
        this.searchAgreementTask.listener.activity.runOnUiThread(new SearchAgreementResultRunnable(this, results, this.query));
    }
}
