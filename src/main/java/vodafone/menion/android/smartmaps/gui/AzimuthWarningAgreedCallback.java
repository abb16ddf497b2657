/*
 * Runs once the user agrees to the internet warning, going through the click listener that created
 * it to call searchAzimuth on its SavePlaceAzimuth screen.
 */
package vodafone.menion.android.smartmaps.gui;

import vodafone.menion.android.smartmaps.gui.extensions.ExpandableAction;

class AzimuthWarningAgreedCallback extends ExpandableAction {
    final SavePlaceAzimuthWarningClickListener owner;

    AzimuthWarningAgreedCallback(final SavePlaceAzimuthWarningClickListener listener) {
        owner = listener;
    }

    @Override
    public void execute() {
        owner.owner.searchAzimuth();
    }
}
