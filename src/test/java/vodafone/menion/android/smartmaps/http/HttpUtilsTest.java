/*
 * Two tests of web content: the output of HttpUtils.repairHtml must parse with the standard DOM
 * parser, and a waypoint's info dialog must load HTML in which % and # each appear as a single
 * numeric entity.
 */
package vodafone.menion.android.smartmaps.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.w3c.dom.Document;

import vodafone.menion.android.smartmaps.TestApp;
import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.utils.AppContext;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

	/** Geocaching pages come as loose HTML; the parsers downstream need well-formed XML. */
	@Test
	public void repairedHtmlParsesAsXml() throws Exception {
		// The input has an unclosed br, b and p, an attribute with no value, a body that closes
		// while a p is still open, and the HTML-only entity nbsp, which XML does not define.
		String xml = HttpUtils.repairHtml("<html><body><p>Tom &amp; Jerry<br><b>bold &nbsp;</p>"
				+ "<input type=checkbox checked><p>second</body>");
		// The parse throws on any input that is not well-formed, so getting past this line is
		// itself part of the check.
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		assertEquals(2, doc.getElementsByTagName("p").getLength());
		// The parser turns the kept amp entity back into a plain ampersand. This shows the entity
		// was neither dropped nor escaped twice.
		assertTrue(doc.getElementsByTagName("p").item(0).getTextContent().startsWith("Tom & Jerry"));
	}

	/** A point's info page goes to a WebView with % and # as entities; each must be escaped once. */
	@Test
	public void percentAndHashInAPointsInfoPageAreEscapedOnce() {
		AppContext.setApplication(RuntimeEnvironment.getApplication());
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		Waypoint shop = TestApp.point("Shop", 50.0, 14.0);
		shop.addParameter2("50% #1", 11);
		shop.showInfoDialog2(screen, null, null);
		// The dialog's custom view is the WebView. Its shadow keeps the data from the last
		// loadDataWithBaseURL call.
		WebView page = (WebView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("50&#37; &#35;1"));
	}
}
