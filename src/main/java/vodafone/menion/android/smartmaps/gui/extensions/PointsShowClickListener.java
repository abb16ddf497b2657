/*
 * Handles action 20060 by creating and executing a new LoadPointsTask on each click.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import android.view.View;

/**
 * Menu No. 20060
 */
class PointsShowClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        new LoadPointsTask().execute();
    }

}
