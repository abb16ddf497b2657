/*
 * Toggles SavePlace's address section: it expands when addressLayout is not View.VISIBLE
 * (visibility 0) and collapses when it is.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;

class SavePlaceToggleFirstClickListener implements View.OnClickListener {
    final SavePlace owner;

    SavePlaceToggleFirstClickListener(final SavePlace savePlace) {
        this.owner = savePlace;
    }

    @Override
    public void onClick(final View view) {
        this.owner.setAddressExpanded(this.owner.addressLayout.getVisibility() != 0);
    }
}
