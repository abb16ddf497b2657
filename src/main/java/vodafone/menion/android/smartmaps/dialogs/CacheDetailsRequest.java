/*
 * Fetches one cache's detail page. It builds a GET from the waypoint code and attaches the
 * session, user and gspk cookies held in GeocachingService's static fields. The download is then
 * started with owner as the receiver of the reply.
 */
package vodafone.menion.android.smartmaps.dialogs;

import org.apache.http.client.methods.HttpGet;

import vodafone.menion.android.smartmaps.http.HttpDownloader;
import vodafone.menion.android.smartmaps.http.HttpRequest;

class CacheDetailsRequest implements Runnable {

	final GeocachingService owner;

	private final String waypointCode;

	CacheDetailsRequest(final GeocachingService owner, final String waypointCode) {
		this.owner = owner;
		this.waypointCode = waypointCode;
	}

	@Override
	public void run() {
		// get cache details
		final String url = "http://www.geocaching.com/seek/cache_details.aspx?wp=" + waypointCode + "&Submit6=Go";
		final HttpGet get = new HttpGet(url);
		get.addHeader("Cookie",
				GeocachingService.sessionCookieName + "=" + GeocachingService.sessionId + "; " + GeocachingService.userCookieName + "="
						+ GeocachingService.userId + "; " + GeocachingService.gspkCookieName + "=" + GeocachingService.gspkUserId + ";");
		// Request kind 3; SearchRequest sends kind 1 and TrackDetailsRequest kind 2 to the same
		// owner type.
		final HttpRequest request = new HttpRequest(3, get, owner);
		new HttpDownloader().start2(request);
	}
}
