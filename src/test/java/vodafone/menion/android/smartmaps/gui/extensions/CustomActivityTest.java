/*
 * Robolectric test that CustomActivity registers itself as Settings' current activity while
 * resumed and clears it on pause, and that with the voice type setting at "1" a volume-up key
 * raises the notification stream by one step.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;

@RunWith(RobolectricTestRunner.class)
public class CustomActivityTest {

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        AppContext.release();
    }

    @Test
    public void screenIsCurrentWhileResumedAndVolumeKeysStepTheVoiceStream() {
        // setup() runs create, start and resume, and resume is when the screen becomes the current
        // activity.
        ActivityController<CustomActivity> controller = Robolectric.buildActivity(CustomActivity.class).setup();
        CustomActivity screen = controller.get();
        assertSame(screen, Settings.getCurrentActivity());

        Settings.setString("KEY_S_NAVIGATION_VOICE_TYPE", "1");
        AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
        // Starting at volume 2 lets the single key press show as a step to 3.
        audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 2, 0);
        // A true result shows that the activity consumed the key itself.
        assertTrue(screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION));

        // After pause the current activity is null again, so no paused screen stays registered.
        controller.pause();
        assertNull(Settings.getCurrentActivity());
    }
}
