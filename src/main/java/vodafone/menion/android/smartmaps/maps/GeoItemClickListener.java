/*
 * Dialog list listener that opens the GeoData item the user picked, together with the screen point
 * where the pick started.
 */
package vodafone.menion.android.smartmaps.maps;

import android.content.DialogInterface;
import android.graphics.PointF;

import java.util.ArrayList;

import vodafone.menion.android.smartmaps.geoData.GeoData;

class GeoItemClickListener implements DialogInterface.OnClickListener {

	final MapScreenView view;
	private final PointF point;
	private final ArrayList items;

	GeoItemClickListener(MapScreenView view, PointF point, ArrayList items) {
		this.view = view;
		this.point = point;
		this.items = items;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the clicked row's index, so items must be in the same order as the rows shown
		// in the dialog.
		view.openSelectedItem(point, (GeoData) items.get(which));
	}

}
