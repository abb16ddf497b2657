package vodafone.menion.android.smartmaps.http;

import java.io.IOException;

import org.dorvovik.i;
import org.dorvovik.q;
import org.dorvovik.w;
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
        try {
            Logger.debug("UtilsHttp", "Head " + url);
            HttpHead httpHead = new HttpHead(url);
            HttpClient httpClient = new DefaultHttpClient();
            HttpResponse response = null;
            response = httpClient.execute(httpHead);

            int statusCode = response.getStatusLine().getStatusCode();
            // Any status other than 200 becomes an IOException, so a redirect or a 206 response
            // fails instead of returning a length.
            if (statusCode != HttpStatus.SC_OK) {
                throw new IOException("Unexpected Http status code "
                        + response.getStatusLine().getStatusCode() + ", url:" + url);
            }

            Header[] contentLengthHeader = response.getHeaders("Content-Length");

            // Only the first Content-Length header is read. A non-numeric value throws
            // NumberFormatException, which the IOException handler does not catch.
            return contentLengthHeader.length > 0
                    ? Long.parseLong(contentLengthHeader[0].getValue()) : -1;
        } catch (IOException e) {
            // IOException is passed on unchecked, the method declares no exceptions
            throw sneakyThrow(e);
        }
    }

    public static String repairHtml(final String html) {
        String ret = null;
        try {
            // Create a new cleaner instance
            i hc = new i();

            // get default cleaner properties 
            org.a.b props = hc.a();

            // Customize cleaner's behaviour with property setters 
            props.c(true);
            props.e(true);
            props.g(true);
            props.a(true);
            props.d(true);
            props.a("empty");
            props.f(true);
            props.b(true);

            // parse the html into a node tree
            w tagNode = hc.a(html);

            // serialize the cleaned node tree for final output
            q ser = new q(props);

            ret = ser.a(tagNode, "utf-8");

        } catch (Exception e) {
            Logger.error("UtilsHttp", "repairHtmlFile(" + html + "), e:" + e.toString());
        }

        // Null when parsing or serializing throws. The error is only logged and not passed to the
        // caller.
        return ret;
    }

    public static String escapeSpecialChars(String response) {
        return response.replaceAll("%", "&#37;").replaceAll("#", "&#35;");
    }

    /**
     * The cast to T is unchecked and erased, so the original checked exception is rethrown
     * unchanged. The RuntimeException return type only lets callers write "throw sneakyThrow(e)".
     * This method never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
