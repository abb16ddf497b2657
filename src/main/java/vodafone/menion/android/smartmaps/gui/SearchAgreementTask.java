package vodafone.menion.android.smartmaps.gui;

import vodafone.menion.android.smartmaps.gui.extensions.ExpandableAction;
import vodafone.menion.android.smartmaps.settings.Settings;

class SearchAgreementTask extends ExpandableAction {
    private final String query;
    final SearchResultItemClickListener listener;

    SearchAgreementTask(final SearchResultItemClickListener listener, final String query){
        super();
        this.listener=listener;
        this.query=query;
    }

    @Override
    public void execute(){
        // The progress dialog is shown only when the current activity is not finishing. The fetch
        // thread starts in every case.
        if (!Settings.getCurrentActivity().isFinishing()) {
            this.listener.activity.showDialog(SearchActivity.dialogId);
        }
        new Thread(new SearchAgreementFetchRunnable(this, this.query)).start();
    }
}
