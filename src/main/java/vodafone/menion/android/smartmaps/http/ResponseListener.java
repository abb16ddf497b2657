/*
 * Called with the finished request, from the UI thread or the worker thread.
 */
package vodafone.menion.android.smartmaps.http;

public interface ResponseListener {
	public void onResponse(HttpRequest response);
}
