/*
 * Handles a contact picked in GetLocation. Its display description becomes location.searchQuery,
 * then SearchProvider.startSearch runs with a SearchResultCallback that reports back through this
 * listener's location field.
 */
package vodafone.menion.android.smartmaps.gui;

import vodafone.menion.android.smartmaps.contacts.ContactSelectListener;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.utils.SearchProvider;

class SearchItemSelectListener implements ContactSelectListener {
    final GetLocation location;

    SearchItemSelectListener(GetLocation getLocation) {
        location = getLocation;
    }

    @Override
    public void onContactSelected(IconedListItem item) {
        location.searchQuery = item.getDisplayDescription();
        SearchProvider.startSearch(location, new SearchResultCallback(this));
    }
}
