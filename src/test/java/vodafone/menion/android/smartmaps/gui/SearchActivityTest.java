package vodafone.menion.android.smartmaps.gui;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.FileUtils;
import vodafone.menion.android.smartmaps.utils.SearchProvider;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void chosenSuggestionIsHandedToTheSearchCaller() throws Exception {
		AppContext.release();
		AppContext.setApplication(RuntimeEnvironment.getApplication());
		FileUtils.rootDirectory = tmp.getRoot().getAbsolutePath() + "/";
		tmp.newFolder("places");
		new File(SearchActivity.getPlacesFilePath()).createNewFile();
		final Waypoint[] picked = new Waypoint[1];
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		SearchProvider.startSearchWithMode(caller, wp -> picked[0] = wp, 0);

		Waypoint brno = new Waypoint("Brno");
		Location l = new Location("test");
		l.setLatitude(49.19);
		l.setLongitude(16.61);
		brno.setLocation(l, false);
		brno.addParameter2("Brno", 17);
		SearchProvider.lastResults = new ArrayList<IconedListItem>();
		SearchProvider.lastResults.add(SearchActivity.toListItem(brno));

		Intent suggestion = new Intent(Intent.ACTION_VIEW, Uri.parse("0"), RuntimeEnvironment.getApplication(), SearchActivity.class);
		SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, suggestion).setup().get();

		assertSame(brno, picked[0]);
		assertSame(brno, SearchProvider.presetItems.get(0).tag);
		assertTrue(screen.isFinishing());
	}
}
