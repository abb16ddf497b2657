/*
 * Leaves SavePlace by finishing the activity, so nothing typed into its fields is saved.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;

class SavePlaceCancelClickListener implements View.OnClickListener {
    final SavePlace owner;

    SavePlaceCancelClickListener(final SavePlace savePlace) {
        this.owner = savePlace;
    }

    @Override
    public void onClick(final View view) {
        this.owner.finish();
    }
}
