package vodafone.menion.android.smartmaps.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

	/** Geocaching pages come as loose HTML; the parsers downstream need well-formed XML. */
	@Test
	public void repairedHtmlParsesAsXml() throws Exception {
		String xml = HttpUtils.repairHtml("<html><body><p>Tom &amp; Jerry<br><b>bold &nbsp;</p>"
				+ "<input type=checkbox checked><p>second</body>");
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		assertEquals(2, doc.getElementsByTagName("p").getLength());
		assertTrue(doc.getElementsByTagName("p").item(0).getTextContent().startsWith("Tom & Jerry"));
	}
}
