/*
 * Handles cancelling the SavePlaceAzimuth progress dialog. A recorded search thread is dropped and
 * the dialog dismissed; when no thread is recorded, nothing happens.
 */
package vodafone.menion.android.smartmaps.gui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

class SavePlaceAzimuthDismissListener implements OnCancelListener {
    final SavePlaceAzimuth azimuth;

    SavePlaceAzimuthDismissListener(final SavePlaceAzimuth azimuth){
        this.azimuth=azimuth;
    }

    public void onCancel(final DialogInterface dialog) {
        if (this.azimuth.searchThread != null) {
            // forget the running search
            this.azimuth.searchThread=null;
            this.azimuth.progressDialog.dismiss();
        }
    }
}
