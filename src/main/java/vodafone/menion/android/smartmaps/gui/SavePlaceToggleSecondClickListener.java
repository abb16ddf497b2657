/*
 * Toggles SavePlace's pim section, expanding it when pimLayout isn't View.VISIBLE and collapsing
 * it when it is.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;

class SavePlaceToggleSecondClickListener implements View.OnClickListener {
    final SavePlace owner;

    SavePlaceToggleSecondClickListener(final SavePlace savePlace) {
        this.owner = savePlace;
    }

    @Override
    public void onClick(final View view) {
        this.owner.setPimExpanded(this.owner.pimLayout.getVisibility() != 0);
    }
}
