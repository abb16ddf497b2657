/*
 * Shows an info dialog saying no address was found; pressing its button closes the search activity
 * through SearchActivityNoResultsClickListener.
 */
package vodafone.menion.android.smartmaps.gui;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;

class SearchActivityNoResultsRunnable implements Runnable {
    final SearchActivity searchActivity;

    SearchActivityNoResultsRunnable(SearchActivity activity) {
        super();
        this.searchActivity = activity;
    }

    public void run() {
        // The listener gets this runnable so it can reach searchActivity.
        GuiDialogs.showInfo(this.searchActivity, R.string.qei_no_address_founded, new SearchActivityNoResultsClickListener(this));
    }
}
