/*
 * Receives a loaded track for the profile view and ignores a null track. Otherwise it smooths the
 * track's altitudes and passes the resulting points to setLocations, which redraws when the track
 * has length.
 */
package vodafone.menion.android.smartmaps.gui;

import vodafone.menion.android.smartmaps.geoData.GeoVisitor;
import vodafone.menion.android.smartmaps.geoData.GpsTrack;
import vodafone.menion.android.smartmaps.utils.GeoUtils;

class ProfileLoadCallback extends GeoVisitor {
    final ProfileView profileView;

    ProfileLoadCallback(ProfileView profileView) {
        this.profileView = profileView;
    }

    @Override
    public void visit(GpsTrack track) {
        if (track == null) return;
        GpsTrack smoothed = GeoUtils.smoothAltitudes(track);
        this.profileView.setLocations(smoothed.getPoints());
    }
}
