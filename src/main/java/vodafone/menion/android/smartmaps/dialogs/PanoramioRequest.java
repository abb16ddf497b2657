/*
 * Background Runnable that sends one Panoramio page request. It builds the query URL from the
 * service's current paging block and search box, wraps it as HttpRequest type 0, and starts an
 * HttpDownloader. The service is passed as the ResponseListener.
 */
package vodafone.menion.android.smartmaps.dialogs;

import org.apache.http.client.methods.HttpGet;

import vodafone.menion.android.smartmaps.http.HttpDownloader;
import vodafone.menion.android.smartmaps.http.HttpRequest;
import vodafone.menion.android.smartmaps.utils.Logger;

class PanoramioRequest implements Runnable
{

    final PanoramioService service;

    PanoramioRequest(PanoramioService service)
    {
	this.service = service;
    }

    public void run()
    {
        try
        {
            // from and to select the block of results, for example 0 and 99 on the first page. The
            // minx, miny, maxx and maxy values are the strings prepared in
            // PanoramioConfirmListener.
            String url = "http://www.panoramio.com/map/get_panoramas.php?order=popularity&set=full&from=" + service.fromIndex + "&to=" + service.toIndex + "&minx=" + service.minX + "&miny=" + service.minY + "&maxx=" + service.maxX + "&maxy=" + service.maxY + "&size=mini_square";
            HttpGet request = new HttpGet(url);
            // The service is the listener, so the reply arrives in PanoramioService.onResponse.
            // Type 0 is the value PanoramioResponseHandler checks before parsing.
            HttpRequest response = new HttpRequest(0, request, service);
            (new HttpDownloader()).start2(response);
        }
        catch(Exception e)
        {
            // Exceptions are logged and not rethrown.
            Logger.error("Panoramio", (new StringBuilder("checkForXmlFile(), e:")).append(e).toString());
        }
    }
}
