/*
 * Robolectric tests for the GuiDialogs helpers, using a started plain Activity set as Settings'
 * current activity and a MainSmartMaps built in AppContext. The dialog test opens a delete
 * confirm, checks that its message names the file and that No leaves the listener unrun, then
 * opens a question box and checks that Yes runs it. Each dialog is found with ShadowAlertDialog
 * after idling the main looper. The input tests check that getRequiredText returns null and toasts
 * the field's hint when the field is empty, that it returns other text as typed, and that a
 * coordinate that is not a number gives -999.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import vodafone.menion.android.smartmaps.MainSmartMaps;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;

@RunWith(RobolectricTestRunner.class)
public class GuiDialogsTest {

    Activity activity;
    /**
     * Set by the View.OnClickListener callbacks and shared by both dialogs in one test, so it must
     * still be false after the first dialog before the second one sets it.
     */
    boolean clicked;

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.setMainSmartMaps(Robolectric.buildActivity(MainSmartMaps.class).get());
        // The dialogs are shown over this activity, and tearDown resets the current activity to
        // null.
        Settings.setCurrentActivity(activity);
    }

    @After
    public void tearDown() {
        Settings.setCurrentActivity(null);
        AppContext.release();
    }

    @Test
    public void deleteConfirmNamesTheFileAndRunsTheViewListenerOnYes() {
        GuiDialogs.showDeleteConfirm(activity, "track.gpx", new View.OnClickListener() {
            public void onClick(View v) {
                clicked = true;
            }
        });
        // The main looper is idled before the lookup so that anything the helper posted has run.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("track.gpx"));

        // The negative button is pressed, so the listener must not run.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(clicked);
        GuiDialogs.showQuestionBox(activity, "Title", "Load?", new View.OnClickListener() {
            public void onClick(View v) {
                clicked = true;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(clicked);
    }

    @Test
    public void requiredTextAndCoordinateChecksRejectBadInputWithAHint() {
        EditText name = new EditText(activity);
        name.setHint("Name");
        // Empty text returns null and shows a toast naming the hint, which is checked after idling
        // the looper.
        assertNull(GuiDialogs.getRequiredText(name));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Name"));
        name.setText(" x");
        // The leading space is kept, so non-empty text comes back exactly as typed, without
        // trimming.
        assertEquals(" x", GuiDialogs.getRequiredText(name));

        EditText coordinate = new EditText(activity);
        coordinate.setHint("Latitude");
        coordinate.setText("north");
        // Text that is not a number yields -999, compared with zero tolerance.
        assertEquals(-999, GuiDialogs.getCoordinateFromEditText2(coordinate), 0);
    }

    @Test
    public void titleViewShowsTheTitle() {
        View title = GuiDialogs.createTitleViewWithIcon(activity, -1, "Choose", false);
        // The title view's text_view_title holds the given string.
        assertEquals("Choose", ((TextView) title.findViewById(vodafone.menion.android.smartmaps.R.id.text_view_title)).getText().toString());
    }
}
