/*
 * Returns the chosen file to FileBrowser's caller with RESULT_OK and closes the browser.
 */
package vodafone.menion.android.smartmaps.gui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

class FileSelectListener implements DialogInterface.OnClickListener {

    final FileBrowser browser;
    private final File file;

    FileSelectListener(FileBrowser fileBrowser, File file) {
        browser = fileBrowser;
        this.file = file;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The result data is a Uri parsed from the absolute path, so it has no scheme, e.g.
        // /sdcard/track.gpx.
        browser.setResult(Activity.RESULT_OK, (new Intent()).setData(Uri.parse(file.getAbsolutePath())));
        browser.finish();
    }
}
