/*
 * Starts an address search as an ExpandableAction: execute shows the progress dialog, then starts
 * a thread running SearchActivityFetchRunnable.
 */
package vodafone.menion.android.smartmaps.gui;

import vodafone.menion.android.smartmaps.gui.extensions.ExpandableAction;

class SearchActivityStartTask extends ExpandableAction {
    /**
     * Read by the fetch and list runnables to reach the search activity.
     */
    final SearchActivity activity;
    private final String query;

    SearchActivityStartTask(SearchActivity activity, String query) {
        super();
        this.activity = activity;
        this.query = query;
    }

    @Override
    public void execute() {
        this.activity.showDialog(SearchActivity.dialogId);
        // The dialog is shown before the thread starts, so the list runnable always has an open
        // dialog to dismiss.
        new Thread(new SearchActivityFetchRunnable(this, this.query)).start();
    }
}
