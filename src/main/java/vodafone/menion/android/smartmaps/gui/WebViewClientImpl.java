package vodafone.menion.android.smartmaps.gui;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links that WebViewScreen opens inside its own WebView, and shows the loaded page's title
 * as the screen's title.
 */
class WebViewClientImpl extends WebViewClient {

	private final Activity activity;

	WebViewClientImpl(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (view.getTitle() != null)
			activity.setTitle(view.getTitle());
	}
}
