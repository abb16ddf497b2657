/*
 * Flips SavePlaceAzimuth's pim section, expanding it when pimLayout is not View.VISIBLE (0) and
 * collapsing it otherwise.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;

class SavePlaceAzimuthToggleSecondClickListener implements View.OnClickListener {
    final SavePlaceAzimuth owner;

    SavePlaceAzimuthToggleSecondClickListener(final SavePlaceAzimuth azimuth) {
        this.owner = azimuth;
    }

    @Override
    public void onClick(final View view) {
        this.owner.setPimExpanded(this.owner.pimLayout.getVisibility() != 0);
    }
}
