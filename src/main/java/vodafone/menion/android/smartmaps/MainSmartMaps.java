/*
 * Sets up the map screen in onCreate, then shows a progress dialog while SecondInitRunnable
 * finishes start-up on its own thread and reports back through updateInitMessage and
 * coreInitialized. Calls that may come from other threads (location, map input, imports) are
 * handed to the UI thread through runOnUiThread with small runnables. Static fields (routeMode,
 * busyDialog, importThread, coreInitialized, showRouteDialogPending) are shared with other classes
 * and outlive one instance of the screen. Managed dialogs are opened with showDialog after
 * pendingPlace or navigationItem is set. They are built in onCreateDialog, which Android calls
 * once per id and then reuses the dialog.
 */
package vodafone.menion.android.smartmaps;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import vodafone.menion.android.smartmaps.dialogs.OnlineService;
import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.geoData.route.RouteConfig;
import vodafone.menion.android.smartmaps.gui.GetCoordinates;
import vodafone.menion.android.smartmaps.gui.GetLocation;
import vodafone.menion.android.smartmaps.gui.ImportDataScreen;
import vodafone.menion.android.smartmaps.gui.extensions.ActionsManager;
import vodafone.menion.android.smartmaps.gui.extensions.CustomActivity;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListAdapter;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.gui.extensions.MenuButton;
import vodafone.menion.android.smartmaps.hardware.location.LocationState;
import vodafone.menion.android.smartmaps.maps.MapControls;
import vodafone.menion.android.smartmaps.maps.MapInputHandler;
import vodafone.menion.android.smartmaps.maps.MapScreenView;
import vodafone.menion.android.smartmaps.poi.PouFileWriter;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.FileUtils;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.SearchProvider;
import vodafone.menion.android.smartmaps.utils.audio.VoiceCommands;

/**
 * The map screen: map view, action bar with status spinners, bottom menu or navigation panel, left
 * quick-action panel and the managed dialogs 0 to 7.
 */
public class MainSmartMaps extends CustomActivity implements MapInputHandler {

	/**
	 * Log tag used when handling an activity result fails.
	 */
	private static final String TAG = "MainSmartMaps";

	/** Result of CoreInitializer.initialize(), set by SecondInitRunnable. */
	public static boolean coreInitialized = false;
	/** The online service (geocaching, panoramio, wikipedia) whose dialogs are on screen. */
	public static OnlineService gcDataImporter;
	/**
	 * Shared by showProgress, startImport, setProgressText and the dismiss runnables; showProgress
	 * creates one only while it is null.
	 */
	public static ProgressDialog busyDialog;
	/**
	 * isImportRunning treats any non-null thread as a running import.
	 */
	public static Thread importThread;
	/** Analytics key; empty means analytics is not started. */
	public static String licenseKey = "";
	/**
	 * Set in onCreate from whether the search manager holds a premium serial.
	 */
	public static boolean airspacesEnabled = false;
	/** Set before the voice download settings open; the route dialog then follows on resume. */
	public static boolean showRouteDialogPending = false;
	/**
	 * Static and written only by setPanel: true while panel 1, the navigation panel, is in
	 * bottomPanel.
	 */
	private static boolean routeMode = false;

	public ActionBar actionBar;
	public View actionBarToggleButton;
	public ActionBarHelper actionBarHelper;
	/**
	 * Both panels are built once in onCreate; setPanel swaps their rootLayout in and out of
	 * bottomPanel.
	 */
	public NavigatorBottomPanel mapPanel;
	BottomPanel menuPanel;
	/** Container of the bottom menu or the navigation panel. */
	public LinearLayout bottomPanel;
	/** Left quick-action panel, holding menuLayout. */
	public View panelView;
	public View mainLayout;
	public LinearLayout menuLayout;
	MapScreenView mapScreen;
	/** The map's zoom and centering buttons, made by the map view and placed over the map. */
	public MapControls mapControls;
	/**
	 * Waypoint for dialogs 0 and 5. It is set just before showDialog because those dialogs are
	 * built once and reused; null means no particular place.
	 */
	Waypoint pendingPlace;
	/**
	 * Consumed once by onSearchRequested, which clears it.
	 */
	String searchQuery;
	/**
	 * Horizontal, non-cancelable start-up progress; updateInitMessage feeds it from the init
	 * thread.
	 */
	ProgressDialog initDialog;
	/**
	 * Emptied before each track import starts.
	 */
	ArrayList importedItems = new ArrayList();
	/**
	 * Kind of exit chosen through setNavigationItem; onDestroy reads it when restartRequested is
	 * set.
	 */
	int navigationItem;
	boolean restartRequested;
	/**
	 * True only between onResume and onPause; isMapShown depends on it.
	 */
	private boolean running;
	private boolean tiltDisabled;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The application context is stored first, and only when none is stored yet, before the
		// base class and ResourceStrings need it.
		if (AppContext.getApplication() == null) AppContext.setApplication(getApplication());
		super.onCreate(savedInstanceState);
		AppContext.setMainSmartMaps(this);
		// Without the root directory the screen cannot work: a non-cancelable error dialog is
		// shown and set-up stops. Later fields stay null, which is why onDestroy checks
		// actionBarHelper.
		if (!FileUtils.createRootDirectory("SmartMaps")) {
			new AlertDialog.Builder(this).setTitle(ResourceStrings.getString2(R.string.error))
					.setMessage(ResourceStrings.getString2(R.string.qei_you_have_to_exit_app_force)).setCancelable(false)
					.setPositiveButton(ResourceStrings.getString2(R.string.ok), new MainDialogClickListener(this)).show();
			return;
		}
		// Settings are reset before any of them is read below.
		CoreInitializer.resetSettings();
		// The search manager's premium serial decides airspacesEnabled.
		airspacesEnabled = AppContext.getSearchManager().hasPremiumSerial();
		// the platform grants location and Bluetooth only at run time
		if (checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
			// Asked for only when fine location is not yet granted; the request uses code 1.
			requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
					android.Manifest.permission.ACCESS_COARSE_LOCATION, "android.permission.BLUETOOTH_CONNECT"}, 1);
		}

		setContentView(R.layout.main_smartmaps);
		mainLayout = findViewById(R.id.main_layout);
		mapScreen = (MapScreenView) findViewById(R.id.map_screen);
		// The zoom controls come from the map view and are added to main_layout on the right,
		// vertically centred. The cast requires main_layout to be a RelativeLayout.
		mapControls = mapScreen.controls;
		RelativeLayout.LayoutParams controlsParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		controlsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		controlsParams.addRule(RelativeLayout.CENTER_VERTICAL);
		((RelativeLayout) mainLayout).addView(mapControls, controlsParams);
		panelView = findViewById(R.id.left_panel);
		menuLayout = (LinearLayout) findViewById(R.id.menu_layout);
		bottomPanel = (LinearLayout) findViewById(R.id.bottom_panel);
		actionBarToggleButton = findViewById(R.id.action_bar_toggle_button);
		findViewById(R.id.quick_menu_toggle_button).setOnClickListener(new ToggleClickListener(this));
		findViewById(R.id.location_button).setOnClickListener(new LocationButtonClickListener(this));
		findViewById(R.id.map_layer_button).setOnClickListener(new MapLayerToggleListener(this));
		findViewById(R.id.map_scale_button).setOnClickListener(new MapLayerClickListener(this));
		findViewById(R.id.mode_button).setOnClickListener(new MainViewClickListener(this));

		actionBar = getActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setCustomView(getLayoutInflater().inflate(R.layout.action_bar_main, null));
		actionBarHelper = new ActionBarHelper(actionBar);
		// The toggle button is meant for a hidden bar. It stays visible when the setting hides the
		// bar and is made invisible when the bar shows.
		if (!Settings.getBoolean("KEY_MAIN_ACTIONBAR_VISIBILITY", true)) {
			actionBar.hide();
		} else {
			actionBarToggleButton.setVisibility(View.INVISIBLE);
		}

		menuPanel = new BottomPanel();
		mapPanel = new NavigatorBottomPanel(this);
		// setPanel(0) needs bottomPanel and both panels, so it must follow their creation; it also
		// clears routeMode.
		setPanel(0);
		menuPanel.update();

		// One square MenuButton per configured slot. They must exist before restoreLeftPanel fills
		// them from the saved actions.
		int count = Settings.getInt("KEY_S_MAIN_QUICK_MENU_ITEM_COUNT", Settings.defaultQuickMenuItemCount);
		for (int i = 0; i < count; i++) {
			menuLayout.addView(new MenuButton(this, 1), MenuButton.buttonSize, MenuButton.buttonSize);
		}
		ActionsManager.restoreLeftPanel(this);
		panelView.setVisibility(Settings.getBoolean("KEY_B_MAIN_QUICK_MENU_VISIBLE", true) ? View.VISIBLE : View.GONE);
		applyMapRotation();
		applyCourseVisibility();
		// The rotation lock, map rotation and course display are applied from settings before the
		// first frame.
		setRotationLock(true);

		initDialog = new ProgressDialog(this);
		initDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		initDialog.setCancelable(false);
		initDialog.setMessage(ResourceStrings.getString2(R.string.loading));
		initDialog.show();
		// The init thread starts last, after every view and the dialog exist, since it reports
		// progress into them.
		new Thread(new SecondInitRunnable(this)).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// running is set before the checks below so isMapShown is true for work they trigger.
		running = true;
		AppContext.setMainSmartMaps(this);
		// coreInitialized is static, so it can already be true from an earlier instance;
		// InitRunnable is posted only then.
		if (coreInitialized) {
			uiHandler.post(new InitRunnable(this));
		}
		// The flag is cleared before the dialog opens, so the route dialog follows a return from
		// the voice settings only once.
		if (showRouteDialogPending) {
			showRouteDialogPending = false;
			showRouteDialog();
		}
	}

	@Override
	protected void onPause() {
		// Cleared before the base pause so map updates stop counting as visible.
		running = false;
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// The null check covers the early return in onCreate, where actionBarHelper is never made.
		if (actionBarHelper != null) actionBarHelper.unregisterBatteryReceiver();
		if (coreInitialized) CoreInitializer.shutdown();
		// Example: navigationItem 3 starts Start again, while 0 or 1 does not. A restart request
		// runs ClearMemoryRunnable on a new thread either way.
		if (restartRequested) {
			// items 2 to 4 ask for a restart, the others for an exit
			if (navigationItem >= 2 && navigationItem <= 4) {
				startActivity(new Intent(this, Start.class));
			}
			new Thread(new ClearMemoryRunnable(this)).start();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does not finish the screen: it opens the exit dialog through setNavigationItem(0).
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setNavigationItem(0);
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// Menu shows or hides the bottom menu, whichever it is not.
			setPanelsVisible(!menuPanel.isPanelVisible());
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			startSearch();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/* startup ************************************************************** */

	public void updateInitMessage(String message, int progress) {
		// May be called from the init thread; the dialog is only touched on the UI thread.
		runOnUiThread(new LoadingProgressRunnable(this, progress, message));
	}

	public void afterResumeActions2() {
		// Runs ShutdownRunnable directly on the calling thread, not on the UI thread.
		new ShutdownRunnable(this).run();
	}

	/** Registers the map, the action bar, the navigator, the track recorder and the compass. */
	public void registerLocationListeners() {
		// The map, action bar, guiding helper, track recorder and compass rotator all receive
		// location updates. GPS starts here only when KEY_B_START_GPS_AUTOMATICALLY is set, which
		// is the default.
		LocationState state = AppContext.getLocationState();
		state.addLocationListener(AppContext.getMapView());
		state.addLocationListener(actionBarHelper);
		state.addLocationListener(AppContext.getGuidingHelper());
		state.addLocationListener(AppContext.getTrackRecorder());
		state.addLocationListener(AppContext.getCompassRotator());
		if (Settings.getBoolean("KEY_B_START_GPS_AUTOMATICALLY", true)) state.startGps();
	}

	/* news ***************************************************************** */

	/** Release notes of the versions after last up to new, as one HTML page. */
	public static String loadNewsHtml(int lastVersion, int newVersion) {
		// Builds a heading with newVersion and appends the news_text string resource as the body.
		return "<html><body><h3>" + ResourceStrings.getString2(R.string.news) + " " + newVersion + "</h3>"
				+ ResourceStrings.getString2(R.string.news_text) + "</body></html>";
	}

	public static View createNewsWebView(Context context, String html) {
		WebView webView = new WebView(context);
		// A null base URL with UTF-8 text/html data renders the page as given.
		webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		return webView;
	}

	/* panels *************************************************************** */

	public static boolean isRouteMode() {
		return routeMode;
	}

	/** 0 shows the bottom menu, 1 the navigation panel. */
	public void setPanel(int panel) {
		// routeMode is set before anything else, so refreshPanels below sees the new mode.
		// removeAllViews leaves exactly one panel in the container.
		routeMode = panel == 1;
		bottomPanel.removeAllViews();
		if (routeMode) {
			// The navigation panel layout comes from settings and defaults to LAYOUT_ALL.
			mapPanel.showPanels(Settings.getString(PanelConstants.KEY_NAVIGATION_MODE, PanelConstants.LAYOUT_ALL));
			bottomPanel.addView(mapPanel.rootLayout);
		} else {
			bottomPanel.addView(menuPanel.rootLayout);
		}
		refreshPanels();
	}

	public BottomPanel getPanels() {
		return menuPanel;
	}

	public void update() {
		// menuPanel is null until onCreate creates it, or for good when onCreate returned early.
		if (menuPanel != null) menuPanel.updateHeaderText();
	}

	public void refreshPanels() {
		update();
		if (routeMode) runOnUiThread(new GpsUpdateRunnable(this));
	}

	public void switchMode2() {
		// In route mode the navigation panel's mode is toggled and stored under the same key
		// setPanel reads, so reopening keeps it. Otherwise the bottom menu is shown or hidden.
		if (routeMode) {
			mapPanel.toggleMode();
			Settings.setString(PanelConstants.KEY_NAVIGATION_MODE, mapPanel.mode);
		} else {
			setPanelsVisible(!menuPanel.isPanelVisible());
		}
	}

	private void setPanelsVisible(boolean visible) {
		menuPanel.setPanelVisible(visible);
	}

	public boolean isActionBarShown() {
		return actionBar.isShowing();
	}

	public boolean isQuickMenuVisible() {
		return panelView.getVisibility() == View.VISIBLE;
	}

	public void setQuickMenuVisible(boolean visible) {
		Settings.setBoolean("KEY_B_MAIN_QUICK_MENU_VISIBLE", visible);
		// The choice is stored first; ToggleVisibilityRunnable receives the opposite value, true
		// meaning hide.
		runOnUiThread(new ToggleVisibilityRunnable(this, !visible));
	}

	public void setTopPanelMinimized(boolean minimized) {
		// Toggles only when the bar is not already in the wanted state. Example: minimized true
		// while the bar shows gives true == true, so the bar is toggled; minimized true while it
		// is hidden leaves it alone.
		if (minimized == isActionBarShown()) runOnUiThread(new ActionBarToggleRunnable(this));
	}

	public void setMiddlePanelMinimized(boolean minimized) {
		findViewById(R.id.linear_layout_middle).setVisibility(minimized ? View.GONE : View.VISIBLE);
	}

	public void setBottomPanelMinimized(boolean minimized) {
		// Outside route mode this goes through the bottom menu's visibility. In route mode the
		// whole container is hidden or shown.
		if (!routeMode) setPanelsVisible(!minimized);
		else bottomPanel.setVisibility(minimized ? View.GONE : View.VISIBLE);
	}

	public void setSidePanelMinimized(boolean minimized) {
		setQuickMenuVisible(!minimized);
	}

	/** Busy indicator while a route is computed; called on the UI thread. */
	public void showProgress() {
		// Indeterminate and not cancelable; an existing busy dialog is kept, so repeated calls
		// show one dialog.
		if (busyDialog == null) busyDialog = ProgressDialog.show(this, null, ResourceStrings.getString2(R.string.loading), true, false);
	}

	public void hideProgress() {
		runOnUiThread(new DismissProgressRunnable(this));
	}

	/** android:onClick of the action bar toggle button, shown while the bar is hidden. */
	public void toggleActionBar(View view) {
		runOnUiThread(new ActionBarHideRunnable(this));
	}

	/* map ****************************************************************** */

	public boolean isRunning() {
		return running;
	}

	public boolean isMapShown() {
		// Visible only while resumed, after the map view exists and while it is on screen.
		return running && mapScreen != null && mapScreen.getVisibility() == View.VISIBLE;
	}

	public void applyMapRotation() {
		mapScreen.setRotationEnabled(Settings.getBoolean("KEY_B_MAP_ROTATION_ENABLED", false));
	}

	public void applyCourseVisibility() {
		mapScreen.setCourseEnabled(Settings.getBoolean("KEY_B_MAP_SHOW_COURSE_ENABLED", true));
	}

	/** North stays up unless the map rotates with the heading. */
	public boolean isNorthUpDisabled() {
		// Reads the same key as applyMapRotation.
		return Settings.getBoolean("KEY_B_MAP_ROTATION_ENABLED", false);
	}

	public void toggleNorthUp() {
		// Sets rotation to the opposite of the stored setting without changing it, so a later
		// applyMapRotation restores the stored state.
		mapScreen.setRotationEnabled(!isNorthUpDisabled());
	}

	public boolean isTiltDisabled() {
		return tiltDisabled;
	}

	public void setTiltDisabled(boolean disabled) {
		tiltDisabled = disabled;
	}

	/** Applies KEY_B_SCREEN_LOCK_ROTATE: the screen keeps its orientation while it is set. */
	public void setRotationLock(boolean apply) {
		// A set lock fixes the current orientation (NOSENSOR); otherwise the system chooses it
		// (UNSPECIFIED). The value is also kept in Settings.screenOrientation.
		Settings.screenOrientation = Settings.getBoolean("KEY_B_SCREEN_LOCK_ROTATE", false)
				? ActivityInfo.SCREEN_ORIENTATION_NOSENSOR : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
		setRequestedOrientation(Settings.screenOrientation);
	}

	public void deactivateAeroMode() {
		// Turning aero mode off stores the flag and restores all four panels.
		Settings.setBoolean("VALUE_AERO_MODE", false);
		setTopPanelMinimized(false);
		setMiddlePanelMinimized(false);
		setBottomPanelMinimized(false);
		setSidePanelMinimized(false);
	}

	public void centerOnPosition() {
		// Reuses the location button's handler, with the map view as the clicked view.
		new LocationButtonClickListener(this).onClick(mapScreen);
	}

	public void refreshMap() {
		AppContext.getMapView().redraw();
		refreshPanels();
	}

	public void refreshOverlays() {
		// Overlay changes may alter the background, so it is reset before the redraw.
		mapScreen.setMapScreenBackground();
		AppContext.getMapView().redraw();
	}

	public void refreshControls() {
		if (actionBarHelper != null) runOnUiThread(new RefreshRunnable(this));
	}

	public void refreshState(int state) {
		// Refreshes from the last known location.
		updateLocation(null);
	}

	/** Pushes a location (the last one when null) to the action bar and the navigation panel. */
	public void updateLocation(Location location) {
		if (location == null) location = AppContext.getLocationState().getLastLocation();
		if (actionBarHelper != null) runOnUiThread(new LocationRunnable(this, location));
		// The navigation panel gets GPS data only while it is the one shown.
		if (mapPanel != null && routeMode) runOnUiThread(new GpsUpdateRunnable(this));
	}

	public void updateBearingInfo(Location location) {
		if (actionBarHelper != null) actionBarHelper.updateBearing(location);
	}

	/* map input ************************************************************ */

	public void onViewportChanged(boolean zooming, boolean dragging) {
		// A drag while the map follows the position ends that following. The centre then goes to
		// the action bar on the UI thread.
		if (dragging && AppContext.getMapView().isCentering()) {
			AppContext.getMapView().stopCentering();
		}
		if (actionBarHelper != null) runOnUiThread(new LocationUpdateRunnable(this, AppContext.getMapView().getCenter()));
	}

	public void onTouch(MotionEvent motionEvent) {
		// Only finger lift refreshes the location display, not each move.
		if (motionEvent.getAction() == MotionEvent.ACTION_UP) updateLocation(null);
	}

	public void onMapInvalidated() {
		update();
	}

	public void setInteractive(boolean interactive) {
		mapScreen.setEnabled(interactive);
	}

	/* search *************************************************************** */

	public void startSearch() {
		SearchProvider.startSearch(this, new CenterOnPointCallback(this));
	}

	@Override
	public boolean onSearchRequested() {
		// The stored query is used once and then cleared.
		startSearch(searchQuery, false, null, false);
		searchQuery = null;

		return true;
	}

	public void startSearchNearby() {
		SearchProvider.startSearchCzechRepublic(this, new CenterOnGeoDataCallback(this));
	}

	public void startSearchByName() {
		SearchProvider.startSearchWorld(this, new CenterOnRouteCallback(this));
	}

	/* places and routes **************************************************** */

	public void showMainMenu() {
		// showMainMenu and showRouteDialog clear pendingPlace; showPlace and setTarget pass a
		// place to dialog 0 or 5.
		pendingPlace = null;
		showDialog(0);
	}

	public void showPlace(Waypoint place) {
		pendingPlace = place;
		showDialog(0);
	}

	public void setTarget(Waypoint target) {
		pendingPlace = target;
		showDialog(5);
	}

	public void showRouteDialog() {
		pendingPlace = null;
		showDialog(5);
	}

	/* exit, restart, update ************************************************ */

	/** 0 exit, 1 forced exit, 2 recommended restart, 3 and 4 forced restart, 5 install update. */
	public void setNavigationItem(int item) {
		// Stored before the exit dialog opens, because onDestroy later decides between exit and
		// restart from it.
		navigationItem = item;
		runOnUiThread(new ExitDialogRunnable(this));
	}

	/* imports ************************************************************** */

	public boolean isImportRunning() {
		return importThread != null;
	}

	public void setProgressText(String text) {
		// Without a busy dialog the text is dropped.
		if (busyDialog != null) runOnUiThread(new SetMessageRunnable(this, text));
	}

	public void destroyImportThread2() {
		runOnUiThread(new DismissProgressRunnable(this));
	}

	private void startImport(Runnable job) {
		// The dialog is created before the thread starts, so the job can update it through
		// setProgressText at once.
		busyDialog = ProgressDialog.show(this, null, ResourceStrings.getString2(R.string.loading), true, false);
		importThread = new Thread(job);
		importThread.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and results without an intent are ignored.
		if (resultCode != RESULT_OK || data == null) return;
		try {
			// 10014 imports a track; 10003 passes the chosen file to ImportDataScreen, whose
			// result returns as 10004. 10005 imports without the file path extra.
			if (requestCode == 10014) {
				importedItems.clear();
				startImport(new TrackImportRunnable(this, data));
			} else if (requestCode == 10003) {
				Intent i = new Intent(this, ImportDataScreen.class);
				i.putExtra("type", 10004);
				i.putExtra("filePath", data.getDataString());
				startActivityForResult(i, 10004);
			} else if (requestCode == 10004 || requestCode == 10005) {
				if (requestCode == 10005) data.removeExtra("filePath");
				startImport(new ImportDataRunnable(this, data));
			} else if (requestCode == 10009) {
				// The picked address is read from GetLocation's static field, not from the intent,
				// and opens the route dialog.
				if (GetLocation.pickedAddress != null) {
					pendingPlace = GetLocation.pickedAddress;
					showDialog(5);
				}
			} else if (requestCode == 10103 || requestCode == 10106) {
				// The coordinates are stored first; centering on the position stops so the map
				// stays on the new point.
				Waypoint wp = GetCoordinates.readResult(data);
				if (wp != null) {
					PouFileWriter.addWaypointToStickDb2(wp, 0);
					AppContext.getMapView().stopCentering();
					AppContext.getMapView().centerOn(wp.getLocation());
					AppContext.getMapView().redraw();
				}
			} else if (requestCode == 10011) {
				ArrayList results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				if (results != null && results.size() > 0) {
					// Only the first, best recognition result is used, split on spaces into
					// command words.
					ArrayList words = new ArrayList(Arrays.asList(((String) results.get(0)).split(" ")));
					VoiceCommands.dispatchCommand(words, new ArrayList());
				}
			}
		} catch (Exception e) {
			Logger.error(TAG, "onActivityResult(" + requestCode + ")", e);
		}
	}

	/* managed dialogs ****************************************************** */

	private ArrayList actionItems(int[] keys) {
		// Keeps the order of the keys, which is the order of the list rows.
		ArrayList items = new ArrayList();
		for (int key : keys) {
			items.add(ActionsManager.getActionInfo(key));
		}
		return items;
	}

	private Button addButton(LinearLayout layout, String text, View.OnClickListener listener) {
		Button b = new Button(this);
		b.setText(text);
		b.setOnClickListener(listener);
		layout.addView(b, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return b;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Every id gets a fresh builder and vertical layout; cases 4 to 6 fill the layout.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		ArrayList items;
		switch (id) {
			case 0:
				// point menu for the map centre
				items = actionItems(new int[]{20070, 30010, 30095, 30100, 20100});
				// A one-space title is set at creation so the dialog has a title; the show
				// listener runs on each show of the cached dialog.
				AlertDialog pointMenu = builder.setTitle(" ").setAdapter(new IconedListAdapter(this, items, null, true),
						new ListItemActionListener(this, items)).create();
				pointMenu.setOnShowListener(new LocationTitleShowListener(this));
				return pointMenu;
			case 1:
				// Service list; the listener receives the same items to map the chosen row back to
				// its action.
				items = actionItems(new int[]{10010, 10020, 10030, 10060, 10070});
				return builder.setTitle(ResourceStrings.getString2(R.string.services)).setAdapter(
						new IconedListAdapter(this, items, null, true), new ListItemActionListenerTwo(this, items))
						.setNegativeButton(ResourceStrings.getString2(R.string.cancel), new MainDismissListener(this)).create();
			case 2:
				return builder.setTitle(ResourceStrings.getString2(R.string.help))
						.setMessage(ResourceStrings.getString2(R.string.help_text))
						.setPositiveButton(ResourceStrings.getString2(R.string.ok), new MainDismissListenerTwo(this)).create();
			case 3:
				return builder.setTitle(ResourceStrings.getString2(R.string.news))
						.setView(createNewsWebView(this, loadNewsHtml(0, Settings.getCurrentVersion())))
						.setPositiveButton(ResourceStrings.getString2(R.string.ok), new RemoveDialogThreeListener(this)).create();
			case 4:
				TextView about = new TextView(this);
				about.setText(ResourceStrings.getString2(R.string.app_name) + " " + Settings.getCurrentVersion());
				layout.addView(about);
				Button mail = addButton(layout, ResourceStrings.getString2(R.string.support_mail), null);
				mail.setOnClickListener(new SupportButtonClickListener(this, mail));
				Button share = addButton(layout, ResourceStrings.getString2(R.string.share_text), null);
				share.setOnClickListener(new ButtonShareClickListener(this, share));
				Button web = addButton(layout, ResourceStrings.getString2(R.string.web_address), null);
				web.setOnClickListener(new WebLinkClickListener(this, web));
				return builder.setTitle(ResourceStrings.getString2(R.string.about)).setView(layout)
						.setPositiveButton(ResourceStrings.getString2(R.string.ok), new RemoveDialogFourListener(this)).create();
			case 5:
				// one button per route type
				ArrayList keys = new ArrayList(RouteConfig.routeTypeNames.keySet());
				java.util.Collections.sort(keys);
				for (Object key : keys) {
					addButton(layout, ResourceStrings.getString2((Integer) RouteConfig.routeTypeNames.get(key)),
							new AddRouteButtonListener(this, (Integer) key));
				}
				return builder.setTitle(ResourceStrings.getString2(R.string.menu_routes_to_place)).setView(layout)
						.setNegativeButton(ResourceStrings.getString2(R.string.cancel), new MainDismissListenerThree(this)).create();
			case 6:
				return createNavigationDialog(builder, layout);
			case 7:
				return createMapChoiceDialog(builder);
		}
		// Any other id goes to the base class.
		return super.onCreateDialog(id);
	}

	private Dialog createNavigationDialog(AlertDialog.Builder builder, LinearLayout layout) {
		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int stream = AudioManager.STREAM_MUSIC;
		SeekBar seekBar = new SeekBar(this);
		// The slider covers the music stream's full range and starts at its current volume; mute
		// starts checked when that volume is 0.
		seekBar.setMax(audio.getStreamMaxVolume(stream));
		seekBar.setProgress(audio.getStreamVolume(stream));
		CheckBox mute = new CheckBox(this);
		mute.setText(ResourceStrings.getString2(R.string.mute));
		mute.setChecked(seekBar.getProgress() == 0);
		seekBar.setOnSeekBarChangeListener(new VolumeSeekBarListener(this, seekBar, audio, stream, mute));
		layout.addView(seekBar);
		layout.addView(mute);
		CheckBox sounds = new CheckBox(this);
		sounds.setText(ResourceStrings.getString2(R.string.navigation_sounds_off));
		// The checkbox means sounds off, so it shows the opposite of
		// KEY_B_NAVIGATION_SOUNDS_ENABLED.
		sounds.setChecked(!Settings.getBoolean("KEY_B_NAVIGATION_SOUNDS_ENABLED", true));
		sounds.setOnCheckedChangeListener(new NavigationSoundsToggleListener(this));
		layout.addView(sounds);
		addButton(layout, ResourceStrings.getString2(R.string.menu_routes_itirinare), new DismissErrorClickListener(this));
		addButton(layout, ResourceStrings.getString2(R.string.end_navigation), new EndNavigationClickListener(this));
		return builder.setTitle(ResourceStrings.getString2(R.string.navigation)).setView(layout)
				.setNegativeButton(ResourceStrings.getString2(R.string.close), new MapDialogCancelListener(this)).create();
	}

	private Dialog createMapChoiceDialog(AlertDialog.Builder builder) {
		// Four fixed options carry string tags; MapChoiceListener also receives them to recognise
		// them.
		IconedListItem mapOption = new IconedListItem(ResourceStrings.getString2(R.string.offline_map_here), null, R.drawable.ic_selectmap);
		mapOption.tag = "map";
		IconedListItem aeroOption = new IconedListItem(ResourceStrings.getString2(R.string.aero_mode), null, R.drawable.ic_map);
		aeroOption.tag = "aero";
		IconedListItem layerOption = new IconedListItem(ResourceStrings.getString2(R.string.last_online_map), null, R.drawable.ic_www);
		layerOption.tag = "online";
		IconedListItem soundOption = new IconedListItem(ResourceStrings.getString2(R.string.menu_routes_to_place), null, R.drawable.ic_routemenu);
		soundOption.tag = "sound";
		ArrayList items = new ArrayList();
		items.add(mapOption);
		items.add(aeroOption);
		items.add(layerOption);
		items.add(soundOption);
		// Three action items follow, each tagged with its own title.
		for (IconedListItem item : (ArrayList<IconedListItem>) actionItems(new int[]{20100, 20080, 20010})) {
			item.tag = item.getTitle();
			items.add(item);
		}
		return builder.setTitle(ResourceStrings.getString2(R.string.startup_menu))
				.setAdapter(new IconedListAdapter(this, items, null, true),
						new MapChoiceListener(this, items, mapOption, aeroOption, layerOption, soundOption))
				.setNegativeButton(ResourceStrings.getString2(R.string.cancel), new EmptyDialogClickListener(this)).create();
	}
}
