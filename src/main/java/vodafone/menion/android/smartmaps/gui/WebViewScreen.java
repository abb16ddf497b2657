/*
 * Activity that shows web content from intent extras. It loads a URL, raw HTML, or HTML with a
 * base URL. JavaScript, zoom and automatic image loading are turned on. The back key walks the
 * page history before leaving the screen.
 */
package vodafone.menion.android.smartmaps.gui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.extensions.CustomActivity;
import vodafone.menion.android.smartmaps.utils.Logger;

public class WebViewScreen extends CustomActivity {
	
	/**
	 * Tag used for this class's log messages.
	 */
	private static String logTag = "WebViewScreen";

	private WebView webView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_web_view);
		
		webView = (WebView) findViewById(R.id.web_view);
		webView.setHorizontalScrollBarEnabled(true);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);

		webView.setWebViewClient(new WebViewClientImpl(this));

		// url and also data
		String url = getIntent().getStringExtra("EXTRA_WEB_VIEW_URL");
		String data = getIntent().getStringExtra("EXTRA_WEB_VIEW_DATA");
		// Data without a URL goes through loadData, which reads it as URL-encoded, so %, " and #
		// are escaped. % is replaced first so the % signs added by the later escapes are not
		// encoded twice. For example, 50% "a"#b becomes 50%25 %22a%22%23b.
		if (data != null && url == null) {
			data = data.replaceAll("%", "%25").replaceAll("\"", "%22")
					.replaceAll("#", "%23");
		}
		// With both extras, the data is loaded unescaped with the URL as its base, so relative
		// links resolve against it.
		if (url != null && data != null) {
			webView.loadDataWithBaseURL(url, data, "text/html", "utf-8", null);
		} else if (url != null) {
			webView.loadUrl(url);
		} else if (data != null) {
			StringBuilder builder = new StringBuilder();
			// An XML declaration is prepended before the data. If neither extra is present,
			// nothing is loaded.
			builder.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>").append(data.toString());
			webView.loadData(builder.toString(), "text/html; charset=utf-8", null);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	Logger.debug(logTag, "onKeyDown(), keyCode: " + keyCode);
    	
    	boolean returnSuper = true;
    	// The back key is consumed while history remains, and only reaches the superclass on the
    	// first page.
    	if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
    		webView.goBack();
    		returnSuper = false;
    	}
    	
    	if (returnSuper) {
    		return super.onKeyDown(keyCode, event);
    	} else {
    		return true;
    	}
	}
}
