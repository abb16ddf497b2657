package vodafone.menion.android.smartmaps;

import vodafone.menion.android.smartmaps.geoData.GeoVisitor;
import vodafone.menion.android.smartmaps.geoData.GpsTrack;
import vodafone.menion.android.smartmaps.maps.MapScreenView;
import vodafone.menion.android.smartmaps.maps.mapItems.TrackMapItem;
import vodafone.menion.android.smartmaps.utils.AppContext;

class TrackOverlayLoader extends GeoVisitor {

	@Override
	public void visit(GpsTrack track) {
		if (track == null) return;
		// Keyed by "TRACK_" plus the track name, "walk" giving "TRACK_walk", with no hasItem
		// check before adding.
		AppContext.getMapItemManager().addItem2("TRACK_" + track.getName(), new TrackMapItem(track, false), 2);
		MapScreenView.shownTrackPointCount += track.getPoints().size();
	}

}
