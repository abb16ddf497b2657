/*
 * Turns a search intent into a list of place results and passes the chosen place to the result
 * listener held by SearchProvider. onCreate reads the intent and calls performSearch. That call
 * either reopens an earlier result by its index, runs SearchActivityShowResultsRunnable for online
 * mode, or starts SearchActivitySearchRunnable on a new thread for offline mode. searchAddresses
 * (platform Geocoder) and searchOffline (SearchProvider's geo util) both build IconedListItems
 * tagged with a Waypoint whose text sits under parameter keys 16 to 20, then sort them by
 * distance. State is shared through SearchProvider's static lastResults, presetItems, search mode
 * and listener.
 */
package vodafone.menion.android.smartmaps.gui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.gui.extensions.CustomActivity;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListAdapter;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.DelimitedTokenizer;
import vodafone.menion.android.smartmaps.utils.FileUtils;
import vodafone.menion.android.smartmaps.utils.GeoUtils;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.NotificationHelper;
import vodafone.menion.android.smartmaps.utils.SearchProvider;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

/**
 * Simple activity for receiving intent broadcast to perform searching for given
 * locations
 */
public class SearchActivity extends CustomActivity {

	/**
	 * The only id onCreateDialog builds a dialog for, so showDialog(dialogId) always shows the
	 * non-cancelable "searching" dialog.
	 */
	static int dialogId = 0;
	
	public static String getPlacesFilePath() {
		// Plain concatenation, so FileUtils.rootDirectory must end with a path separator for this
		// to name a file inside it.
		return FileUtils.rootDirectory + "places/" + "psplaces.dat";
	}
	
	/**
	 * Asks the Geocoder for at most 10 matches and converts each with fromAddress. The result is
	 * never null. If the lookup throws, for example without a network, the error is logged, the
	 * user is told about the connection, and the items gathered so far come back unsorted.
	 */
	ArrayList searchAddresses(String string) {
		ArrayList al = new ArrayList();
		try {
			List addresses = new Geocoder(this).getFromLocationName(string, 10);
			for (int i = 0; i < addresses.size(); i++) {
				IconedListItem item = fromAddress((Address) addresses.get(i));
				if (item != null) {
					al.add(item);
				}
			}
			sortByDistance(al);
		} catch (Exception e) {
			Logger.error("SearchActivity", "onCreate() - search on Google", e);
			NotificationHelper.showInternetConnectionProblem();
		}

		return al;
	}
	
	public static ArrayList searchOffline(String location, int maxCount) {
		ArrayList al = new ArrayList();
		try {
			SearchProvider.getGeoUtil();
			long pStart = System.currentTimeMillis();
			// Encodes with the platform default charset and decodes as UTF-8; on Android the
			// default is UTF-8, so the text comes through unchanged.
			String locationString = new String(location.getBytes(), "utf-8");
			
			SearchProvider.getGeoUtil().setoptMaxResultCount(maxCount);
			String results = SearchProvider.getGeoUtil().search(locationString);
			// The secondary searchPSC lookup is tried only when the primary search returns null or
			// an empty string.
			if (results == null || results.length() == 0) {
				results = SearchProvider.getGeoUtil().searchPSC(locationString);
			}

			if (results != null && results.length() > 0) {
				// The raw result holds records separated by '|', each a comma-separated line
				// handled by parseResultLine.
				ArrayList lines = DelimitedTokenizer.split(results.trim(), "|");
				for (int i = 0; i < lines.size(); i++) {
					IconedListItem item = parseResultLine(((String) lines.get(i)).trim());
					if (item != null) {
						al.add(item);
					}
				}
			}
			sortByDistance(al);

			Logger.debug("SearchActivity", (System.currentTimeMillis() - pStart) + ", any:" + results);
		} catch (Exception e) {
			// A failure in any record, such as a line with too few fields, aborts the rest of the
			// parse. The caller then gets the items parsed so far, unsorted, or an empty list.
			Logger.error("SearchActivity", "getOfflineSearch(" + location + ")", e);
		}

		return al;
	}
	
	private IconedListItem fromAddress(Address address) {
		Waypoint waypoint = new Waypoint("");

		if (address.getMaxAddressLineIndex() != -1) {
			waypoint.setName(address.getAddressLine(0));
			waypoint.addParameter2(address.getAddressLine(0), 16);
		}
		
		// Both branches store key 17; they differ only in whether the locality also becomes the
		// name.
		if (waypoint.getName().equals("") && address.getLocality() != null) {
			waypoint.setName(address.getLocality());
			waypoint.addParameter2(address.getLocality(), 17);
		} else {
			waypoint.addParameter2((address.getLocality() == null) ? "" : address.getLocality(), 17);
		}
		
		waypoint.addParameter2((address.getAdminArea() == null) ? "" : address.getAdminArea(), 18);
		waypoint.addParameter2((address.getPostalCode() == null) ? "" : address.getPostalCode(), 19);
		
		Location location = new Location("SearchActivity");
		location.setLatitude(address.getLatitude());
		location.setLongitude(address.getLongitude());
		waypoint.setLocation(location, true);

		return toListItem(waypoint);
	}
	
	/**
	 * Picks title and description by whether key 16 exists. With it, the title is key 16 and the
	 * description key 17. Without it, the title is key 17 and the description key 18. Missing
	 * values become empty strings. The waypoint is kept as the tag, which sortByDistance and
	 * performSearch cast back.
	 */
	public static IconedListItem toListItem(Waypoint waypoint) {
		final String name = (waypoint.getParameter(16) != null) ? 
				waypoint.getParameter(16) :
				waypoint.getParameter(17);
		final String description = (waypoint.getParameter(16) != null) ? 
				waypoint.getParameter(17) :
				waypoint.getParameter(18);
		IconedListItem item = new IconedListItem((name == null) ? "" : name, 
				(description == null) ? "" : description);
		item.tag = waypoint;

		return item;
	}
	
	/**
	 * Perform search for given query
	 * @param query string for which should be search performed
	 * @param cache true if query is an index into the last results
	 */
	private void performSearch(String query, boolean cache) {
		Logger.debug("SearchActivity", "search(" + query + "), type:" + SearchProvider.getSearchMode());
		if (query == null || query.length() == 0) {
			NotificationHelper.showUnknownProblem();
			return;
		}
		
		// save this suggestion
		SearchProvider.saveSuggestion(cache && SearchProvider.getSearchMode() == 0 ?
				getIntent().getStringExtra(SearchManager.USER_QUERY) : query);
		
		// search
		try {
	    	// decide if search online or offline
	    	if (SearchProvider.getSearchMode() == 0) {
		    	// perform search online
	    		if (cache) {
	    			// Here the query is an index into lastResults. The picked item goes to the
	    			// front of presetItems with the waypoint's cached coordinates. Then
	    			// filterRecentResults can drop older entries at the same spot before the place
	    			// is applied.
	    			Waypoint waypoint = (Waypoint) SearchProvider.lastResults.get(
	    					StreamUtils.parseInt(query)).tag;
	    			SearchProvider.presetItems.add(0, 
	    					SearchProvider.lastResults.get(
	    							StreamUtils.parseInt(query)));
	    			SearchProvider.presetItems.get(0).latitude = waypoint.getCachedX();
	    			SearchProvider.presetItems.get(0).longitude = waypoint.getCachedY();
		        	filterRecentResults();
		        	applyPlace(waypoint);
	    		} else {
			    	showDialog(dialogId);
			    	// performSearch is called only from onCreate on the UI thread, and there
			    	// runOnUiThread runs the runnable at once rather than queueing it.
			    	runOnUiThread(new SearchActivityShowResultsRunnable(this, query));
	    		}
	    	} else if (SearchProvider.getSearchMode() == 1) {
		    	// perform search offline
		    	showDialog(dialogId);
		    	// The offline lookup runs on its own thread so it does not block the UI while the
		    	// searching dialog is shown.
		    	new Thread(new SearchActivitySearchRunnable(this, query)).start();
	    	} else {
	    		// unknown mode - inform user
	        	NotificationHelper.showUnknownProblem();
	    	}
		} catch (Exception e) {
			// Errors here, such as an index outside lastResults, are only logged and the activity
			// stays open.
			Logger.error("SearchActivity", "search(" + query + ", " + cache + ")", e);
		}
	}
	
	/**
	 * Control if searching results was null or zero length
	 * if yes show info to user
	 * @param results search results
	 */
	void showNoResults(ArrayList results) {
		if (results == null || results.size() == 0) {
			// Posted to the UI thread because this may be called from the offline search thread.
			runOnUiThread(new SearchActivityNoResultsRunnable(this));
		}
	}	
	
	/**
	 * Show data inside activity according to the search mode
	 * @param results array list with data
	 * @param string search query
	 */
	void showResults(ArrayList results, String string) {
		// check for online/offline mode
    	if (results == null || results.size() == 0) {
    		// no results were returned
    		if (SearchProvider.getSearchMode() == 0) {
    			// With no online results, the internet-warning dialog is shown instead, keyed to a
    			// "don't ask again" preference and given a task built with the query.
    			NotificationHelper.showInternetDialogWithDontAsk(this, "KEY_B_SHOW_NET_WARNING_ONLINE_SEARCH_AGREED", 
    					new SearchActivityStartTask(this, string));
    		} else {
    			// Offline mode checks SearchProvider.lastResults rather than the results argument.
    			showNoResults(SearchProvider.lastResults);
    		}
    	} else {
			// results were found, display them
    		ListView listView = (ListView) findViewById(R.id.list_view_data);
    		View v = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).
    				inflate(R.layout.footer_layout, null, false);
    		if (SearchProvider.getSearchMode() == 0) {
    			// The footer is attached only in online mode and before setAdapter; older Android
    			// versions require footers to be added before the adapter is set.
    			listView.addFooterView(v);
    		}
    		IconedListAdapter adapter = new IconedListAdapter(this, 
    				results, listView, false);
    		adapter.setDescriptionOptions(0, true);
    		listView.setAdapter(adapter);
    		listView.setOnItemClickListener(new SearchResultItemClickListener(this, listView, string));
    	}
	}
	
	/**
	 * Parse one line of the offline search result into a list item
	 * @param string comma separated line
	 * @return list item holding the waypoint
	 */
	private static IconedListItem parseResultLine(String string) {
		// Expects at least 13 comma-separated fields; a shorter line throws and ends the whole
		// parse in searchOffline. Field 0 goes to key 20 and field 1 to key 18. Fields 3 and 2
		// form key 17: name "Main" with field 2 "Old" gives "Main [Old]", and an empty name gives
		// just "Old".
		final String delimiter = ",";
		ArrayList fields = DelimitedTokenizer.split(string, delimiter);

		Waypoint waypoint = new Waypoint("");
        waypoint.addParameter2((String) fields.get(0), 20);
        waypoint.addParameter2((String) fields.get(1), 18);
        String name = (String) fields.get(3);
        if (((String) fields.get(2)).length() > 0) {
        	name = (name.length() > 0) ? 
        			new StringBuilder().append(name).append(" [")
        				.append((String) fields.get(2)).append("]").toString() :
        			(String) fields.get(2);
        }
        waypoint.addParameter2(name, 17);
        
        String ad = (String) fields.get(4);
        final int adType1 = StreamUtils.parseInt((String) fields.get(5));
        final int adType2 = StreamUtils.parseInt((String) fields.get(6));
    	final int adType3 = StreamUtils.parseInt((String) fields.get(7));
    	
        // Numbers are appended to the text of field 4 from fields 5 to 7. Field 6 is added only
        // when field 5 is 1 and field 6 is non-zero. Field 7 is added when non-zero. So "Street"
        // with 1,12,5 gives "Street 12/5", with 1,12,0 gives "Street 12", and with 0,12,5 gives
        // "Street 5".
        if (ad.length() > 0) {
        	boolean first = (adType1 == 1) ? (adType2 != 0) : false;
        	ad = (first && adType3 != 0) ? 
        			new StringBuilder().append(ad).append(" ").append(adType2).append("/").append(adType3).toString() :
        			(first) ? new StringBuilder().append(ad).append(" ").append(adType2).toString() :
        			(adType3 != 0) ? new StringBuilder().append(ad).append(" ").append(adType3).toString() :
        				ad;
        	waypoint.addParameter2(ad, 16);
            waypoint.setName(ad);
        } else {
        	// Without field 4, the combined name from fields 2 and 3 names the waypoint and key 16
        	// stays unset, so toListItem falls back to keys 17 and 18.
        	waypoint.setName(name);
        }

        String postCode = (String) fields.get(8);
        if (postCode.length() > 0) {
        	waypoint.addParameter2(postCode, 19);
        }

        // Cached X comes from field 12 and cached Y from field 11.
        waypoint.setCachedX(StreamUtils.parseDouble((String) fields.get(12)));
        waypoint.setCachedY(StreamUtils.parseDouble((String) fields.get(11)));
        
        return toListItem(waypoint);
	}
	
	/**
	 * Keeps the first preset item plus later items whose coordinates differ from the first. It
	 * looks at indexes 1 to 7 only, so the list ends with at most 8 items. Example: first at
	 * (50,14), items 1 and 2 at (50,14) and item 3 elsewhere gives [first, item 3].
	 */
	public static void filterRecentResults() {
		boolean changed = false;
		ArrayList filtered = new ArrayList();
		if (SearchProvider.presetItems != null && SearchProvider.presetItems.size() > 0) {
			filtered.add(SearchProvider.presetItems.get(0));
		}
		if (SearchProvider.presetItems.size() > 1) {
			for (int i = 1; i < SearchProvider.presetItems.size(); i++) {
				if (SearchProvider.presetItems.get(0).latitude 
						!= SearchProvider.presetItems.get(i).latitude || 
						SearchProvider.presetItems.get(0).longitude 
						!= SearchProvider.presetItems.get(i).longitude) {
					filtered.add(SearchProvider.presetItems.get(i));
					changed = true;
				}
				if (i == 7) {
					break;
				}
			}
		}

		// An empty preset list yields an empty filtered list with changed still false, so it is
		// left untouched.
		if (changed || filtered.size() == 1) {
			SearchProvider.presetItems = filtered;
		}
	}
	
	/**
	 * Sort array list acording to the distance of each item
	 * @param al list of items to sort
	 */
	private static void sortByDistance(ArrayList al) {
		// Copies the last known location and stores each item's distance to its waypoint's
		// location. The ordering itself comes from SearchResultComparator.
		Location myLocation = new Location(AppContext.getLocationState().getLastLocation());
		for (int i = 0; i < al.size(); i++) {
			((IconedListItem) al.get(i)).distance = GeoUtils.distance(myLocation, 
					((Waypoint) ((IconedListItem) al.get(i)).tag).getLocation());
		}

		Collections.sort(al, new SearchResultComparator());
	}
	
	void applyPlace(Waypoint waypoint) {
		if (SearchProvider.getResultListener() != null) {
			SearchProvider.getResultListener().onResult(waypoint);
			// reset runs after onResult, so the listener is still registered while it receives the
			// waypoint. Without a listener, the activity stays open and a generic problem is
			// shown.
			finish();
			SearchProvider.reset();
		} else {
			NotificationHelper.showUnknownProblem();
		}
	}
	
	@Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.custom_list_view_screen);
    	// Hides the top spinner; this screen shows a dialog while searching instead.
    	findViewById(R.id.spinner_top).setVisibility(View.GONE);
    	((TextView) findViewById(R.id.title_text)).setText(R.string.search);
		
		// search
		Intent intent = getIntent();
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			performSearch(intent.getStringExtra(SearchManager.QUERY), false);
		} else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			String string = intent.getDataString();
			// A VIEW intent whose data parses to 50 means "search the typed text" from the
			// user_query extra. Any other data is treated as an index into the cached results.
			if (StreamUtils.parseInt(string) == 50) {
				performSearch(intent.getExtras().get("user_query").toString(), false);
			} else {
				performSearch(string, true);
			}
		}
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public Dialog onCreateDialog(int id) {
		if (id == dialogId) {
			// Not cancelable, so the back key cannot dismiss the searching dialog.
			return new AlertDialog.Builder(this).setMessage(R.string.searching).setCancelable(false).create();
		} else {
			return null;
		}
	}
}
