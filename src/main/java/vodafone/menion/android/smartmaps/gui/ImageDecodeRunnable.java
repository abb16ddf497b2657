/*
 * Completes an image download for ImageViewer. It closes the progress dialog and decodes the
 * response body. A bitmap that decodes is cached on disk, stored in the static ImageViewer.bitmap
 * and shown. A missing or undecodable body ends in an error alert instead, unless the activity is
 * finishing or destroyed.
 */
package vodafone.menion.android.smartmaps.gui;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.http.HttpRequest;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.utils.FileUtils;
import vodafone.menion.android.smartmaps.utils.SmartMapsStorage;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

class ImageDecodeRunnable implements Runnable {
    final ImageViewer viewer;
    private final HttpRequest entry;

    ImageDecodeRunnable(ImageViewer imageViewer, HttpRequest httpRequest) {
        viewer = imageViewer;
        entry = httpRequest;
    }

    @Override
    public void run() {
        // Clearing the reference after dismissing keeps a later run from dismissing the same
        // dialog again.
        if (viewer.dialog != null) {
            viewer.dialog.dismiss();
            viewer.dialog = null;
        }
        if (entry.getBody() != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(entry.getBody(), 0, entry.getBody().length);
            // Bytes are cached on disk only when they decode, under the same name ImageViewer reads.
            if (bitmap != null) {
                FileUtils.saveBytes2(SmartMapsStorage.getFile("/cache/images/" + StreamUtils.hashName(ImageViewer.imageUrl)).getAbsolutePath(), entry.getBody());
                ImageViewer.bitmap = bitmap;
                viewer.imageView.setImageBitmap(ImageViewer.bitmap);
                return;
            }
        }
        // The SDK check comes first because isDestroyed exists only from API 17. On older devices
        // only isFinishing decides whether the alert is skipped.
        if (viewer.isFinishing() || (Build.VERSION.SDK_INT >= 17 && viewer.isDestroyed())) {
            return;
        }
        // The OK button's listener receives this runnable.
        new AlertDialog.Builder(viewer).setMessage(ResourceStrings.getString2(R.string.process_unsuccessful)).setPositiveButton(ResourceStrings.getString2(R.string.ok), new ImportDataCancelClickListener(this)).show();
    }
}
