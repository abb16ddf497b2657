/*
 * Gives tabbed screens the lifecycle helpers of CustomActivity. onCreate logs at info level and
 * prepares the activity through Settings, and start, resume, pause, stop and destroy each call
 * super and then the matching static helper. Every callback catches exceptions and logs them
 * instead of throwing. Unlike CustomActivity, it sets no orientation, keeps no Handler, stores no
 * display size and leaves volume keys to the platform.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import android.app.TabActivity;
import android.os.Bundle;

import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.settings.Settings;

public class CustomTabActivity extends TabActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            // Logged after super.onCreate, so a failure there skips this line and goes straight to
            // the catch.
            Logger.info(getLocalClassName(), "onCreate()");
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
