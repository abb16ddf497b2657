/*
 * Tests the place search: suggestions the platform gets from the app's searchable configuration,
 * the offline search over a places file, and the online search row under its results.
 * offlineSearch prepares a fresh app with the places file copied in, plus a plain host activity.
 * Each test then registers a search through SearchProvider.startSearchWithMode, with a callback,
 * before SearchActivity is built from a search or suggestion intent.
 */
package vodafone.menion.android.smartmaps.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.TestApp;
import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.SearchProvider;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Suggestions as the platform asks for them by searchable.xml, for the text typed; a tapped one is the caller's place. */
	@Test
	public void typedTextIsSuggestedAndATappedSuggestionIsHandedToTheSearchCaller() throws Exception {
		Activity caller = offlineSearch();
		// A one-element array lets the lambda store the picked waypoint, since a captured local
		// must be effectively final.
		final Waypoint[] picked = new Waypoint[1];
		SearchProvider.startSearchWithMode(caller, wp -> picked[0] = wp, 0);
		ComponentName component = new ComponentName(caller, SearchActivity.class);
		// Reads SearchActivity's searchable metadata from the manifest as the platform would, so
		// the suggestions come from the provider declared there.
		SearchableInfo searchable = SearchableInfo.getActivityMetaData(caller,
				caller.getPackageManager().getActivityInfo(component, PackageManager.GET_META_DATA), 0);
		SearchManager manager = (SearchManager) caller.getSystemService(Context.SEARCH_SERVICE);
		assertEquals(0, manager.getSuggestions(searchable, "xyzzy").getCount());
		// Three queries: nothing matches "xyzzy", two places match "ice", and lowercase "brn"
		// matches only "Brno". That shows suggestions match text inside a name and ignore case.
		assertEquals(2, manager.getSuggestions(searchable, "ice").getCount());
		Cursor rows = manager.getSuggestions(searchable, "brn");
		assertEquals(1, rows.getCount());
		rows.moveToFirst();
		assertEquals("Brno", rows.getString(rows.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));

		// the intent the platform sends for a tapped row
		Intent tap = new Intent(searchable.getSuggestIntentAction(),
				Uri.parse(rows.getString(rows.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA))))
				.setComponent(searchable.getSearchActivity()).putExtra(SearchManager.USER_QUERY, "brn");
		// Building SearchActivity from the tap intent is enough to run the callback and finish the
		// screen; no further clicks are needed.
		SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, tap).setup().get();

		assertEquals("Brno", picked[0].getName());
		assertEquals(49.195, picked[0].getLocation().getLatitude(), 0.001);
		// The history keeps what was typed ("brn"), not the chosen name, and the entry ends in a
		// semicolon.
		assertEquals("brn;", Settings.getString("KEY_S_SEARCH_ADDRESS_SUGGESTIONS", ""));
		assertTrue(screen.isFinishing());
	}

	/** A fresh app with the places file that the update list offers. */
	private Activity offlineSearch() throws Exception {
		TestApp.fresh(tmp);
		tmp.newFolder("places");
		// Files.copy does not create parent folders, which is why the places folder is created
		// first. The copy lands at the path SearchActivity itself reports.
		Files.copy(new File("stubs/server/updates/places/psplaces.dat").toPath(), new File(SearchActivity.getPlacesFilePath()).toPath());
		// A plain Activity is enough as the search caller.
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** "Search in the Czech Republic" in offline mode: the native search over the places file that the update list offers. */
	@Test
	public void offlineSearchListsThePlacesWhoseNameHoldsTheQuery() throws Exception {
		SearchProvider.startSearchWithMode(offlineSearch(), wp -> { }, 0);

		// The query is in capitals, yet Brno is still found, so the offline search also ignores
		// case.
		Intent search = new Intent(Intent.ACTION_SEARCH, null, RuntimeEnvironment.getApplication(), SearchActivity.class)
				.putExtra(SearchManager.QUERY, "BRNO");
		SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, search).setup().get();

		ListView list = (ListView) screen.findViewById(R.id.list_view_data);
		// The adapter count includes footer rows such as the online search row, so footers are
		// subtracted to count real results.
		assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
		IconedListItem brno = (IconedListItem) list.getAdapter().getItem(0);
		assertEquals("Brno", brno.getTitle());
		// Each row carries its Waypoint in tag, which is what a selection hands back.
		assertEquals(49.195, ((Waypoint) brno.tag).getLocation().getLatitude(), 0.001);
	}

	/** "Search online" row under the offline results, the user having agreed before: the searching dialog shows until the answer comes. */
	@Test
	public void onlineSearchRowShowsTheSearchingDialogUntilTheAnswerComes() throws Exception {
		SearchProvider.startSearchWithMode(offlineSearch(), wp -> { }, 0);
		// The stored agreement skips the internet warning, so the footer click goes straight to
		// searching.
		Settings.setBoolean("KEY_B_SHOW_NET_WARNING_ONLINE_SEARCH_AGREED", true);
		SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, new Intent(Intent.ACTION_SEARCH, null,
				RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra(SearchManager.QUERY, "BRNO")).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.list_view_data);
		// The last adapter position is the online search footer row.
		int footer = list.getAdapter().getCount() - 1;
		AlertDialog searching = (AlertDialog) ShadowDialog.getLatestDialog(); // the offline search's, closed again

		// performItemClick needs a view, so one is made with getView for the footer position; the
		// position also serves as the id.
		list.performItemClick(list.getAdapter().getView(footer, null, list), footer, footer);
		assertTrue(searching.isShowing());
		assertEquals(screen.getString(R.string.searching), shadowOf(searching).getMessage().toString());
		// the platform geocoder here has no provider and answers nothing after its 15 s timeout
		for (int i = 0; i < 300 && searching.isShowing(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(searching.isShowing());
	}
}
