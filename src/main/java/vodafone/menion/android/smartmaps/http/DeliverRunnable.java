/*
 * Posted to the UI thread to call the request's listener with the finished request.
 */
package vodafone.menion.android.smartmaps.http;

class DeliverRunnable implements Runnable {
	
	final ConnectionTask tt;
	
	public DeliverRunnable(ConnectionTask t) {
		tt = t;
	}
	
	public void run() {
		tt.owner.request.listener.onResponse(tt.owner.request);
	};
}
