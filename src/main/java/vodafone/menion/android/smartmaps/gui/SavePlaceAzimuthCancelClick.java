/*
 * Closes the SavePlaceAzimuth screen without saving when its cancel button is clicked.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;
import android.view.View.OnClickListener;

class SavePlaceAzimuthCancelClick implements OnClickListener {
    final SavePlaceAzimuth azimuth;

    SavePlaceAzimuthCancelClick(final SavePlaceAzimuth azimuth){
        this.azimuth=azimuth;
    }

    public void onClick(final View v) {
        this.azimuth.finish();
    }
}
