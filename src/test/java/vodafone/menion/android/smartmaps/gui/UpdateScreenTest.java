package vodafone.menion.android.smartmaps.gui;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vodafone.menion.android.smartmaps.R;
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

	private static UpdateItem item(String name, String brandTwo) {
		UpdateItem item = new UpdateItem(null);
		item.name = name;
		item.url = "http://www.updates.example/downloads/maps/" + name + ".map";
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
		assertEquals(1, rows.getChildCount());
		assertEquals("free", ((TextView) rows.getChildAt(0).findViewById(R.id.layoutUpdateScreenItemTextView01)).getText().toString());
	}
}
