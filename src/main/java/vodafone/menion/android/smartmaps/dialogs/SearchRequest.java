/*
 * Sends one cache search request for the owning service, either as a plain GET of the given URL or
 * as a form POST that moves through result pages. Both kinds carry the same cookie header built
 * from GeocachingService's static session, user and gspk values. Both are handed to HttpDownloader
 * as request kind 1, with the owner receiving the reply. The POST reads owner.currentPage and the
 * view-state strings the owner holds, so those must come from the previous page before this runs.
 */
package vodafone.menion.android.smartmaps.dialogs;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

import vodafone.menion.android.smartmaps.http.HttpDownloader;
import vodafone.menion.android.smartmaps.http.HttpRequest;
import vodafone.menion.android.smartmaps.utils.Logger;

class SearchRequest implements Runnable {

	final GeocachingService owner;

	private final boolean post;

	private final String url;

	SearchRequest(final GeocachingService owner, final boolean post, final String url) {
		this.owner = owner;
		this.post = post;
		this.url = url;
	}

	@Override
	public void run() {
		if (post == false) {
			// get list of caches
			final HttpGet get = new HttpGet(url);
			get.addHeader("Cookie",
					GeocachingService.sessionCookieName + "=" + GeocachingService.sessionId + "; " + GeocachingService.userCookieName + "="
							+ GeocachingService.userId + "; " + GeocachingService.gspkCookieName + "=" + GeocachingService.gspkUserId + ";");
			final HttpRequest request = new HttpRequest(1, get, owner);
			new HttpDownloader().start2(request);
		} else {
			try {
				final HttpPost post = new HttpPost(url);
				final ArrayList<NameValuePair> postParams = new ArrayList<NameValuePair>();
				// Every tenth page (currentPage 10, 20, ...) posts the pager's ctl08 target
				// instead of a page link. For example, currentPage 10 posts ctl08, while
				// currentPage 3 posts lbGoToPage_4.
				if ((owner.currentPage > 0) && ((owner.currentPage % 10) == 0)) {
					postParams.add(new BasicNameValuePair("__EVENTTARGET", "ctl00$ContentBody$pgrTop$ctl08"));
				} else {
					postParams.add(new BasicNameValuePair("__EVENTTARGET", "ctl00$ContentBody$pgrTop$lbGoToPage_" + (owner.currentPage + 1)));
				}
				postParams.add(new BasicNameValuePair("__EVENTARGUMENT", ""));
				if (owner.viewState != null) {
					postParams.add(new BasicNameValuePair("__VIEWSTATE", owner.viewState));
				}
				// The view state may be split over up to three fields. The count sent is 3 when
				// both extra parts exist, 2 when only viewState1 does, and no count is sent
				// otherwise, so a viewState2 without viewState1 is dropped.
				if ((owner.viewState2 != null) && (owner.viewState1 != null)) {
					postParams.add(new BasicNameValuePair("__VIEWSTATEFIELDCOUNT", "3"));
					postParams.add(new BasicNameValuePair("__VIEWSTATE1", owner.viewState1));
					postParams.add(new BasicNameValuePair("__VIEWSTATE2", owner.viewState2));
				} else if (owner.viewState1 != null) {
					postParams.add(new BasicNameValuePair("__VIEWSTATEFIELDCOUNT", "2"));
					postParams.add(new BasicNameValuePair("__VIEWSTATE1", owner.viewState1));
				}
				post.setEntity(new UrlEncodedFormEntity(postParams, "utf-8"));
				post.addHeader("Cookie", GeocachingService.sessionCookieName + "=" + GeocachingService.sessionId + "; "
						+ GeocachingService.userCookieName + "=" + GeocachingService.userId + "; " + GeocachingService.gspkCookieName + "="
						+ GeocachingService.gspkUserId + ";");
				final HttpRequest request = new HttpRequest(1, post, owner);
				new HttpDownloader().start2(request);
			} catch (final Exception e) {
				Logger.error("GeocachingService", "callSearch(" + url + ", " + post + ")", e);
			}
		}
	}
}
