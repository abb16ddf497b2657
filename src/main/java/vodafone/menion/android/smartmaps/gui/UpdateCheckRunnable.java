/*
 * Requests the update list with an HTTP GET on whichever thread runs it, building the request with
 * id 0 and the update screen. Any exception is swallowed, so a failed request produces neither a
 * result nor a logged error.
 */
package vodafone.menion.android.smartmaps.gui;

import org.apache.http.client.methods.HttpGet;

import vodafone.menion.android.smartmaps.http.HttpDownloader;
import vodafone.menion.android.smartmaps.http.HttpRequest;

class UpdateCheckRunnable implements Runnable {
    final UpdateScreen screen;

    UpdateCheckRunnable(UpdateScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        try {
            HttpRequest request = new HttpRequest(0, new HttpGet("http://www.updates.example/downloads/updatevf.xml"), this.screen);
            (new HttpDownloader()).start2(request);
        } catch (Exception e) {
        }

    }
}
