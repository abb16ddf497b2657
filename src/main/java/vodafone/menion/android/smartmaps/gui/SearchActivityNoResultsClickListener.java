/*
 * Finishes the search activity when the button of its no-results info dialog is pressed.
 */
package vodafone.menion.android.smartmaps.gui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class SearchActivityNoResultsClickListener implements OnClickListener {
    final SearchActivityNoResultsRunnable searchRunnable;

    SearchActivityNoResultsClickListener(SearchActivityNoResultsRunnable searchRunnable) {
        super();
        this.searchRunnable = searchRunnable;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
        // The activity is reached through the runnable that showed the dialog.
        this.searchRunnable.searchActivity.finish();
    }
}
