/*
 * Runs an address search on a background thread and picks the backend by the text of the provider
 * spinner's selected item. One option sends an HTTP geocoding request through HttpDownloader, with
 * the activity passed into the request. The Geocoder option fills the static GetAddress.addresses
 * list itself and then signals activity.handler so the results can be shown. Both provider paths
 * log an analytics event naming the provider, and failures end with the progress dialog dismissed.
 */
package vodafone.menion.android.smartmaps.gui;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;

import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.http.HttpDownloader;
import vodafone.menion.android.smartmaps.http.HttpRequest;
import vodafone.menion.android.smartmaps.utils.Analytics;
import vodafone.menion.android.smartmaps.utils.DeviceInfo;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.NotificationHelper;
import vodafone.menion.android.smartmaps.utils.StringBytes;

class AddressSearchTask implements Runnable {

    private final String query;
    final AddressSearchClickListener search;

    AddressSearchTask(AddressSearchClickListener addressSearchClickListener, String text) {
        search = addressSearchClickListener;
        query = text;
    }

    public void run() {
        try {
            // The query joins the activity's suggestions before any lookup is made.
            if (!search.activity.suggestions.contains(query))
                search.activity.suggestions.add(new IconedListItem(query));
            if (search.activity.providerSpinner.getSelectedItem().equals("SmartMaps")) {
                Analytics.logEvent("action_find_address", new String[]{"type", "SmartMaps"});
                // The URL carries the device code passed through DeviceInfo.encodeWithDate and the
                // query encoded with StringBytes.encode.
                String geocodingURL = "http://geo.example/geocoder?action=geocoding&ident=" +
                        DeviceInfo.encodeWithDate(DeviceInfo.getDeviceCode()) + "&query=" + StringBytes.encode(query);
                HttpRequest request = new HttpRequest(0, new HttpGet(geocodingURL), search.activity);
                (new HttpDownloader()).start2(request);
            } else {
                // If the selected item equals neither label, nothing is searched and the progress
                // dialog stays open.
                if (search.activity.providerSpinner.getSelectedItem().equals("Google")) {
                    Analytics.logEvent("action_find_address", new String[]{"type", "Google"});
                    Geocoder geocoder = new Geocoder(search.activity);

                    try {
                        // Geocoder is asked for at most 10 matches.
                        List<Address> adds = geocoder.getFromLocationName(query, 10);

                        // create an array of points and inform handler about its emptyness
                        GetAddress.addresses = new ArrayList<Waypoint>();
                        // A fresh list replaces the shared one before it is filled, so results of
                        // an earlier search are not mixed in.
                        for (int i = 0; i < adds.size(); i++) {
                            Address add = adds.get(i);
                            Waypoint point = new Waypoint("");
                            // -1 means the address has no lines, so the name and parameter 16
                            // stay unset.
                            if (add.getMaxAddressLineIndex() != -1) {
                                point.setName(add.getAddressLine(0));
                                point.addParameter2(add.getAddressLine(0), 16);
                            }

                            // A missing locality, admin area or postal code is stored as an empty
                            // string rather than null.
                            point.addParameter2(add.getLocality() == null ? "" : add.getLocality(), 17);
                            point.addParameter2(add.getAdminArea() == null ? "" : add.getAdminArea(), 18);
                            point.addParameter2(add.getPostalCode() == null ? "" : add.getPostalCode(), 19);

                            // The Location's provider name is the log tag, and only latitude and
                            // longitude are copied into it.
                            Location location = new Location(GetAddress.logTag);
                            location.setLatitude(add.getLatitude());
                            location.setLongitude(add.getLongitude());
                            point.setLocation(location, true);

                            GetAddress.addresses.add(point);
                        }

                        // A null progress dialog means SearchCancelListener cancelled the search,
                        // so no result message is sent.
                        if (search.activity.progressDialog != null) search.activity.handler.sendEmptyMessage(0);
                    }
                    catch (Exception ex) {
                        // Geocoder failures are logged and reported as a connection problem, and
                        // the finally block then closes the progress dialog.
                        Logger.error(GetAddress.logTag, "onCreate() - search on Google, e:" + ex.toString());
                        NotificationHelper.showInternetConnectionProblem();
                    }
                    finally {
                        search.activity.progressDialog.dismiss();
                    }
                }
            }
        }
        catch (Exception ex) {
            // Any other exception is logged, and the dialog is closed if it still exists.
            Logger.error(GetAddress.logTag, "run() - search, e:" + ex.toString());
            if (search.activity.progressDialog != null) search.activity.progressDialog.dismiss();
        }
    }
}
