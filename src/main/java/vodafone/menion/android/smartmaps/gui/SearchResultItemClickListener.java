/*
 * Handles taps on the search result list. A row without an item starts an online search after the
 * internet dialog. A waypoint row is applied as the chosen place and moved to the front of
 * SearchProvider.presetItems.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.utils.NotificationHelper;
import vodafone.menion.android.smartmaps.utils.SearchProvider;

class SearchResultItemClickListener implements OnItemClickListener {
    private final ListView listView;
    final SearchActivity activity;
    private final String query;

    SearchResultItemClickListener(final SearchActivity activity, final ListView listView, final String query) {
        this.activity=activity;
        this.listView=listView;
        this.query=query;
    }

    public void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
        // A null item marks a row that carries no list item. That row is removed from the footers
        // and hidden, and the recent results are filtered again.
        final IconedListItem item = (IconedListItem) parent.getAdapter().getItem(position);
        if (item == null) {
            this.listView.removeFooterView(view);
            view.setVisibility(View.GONE);
            this.activity.filterRecentResults();
            // The search mode is set to 1 before the internet dialog can run SearchAgreementTask.
            SearchProvider.setSearchMode(1);

            // The dialog is given a SearchAgreementTask with this listener, so the later fetch can
            // reach the activity through it.
            NotificationHelper.showInternetDialog(this.activity, "KEY_B_SHOW_NET_WARNING_ONLINE_SEARCH_AGREED",
                    new SearchAgreementTask(this,this.query));
        } else {
            // Otherwise the tapped waypoint is opened and the item is moved to index 0 of
            // presetItems. An existing entry of the same item is removed first.
            Waypoint tag = (Waypoint) ((IconedListItem) parent.getAdapter().getItem(position)).tag;
            // The item's tag must be a Waypoint, or the cast throws ClassCastException.
            this.activity.applyPlace(tag);
            // move it to the top of the list
            SearchProvider.presetItems.remove(item);
            SearchProvider.presetItems.add(0,item);
            // add coordinates of the waypoint
            SearchProvider.presetItems.get(0).latitude=tag.getCachedX();
            SearchProvider.presetItems.get(0).longitude=tag.getCachedY();
            // The recent results are filtered again after the reorder.
            this.activity.filterRecentResults();
        }
    }
}
