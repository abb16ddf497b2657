/*
 * Toggles the action bar the same way ActionBarHideRunnable does. It also passes the new state to
 * the map panel, so the panel, the stored setting and the screen all agree after each run.
 */
package vodafone.menion.android.smartmaps;

import vodafone.menion.android.smartmaps.settings.Settings;

class ActionBarToggleRunnable implements Runnable {
    final MainSmartMaps activity;

    ActionBarToggleRunnable(MainSmartMaps activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.isActionBarShown()) {
            this.activity.actionBar.hide();
            this.activity.actionBarToggleButton.setVisibility(8);
            Settings.setBoolean("KEY_MAIN_ACTIONBAR_VISIBILITY", false);
            // The hide branch returns here, so the show branch below runs only when the bar was
            // hidden at the start.
            this.activity.mapPanel.setActionBarShown(false);
            return;
        }
        this.activity.actionBar.show();
        this.activity.actionBarToggleButton.setVisibility(4);
        Settings.setBoolean("KEY_MAIN_ACTIONBAR_VISIBILITY", true);
        this.activity.mapPanel.setActionBarShown(true);
    }
}
