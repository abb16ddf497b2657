/*
 * Drives online geocaching searches, trackable lookups and cache imports through a chain of
 * dialogs and HTTP requests. The constructor picks the first step from mode. Dialog-building work
 * is posted to handler as task objects, and each request's reply returns to onResponse, which
 * parses it and posts the next dialog or request. Search state (results, view states, page count)
 * lives in instance fields and grows page by page until a new search resets it. Imports run one
 * cache at a time, with importNext and onResponse type 3 alternating until pendingItems is empty.
 * Session cookies sit in static fields, so one login is shared by every instance.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.cookie.Cookie;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.geoData.geocaching.FieldNote;
import vodafone.menion.android.smartmaps.geoData.geocaching.GeocacheTypes;
import vodafone.menion.android.smartmaps.geoData.geocaching.GeocachingLog;
import vodafone.menion.android.smartmaps.geoData.geocaching.Trackable;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListAdapter;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.http.HttpDownloader;
import vodafone.menion.android.smartmaps.http.HttpRequest;
import vodafone.menion.android.smartmaps.http.ResponseListener;
import vodafone.menion.android.smartmaps.poi.PoiCategory;
import vodafone.menion.android.smartmaps.poi.PoiStickManager;
import vodafone.menion.android.smartmaps.poi.PouImporter;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.ImageUtils;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

/**
 * Online geocaching service: the find menu (action 0), field notes (1), a trackable page by URL
 * (mode 2), nearest caches (3), keyword (4), GC code (5), country (6), trackable code (7), login
 * settings (9) and the update of one cache (mode 8). Requests carry the session cookies; replies
 * come to onResponse by type: 1 search page, 2 trackable page, 3 cache page, 4 login.
 *
 * A search page (nearest.aspx) is read as follows: the hidden inputs __VIEWSTATE, __VIEWSTATE1
 * and __VIEWSTATE2 (value attribute), the total as "Total Records: <b>57</b>", and one cache per
 * <tr class="Data ..."> row holding the type image /images/WptTypes/<site type id>.gif, the name
 * as the text of the link to cache_details.aspx, the code as the first GC... word and, for a cache
 * the user has found, the image icon_smile.
 */
public class GeocachingService extends OnlineService implements ResponseListener {

	/**
	 * Target of the login form that login() posts as request type 4.
	 */
	private static final String LOGIN_URL = "http://www.geocaching.com/login/default.aspx";
	/**
	 * Case-insensitive and dot-matches-newline, so the lazy body stops each match at the row's
	 * first closing tr. A class attribute that merely contains Data, such as "Data BorderTop",
	 * also qualifies. Group 1 is the row's inner HTML.
	 */
	private static final Pattern ROW = Pattern.compile("(?is)<tr[^>]*class=\"[^\"]*Data[^\"]*\"[^>]*>(.*?)</tr>");
	/**
	 * Group 1 is the inner HTML of the first link in the row whose tag mentions
	 * cache_details.aspx; parseSearchPage unescapes it with Html.fromHtml.
	 */
	private static final Pattern NAME = Pattern.compile("(?is)<a[^>]*cache_details\\.aspx[^>]*>(.*?)</a>");
	/**
	 * Case-sensitive and word-bounded: "GC1A2B3 | Traditional" yields GC1A2B3, while lower-case
	 * "gc1a2b3" or "XGC12" give no match.
	 */
	private static final Pattern CODE = Pattern.compile("\\b(GC[0-9A-Z]+)\\b");
	/**
	 * Group 1 is the site's type id, handed to GeocacheTypes.setType, which maps it to a type
	 * index.
	 */
	private static final Pattern TYPE = Pattern.compile("(?i)/images/WptTypes/(\\w+)\\.gif");
	/**
	 * For "Total Records: <b>57</b>" group 1 is "57"; whitespace between the colon and the tag is
	 * allowed.
	 */
	private static final Pattern TOTAL = Pattern.compile("(?i)Total Records:\\s*<b>(\\d+)</b>");

	/**
	 * Cookie names, and the values readCookies takes from the login reply. Because they are
	 * static, the session is shared by all instances and outlives each one.
	 */
	public static String sessionCookieName = "ASP.NET_SessionId";
	public static String sessionId = "";
	public static String userCookieName = "userid";
	/**
	 * Empty means not logged in: the constructor's auto-login check and onResponse type 4 both
	 * test its length.
	 */
	public static String userId = "";
	public static String gspkCookieName = "gspkuserid";
	public static String gspkUserId = "";

	/** How the service was started: 0 menu, 2 trackable URL, 8 update of one cache. */
	int mode;
	/** The action in progress (runAction); 2 while a trackable URL is loaded. */
	int action;
	/** Number of result pages loaded for searchUrl. */
	int currentPage;
	/**
	 * Count read from the page's Total Records text. It keeps an earlier page's value when a page
	 * lacks the text, and a new search resets it to 0.
	 */
	int totalResults;
	/** Type shown in the results, -1 for all. */
	int filterType = -1;
	/**
	 * Pages in the current import that parsed into a waypoint with a geocache; pages that fail to
	 * parse are not counted.
	 */
	int downloadedCount;
	/**
	 * Hidden form values of the last search page read, each null until found; a new search clears
	 * all three.
	 */
	String viewState;
	String viewState1;
	String viewState2;
	/**
	 * URL of the running search, set on every search call so a next-page request can reuse it.
	 */
	String searchUrl;
	/** Caches found, as list items whose tag is a GeocacheTypes with code, name and type. */
	ArrayList results = new ArrayList();
	/**
	 * Subset of results matching filterType, rebuilt on each showResults.
	 */
	ArrayList filteredResults = new ArrayList();
	/**
	 * Items queued for download; importNext takes them from the front, so they load in list order.
	 */
	ArrayList pendingItems = new ArrayList();
	/**
	 * Waypoints parsed during the current import, handed to PouImporter together once the queue is
	 * empty.
	 */
	ArrayList importBatch = new ArrayList();
	/** Set by the results list: the last touch ended left of the check strip. */
	boolean downloading;

	/**
	 * action starts equal to mode. Mode 2 treats arg as a trackable page address and mode 8 as a
	 * cache code. Otherwise auto-login runs only when no userId is held yet, the setting is on and
	 * a user name is stored. A successful login then opens the menu through onResponse type 4, so
	 * both paths end at action 0.
	 */
	public GeocachingService(int mode, String arg) {
		this.mode = mode;
		this.action = mode;
		if (mode == 2) {
			searchByText(arg);
		} else if (mode == 8) {
			showCacheByCode(this, arg);
		} else if (userId.length() == 0 && Settings.getBoolean("KEY_B_SERVICE_GEOCACHING_AUTOLOGIN", false)
				&& Settings.getString("KEY_S_SERVICE_GEOCACHING_USERNAME", "").length() > 0) {
			login(Settings.getString("KEY_S_SERVICE_GEOCACHING_USERNAME", ""),
					Settings.getString("KEY_S_SERVICE_GEOCACHING_PASSWORD", ""));
		} else {
			runAction(0);
		}
	}

	static void runAction(GeocachingService service, int action) {
		service.runAction(action);
	}

	static void search(GeocachingService service, String url, boolean post) {
		service.search(url, post);
	}

	/**
	 * Imports the one cache with this code.
	 */
	static void showCacheByCode(GeocachingService service, String code) {
		// A stub holding only the code is enough, since importNext reads nothing but the code from
		// the tag.
		GeocacheTypes gc = new GeocacheTypes();
		gc.setCode(code);
		IconedListItem item = new IconedListItem(code, "");
		item.tag = gc;
		// The queue is replaced, not appended to, so anything still pending from an earlier list
		// is dropped.
		service.pendingItems = new ArrayList();
		service.pendingItems.add(item);
		service.startImport();
	}

	static void showItemMenu(GeocachingService service, Waypoint waypoint) {
		service.showItemMenu(waypoint);
	}

	public static void showItemScreen2(Trackable trackable) {
		Settings.getCurrentActivity().runOnUiThread(new GeocacheDetailsTask(trackable));
	}

	/**
	 * Records the action before dispatching, and dialog actions are posted to handler. Actions 2
	 * and 8 have no case and do nothing here.
	 */
	void runAction(int action) {
		this.action = action;
		switch (action) {
		case 0:
			handler.post(new FindMenuTask(this));
			break;
		case 1:
			showFieldNotes();
			break;
		case 3:
			// Searches around the map centre as a new search (post false), with each coordinate
			// written to five decimal places.
			android.location.Location center = AppContext.getMapView().getCenter();
			search("http://www.geocaching.com/seek/nearest.aspx?lat=" + StreamUtils.formatDouble(center.getLatitude(), 5)
					+ "&lng=" + StreamUtils.formatDouble(center.getLongitude(), 5), false);
			break;
		case 4:
			handler.post(new KeywordSearchTask(this));
			break;
		case 5:
			handler.post(new GcCodeSearchTask(this));
			break;
		case 6:
			handler.post(new StateSearchTask(this));
			break;
		case 7:
			showTrackableInput();
			break;
		case 9:
			promptLogin();
			break;
		}
	}

	/**
	 * A new search (post false) starts from page one; post true asks the same URL for the next
	 * page.
	 */
	void search(String url, boolean post) {
		// A next-page request keeps results and the view states, so parseSearchPage appends the
		// new rows to those already found.
		if (!post) {
			results = new ArrayList();
			currentPage = 0;
			totalResults = 0;
			// -1 removes any type filter so all the new results show.
			filterType = -1;
			viewState = viewState1 = viewState2 = null;
		}
		searchUrl = url;
		showMessageDialog(ResourceStrings.getString2(R.string.working), ResourceStrings.getString2(R.string.searching), true);
		handler.post(new SearchRequest(this, post, url));
	}

	/** Trackable by its code (action 7) or by its page URL (mode 2). */
	void searchByText(String code) {
		showMessageDialog(ResourceStrings.getString2(R.string.working), ResourceStrings.getString2(R.string.downloading), true);
		handler.post(new TrackDetailsRequest(this, code));
	}

	/**
	 * Rebuilds filteredResults from every result on each call, so a changed filterType takes
	 * effect without a new download; with filterType 1 only Multi-cache items stay.
	 */
	void showResults(boolean checkAll) {
		filteredResults = new ArrayList();
		for (int i = 0; i < results.size(); i++) {
			IconedListItem item = (IconedListItem) results.get(i);
			if (filterType == -1 || ((GeocacheTypes) item.tag).getType() == filterType)
				filteredResults.add(item);
		}
		Activity activity = Settings.getCurrentActivity();
		handler.post(new GeocacheListDialogTask(this, activity, filteredResults, checkAll,
				new CancelDownloadListener(this, activity)));
	}

	void showCacheOptions() {
		// Options by position: 0 select all, 1 download more, 2 filter. The listener gets the same
		// list to match clicks.
		ArrayList items = new ArrayList();
		items.add(new IconedListItem(ResourceStrings.getString2(R.string.select_all), null));
		items.add(new IconedListItem(ResourceStrings.getString2(R.string.download_more), null));
		items.add(new IconedListItem(ResourceStrings.getString2(R.string.filter), null));
		Activity activity = Settings.getCurrentActivity();
		dialog = new AlertDialog.Builder(activity).setTitle(ResourceStrings.getString2(R.string.more))
				.setAdapter(new IconedListAdapter(activity, items, null, true), new FilterMenuItemListener(this, items))
				.setNegativeButton(ResourceStrings.getString2(R.string.cancel), new ResetSelectionListener(this)).create();
		showDialog2(true, new SelectionCancelListener(this));
	}

	void showTypeFilter() {
		ArrayList items = new ArrayList();
		items.add(new IconedListItem(ResourceStrings.getString2(R.string.all), null));
		// Position 0 stands for all types and position p for type p - 1, covering types 0 to 13.
		for (int i = 0; i < 14; i++)
			items.add(new IconedListItem(GeocacheTypes.getTypeName(i), null,
					vodafone.menion.android.smartmaps.geoData.geocaching.GeocachingUtils.getTypeIcon(i)));
		handler.post(new FilterDialogTask(this, Settings.getCurrentActivity(), items));
	}

	/** Downloads the pages of pendingItems one after another (onResponse type 3). */
	void startImport() {
		// Starts a fresh batch and count; pendingItems must already hold the queue.
		importBatch = new ArrayList();
		downloadedCount = 0;
		importNext();
	}

	/**
	 * Sends one request at a time: the next item is requested only when onResponse type 3 calls
	 * back here, and an empty queue ends the import.
	 */
	private void importNext() {
		if (pendingItems.size() == 0) {
			finishImport();
			return;
		}
		IconedListItem item = (IconedListItem) pendingItems.remove(0);
		showMessageDialog(ResourceStrings.getString2(R.string.downloading), item.getTitle(), true);
		handler.post(new CacheDetailsRequest(this, ((GeocacheTypes) item.tag).getCode()));
	}

	private void finishImport() {
		hideProgress();
		// An update of one cache (mode 8) posts the update task and ends the service instead of
		// adding new POIs.
		if (mode == 8) {
			handler.post(new CacheUpdateTask(this));
			finishService();
			return;
		}
		// Only a non-empty batch is imported, but the result dialog is posted in both cases.
		if (importBatch.size() > 0)
			PouImporter.addWaypoints(importBatch, ResourceStrings.getString2(R.string.geocaching), "online", null, false);
		handler.post(new ImportResultDialog(this));
	}

	/**
	 * Sends the login form; the reply's cookies hold the session.
	 */
	void login(String user, String pass) {
		// Credentials are stored only when auto-login is on, for the constructor to reuse on the
		// next start.
		if (Settings.getBoolean("KEY_B_SERVICE_GEOCACHING_AUTOLOGIN", false)) {
			Settings.setString("KEY_S_SERVICE_GEOCACHING_USERNAME", user);
			Settings.setString("KEY_S_SERVICE_GEOCACHING_PASSWORD", pass);
		}
		// Fields of the sign-in postback: empty event target and argument, the two text boxes, the
		// remember-me box as "on" and the sign-in button.
		Hashtable form = new Hashtable();
		form.put("__EVENTTARGET", "");
		form.put("__EVENTARGUMENT", "");
		form.put("ctl00$ContentBody$tbUsername", user);
		form.put("ctl00$ContentBody$tbPassword", pass);
		form.put("ctl00$ContentBody$cbRememberMe", "on");
		form.put("ctl00$ContentBody$btnSignIn", "Login");
		showMessageDialog(ResourceStrings.getString2(R.string.working), ResourceStrings.getString2(R.string.login), true);
		// Request type 4 routes the reply to the login branch of onResponse.
		new HttpDownloader().start2(new HttpRequest(4, 1, LOGIN_URL, form, this));
	}

	/** Login settings: user name, password and the two check boxes. */
	void promptLogin() {
		Activity activity = Settings.getCurrentActivity();
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		EditText user = new EditText(activity);
		user.setHint(ResourceStrings.getString2(R.string.username));
		// Only the user name is filled in from settings; the password field starts empty.
		user.setText(Settings.getString("KEY_S_SERVICE_GEOCACHING_USERNAME", ""));
		EditText pass = new EditText(activity);
		pass.setHint(ResourceStrings.getString2(R.string.password));
		pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		CheckBox autoLogin = new CheckBox(activity);
		autoLogin.setText(ResourceStrings.getString2(R.string.auto_login));
		autoLogin.setChecked(Settings.getBoolean("KEY_B_SERVICE_GEOCACHING_AUTOLOGIN", false));
		autoLogin.setOnCheckedChangeListener(new GeocachingAutoLoginListener(this));
		CheckBox hideFound = new CheckBox(activity);
		hideFound.setText(ResourceStrings.getString2(R.string.hide_found_caches));
		hideFound.setChecked(Settings.getBoolean("KEY_B_SERVICE_GEOCACHING_HIDE_FOUNDED", false));
		hideFound.setOnCheckedChangeListener(new GeocachingHideFoundListener(this));
		layout.addView(user);
		layout.addView(pass);
		layout.addView(autoLogin);
		layout.addView(hideFound);
		dialog = new AlertDialog.Builder(activity).setTitle(ResourceStrings.getString2(R.string.settings)).setView(layout)
				.setPositiveButton(ResourceStrings.getString2(R.string.ok), new TextInputOkListener(this, user, pass))
				.setNegativeButton(ResourceStrings.getString2(R.string.cancel), new ResetClickListener(this)).create();
		showDialog2(true, new MenuCancelListener(this));
	}

	private void showTrackableInput() {
		Activity activity = Settings.getCurrentActivity();
		EditText input = new EditText(activity);
		input.setText("TB");
		dialog = new AlertDialog.Builder(activity).setTitle(ResourceStrings.getString2(R.string.find_travel_bug)).setView(input)
				.setPositiveButton(ResourceStrings.getString2(R.string.ok), new TextSearchConfirmListener(this, input))
				.setNegativeButton(ResourceStrings.getString2(R.string.cancel), new TextSearchCancelListener(this)).create();
		showDialog2(true, new TextSearchDismissListener(this));
	}

	/** Caches logged through the field-notes dialog: the found-caches stick database. */
	private void showFieldNotes() {
		Activity activity = Settings.getCurrentActivity();
		// Found caches are read from the first category of the first struct of the stick database.
		PoiCategory category = PoiStickManager.foundedCachesDatabase.getStruct(0).categories.get(0);
		Waypoint[] items = category.getItems();
		ArrayList list = new ArrayList();
		for (int i = 0; i < items.length; i++) {
			Waypoint waypoint = category.resolveWaypoint(items[i]);
			ArrayList notes = FieldNote.findFieldNotes(waypoint.geocache.getCode());
			// Label and icon come from the cache's first field note, or from -1 when it has none.
			int logType = notes.size() > 0 ? ((FieldNote) notes.get(0)).logType : -1;
			list.add(new IconedListItem(waypoint.getName(), GeocachingLog.getLogTypeLabel(logType),
					vodafone.menion.android.smartmaps.geoData.geocaching.GeocachingUtils.getLogIcon(logType)));
		}
		// The list and items share indexes, so the list listener can map a clicked position back
		// to items.
		dialog = new AlertDialog.Builder(activity).setTitle(ResourceStrings.getString2(R.string.manage_field_notes))
				.setAdapter(new IconedListAdapter(activity, list, null, true), new ExportChoiceListener(this, category, items))
				.setPositiveButton(ResourceStrings.getString2(R.string.delete_all), new DeleteConfirmListener(this, items, category))
				.setNegativeButton(ResourceStrings.getString2(R.string.close), new DismissClickListener(this)).create();
		showDialog2(true, new DismissCancelListener(this));
	}

	private void showItemMenu(Waypoint waypoint) {
		Activity activity = Settings.getCurrentActivity();
		ArrayList options = new ArrayList();
		options.add(new IconedListItem(ResourceStrings.getString2(R.string.edit), null));
		options.add(new IconedListItem(ResourceStrings.getString2(R.string.delete), null));
		dialog = new AlertDialog.Builder(activity).setTitle(waypoint.getName())
				.setAdapter(new IconedListAdapter(activity, options, null, true), new GeocacheActionListener(this, options, waypoint))
				.setNeutralButton(ResourceStrings.getString2(R.string.cancel), new MenuClickListener(this)).create();
		showDialog2(true, new MenuDismissListener(this));
	}

	/** Check mark of a results row. */
	Drawable getToggleIcon(boolean checked) {
		return ImageUtils.loadDrawable(checked ? R.drawable.img_on : R.drawable.img_off);
	}

	@Override
	public void onResponse(HttpRequest response) {
		// a cancelled progress dialog ends the service
		if (progressDialog == null) {
			finishService();
			return;
		}
		// Dispatches on the request type set when the request was built.
		byte[] body = response.getBody();
		switch (response.getType()) {
		case 1:
			hideProgress();
			// Size before parsing. Results are shown only when this page added at least one cache.
			// A page whose rows were all skipped, for example all found while found caches are
			// hidden, ends in the no-cache dialog.
			int found = results.size();
			if (body == null || body.length == 0) {
				showConnectionProblem();
			} else if (parseSearchPage(new String(body), Settings.getBoolean("KEY_B_SERVICE_GEOCACHING_HIDE_FOUNDED", false))
					&& results.size() > found) {
				showResults(false);
			} else {
				handler.post(new NoCacheFoundDialog(this, Settings.getCurrentActivity()));
			}
			break;
		case 2:
			hideProgress();
			// An empty body and a parsed trackable without a name both count as a connection
			// problem.
			Trackable trackable = body == null || body.length == 0 ? null : Trackable.parse(body);
			if (trackable == null || trackable.name.length() == 0) {
				showConnectionProblem();
			} else {
				showItemScreen2(trackable);
				finishService();
			}
			break;
		case 3:
			// The progress dialog is left up here, and either importNext shows the next item's
			// message or finishImport hides it. A page that fails to parse is skipped and the
			// import goes on with the next item.
			Waypoint waypoint = GeocachingUtils.parseGeocachingPage2(body);
			if (waypoint != null && waypoint.geocache != null) {
				importBatch.add(waypoint);
				downloadedCount++;
			}
			importNext();
			break;
		case 4:
			hideProgress();
			// Session values come from the client's cookie store; success is judged only by userId
			// being non-empty afterwards.
			if (response.getClient() != null)
				readCookies(response.getClient().getCookieStore().getCookies());
			if (userId.length() > 0)
				runAction(0);
			else
				handler.post(new LoginErrorDialog(this, Settings.getCurrentActivity()));
			break;
		}
	}

	/**
	 * Names are matched ignoring case and other cookies are ignored. A cookie missing from the
	 * list leaves its earlier value in place.
	 */
	private static void readCookies(List cookies) {
		for (int i = 0; i < cookies.size(); i++) {
			Cookie cookie = (Cookie) cookies.get(i);
			if (cookie.getName().equalsIgnoreCase(sessionCookieName))
				sessionId = cookie.getValue();
			else if (cookie.getName().equalsIgnoreCase(userCookieName))
				userId = cookie.getValue();
			else if (cookie.getName().equalsIgnoreCase(gspkCookieName))
				gspkUserId = cookie.getValue();
		}
	}

	/**
	 * Reads one search page (format in the class comment) into results, totalResults and the view
	 * states. False when the page is no search page (it has no view state).
	 */
	boolean parseSearchPage(String page, boolean hideFound) {
		// View states are overwritten on every page and are null when missing.
		viewState = readHiddenValue(page, "__VIEWSTATE");
		viewState1 = readHiddenValue(page, "__VIEWSTATE1");
		viewState2 = readHiddenValue(page, "__VIEWSTATE2");
		Matcher total = TOTAL.matcher(page);
		if (total.find())
			totalResults = StreamUtils.parseInt(total.group(1));
		// Rows without a code or a name link are skipped, as are rows showing icon_smile when
		// hideFound is set.
		Matcher row = ROW.matcher(page);
		while (row.find()) {
			String text = row.group(1);
			Matcher code = CODE.matcher(text);
			Matcher name = NAME.matcher(text);
			if (!code.find() || !name.find() || (hideFound && text.contains("icon_smile")))
				continue;
			GeocacheTypes gc = new GeocacheTypes();
			gc.setCode(code.group(1));
			gc.setName(Html.fromHtml(name.group(1)).toString().trim());
			Matcher type = TYPE.matcher(text);
			// For /images/WptTypes/3.gif the id "3" becomes type 1, Multi-cache, and the subtitle
			// reads like "GC1A2B3, Multi-cache". A row without a type image gets "", which falls
			// back to type 0.
			gc.setType(type.find() ? type.group(1) : "");
			IconedListItem item = new IconedListItem(gc.getName(), gc.getCode() + ", " + GeocacheTypes.getTypeName(gc.getType()),
					vodafone.menion.android.smartmaps.geoData.geocaching.GeocachingUtils.getTypeIcon(gc.getType()));
			item.tag = gc;
			results.add(item);
		}
		// The page counts even when it held no usable rows; the result depends only on whether
		// __VIEWSTATE was found.
		currentPage++;
		return viewState != null;
	}

	private static String readHiddenValue(String page, String name) {
		// The name attribute must come before value inside the tag. The closing quote after the
		// name keeps "__VIEWSTATE" from matching "__VIEWSTATE1". An empty value yields "", not
		// null.
		Matcher m = Pattern.compile("<input[^>]*name=\"" + name + "\"[^>]*value=\"([^\"]*)\"").matcher(page);
		return m.find() ? m.group(1) : null;
	}

	private void showConnectionProblem() {
		dialog = new AlertDialog.Builder(Settings.getCurrentActivity()).setTitle(ResourceStrings.getString2(R.string.error))
				.setMessage(ResourceStrings.getString2(R.string.qei_problem_with_internet_connection))
				.setPositiveButton(ResourceStrings.getString2(R.string.ok), new MenuOkListener(this)).create();
		showDialog2(false, null);
	}

	private void hideProgress() {
		if (progressDialog != null)
			progressDialog.dismiss();
		// Clearing the field matters: onResponse treats a null progressDialog as a cancelled
		// request and ends the service.
		progressDialog = null;
	}
}
