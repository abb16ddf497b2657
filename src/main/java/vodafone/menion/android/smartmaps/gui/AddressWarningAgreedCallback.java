/*
 * Runs after the user agrees to the internet warning dialog, and goes back through the click
 * listener that created it to start SavePlace's coordinate search.
 */
package vodafone.menion.android.smartmaps.gui;

import vodafone.menion.android.smartmaps.gui.extensions.ExpandableAction;

class AddressWarningAgreedCallback extends ExpandableAction {
    final SavePlaceAddressWarningClickListener owner;

    AddressWarningAgreedCallback(final SavePlaceAddressWarningClickListener listener) {
        owner = listener;
    }

    @Override
    public void execute() {
        owner.owner.searchCoordinates();
    }
}
