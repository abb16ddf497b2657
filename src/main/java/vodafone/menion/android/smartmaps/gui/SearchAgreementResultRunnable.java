/*
 * Shows the online search results on the UI thread, then dismisses the progress dialog that
 * SearchAgreementTask may have shown.
 */
package vodafone.menion.android.smartmaps.gui;

import java.util.ArrayList;

class SearchAgreementResultRunnable implements Runnable {
    private final ArrayList results;
    private final String query;
    final SearchAgreementFetchRunnable searchAgreementFetchRunnable;

    SearchAgreementResultRunnable(final SearchAgreementFetchRunnable searchAgreementFetchRunnable, final ArrayList results, final String query){
        this.searchAgreementFetchRunnable=searchAgreementFetchRunnable;
        this.results=results;
        this.query=query;
    }

    public void run() {
        // The activity is reached through the fetch runnable, its task and the task's click
        // listener.
        this.searchAgreementFetchRunnable.searchAgreementTask.listener.activity.showResults(this.results, this.query);
        this.searchAgreementFetchRunnable.searchAgreementTask.listener.activity.dismissDialog(SearchActivity.dialogId);
    }
}
