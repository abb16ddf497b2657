/*
 * Writes a small legend into config/legend.xml in the app storage, opens the legend screen, and
 * runs the main looper for one second so that loading finishes. The top spinner must hold one
 * entry per legend item, labelled with the item's English name. The list must show the images of
 * the selected first item, titled with their English text.
 */
package vodafone.menion.android.smartmaps.gui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import android.widget.ListView;
import android.widget.Spinner;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.SmartMapsStorage;

@RunWith(RobolectricTestRunner.class)
public class LegendScreenTest {

	/**
	 * Two items: the first has Czech and English names and two images, and the second has only
	 * English. So the spinner expects 2 entries with "Roads" first, and the list expects 2 rows
	 * with "Path" second.
	 */
	private static final String LEGEND = "<legend>"
			+ "<item><cs name=\"Silnice\"/><en name=\"Roads\"/>"
			+ "<image icon=\"road\"><en>Motorway</en></image><image icon=\"path\"><en>Path</en></image></item>"
			+ "<item><en name=\"Water\"/><image icon=\"lake\"><en>Lake</en></image></item>"
			+ "</legend>";

	@Test
	public void showsTheItemsOfConfigLegendXml() throws Exception {
		AppContext.setApplication(RuntimeEnvironment.getApplication());
		File file = SmartMapsStorage.getFile("/config/legend.xml");
		// The config folder may not exist in fresh storage, so it is created before writing.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// The XML is written as UTF-8 bytes, so the reader must decode it as UTF-8.
		out.write(LEGEND.getBytes("UTF-8"));
		out.close();

		LegendScreen screen = Robolectric.buildActivity(LegendScreen.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		Spinner spinner = (Spinner) screen.findViewById(R.id.spinner_top);
		assertEquals(2, spinner.getCount());
		assertEquals("Roads", spinner.getItemAtPosition(0));
		ListView list = (ListView) screen.findViewById(R.id.list_view_data);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Path", ((IconedListItem) list.getAdapter().getItem(1)).getTitle());
	}
}
