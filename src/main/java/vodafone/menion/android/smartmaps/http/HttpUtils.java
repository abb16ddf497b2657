/*
 * Small HTTP and HTML helpers. One sends a HEAD request and reports the size a server declares for
 * a resource. Another runs HtmlCleaner to turn loose HTML into well-formed XML text, and a third
 * escapes '#' and '%' as numeric character references. The methods share no state, and each call
 * creates and discards its own client, cleaner or string.
 */
package vodafone.menion.android.smartmaps.http;

import java.io.IOException;

import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.SimpleXmlSerializer;
import org.htmlcleaner.TagNode;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

import vodafone.menion.android.smartmaps.utils.Logger;

public class HttpUtils {

    /**
     * Sends a HEAD request and reads the Content-Length header.
     *
     * @param url
     * @return file size, or -1 if the header is missing
     */
    public static long getContentLength(String url) {
        // Declared outside the try so the finally block can reach it; it stays null if the
        // HttpHead constructor throws before a client exists, and the null check then skips the
        // shutdown.
        HttpClient httpClient = null;
        try {
            Logger.debug("UtilsHttp", "Head " + url);
            HttpHead httpHead = new HttpHead(url);
            httpClient = new DefaultHttpClient();
            HttpResponse response = null;
            response = httpClient.execute(httpHead);

            int statusCode = response.getStatusLine().getStatusCode();
            // Only 200 counts as success; any other status, such as 404 or 206, becomes an
            // IOException that leaves the method unchecked through the catch below.
            if (statusCode != HttpStatus.SC_OK) {
                throw new IOException("Unexpected Http status code "
                        + response.getStatusLine().getStatusCode() + ", url:" + url);
            }

            Header[] contentLengthHeader = response.getHeaders("Content-Length");

            // Only the first Content-Length header is read, and a response without one yields -1.
            // A non-numeric value makes Long.parseLong throw NumberFormatException, which the
            // IOException catch does not handle.
            return contentLengthHeader.length > 0
                    ? Long.parseLong(contentLengthHeader[0].getValue()) : -1;
        } catch (IOException e) {
            // IOException is passed on unchecked, the method declares no exceptions
            throw sneakyThrow(e);
        } finally {
            if (httpClient != null) {
                // The connection manager is shut down on success and on the rethrown exception
                // alike, because each call builds its own client.
                httpClient.getConnectionManager().shutdown();
            }
        }
    }

    public static String repairHtml(final String html) {
        String ret = null;
        try {
            // Create a new cleaner instance
            HtmlCleaner hc = new HtmlCleaner();

            // get default cleaner properties 
            CleanerProperties props = hc.getProperties();

            // Customize cleaner's behaviour with property setters 
            props.setTranslateSpecialEntities(true);
            props.setTransResCharsToNCR(true);
            props.setOmitComments(true);
            props.setAdvancedXmlEscape(true);
            props.setRecognizeUnicodeChars(true);
            props.setBooleanAttributeValues("empty");
            // With no DOCTYPE and no XML declaration written, the output holds only the serialized
            // element tree.
            props.setOmitDoctypeDeclaration(true);
            props.setOmitXmlDeclaration(true);

            // parse the html into a node tree
            TagNode tagNode = hc.clean(html);

            // serialize the cleaned node tree for final output
            SimpleXmlSerializer ser = new SimpleXmlSerializer(props);

            ret = ser.getAsString(tagNode, "utf-8");

        } catch (Exception e) {
            Logger.error("UtilsHttp", "repairHtmlFile(" + html + "), e:" + e.toString());
        }

        // On any failure the whole input is logged and null is returned, so callers must check for
        // null.
        return ret;
    }

    public static String escapeSpecialChars(String response) {
        // '#' must be replaced first: its replacement holds no '%', while the later "&#37;" holds
        // a '#' that would otherwise be escaped again. So "50%#" becomes "50&#37;&#35;". A null
        // response throws NullPointerException.
        return response.replaceAll("#", "&#35;").replaceAll("%", "&#37;");
    }

    /**
     * Erasure makes the cast to T unchecked at runtime, so any Throwable is thrown unchanged,
     * while the compiler requires no throws clause at the call. The RuntimeException return type
     * is never produced; it only lets callers write "throw sneakyThrow(e)" so the branch ends for
     * the compiler.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
