/*
 * Runs on the UI thread with the first geocoder result and copies its parts into SavePlace's edit
 * fields: the URL goes to info, the first address line to street, then locality, admin area,
 * postal code and phone. A field is set only when the address has a value for it, so fields with
 * no match keep what the user typed.
 */
package vodafone.menion.android.smartmaps.gui;

import android.location.Address;

class GeocodeAddressFillRunnable implements Runnable {
    final ReverseGeocodeRunnable owner;
    private final Address address;

    GeocodeAddressFillRunnable(final ReverseGeocodeRunnable runnable, final Address address) {
        this.owner = runnable;
        this.address = address;
    }

    @Override
    public void run() {
        if (this.address.getUrl() != null)
            this.owner.owner.editInfo.setText(this.address.getUrl());
        // Only line index 0 is used and any later lines are stepped over; when
        // getMaxAddressLineIndex() returns -1, the loop does not run.
        int i = 0;
        while (i <= this.address.getMaxAddressLineIndex()) {
            if (i == 0)
                this.owner.owner.editStreet.setText(this.address.getAddressLine(i));
            i += 1;
        }

        if (this.address.getLocality() != null)
            this.owner.owner.editCity.setText(this.address.getLocality());

        if (this.address.getAdminArea() != null)
            this.owner.owner.editRegion.setText(this.address.getAdminArea());

        if (this.address.getPostalCode() != null)
            this.owner.owner.editPostCode.setText(this.address.getPostalCode());

        if (this.address.getPhone() != null)
            this.owner.owner.editPhone.setText(this.address.getPhone());
    }
}
