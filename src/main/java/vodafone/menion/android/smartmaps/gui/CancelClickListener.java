/*
 * Closes the coordinate screen with result code 0, the value Android uses for RESULT_CANCELED.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final GetCoordinates coordinates;

    CancelClickListener(GetCoordinates coordinates) {
        this.coordinates = coordinates;
    }

    @Override
    public void onClick(View v) {
        this.coordinates.setResult(0);
        this.coordinates.finish();
    }
}
