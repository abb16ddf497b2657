/*
 * On each click, reads whether the quick menu is visible and sets it to the opposite.
 */
package vodafone.menion.android.smartmaps;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
    final MainSmartMaps activity;

    ToggleClickListener(MainSmartMaps activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.setQuickMenuVisible(!this.activity.isQuickMenuVisible());
    }
}
