/*
 * Tests the file-picking activity under Robolectric, starting each test from a temporary "data"
 * folder that holds a .gpx file, a .txt file and a subfolder. That folder is stored as the last
 * browsed path, and the activity is opened with the geo-extension filter. The list contents are
 * read back through the IconedListItem titles. Confirmation dialogs are answered by confirm(),
 * which drains the main looper both before and after pressing the positive button. The tests check
 * that tapping a file returns its path as an OK result, and that a confirmed long press deletes
 * the file and removes it from the list.
 */
package vodafone.menion.android.smartmaps.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;

@RunWith(RobolectricTestRunner.class)
public class FileBrowserTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File dir;

	@Before
	public void setUp() throws Exception {
		AppContext.setApplication(RuntimeEnvironment.getApplication());
		// The current directory is a static field, so it is cleared here; otherwise a value left
		// by an earlier test in the same class loader could take the place of the stored path.
		FileBrowser.currentDir = null;
		dir = tmp.newFolder("data");
		new File(dir, "trip.gpx").createNewFile();
		new File(dir, "notes.txt").createNewFile();
		new File(dir, "sub").mkdir();
		// The screen is expected to open in this folder, as the list asserted in the first test
		// shows.
		Settings.setString("KEY_S_LAST_FILE_BROWSER_PATH", dir.getAbsolutePath());
	}

	private FileBrowser open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileBrowser.class)
				.putExtra("filter", FileBrowser.geoExtensions);
		// setup() drives the activity through create, start and resume, so the list is filled
		// before the test reads it.
		return Robolectric.buildActivity(FileBrowser.class, intent).setup().get();
	}

	/**
	 * Titles are collected in adapter order, so the assertions check the row order as well as the
	 * contents.
	 */
	private static List<String> titles(ListView list) {
		List<String> result = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			result.add(((IconedListItem) list.getAdapter().getItem(i)).getTitle());
		return result;
	}

	private static void confirm() {
		// The first idle lets the dialog queued by the click be shown; the second lets the work
		// posted by the button handler run before the test asserts.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsFoldersAndFilteredFilesAndReturnsTheChosenFile() {
		FileBrowser browser = open();
		ListView list = (ListView) browser.findViewById(R.id.list_view_data);
		// notes.txt is left out by the geo filter, and the "." and ".." rows come before the
		// folder, which comes before the file, so trip.gpx ends up at position 3.
		assertEquals(Arrays.asList(".", "..", "sub", "trip.gpx"), titles(list));

		// Position 3 and id 3 pick trip.gpx from the list asserted above.
		list.performItemClick(null, 3, 3);
		confirm();

		assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
		// The chosen file comes back as the data Uri, and its path must equal the file's absolute
		// path.
		assertEquals(new File(dir, "trip.gpx").getAbsolutePath(),
				shadowOf(browser).getResultIntent().getData().getPath());
	}

	@Test
	public void longPressDeletesAfterConfirmation() {
		FileBrowser browser = open();
		ListView list = (ListView) browser.findViewById(R.id.list_view_data);

		// The handler is called directly rather than through a touch, with the same position 3
		// that holds trip.gpx.
		browser.onItemLongClick(list, null, 3, 3);
		confirm();

		assertFalse(new File(dir, "trip.gpx").exists());
		// The same ListView instance must now show the shorter list, so the screen refreshes its
		// adapter after deleting.
		assertEquals(Arrays.asList(".", "..", "sub"), titles(list));
	}
}
