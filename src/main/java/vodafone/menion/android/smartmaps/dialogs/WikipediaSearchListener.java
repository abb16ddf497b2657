/*
 * Positive-button handler of the Wikipedia dialog. It reads the selected spinner position, sends
 * an analytics event and stores the position as the language setting. It then swaps the input
 * dialog for a searching message and starts an HTTP GET to the GeoNames findNearbyWikipedia
 * service for the map centre, passing 0 and the service into the HttpRequest.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.content.DialogInterface;
import android.location.Location;
import android.widget.Spinner;

import org.apache.http.client.methods.HttpGet;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.http.HttpDownloader;
import vodafone.menion.android.smartmaps.http.HttpRequest;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.Analytics;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

class WikipediaSearchListener implements DialogInterface.OnClickListener {
    final WikipediaService owner;
    private final Spinner spinner;
    private final String[] languages;

    WikipediaSearchListener(WikipediaService service, Spinner spinner, String[] languageCodes)
    {
        owner = service;

        this.spinner = spinner;
        languages = languageCodes;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The spinner position indexes the language code array, so the spinner entries must keep
        // the same order and count as that array.
        int resPos = spinner.getSelectedItemPosition();
        
        Analytics.trackEvent("service_wikipedia", 
        		new String[] { "language", languages[resPos] });
        
        // The position is stored rather than the code, and WikipediaService reads it back to
        // preselect the spinner.
        Settings.setInt("KEY_I_SERVICE_WIKIPEDIA_LANG", resPos);
        owner.dismissDialog2();
        owner.showMessageDialog(
						ResourceStrings.getString2(R.string.working), 
						ResourceStrings.getString2(R.string.searching),
						true);

        // Coordinates are sent with three decimals, roughly a hundred metres of latitude, and at
        // most 25 rows are requested.
        Location compareLocation = AppContext.getMapView().getCenter();
		String url = "http://ws.geonames.org/findNearbyWikipedia?lat=" + 
								StreamUtils.formatDouble(compareLocation.getLatitude(), 3) + 
								"&lng=" + 
								StreamUtils.formatDouble(compareLocation.getLongitude(), 3) +
								"&lang=" + languages[resPos] + "&maxRows=25";

		HttpGet httpGet = new HttpGet(url);
		HttpRequest httpRequest = new HttpRequest(0, httpGet, owner);
		(new HttpDownloader()).start2(httpRequest);
    }
}
