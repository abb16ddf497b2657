/*
 * Does the network work for an HttpDownloader on its worker thread, then hands the result to the
 * request's listener. It executes the owner's request with a new DefaultHttpClient, writing
 * client, response, status code and body back into the shared HttpRequest, and reads the body
 * through the owner's buffer. A gzip-encoded body is inflated in memory afterwards. On failure the
 * body is set to null, and the listener is still called.
 */
package vodafone.menion.android.smartmaps.http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.StreamUtils;
import vodafone.menion.android.smartmaps.utils.Logger;

/**
* Runs the connection of the owning HttpDownloader and delivers the request to its listener.
*/
class ConnectionTask implements Runnable 
{	
	/**
	 * Source of the request to run and of the read buffer; shared with DeliverRunnable.
	 */
	final HttpDownloader owner;

	ConnectionTask(HttpDownloader owner)
	{
		this.owner = owner;
	}

	public void run()
	{
		runConnection();

		try {
			// With a current activity the listener runs on its UI thread via DeliverRunnable;
			// otherwise it is called directly on this worker thread.
			if (Settings.getCurrentActivity() != null) Settings.getCurrentActivity().runOnUiThread(new DeliverRunnable(this));
			else owner.request.listener.onResponse(owner.request);
		} catch (Exception e) {
			Logger.error(HttpDownloader.TAG, "", e);
		}
	}

	/**
	 * Method to process the http connection with the server into a thread runnable
	 */
	private void runConnection() 
	{
		DataOutputStream dos = null;
    	InputStream input = null;
    	ByteArrayOutputStream bos = null;
	    try {
	    	Logger.debug(HttpDownloader.TAG, "---------- REQUEST -----------");
			Logger.debug(HttpDownloader.TAG, owner.request.request.toString() + ", " +
					"url: " + owner.request.request.getURI().toURL().toString());
			for (int i = 0; i < owner.request.request.getAllHeaders().length; i++)
				Logger.debug(HttpDownloader.TAG, "headers: " + owner.request.request.getAllHeaders()[i]);
			if (owner.request.request instanceof HttpPost) {
				HttpEntity entity = ((HttpPost) owner.request.request).getEntity();
				Logger.debug(HttpDownloader.TAG, "HttpPost entity:" + entity.toString());
			}
	        owner.request.client = new DefaultHttpClient();
	        owner.request.response = owner.request.client.execute(owner.request.request);
	        owner.request.statusCode = owner.request.response.getStatusLine().getStatusCode();
	        // a failed request without an entity has no body to read
	        if (owner.request.statusCode == HttpURLConnection.HTTP_OK || 
	        		owner.request.response.getEntity() != null)
	        {
		        // For instance, a 404 that carries an error page still has its body read.
		        HttpEntity entity = owner.request.response.getEntity();
		        // The buffer's length only sets the initial capacity; the stream grows as needed.
		        bos = new ByteArrayOutputStream(owner.buffer.length);
		        dos = new DataOutputStream(bos);
		        input = entity.getContent();
		        while (true)
		        {
		            // Checked before each read; interrupted() also clears the flag, and on
		            // interrupt the underlying request is aborted.
		            if (Thread.interrupted()) {
		            	Logger.warn(HttpDownloader.TAG, "downloader thread interrupted.");
		            	if (owner.request.request != null)
		            		owner.request.request.abort();
		            }
		            // Reads up to 32768 bytes at a time into the shared buffer; -1 marks the end
		            // of the stream.
		            int n = input.read(owner.buffer);
		            if (n < 0)
		            	break;
		            dos.write(owner.buffer, 0, n);
		        }
		        owner.request.body = bos.toByteArray();
	        }
	        
	        Logger.debug(HttpDownloader.TAG, "---------- RESPONSE -----------");
			Logger.debug(HttpDownloader.TAG, "statusCode:" + owner.request.statusCode);
			HttpResponse response = owner.request.getResponse();
			boolean gzippedContent = false;
			for (int i = 0; i < response.getAllHeaders().length; i++) {
				Header header = response.getAllHeaders()[i];
				Logger.debug(HttpDownloader.TAG, "headers:" + header.getName() + ", " + header.getValue());
				// Name and value must match exactly, case included; any other encoding leaves the
				// body as received.
				if (header.getName().equals("Content-Encoding") && 
						header.getValue().equals("gzip")) {
					gzippedContent = true;
				}
			}
			if (gzippedContent) {
				byte[] data = null;
				ByteArrayOutputStream unzipped = null;
				// Decompression works on the fully downloaded body; the body is replaced only
				// after the whole stream is inflated, so a failure leaves the compressed bytes in
				// place.
				try {
					GZIPInputStream zipper = new GZIPInputStream(
							new ByteArrayInputStream(owner.request.body));
					unzipped = new ByteArrayOutputStream();
					byte[] byteChunk = new byte[8192];
					int n2 = 0;
					while ((n2 = zipper.read(byteChunk)) != -1) {
						unzipped.write(byteChunk, 0, n2);
					}
					unzipped.flush();
					data = unzipped.toByteArray();
					owner.request.body = data;
					zipper.close();
				  
				} catch (Exception e) {
					Logger.error(HttpDownloader.TAG, "compute() - unzipping data", e);
					
				} finally {
					StreamUtils.closeQuietly(unzipped);
				}
			}
	        
    	} catch(SocketException e) {
    		Logger.error(HttpDownloader.TAG, "runConnection(" + ((owner.request.request != null) ?
    				(owner.request.request.toString()) : "") + "), e:" + e.toString());
    		// A null body tells the listener the request failed; these two network errors log only
    		// their message, while the last catch logs the full stack trace.
    		owner.request.body = null;
    	} catch(UnknownHostException e) {
    		Logger.error(HttpDownloader.TAG, "runConnection(" + ((owner.request.request != null) ? 
    				(owner.request.request.toString()) : "") + "), e:" + e.toString());
    		owner.request.body = null;
    	} catch (Exception e) {
    		Logger.error(HttpDownloader.TAG, "runConnection(" + ((owner.request.request != null) ? 
    				(owner.request.request.toString()) : "") + ")", e);
    		owner.request.body = null;
    	} finally {
			// Streams are closed whether or not reading succeeded.
			try {
				StreamUtils.closeQuietly(input);
				StreamUtils.closeQuietly(bos);
				StreamUtils.closeQuietly(dos);
		    } catch(Exception ex) {
		    	Logger.error(HttpDownloader.TAG, "runConnection()", ex);
			}
    	}
	}
}
