/*
 * View click handler that calls the activity's switchMode2 on every click, whichever view was
 * clicked.
 */
package vodafone.menion.android.smartmaps;

import android.view.View;

class MainViewClickListener implements View.OnClickListener {
    final MainSmartMaps activity;

    MainViewClickListener(MainSmartMaps activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.switchMode2();
    }
}
