package vodafone.menion.android.smartmaps.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.TestApp;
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

	/** "Search in the Czech Republic" in offline mode: the native search over the places file that the update list offers. */
	@Test
	public void offlineSearchListsThePlacesWhoseNameHoldsTheQuery() throws Exception {
		TestApp.fresh(tmp);
		tmp.newFolder("places");
		Files.copy(new File("stubs/server/updates/places/psplaces.dat").toPath(), new File(SearchActivity.getPlacesFilePath()).toPath());
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		SearchProvider.startSearchWithMode(caller, wp -> { }, 0);

		Intent search = new Intent(Intent.ACTION_SEARCH, null, RuntimeEnvironment.getApplication(), SearchActivity.class)
				.putExtra(SearchManager.QUERY, "BRNO");
		SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, search).setup().get();

		ListView list = (ListView) screen.findViewById(R.id.list_view_data);
		assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
		IconedListItem brno = (IconedListItem) list.getAdapter().getItem(0);
		assertEquals("Brno", brno.getTitle());
		assertEquals(49.195, ((Waypoint) brno.tag).getLocation().getLatitude(), 0.001);
	}
}
