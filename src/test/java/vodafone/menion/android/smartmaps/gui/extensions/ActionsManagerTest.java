/*
 * Robolectric tests for ActionsManager and its ExtensionMenuItem actions, run against a
 * MainSmartMaps activity that is built but not started and is registered in AppContext. One test
 * walks the left panel through four steps: restore into three MenuButtons, save to a
 * space-separated key list in Settings, clear a slot through a long-press confirm dialog, and
 * refill it from the picker list. The other tests check that a toggle action flips its boolean
 * setting and its pressed button, and that a disabled state is applied to buttons bound after it
 * was set.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import vodafone.menion.android.smartmaps.MainSmartMaps;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;

@RunWith(RobolectricTestRunner.class)
public class ActionsManagerTest {

    /**
     * Built by setUp without running its lifecycle, so tests assign fields such as menuLayout
     * directly.
     */
    MainSmartMaps main;

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        // buildActivity(...).get() only constructs the activity, so onCreate does not run before
        // it is registered as the main screen in AppContext.
        main = Robolectric.buildActivity(MainSmartMaps.class).get();
        AppContext.setMainSmartMaps(main);
    }

    @After
    public void tearDown() {
        // Releases the AppContext state set up above before the next test.
        AppContext.release();
    }

    @Test
    public void leftPanelIsRestoredSavedEmptiedByLongPressAndRefilledFromThePicker() {
        // The left panel gets three MenuButtons, so the saved list below has three entries.
        main.menuLayout = new LinearLayout(main);
        for (int i = 0; i < 3; i++) {
            main.menuLayout.addView(new MenuButton(main, 1));
        }
        ActionsManager.restoreLeftPanel(main);
        ActionsManager.saveLeftPanelActions();
        // Each slot is written as its action key followed by one space, and -1 marks the third
        // slot, which has no action after restore.
        assertEquals("30090 10010 -1 ", Settings.getString("KEY_S_MAIN_SCREEN_LEFT_PANEL_ACTIONS", ""));

        main.menuLayout.getChildAt(0).performLongClick();
        // The confirm dialog from the long press is looked up only after the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming sets only the first slot to -1 and saves at once, while the other two keys
        // stay as they were.
        assertEquals("-1 10010 -1 ", Settings.getString("KEY_S_MAIN_SCREEN_LEFT_PANEL_ACTIONS", ""));

        // the empty slot offers the switchable actions by key; the first is 10000
        main.menuLayout.getChildAt(0).performClick();
        // clickOnItem(0) selects the top entry, and the idle lets the save it starts run before
        // the assertion.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("10000 10010 -1 ", Settings.getString("KEY_S_MAIN_SCREEN_LEFT_PANEL_ACTIONS", ""));
    }

    @Test
    public void toggleActionFlipsItsSettingAndButtonsBeforeRunning() {
        MenuButton button = new MenuButton(main, 2);
        ExtensionMenuItem lockRotation = ActionsManager.getAction(20170);
        lockRotation.bindButton(button);
        // A newly bound button starts unpressed because the setting is still false.
        assertFalse(button.isButtonPressed());

        // One click stores true under KEY_B_SCREEN_LOCK_ROTATE, marks the bound button pressed and
        // then runs the action, which sets Settings.screenOrientation to
        // SCREEN_ORIENTATION_NOSENSOR.
        lockRotation.performClick();

        assertTrue(Settings.getBoolean("KEY_B_SCREEN_LOCK_ROTATE", false));
        assertTrue(button.isButtonPressed());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR, Settings.screenOrientation);
    }

    @Test
    public void disabledActionStaysDisabledOnButtonsBoundLater() {
        ExtensionMenuItem computeRoute = ActionsManager.getAction(30100);
        // The action is disabled before binding, which checks that bindButton copies the action's
        // current enabled state to the new button.
        computeRoute.setEnabledState(false);
        MenuButton later = new MenuButton(main, 1);
        computeRoute.bindButton(later);
        assertFalse(later.isEnabled());
        // Restores the enabled state so the action is left as the test found it.
        computeRoute.setEnabledState(true);
    }
}
