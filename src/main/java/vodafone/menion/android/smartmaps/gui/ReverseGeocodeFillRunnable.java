/*
 * Copies fields of one geocoded Address into the form fields of the SavePlaceAzimuth screen, and
 * runs on the UI thread after ReverseGeocodeRunnable2 finds a result. Fields the address lacks are
 * left untouched, so existing text is kept.
 */
package vodafone.menion.android.smartmaps.gui;

import android.location.Address;

class ReverseGeocodeFillRunnable implements Runnable {
    private final Address log1;

    ReverseGeocodeFillRunnable(final ReverseGeocodeRunnable2 ReverseGeocodeRunnable2, final Address log1){
        this.ReverseGeocodeRunnable2=ReverseGeocodeRunnable2;
        this.log1=log1;
    }

    final ReverseGeocodeRunnable2 ReverseGeocodeRunnable2;

    public void run() {
        if (this.log1.getUrl() != null) {
            // The address URL goes into the info field.
            this.ReverseGeocodeRunnable2.azimuth.editInfo.setText(this.log1.getUrl());
        }

        // Only the first address line reaches the street field. When the address has no lines,
        // getMaxAddressLineIndex returns -1 and the loop body never runs.
        for (int i2=0;i2<=this.log1.getMaxAddressLineIndex();i2++){
            if (i2 == 0) {
                this.ReverseGeocodeRunnable2.azimuth.editStreet.setText(this.log1.getAddressLine(i2));
            }
        }

        // Locality, admin area, postal code and phone each fill their own field only when they are
        // non-null.
        if (this.log1.getLocality() != null) {
            this.ReverseGeocodeRunnable2.azimuth.editCity.setText(this.log1.getLocality());
        }

        if (this.log1.getAdminArea() != null) {
            this.ReverseGeocodeRunnable2.azimuth.editRegion.setText(this.log1.getAdminArea());
        }

        if (this.log1.getPostalCode() != null) {
            this.ReverseGeocodeRunnable2.azimuth.editPostCode.setText(this.log1.getPostalCode());
        }

        if (this.log1.getPhone() != null) {
            this.ReverseGeocodeRunnable2.azimuth.editPhone.setText(this.log1.getPhone());
        }
    }
}
