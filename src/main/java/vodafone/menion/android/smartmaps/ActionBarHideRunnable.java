/*
 * Toggles the main action bar each time it runs. A shown bar is hidden, its toggle button is set
 * to 8 (View.GONE, so it takes no layout space) and false is saved. A hidden bar is shown, the
 * button is set to 4 (View.INVISIBLE) and true is saved.
 */
package vodafone.menion.android.smartmaps;

import vodafone.menion.android.smartmaps.settings.Settings;

class ActionBarHideRunnable implements Runnable {
    final MainSmartMaps activity;

    ActionBarHideRunnable(MainSmartMaps activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.isActionBarShown()) {
            this.activity.actionBar.hide();
            this.activity.actionBarToggleButton.setVisibility(8);
            Settings.setBoolean("KEY_MAIN_ACTIONBAR_VISIBILITY", false);
            return;
        }
        this.activity.actionBar.show();
        this.activity.actionBarToggleButton.setVisibility(4);
        Settings.setBoolean("KEY_MAIN_ACTIONBAR_VISIBILITY", true);
    }
}
