/*
 * Runs in three steps on AsyncTask's threads. onPreExecute() on the UI thread remembers the
 * current activity and shows a wait dialog that cannot be cancelled. doInBackground() makes the
 * POI manager call off that thread, and onPostExecute() closes the dialog and opens PoiBrowser.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.PoiBrowser;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;

/**
 * Menu No. 20060: loads the POI databases off the UI thread (the first time only), then opens
 * the POI browser from the current screen.
 */
class LoadPointsTask extends AsyncTask<Void, Void, Void> {

    /**
     * Captured before the work, so the browser opens from the screen that started the task even if
     * another has become current since. Null leaves out both the dialog and the browser.
     */
    private Activity activity;
    private ProgressDialog progress;

    @Override
    protected void onPreExecute() {
        activity = Settings.getCurrentActivity();
        if (activity != null) {
            progress = ProgressDialog.show(activity, null, ResourceStrings.getString2(R.string.please_wait), true, false);
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        AppContext.getPoiManager();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (progress != null) {
            progress.dismiss();
        }
        if (activity != null) {
            activity.startActivity(new Intent(activity, PoiBrowser.class));
        }
    }
}
