/*
 * Saves the SavePlace form. It reads every field, then either builds a new Waypoint and hands it
 * to ImportDataScreen, or, when SavePlace.pendingPlace holds an existing point, edits that point
 * in place and rewrites its category file. Empty fields are skipped for a new point but removed
 * from an edited one, so a field the user clears does not survive an edit. The activity finishes
 * after either branch.
 */
package vodafone.menion.android.smartmaps.gui;

import android.content.Intent;
import android.location.Location;
import android.view.View;

import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;
import vodafone.menion.android.smartmaps.poi.PoiCategory;
import vodafone.menion.android.smartmaps.poi.PouFileWriter;
import vodafone.menion.android.smartmaps.utils.AppContext;

class SavePlaceSaveClickListener implements View.OnClickListener {
    final SavePlace owner;

    SavePlaceSaveClickListener(final SavePlace savePlace) {
        this.owner = savePlace;
    }

    @Override
    public void onClick(final View view) {
        String info = this.owner.editInfo.getText().toString();
        String street = this.owner.editStreet.getText().toString();
        String city = this.owner.editCity.getText().toString();
        String postCode = this.owner.editPostCode.getText().toString();
        String region = this.owner.editRegion.getText().toString();
        String phone = this.owner.editPhone.getText().toString();
        String email = this.owner.editEmail.getText().toString();
        // getRequiredText supplies the name; a null result stops the save below and leaves the
        // screen open.
        String name = GuiDialogs.getRequiredText(this.owner.editName);
        double latitude = GuiDialogs.getCoordinateFromEditText2(this.owner.editLatitude);
        double longitude = GuiDialogs.getCoordinateFromEditText2(this.owner.editLongitude);

        // Checked after all fields are read, so a missing name stops the save before any waypoint
        // is built or changed.
        if (name == null) return ;

        // A null pendingPlace means a new point is being created.
        if (SavePlace.pendingPlace == null) {
            Waypoint waypoint = new Waypoint(name);
            // Only the provider name is taken from the map centre; the coordinates come from the
            // form.
            Location location = new Location(AppContext.getMapView().getCenter().getProvider());
            location.setLatitude(latitude);
            location.setLongitude(longitude);

            // Altitude is copied only when both coordinates exactly equal the last known fix, e.g.
            // when the form is left at the current position; changing either coordinate leaves the
            // point with no altitude.
            if ((AppContext.getLocationState().getLastLocation().getLatitude() == latitude) &&
                    (AppContext.getLocationState().getLastLocation().getLongitude() == longitude))
                location.setAltitude(AppContext.getLocationState().getLastLocation().getAltitude());

            waypoint.setLocation(location, false);

            // Each non-empty text field is stored as a parameter under its own code; phone goes to
            // notes and email to links, each as a one-element array.
            if (info.length() > 0)
                waypoint.addParameter2(info, 11);
            if (street.length() > 0)
                waypoint.addParameter2(street, 16);
            if (city.length() > 0)
                waypoint.addParameter2(city, 17);
            if (postCode.length() > 0)
                waypoint.addParameter2(postCode, 19);
            if (region.length() > 0)
                waypoint.addParameter2(region, 18);
            if (phone.length() > 0)
                waypoint.setNotes(new String[]{phone});
            if (email.length() > 0)
                waypoint.setLinks(new String[]{email});

            // The waypoint is passed through the static ImportDataScreen.pendingWaypoint, set
            // before the activity starts, and the main SmartMaps activity, not this screen,
            // receives the 10005 result.
            Intent intent = new Intent(this.owner, ImportDataScreen.class);
            intent.putExtra("type", 10005);
            ImportDataScreen.pendingWaypoint = waypoint;
            AppContext.getMainSmartMaps().startActivityForResult(intent, 10005);
        } else {
            // For an edit, the name is always overwritten.
            SavePlace.pendingPlace.setName(name);

            // The location is replaced only when a coordinate differs from the stored one; the new
            // Location uses SavePlace.TAG as its provider, and cached X and Y are reset to 0.0
            // along with it.
            if ((latitude != SavePlace.pendingPlace.getLocation().getLatitude()) ||
                    (longitude != SavePlace.pendingPlace.getLocation().getLongitude())) {
                Location location = new Location(SavePlace.TAG);
                location.setLatitude(latitude);
                location.setLongitude(longitude);
                SavePlace.pendingPlace.setLocation(location, false);
                SavePlace.pendingPlace.setCachedX(0.0D);
                SavePlace.pendingPlace.setCachedY(0.0D);
            }

            // Unlike the new-point branch, an empty field here removes its parameter, notes or
            // links, so clearing a field in the form clears it on the point.
            if (info.length() > 0)
                SavePlace.pendingPlace.addParameter2(info, 11);
            else
                SavePlace.pendingPlace.removeParameter(11);
            if (street.length() > 0)
                SavePlace.pendingPlace.addParameter2(street, 16);
            else
                SavePlace.pendingPlace.removeParameter(16);
            if (city.length() > 0)
                SavePlace.pendingPlace.addParameter2(city, 17);
            else
                SavePlace.pendingPlace.removeParameter(17);
            if (postCode.length() > 0)
                SavePlace.pendingPlace.addParameter2(postCode, 19);
            else
                SavePlace.pendingPlace.removeParameter(19);
            if (region.length() > 0)
                SavePlace.pendingPlace.addParameter2(region, 18);
            else
                SavePlace.pendingPlace.removeParameter(18);
            if (phone.length() > 0)
                SavePlace.pendingPlace.setNotes(new String[]{phone});
            else
                SavePlace.pendingPlace.clearNotes();
            if (email.length() > 0)
                SavePlace.pendingPlace.setLinks(new String[]{email});
            else
                SavePlace.pendingPlace.clearLinks();

            // userData must be the point's PoiCategory; its styleName is the file that gets
            // rewritten.
            PouFileWriter.editWaypoint2(((PoiCategory) SavePlace.pendingPlace.userData).styleName, SavePlace.pendingPlace);
        }
        // Reached from both branches; only a null name returns before this line.
        this.owner.finish();
    }
}
