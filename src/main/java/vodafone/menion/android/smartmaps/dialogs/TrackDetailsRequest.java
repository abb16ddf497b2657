package vodafone.menion.android.smartmaps.dialogs;

import org.apache.http.client.methods.HttpGet;

import vodafone.menion.android.smartmaps.http.HttpDownloader;
import vodafone.menion.android.smartmaps.http.HttpRequest;
import vodafone.menion.android.smartmaps.utils.StringBytes;

/**
 * Runnable that requests one trackable's page; unless owner.action is 2, trackerCode is appended
 * to the URL encoded as UTF-8.
 */
class TrackDetailsRequest implements Runnable {

	final GeocachingService owner;

	private final String trackerCode;

	TrackDetailsRequest(final GeocachingService owner, final String trackerCode) {
		this.owner = owner;
		this.trackerCode = trackerCode;
	}

	@Override
	public void run() {
		// get trackable details; for action 2 the code is already a full URL
		final HttpGet get = owner.action == 2 ? new HttpGet(trackerCode) : new HttpGet(
				"http://www.geocaching.com/track/details.aspx?tracker=" + StringBytes.encode(trackerCode));
		final HttpRequest request = new HttpRequest(2, get, owner);
		new HttpDownloader().start2(request);
	}
}
