/*
 * Holds one outgoing request together with the results that ConnectionTask writes into its
 * package-visible fields: client, response, status code and body. Either constructor adds the same
 * accept and User-Agent headers before the request is run, and the getters read the results once
 * the listener is called.
 */
package vodafone.menion.android.smartmaps.http;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import vodafone.menion.android.smartmaps.utils.Logger;

/**
 * Class to store the http request, its response, status code and body content.<br>
 * Requests accept gzip/deflate encoded responses<br>
 */
public class HttpRequest {
	
	/**
	 * Caller's tag, stored only to be read back through getType.
	 */
	protected int type;
	
	protected HttpRequestBase request;
	protected DefaultHttpClient client;
	protected HttpResponse response;
	protected int statusCode;
	protected byte[] body;
	
	protected ResponseListener listener;
	
	public HttpRequest(int type, int requestType, String url, Hashtable keyValues,
			ResponseListener listener) 
	{
		this(type, buildRequest(requestType, url, keyValues), listener);
	}
	
	public HttpRequest(int type, HttpRequestBase request, ResponseListener listener) {
		this.type = type;
		this.request = request;
		this.listener = listener;
		
		// Added to the request object itself, so headers already on a passed-in request are kept
		// alongside these.
		request.addHeader("Accept-Charset", "ISO-8859-2, utf-8");
		request.addHeader("Accept-Encoding", "gzip, deflate");
		request.addHeader("User-Agent",
	        	"Mozilla/5.0 (Windows; U; Windows NT 6.1; en-US; rv:1.9.1.2) Gecko/20090729 Firefox/3.5.2");
	}
	
	// requestType 0 builds a GET, 1 a POST with url-encoded key values, anything else null
	private static HttpRequestBase buildRequest(int requestType, String url, Hashtable keyValues) {
		HttpRequestBase result = null;
		if (requestType == 0) {
			result = new HttpGet(url);
			
		} else if (requestType == 1) {
			result = new HttpPost(url);
			ArrayList values = new ArrayList();
			// A null map gives a POST with an empty form body; Hashtable key order is unspecified,
			// so parameter order in the body is not fixed, e.g. {q=x, n=1} may encode as
			// "n=1&q=x".
			if (keyValues != null) {
				for (Enumeration iter = keyValues.keys(); iter.hasMoreElements(); ) {
					String key = (String) iter.nextElement(); 
					values.add(new BasicNameValuePair(key, (String) keyValues.get(key)));
				}
			}
			try {
				((HttpPost) result).setEntity(new UrlEncodedFormEntity(values, "utf-8"));
			} catch (Exception e) {
				// If the entity cannot be built, the error is logged and the POST keeps no entity.
				Logger.error("HttpRequest", "HttpRequest(" + requestType + ", " + keyValues + ")", e);
			}
			
		}
		return result;
	}
	
	public int getType() {
		return type;
	}
	
	public HttpRequestBase getRequest() {
		return request;
	}
	
	public HttpResponse getResponse() {
		return response;
	}
	
	public int getStatusCode() {
		return statusCode;
	}
	
	public byte[] getBody() {
		return body;
	}
	
	public DefaultHttpClient getClient() {
		return client;
	}
}
