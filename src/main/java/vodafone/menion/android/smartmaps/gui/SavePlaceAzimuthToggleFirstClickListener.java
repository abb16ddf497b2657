/*
 * Flips the address section of SavePlaceAzimuth: visibility 0 is View.VISIBLE, so a visible
 * section collapses and a hidden or gone one expands.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;

class SavePlaceAzimuthToggleFirstClickListener implements View.OnClickListener {
    final SavePlaceAzimuth owner;

    SavePlaceAzimuthToggleFirstClickListener(final SavePlaceAzimuth azimuth) {
        this.owner = azimuth;
    }

    @Override
    public void onClick(final View view) {
        this.owner.setAddressExpanded(this.owner.addressLayout.getVisibility() != 0);
    }
}
