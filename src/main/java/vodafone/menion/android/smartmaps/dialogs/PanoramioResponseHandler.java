/*
 * Processes one Panoramio response on the service's Handler thread. It parses the JSON body, turns
 * each photo into a Waypoint, and either requests the next block or, when no more remain, puts the
 * collected photos on the map. Accumulated photos live in service.photos across pages. The service
 * is finished once the last page is handled, on an empty result, or on any exception.
 */
package vodafone.menion.android.smartmaps.dialogs;

import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.maps.mapItems.PoiMapItem;
import vodafone.menion.android.smartmaps.http.HttpRequest;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.NotificationHelper;

class PanoramioResponseHandler implements Runnable
{

    final PanoramioService service;
    private final HttpRequest response;

    PanoramioResponseHandler(PanoramioService service, HttpRequest response)
    {
	this.service = service;
	this.response = response;
    }

    public void run()
    {
	try
	{
            // hasMore is cleared first, so a body without a has_more entry ends paging.
            service.hasMore = false;
            // Only type 0 responses are processed; for any other type this run does nothing
            // further.
            if(response.getType() == 0)
                if(service.progressDialog == null)
                    OnlineService.finishService();
                else
                {
                    if(response.getBody() != null && response.getBody().length > 0)
                    {
                        // The body bytes are decoded with the platform default charset, and the
                        // top-level keys are walked in parallel with their values from
                        // toJSONArray.
                        JSONObject jObj = new JSONObject(new String(response.getBody()));
                        JSONArray oGeoNames = jObj.names();
                        JSONArray oGeoValues = jObj.toJSONArray(oGeoNames);
                        int i = 0;
                        do
                        {
                            if(i >= oGeoNames.length())
                                break;
                            if(oGeoNames.getString(i).equals("photos"))
                            {
                                JSONArray results = oGeoValues.getJSONArray(i);
                                for(int j = 0; j < results.length(); j++)
                                {
                                    // Each photo entry is re-parsed from its string form into its
                                    // own JSONObject.
                                    JSONObject photo = new JSONObject(results.getString(j));
                                    Iterator photoKeys = photo.keys();
                                    Hashtable photoKeyValues = new Hashtable();
                                    do
                                    {
                                        if(!photoKeys.hasNext())
                                            break;
                                        String value;
                                        String key = (String)photoKeys.next();
                                        value = photo.getString(key);
                                        // Only non-empty values are copied, so a missing field and
                                        // an empty one look the same to parsePhoto, and the
                                        // Hashtable never receives a null value.
                                        if(value != null && value.length() > 0)
                                            photoKeyValues.put(key, value);
                                    } while(true);
                                    Waypoint waypoint = PanoramioService.accessParsePhoto(service, photoKeyValues);
                                    // Photos that parsePhoto rejects, or whose timestamp (the
                                    // parsed photo_id) is 0, are skipped.
                                    if(waypoint != null && waypoint.timestamp != 0L)
                                        service.photos.add(waypoint);
                                }

                            } else
                            if(oGeoNames.getString(i).equals("count"))
                                oGeoValues.getInt(i);
                            else
                            if(oGeoNames.getString(i).equals("has_more"))
                                service.hasMore = oGeoValues.getBoolean(i);
                            i++;
                        } while(true);
                    }
                    // When another page exists, the block moves on by 100, for example from 0 to
                    // 99 to 100 to 199. startFetch then sends the next request, and photos keep
                    // accumulating in service.photos.
                    if(service.hasMore)
                    {
                        service.fromIndex = service.fromIndex + 100;
                        service.toIndex = service.toIndex + 100;
                        service.startFetch();
                    } else
                    {
                        int count = service.photos.size();
                        if(count > 0)
                        {
                            Waypoint pointsArray[];
                            // When more photos were collected than were asked for, they are sorted
                            // with Waypoint.sortWaypoints mode 1 and only the first photoCount are
                            // kept. For example, 130 collected with 50 requested keeps the first
                            // 50 after sorting.
                            if(count > service.photoCount)
                            {
                                Waypoint source[] = new Waypoint[service.photos.size()];
                                service.photos.toArray(source);
                                Waypoint.sortWaypoints(source, 1);
                                pointsArray = new Waypoint[service.photoCount];
                                for(int i = 0; i < service.photoCount; i++)
                                    pointsArray[i] = source[i];

                                service.photos.clear();
                            } else
                            {
                                pointsArray = new Waypoint[service.photos.size()];
                                service.photos.toArray(pointsArray);
                            }
                            PoiMapItem item = new PoiMapItem(32, 0);
                            item.setItems(pointsArray);
                            // The item is registered under the fixed key
                            // "PanoramioServiceWaypoints". The map is then redrawn and a toast
                            // reports how many points were imported.
                            AppContext.getMapItemManager().addItem2("PanoramioServiceWaypoints", item, 2);
                            AppContext.getMapView().redraw();
                            NotificationHelper.showToastShort(ResourceStrings.getStringOrDefault(R.string.imported_x_points, String.valueOf(pointsArray.length)));
                        } else
                        if(response.getBody() == null || response.getBody().length == 0)
                            NotificationHelper.showInternetConnectionProblem();
                        else
                            NotificationHelper.showToastShort(ResourceStrings.getString2(R.string.qei_no_data_imported));
                        OnlineService.finishService();
                    }
                }
        }
        catch(Exception e)
        {
            // A parse error is logged and the service is finished; no further page is
            // requested.
            Logger.error("Panoramio", (new StringBuilder("receiveData(")).append(response).append(")").toString(), e);
            OnlineService.finishService();
        }
    }
}
