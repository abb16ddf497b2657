/*
 * Inverts the check state of every row in the browser's list, e.g. two checked out of five become
 * three checked, updating each item's state as it goes and the delete button once at the end.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;

class ToggleAllClickListener implements View.OnClickListener {
    final PoiCategoryBrowser owner;

    ToggleAllClickListener(final PoiCategoryBrowser browser) {
        this.owner = browser;
    }

    @Override
    public void onClick(final View view) {
        for (int i = 0 ; i < this.owner.listView.getCount() ; i++) {
            this.owner.listView.setItemChecked(i, !this.owner.listView.isItemChecked(i));
            this.owner.updateItemState(i);
        }

        this.owner.updateDeleteButton();
    }
}
