/*
 * Gives activities a shared lifecycle: each callback calls the platform's super method first, then
 * a static helper that logs and updates global state, all inside a try/catch that logs any
 * exception instead of letting it escape. On start, Analytics begins when a license key is
 * present. On resume, the activity becomes Settings's current activity, and on pause that
 * reference is dropped and the location state is notified. onCreate and onResume copy the default
 * display size into AppSettings. Volume keys are redirected to a chosen audio stream unless
 * hardware zoom buttons are enabled.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import vodafone.menion.android.smartmaps.MainSmartMaps;
import vodafone.menion.android.smartmaps.utils.Analytics;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.AppSettings;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.audio.AudioPlayService;
import vodafone.menion.android.smartmaps.settings.Settings;

/**
 * Base activity whose lifecycle callbacks log, keep Settings's current activity up to date and
 * start and stop Analytics. The static custom* helpers are shared with the list, tab and
 * preference base classes, which extend other Activity types and cannot inherit from this one.
 */
public class CustomActivity extends Activity {

    /**
     * Created in onCreate on the thread that runs it, so it posts to the UI thread; it stays null
     * before onCreate, or if onCreate throws before reaching that line.
     */
    protected Handler uiHandler;

    /**
     * Every base class in this package calls customOnStart3 and customOnStop3 as a pair from its
     * onStart and onStop overrides.
     */
    protected static void customOnStart3(Activity context) {
        Logger.debug(context.getLocalClassName(), "customOnStart(), id:" + context.hashCode());

        // start Analytics
        if (MainSmartMaps.licenseKey != null && MainSmartMaps.licenseKey.length() > 0) {
            // Runs only for a non-null, non-empty license key.
            Analytics.start(context, MainSmartMaps.licenseKey);
        }
    }

    /**
     * The activity is set as current before Settings.refresh() runs.
     */
    protected static void customOnResume3(Activity context) {
        Logger.debug(context.getLocalClassName(), "customOnResume(), id:" + context.hashCode());
        Settings.setCurrentActivity(context);
        Settings.refreshHighlight();
    }

    /**
     * The reference is cleared only while it still points at this activity, so another activity
     * that has already registered itself stays current.
     */
    protected static void customOnPause(Activity context) {
        Logger.debug(context.getLocalClassName(), "onPause(), id:" + context.hashCode());

        // remove reference to current activity
        if (Settings.getCurrentActivity() == context)
            Settings.setCurrentActivity((Activity) null);

        // The location state is notified on every pause, whether or not this activity was the
        // current one.
        AppContext.getLocationState().onActivityPause2();
    }


    /**
     * Analytics.stop runs even when a missing key kept Analytics from starting.
     */
    protected static void customOnStop3(Activity context) {
        Logger.debug(context.getLocalClassName(), "customOnStop(), id:" + context.hashCode());

        // stop Analytics
        Analytics.stop(context);
    }

    /**
     * Only logs; no cleanup happens here.
     */
    protected static void customOnDestroy(Activity context) {
        Logger.debug(context.getLocalClassName(), "onDestroy(), id:" + context.hashCode());
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (Settings.getBoolean("KEY_B_MAIN_ZOOM_HW_BUTTONS_ENABLE", false) == false) {
            int type = 0;
            if (Settings.getString("KEY_S_NAVIGATION_VOICE_TYPE", "0").equals("0")) {
                type = AudioManager.STREAM_MUSIC;
            } else if (Settings.getString("KEY_S_NAVIGATION_VOICE_TYPE", "0").equals("1")) {
                type = AudioManager.STREAM_NOTIFICATION;
            } else {
                type = AudioManager.STREAM_RING;
            }
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
                // Only ACTION_DOWN changes the volume, and only while it is above zero; at zero
                // the press is still consumed with no change.
                if (event.getAction() == KeyEvent.ACTION_DOWN && audioManager.getStreamVolume(type) > 0) {
                    audioManager.setStreamVolume(type, audioManager.getStreamVolume(type) - 1, AudioManager.FLAG_SHOW_UI);
                    // The volume is read back after it is set, so AudioPlayService.volume holds
                    // the value the system applied.
                    AudioPlayService.volume = audioManager.getStreamVolume(type);
                }
                // Returning true for down and up events alike keeps the platform's own volume
                // handling from seeing either of them.
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
                // Example: at 7 of a maximum 7, a press is consumed with no change; at 3, the
                // volume becomes 4.
                if (event.getAction() == KeyEvent.ACTION_DOWN && audioManager.getStreamVolume(type) < audioManager.getStreamMaxVolume(type)) {
                    audioManager.setStreamVolume(type, audioManager.getStreamVolume(type) + 1, AudioManager.FLAG_SHOW_UI);
                    AudioPlayService.volume = audioManager.getStreamVolume(type);
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            Logger.debug(getLocalClassName(), "onCreate(), id:" + hashCode());
            super.onCreate(savedInstanceState);
            // Orientation and Settings setup run right after super.onCreate(), before subclasses
            // build their content.
            setRequestedOrientation(Settings.screenOrientation);
            Settings.prepareActivity(this);
            uiHandler = new Handler();

            // Display width and height go into AppSettings.displayWidth and zoomLevel. onResume stores
            // them again, so the values follow the current display.
            AppSettings.displayWidth = getWindowManager().getDefaultDisplay().getWidth();
            AppSettings.displayHeight = getWindowManager().getDefaultDisplay().getHeight();
            Logger.verbose(getLocalClassName(), "orient:" + getWindowManager().getDefaultDisplay().getOrientation() + ", width:" + AppSettings.displayWidth + ", height:" + AppSettings.displayHeight);
        } catch (Exception ex) {
            Logger.error(getLocalClassName(), "onCreate()", ex);
        }
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            customOnDestroy(this);
        } catch (Exception ex) {
            Logger.error(getLocalClassName(), "onDestroy()", ex);
        }
    }

    @Override
    protected void onPause() {
        try {


            // super.onPause runs before the helper clears the current activity reference.
            super.onPause();

            customOnPause(this);
        } catch (Exception ex) {
            Logger.error(getLocalClassName(), "onPause()", ex);
        }
    }

    @Override
    protected void onResume() {
        try {

            super.onResume();
            customOnResume3(this);

            // The display size is read again on each resume, so a rotation or display change while
            // the activity was away is picked up.
            AppSettings.displayWidth = getWindowManager().getDefaultDisplay().getWidth();
            AppSettings.displayHeight = getWindowManager().getDefaultDisplay().getHeight();
        } catch (Exception ex) {
            Logger.error(getLocalClassName(), "onResume()", ex);
        }
    }

    @Override
    public void onStart() {
        try {
            super.onStart();
            customOnStart3(this);
        } catch (Exception ex) {
            Logger.error(getLocalClassName(), "onStart()", ex);
        }
    }

    @Override
    public void onStop() {
        try {
            super.onStop();
            customOnStop3(this);
        } catch (Exception ex) {
            Logger.error(getLocalClassName(), "onStop()", ex);
        }

    }

}
