/*
 * Saves the SavePlaceAzimuth form as a place when its save button is clicked. The form gives a
 * bearing and distance, locateFromForm turns them into coordinates, and the text fields become
 * waypoint parameters, notes and links. A new place is passed to ImportDataScreen through a static
 * field and an activity started from the main screen. An existing pendingPlace is updated in place
 * and rewritten to its category's file.
 */
package vodafone.menion.android.smartmaps.gui;

import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.view.View.OnClickListener;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.poi.PoiCategory;
import vodafone.menion.android.smartmaps.poi.PouFileWriter;
import vodafone.menion.android.smartmaps.utils.Analytics;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.NotificationHelper;
import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;

class SavePlaceAzimuthSaveClick implements OnClickListener {
    final SavePlaceAzimuth azimuth;

    SavePlaceAzimuthSaveClick(final SavePlaceAzimuth azimuth){
        this.azimuth=azimuth;
    }

    public void onClick(View v){
        String info = this.azimuth.editInfo.getText().toString();
        String street = this.azimuth.editStreet.getText().toString();
        String city = this.azimuth.editCity.getText().toString();
        String postCode = this.azimuth.editPostCode.getText().toString();
        String region = this.azimuth.editRegion.getText().toString();
        String phone = this.azimuth.editPhone.getText().toString();
        String email = this.azimuth.editEmail.getText().toString();

        // A null name does not show a toast here; it only makes the check further down skip
        // saving, so the screen stays open.
        String name = GuiDialogs.getRequiredText(this.azimuth.editName);

        // Both the bearing and the distance are required; if either is missing, a toast is shown
        // and nothing is saved.
        if (GuiDialogs.getRequiredText(this.azimuth.editAzimuth) == null || GuiDialogs.getRequiredText(this.azimuth.editDistance) == null) {
            NotificationHelper.showToastShortRes(R.string.forgot_distance);
            return;
        }

        // the point at the entered bearing and distance from the map center
        azimuth.locateFromForm();
        // These values are read only after locateFromForm has set them on the screen.
        double latitude = azimuth.latitude;
        double longitude = azimuth.longitude;

        // A zero latitude or longitude counts as no position. For example, a point on the equator
        // (latitude 0) is not saved and the screen stays open.
        if (name != null && latitude != 0 && longitude != 0) {
            // A null pendingPlace means a new place is created; otherwise the place being edited
            // is updated.
            if (azimuth.pendingPlace == null) {
                Waypoint wp = new Waypoint(name);
                // The new location takes its provider name from the map center.
                Location newLoc = new Location(AppContext.getMapView().getCenter().getProvider());
                newLoc.setLatitude(latitude);
                newLoc.setLongitude(longitude);

                // keep the altitude when the new location equals the current sensor location
                if(AppContext.getLocationState().getLastLocation().getLatitude() == latitude &&
                        AppContext.getLocationState().getLastLocation().getLongitude() == longitude){
                    newLoc.setAltitude(AppContext.getLocationState().getLastLocation().getAltitude());
                }
                wp.setLocation(newLoc, false);
                if (info.length() > 0) {
                    // Only non-empty fields are added as parameters. The numeric codes must match
                    // those used in the edit branch below.
                    wp.addParameter2(info, 11);
                }
                if (street.length() > 0) {
                    wp.addParameter2(street, 16);
                }
                if (city.length() > 0) {
                    wp.addParameter2(city, 17);
                }
                if (postCode.length() > 0) {
                    wp.addParameter2(postCode, 19);
                }
                if (region.length() > 0) {
                    wp.addParameter2(region, 18);
                }
                if (phone.length() > 0) {
                    // The phone is stored as the single note, and the email as the single link.
                    wp.setNotes(new String[]{phone});
                }
                if (email.length() > 0) {
                    wp.setLinks(new String[]{email});
                }

                Analytics.logEvent("action_save_place");
                Intent i = new Intent(azimuth, ImportDataScreen.class);
                i.putExtra("type", 10005);
                // The static pendingWaypoint is set before the activity starts, so
                // ImportDataScreen can pick the waypoint up.
                ImportDataScreen.pendingWaypoint = wp;
                // The activity is started from the main screen with request code 10005, the same
                // value as the type extra.
                AppContext.getMainSmartMaps().startActivityForResult(i, 10005);
            } else {
                azimuth.pendingPlace.setName(name);

                // The location is replaced only when a coordinate changed, and the cached X and Y
                // are then reset to 0.
                if(latitude != azimuth.pendingPlace.getLocation().getLatitude() ||
                        longitude != azimuth.pendingPlace.getLocation().getLongitude()) {
                    Location newLoc = new Location(azimuth.TAG);
                    newLoc.setLatitude(latitude);
                    newLoc.setLongitude(longitude);
                    azimuth.pendingPlace.setLocation(newLoc, false);
                    azimuth.pendingPlace.setCachedX(0);
                    azimuth.pendingPlace.setCachedY(0);
                }

                // Unlike the new-place branch, an empty field removes the matching parameter, so
                // cleared fields do not keep old values.
                if (info.length() > 0) {
                    azimuth.pendingPlace.addParameter2(info, 11);
                } else {
                    azimuth.pendingPlace.removeParameter(11);
                }

                if (street.length() > 0) {
                    azimuth.pendingPlace.addParameter2(street, 16);
                } else {
                    azimuth.pendingPlace.removeParameter(16);
                }

                if (city.length() > 0) {
                    azimuth.pendingPlace.addParameter2(city, 17);
                } else {
                    azimuth.pendingPlace.removeParameter(17);
                }

                if (postCode.length() > 0) {
                    azimuth.pendingPlace.addParameter2(postCode, 19);
                } else {
                    azimuth.pendingPlace.removeParameter(19);
                }

                if (region.length() > 0) {
                    azimuth.pendingPlace.addParameter2(region, 18);
                } else {
                    azimuth.pendingPlace.removeParameter(18);
                }

                // An empty phone clears all notes and an empty email clears all links.
                if (phone.length() > 0) {
                    azimuth.pendingPlace.setNotes(new String[]{phone});
                } else {
                    azimuth.pendingPlace.clearNotes();
                }

                if (email.length() > 0) {
                    azimuth.pendingPlace.setLinks(new String[]{email});
                } else {
                    azimuth.pendingPlace.clearLinks();
                }

                Analytics.logEvent("action_edit_place");
                // userData must be a PoiCategory, or the cast throws ClassCastException. The place
                // is written to that category's file.
                PouFileWriter.editWaypoint2(((PoiCategory) azimuth.pendingPlace.userData).styleName, azimuth.pendingPlace);
            }

            // The screen closes only after one of the two branches has run, which needs a name and
            // non-zero coordinates.
            azimuth.finish();
        }
	}
}
