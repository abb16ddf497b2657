/*
 * Gives list screens the lifecycle helpers of CustomActivity. onCreate only prepares the activity
 * through Settings, while start, resume, pause, stop and destroy each call super and then the
 * matching static helper. Every callback catches and logs exceptions instead of throwing. It does
 * not set orientation, create a Handler, store the display size or intercept volume keys.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import android.app.ListActivity;
import android.os.Bundle;

import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.settings.Settings;

public class CustomListActivity extends ListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Runs after super.onCreate and, unlike CustomActivity, without a log line on entry.
            Settings.prepareActivity(this);
        } catch (Exception ex) {
            Logger.error(getLocalClassName(), "onCreate()", ex);
        }
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            CustomActivity.customOnDestroy(this);
        } catch (Exception ex) {
            Logger.error(getLocalClassName(), "onDestroy()", ex);
        }
    }

    @Override
    protected void onPause() {
        try {
            super.onPause();
            CustomActivity.customOnPause(this);
        } catch (Exception ex) {
            Logger.error(getLocalClassName(), "onPause()", ex);
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            CustomActivity.customOnResume3(this);
        } catch (Exception ex) {
            Logger.error(getLocalClassName(), "onResume()", ex);
        }
    }

    @Override
    public void onStart() {
        try {
            super.onStart();
            CustomActivity.customOnStart3(this);
        } catch (Exception ex) {
            Logger.error(getLocalClassName(), "onStart()", ex);
        }
    }

    @Override
    public void onStop() {
        try {
            super.onStop();
            CustomActivity.customOnStop3(this);
        } catch (Exception ex) {
            Logger.error(getLocalClassName(), "onStop()", ex);
        }

    }

}
