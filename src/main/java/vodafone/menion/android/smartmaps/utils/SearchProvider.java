/*
 * Serves both as the search-suggestion ContentProvider and as a static controller that starts
 * searches. startSearchWithMode stores a mode and a result listener in static fields and opens the
 * matching UI. The framework then calls query, which reads that mode to fill a cursor from preset
 * items, from the offline places database, or from the saved history of online searches. Preset
 * and offline matches are kept in lastResults, and each row's id is its index there.
 * saveSuggestion and loadSuggestions keep the online history as one semicolon-joined settings
 * string. All state is static and shared by the provider instance and callers.
 */
package vodafone.menion.android.smartmaps.utils;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.velsatia.geoutil.GeoUtil;

import vodafone.menion.android.smartmaps.MainSmartMaps;
import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.dialogs.GeocachingService;
import vodafone.menion.android.smartmaps.gui.GetCoordinates;
import vodafone.menion.android.smartmaps.gui.SearchActivity;
import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.settings.Settings;

public class SearchProvider extends ContentProvider {

    /**
     * The value -1 set by reset means no search is active. 0 means the offline places search, 1
     * the online search (query then lists history), 3 and 4 start other flows, and any other value
     * opens the default search.
     */
    private static int searchMode = -1;
    private static GeoUtil geoUtil;
    /**
     * Holds the boolean returned when getGeoUtil opens the places file.
     */
    private static boolean geoUtilOpen;
    /**
     * Set by startSearchWithMode, cleared by reset, and read through getResultListener.
     */
    private static SearchResultListener resultListener;
    
    /* Results of the last query */
    public static ArrayList<IconedListItem> lastResults;
    /**
     * When non-null and the query is shorter than three characters, query lists these items
     * instead of searching. Each item's tag must be a Waypoint, and each distance field is
     * overwritten on every such query.
     */
    public static ArrayList<IconedListItem> presetItems = new ArrayList<IconedListItem>();  // Items shown
                                                                            // while the query is
                                                                            // shorter than three
                                                                            // characters
    private static ArrayList<String> suggestionHistory;
    
    /**
     * Has the same four columns as the cursor query builds, but query always makes its own new
     * cursor.
     */
    public static MatrixCursor suggestionCursor = new MatrixCursor(new String[] { "_id",
            SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_TEXT_2,
            SearchManager.SUGGEST_COLUMN_INTENT_DATA });

    public static int getSearchMode() {
        return searchMode;
    }

    public static void setSearchMode(int mode) {
        searchMode = mode;
    }

    //
    // SEARCH FUNCTIONS
    //

    public static void startSearch(Activity context, SearchResultListener resultListener) {
        // Always starts in mode 0, the offline places search.
        ArrayList<IconedListItem> list = new ArrayList<IconedListItem>();
        startSearchWithMode(context, resultListener, 0);
    }

    /**
     * Starts search activity
     *
     * @param context instance of activity
     * @param resultListener result listener
     * @param searchMode mode of search activity
     */
    public static void startSearchWithMode(Activity context, SearchResultListener resultListener, int searchMode) {
        // Clears the previous mode, listener and results first, so nothing from an earlier search
        // carries over.
        reset();
        SearchProvider.searchMode = searchMode;
        SearchProvider.resultListener = resultListener;

        // In mode 1 the search UI is opened by the SearchRequestCallback passed to
        // showInternetDialog, not directly here.
        if (SearchProvider.searchMode == 1) {
            NotificationHelper.showInternetDialog(context,
                    "KEY_B_SHOW_NET_WARNING_ONLINE_SEARCH_AGREED",
                    new SearchRequestCallback(context));

        } else if (SearchProvider.searchMode == 0) {
            // check existence of geoutil file
            if (FileUtils.fileExists(SearchActivity.getPlacesFilePath())) {
                // With the places file present the search opens at once in mode 0. Otherwise the
                // mode becomes 1, so later queries serve the online history, and a question dialog
                // offers ShowDialogClickListener and AgreeSearchWarningClickListener, the second
                // of which leads through the internet warning to the search UI.
                context.onSearchRequested();
            } else {
                // file not found - reseat search mode and start dialog
                SearchProvider.searchMode = 1;
                // now create dialog and run search activity
                GuiDialogs.showQuestion(Settings.getCurrentActivity(), R.string.no_database_file,
                        new ShowDialogClickListener(),
                        new AgreeSearchWarningClickListener(context));
            }

        } else if (SearchProvider.searchMode == 3) {
            // Mode 3 only assigns a new GeocachingService to a static field on MainSmartMaps; no
            // search UI is opened here.
            MainSmartMaps.gcDataImporter = new GeocachingService(0, null);

        } else if (SearchProvider.searchMode == 4) {
            // Mode 4 opens coordinate entry on the main activity, titled with the save-point
            // string, instead of a search.
            GetCoordinates.startCoordinatesActivity(AppContext.getMainSmartMaps(),
                    10103, ResourceStrings.getString2(R.string.save_point),
                    false, true);

        } else {
            // default search
            context.onSearchRequested();
        }
    }

    /**
     * Rebuilds the history string from the stored entries in their stored order and appends the
     * new search only if no entry matches it ignoring case. Example: with "Praha;Brno;" stored,
     * "brno" leaves it unchanged while "Olomouc" gives "Praha;Brno;Olomouc;". A null or empty
     * search returns without writing.
     */
    public static void saveSuggestion(String search) {
        if (search == null || search.length() == 0) {
            return;
        }

        ArrayList<String> lastStrings = loadSuggestions();
        boolean inserted = false;

        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < lastStrings.size(); i++) {
            String tmp = lastStrings.get(i);
            // A match only suppresses the append below; the matching entry itself is still written
            // back.
            if (tmp.equalsIgnoreCase(search)) {
                inserted = true;
            }

            if (tmp == null || tmp.length() <= 0) {
                continue;
            }
            buffer.append(tmp + ";");
        }

        if (!inserted) {
            buffer.append(search + ";");
        }

        Settings.setString("KEY_S_SEARCH_ADDRESS_SUGGESTIONS",
                buffer.toString());

    }

    /**
     * Case-insensitive linear scan, used by loadSuggestions to drop duplicates.
     */
    private static boolean containsIgnoreCase(ArrayList<String> list, String value) {
        for (String listStr : list) {
            if (listStr.equalsIgnoreCase(value)) {
                return true;
            }
        }

        return false;
    }



    //
    // LISTENER FUNCTIONS
    //

    public static SearchResultListener getResultListener() {
        return resultListener;
    }

    /**
     * The three items have ids 0, 1 and 3; only the first one's id is used, so this starts mode 0.
     */
    public static void startSearchCzechRepublic(Activity context, SearchResultListener resultListener) {

        ArrayList<IconedListItem> list = new ArrayList<IconedListItem>();
        list.add(new IconedListItem(0,
                context.getString(R.string.search_in_czech_republic), null, R.drawable.ic_search));
        list.add(new IconedListItem(1,
                context.getString(R.string.search_in_world), null, R.drawable.ic_search));
        list.add(new IconedListItem(3,
                context.getString(R.string.search_in_geocaching), null, R.drawable.ic_search));
        
        startSearchWithMode(context, resultListener, list.get(0).getId());
    }
    
    /**
     * Same list as above, but it uses the second item's id, 1, which starts the online search.
     */
    public static void startSearchWorld(Activity context, SearchResultListener resultListener) {

        ArrayList<IconedListItem> list = new ArrayList<IconedListItem>();
        list.add(new IconedListItem(0,
                context.getString(R.string.search_in_czech_republic), null, R.drawable.ic_search));
        list.add(new IconedListItem(1,
                context.getString(R.string.search_in_world), null, R.drawable.ic_search));
        list.add(new IconedListItem(3,
                context.getString(R.string.search_in_geocaching), null, R.drawable.ic_search));
        
        startSearchWithMode(context, resultListener, list.get(1).getId());
    }
    
    /**
     * Leaves presetItems and the cached GeoUtil in place.
     */
    public static void reset() {
        searchMode = -1;
        resultListener = null;
        lastResults = null;
    }

    /* Provides singleton for search */
    public static GeoUtil getGeoUtil() {
	// Built only once. If the native library is missing, an IllegalStateException is thrown and
	// geoUtil stays null, so the next call tries again.
	if (geoUtil == null) {
	    GeoUtil util;
	    try {
	        util = new GeoUtil();
	        util.init();
	    } catch (UnsatisfiedLinkError e) {
	        // the native address search library is not on this device
	        throw new IllegalStateException("offline address search unavailable", e);
	    }
	    // Assigned only after init succeeds, so a half-initialized instance is never cached.
	    geoUtil = util;
	    geoUtilOpen = geoUtil.open(SearchActivity.getPlacesFilePath());
	    geoUtil.setoptSearchOnlyWords(false);
	    // The limit of 50 matches the check in query that adds a "more" row when exactly 50
	    // results come back.
	    geoUtil.setoptMaxResultCount(50);
	}
	return geoUtil;
    }

    /* Loads suggestions from last searches */
    private static ArrayList<String> loadSuggestions() {
        // Splits the stored string on ';' and drops empty entries and case-insensitive duplicates,
        // keeping the first; "a;A;;b" gives [a, b]. The list is also stored in suggestionHistory,
        // which query reads.
        String suggestion = Settings.getString("KEY_S_SEARCH_ADDRESS_SUGGESTIONS", "");
        suggestionHistory = new ArrayList<String>();

        StringTokenizer tokenizer = new StringTokenizer(suggestion, ";");
        while (tokenizer.hasMoreTokens()) {
            String next = tokenizer.nextToken();
            if (next != null && next.length() > 0 && !containsIgnoreCase(suggestionHistory, next)) {
                suggestionHistory.add(next);
            }

        }

        return suggestionHistory;
    }
    
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Read-only provider: delete, insert and update change nothing and return 0 or null.
        Logger.debug("SearchProvider", "delete()");
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        Logger.debug("SearchProvider", "getType(" + uri + ")");
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Logger.debug("SearchProvider", "insert()");
        return null;
    }

    @Override
    public boolean onCreate() {
        Logger.debug("SearchProvider", "onCreate()");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Logger.debug(
                "SearchProvider",
                "query(" + uri + ", " + projection + ", " + selection + ", " + selectionArgs
                        + ", " + sortOrder + ")");
        // A new cursor for every call, with the columns _id, two lines of text and intent data.
        MatrixCursor cursor = new MatrixCursor(new String[] { "_id",
                SearchManager.SUGGEST_COLUMN_TEXT_1,
                SearchManager.SUGGEST_COLUMN_TEXT_2,
                SearchManager.SUGGEST_COLUMN_INTENT_DATA });
        // The last path segment is the typed text, lowercased so it can be matched against the
        // history in any case. A bare suggestion path yields the SUGGEST_URI_PATH_QUERY constant
        // itself, which is treated like a short query.
        String query = uri.getLastPathSegment().toLowerCase();
        Logger.debug("SearchProvider", "query:" + query);

        // Cleared first, so lastResults stays null unless the preset or offline branch fills it.
        lastResults = null;

        // With no presets, a short query returns an empty cursor without searching.
        if ((presetItems == null && (query == null || query.length() < 3 || query
                .equals(SearchManager.SUGGEST_URI_PATH_QUERY)))) {
            return cursor;
        }

        if (presetItems != null
                && (query == null || query.length() < 3 || query
                        .equals(SearchManager.SUGGEST_URI_PATH_QUERY))) {

            lastResults = presetItems;
            for (int i = 0; i < presetItems.size(); i++) {

                // Set distance to gained waypoint from map center
                Waypoint waypoint = (Waypoint) presetItems.get(i).tag;
                // Needs a map view set in AppContext; the distance is from the current map center.
                presetItems.get(i).distance = GeoUtils.distance(waypoint.getLocation(),
                        AppContext.getMapView().getCenter());

                // Both _id and intent data are the index i into presetItems, which is also
                // lastResults.
                cursor.addRow(new String[] { String.valueOf(i), presetItems.get(i).getTitle(),
                        presetItems.get(i).getDisplayDescription(), String.valueOf(i) });
            }
        } else {
            try {
                // Modes other than 0 and 1 add no rows for a long query.
                if (searchMode == 0) {
                    lastResults = SearchActivity.searchOffline(query, 50 /* Define max size */);

                    for (int i = 0; i < lastResults.size(); i++) {
                        cursor.addRow(new String[] { String.valueOf(i), lastResults.get(i).getTitle(),
                                lastResults.get(i).getDisplayDescription(), String.valueOf(i) });
                    }

                    // Exactly 50 results means more may exist, so one extra row with id 50 and the
                    // "more" text follows rows 0 to 49.
                    if (lastResults.size() == 50 /* Constant used in getGeoUtil -> max size */) {
                        cursor.addRow(new String[] { String.valueOf(50),
                                ResourceStrings.getString2(R.string.more), "", String.valueOf(50) });
                    }
                } else if (searchMode == 1) {
                    // Refreshes suggestionHistory. A matching row keeps its history index as _id,
                    // so ids can skip numbers, and its intent data is the suggestion text;
                    // lastResults stays null.
                    loadSuggestions();
                    for (int i = 0; i < suggestionHistory.size(); i++) {
                        if (suggestionHistory.get(i).toLowerCase().contains(query)) {
                            cursor.addRow(new String[] { String.valueOf(i), suggestionHistory.get(i),
                                    null, suggestionHistory.get(i) });
                        }
                    }
                }

            } catch (Exception e) {
                // The error is logged and the cursor is returned with whatever rows were already
                // added.
                Logger.error("SearchProvider", "query()", e);
            }
        }

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Logger.debug("SearchProvider", "update()");
        return 0;
    }

}
