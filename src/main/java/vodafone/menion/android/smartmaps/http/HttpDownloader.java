/*
 * Starts a new worker thread for each request; the request and the 32 KB read buffer live here for
 * ConnectionTask to use.
 */
package vodafone.menion.android.smartmaps.http;

/**
 * Runs an http request on a background thread.
 */
public class HttpDownloader {

	static String TAG = "HttpConnection";
	
	public static boolean cancelled = false;
    
    public static boolean finished = false;

	HttpRequest request;
	byte[] buffer = new byte[32768];
	
	private Runnable worker = new ConnectionTask(this);

	public void start2(HttpRequest request) {
		this.request = request;
	    new Thread(worker).start();
	}
}
