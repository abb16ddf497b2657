/*
 * Positive-button handler for the Panoramio setup dialog. It reads the chosen photo count and
 * saves the spinner position for next time. It resets paging to the first block and derives a
 * search box from the visible map. Then it logs an analytics event and starts the first fetch.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.content.DialogInterface;
import android.location.Location;
import android.os.Handler;
import android.widget.Spinner;

import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.Analytics;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

class PanoramioConfirmListener implements android.content.DialogInterface.OnClickListener
{

    final PanoramioService service;
    private final Spinner spinner;

    PanoramioConfirmListener(PanoramioService service, Spinner spinner)
    {
	this.service = service;
	this.spinner = spinner;
    }

    public void onClick(DialogInterface dialog, int which)
    {
	// A fresh Handler is bound to the thread running this click, which is the UI thread. Parsed
	// responses are later posted to this Handler.
	service.handler = new Handler();
	// The spinner holds strings such as "50", so photoCount becomes 50.
	service.photoCount = StreamUtils.parseInt(spinner.getSelectedItem());
	Settings.setInt("KEY_I_SERVICE_PANORAMIO_SPINNER_INDEX", spinner.getSelectedItemPosition());
	service.fromIndex = 0;
	// 0x63 is 99, so the first request asks for photos 0 to 99. That is a block of 100, matching
	// the +100 step in PanoramioResponseHandler.
	service.toIndex = 0x63;
	Location viewport[] = AppContext.getMapView().getMapSource().getCornerLocations();
	// The box covers the middle half of the viewport on each axis. The arithmetic treats
	// viewport[0] as the corner with smaller longitude and larger latitude. For longitudes 14.0
	// and 15.0, lonRange is 0.25, so minX is 14.25 and maxX is 14.75.
	double lonRange = (viewport[1].getLongitude() - viewport[0].getLongitude()) / 4D;
	double latRange = (viewport[0].getLatitude() - viewport[1].getLatitude()) / 4D;
	// Each bound is passed to StreamUtils.formatDouble with 3 and stored as a string, ready to go
	// straight into the request URL.
	service.minX = StreamUtils.formatDouble(viewport[0].getLongitude() + lonRange, 3);
	service.minY = StreamUtils.formatDouble(viewport[1].getLatitude() + latRange, 3);
	service.maxX = StreamUtils.formatDouble(viewport[1].getLongitude() - lonRange, 3);
	service.maxY = StreamUtils.formatDouble(viewport[0].getLatitude() - latRange, 3);
	Analytics.logEvent("service_panoramio", new String[] {
            "maxPoints", String.valueOf(service.photoCount)
	});
	service.startFetch();
    }
}
