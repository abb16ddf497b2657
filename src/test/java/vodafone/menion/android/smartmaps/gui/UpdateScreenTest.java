/*
 * Tests the update screen that lists downloadable data and installs it. One test fills the static
 * UpdateScreen.items with two hand-made entries and checks that, without activation, only the free
 * one is shown. The other starts a fresh app that fetches the update list, waits for its rows and
 * downloads one file. tearDown clears the static list so it does not carry into the next test.
 * Background work is awaited with idleUntil.
 */
package vodafone.menion.android.smartmaps.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.TestApp;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class UpdateScreenTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void tearDown() {
		UpdateScreen.items = null;
	}

	/**
	 * Builds an entry with a fixed size and a url named after the entry; brandTwo is the only
	 * field the two entries differ in besides the name.
	 */
	private static UpdateItem item(String name, String brandTwo) {
		UpdateItem item = new UpdateItem(null);
		item.name = name;
		item.url = "http://www.updates.example/downloads/maps/" + name + ".map";
		// savePath is built from rootDirectory when item() is called, so the root must be set
		// first, as the test does before adding items.
		item.savePath = FileUtils.rootDirectory + "maps/";
		item.brandOne = "vodafone";
		item.brandTwo = brandTwo;
		item.isValid();
		item.size = 1000;
		return item;
	}

	@Test
	public void withoutActivationOnlyFreeDataIsOffered() {
		AppContext.release();
		AppContext.setApplication(RuntimeEnvironment.getApplication());
		FileUtils.rootDirectory = tmp.getRoot().getAbsolutePath() + "/";
		UpdateScreen.items = new ArrayList();
		UpdateScreen.items.add(item("paid", "vodafone"));
		UpdateScreen.items.add(item("free", "free"));

		UpdateScreen screen = Robolectric.buildActivity(UpdateScreen.class).setup().get();

		LinearLayout rows = (LinearLayout) screen.findViewById(R.id.linearLayoutUpdateItems);
		// One row: the entry whose brandTwo is "free" stays and the other is left out.
		assertEquals(1, rows.getChildCount());
		assertEquals("free", ((TextView) rows.getChildAt(0).findViewById(R.id.layoutUpdateScreenItemTextView01)).getText().toString());
	}

	private static void idleUntil(Callable<Boolean> condition) throws Exception {
		// Idles the main looper and sleeps 20 ms until the condition holds or 30 s pass. It then
		// checks once more, so a timeout fails with "timed out".
		for (long end = System.currentTimeMillis() + 30000; !condition.call() && System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("timed out", condition.call());
	}

	private static String title(LinearLayout rows, int i) {
		return ((TextView) rows.getChildAt(i).findViewById(R.id.layoutUpdateScreenItemTextView01)).getText().toString();
	}

	/** Through the stub update server: its list in the app's language, then one file downloaded into its saveDir. */
	@Test
	public void listsTheServersFilesAndInstallsOneWhereItsSaveDirSays() throws Exception {
		TestApp.fresh(tmp);
		UpdateScreen screen = Robolectric.buildActivity(UpdateScreen.class).setup().get();
		LinearLayout rows = (LinearLayout) screen.findViewById(R.id.linearLayoutUpdateItems);
		idleUntil(() -> rows.getChildCount() > 0);
		// The server list gives three rows; rows 1 and 2 are checked by their titles.
		assertEquals(3, rows.getChildCount());
		assertEquals("Obce České republiky", title(rows, 1));
		assertEquals("Trasa Praha – Jihlava – Brno", title(rows, 2));

		rows.getChildAt(1).findViewById(R.id.layoutUpdateScreenItemButton01).performClick();
		// The download asks for confirmation first; its positive button starts it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		File places = new File(FileUtils.rootDirectory + "places/psplaces.dat");
		idleUntil(places::isFile);
		// The installed file must match the served file byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/updates/places/psplaces.dat").toPath()), Files.readAllBytes(places.toPath()));
	}
}
