/*
 * Checks every row in the browser's list and calls updateItemState for each one so the item
 * follows its new check state, then refreshes the delete button once after the loop.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;

class SelectAllClickListener implements View.OnClickListener {
    final PoiCategoryBrowser owner;

    SelectAllClickListener(final PoiCategoryBrowser browser) {
        this.owner = browser;
    }

    @Override
    public void onClick(final View view) {
        for (int i = 0 ; i < this.owner.listView.getCount() ; i++) {
            this.owner.listView.setItemChecked(i, true);
            this.owner.updateItemState(i);
        }

        this.owner.updateDeleteButton();
    }
}
