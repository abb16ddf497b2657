/*
 * Builds and drives a menu panel with up to three stacked rows: a header button that shows the
 * current map source, a middle row holding the submenu of the selected top-level button, and a
 * bottom row with five top-level buttons. togglePanel selects a top-level button. It clears the
 * middle row, rebuilds it from one of the create*View methods and keeps at most one button
 * pressed. setPanelVisible decides which rows show, stores the bottom-row state in Settings,
 * recomputes panelHeight and asks the map view to lay itself out again. refreshSelection and
 * update reapply the stored selection and visibility later on.
 */
package vodafone.menion.android.smartmaps;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Iterator;
import java.util.Vector;

import vodafone.menion.android.smartmaps.gui.extensions.ActionsManager;
import vodafone.menion.android.smartmaps.gui.extensions.GridLayout;
import vodafone.menion.android.smartmaps.gui.extensions.MenuButton;
import vodafone.menion.android.smartmaps.maps.FileMapLayer;
import vodafone.menion.android.smartmaps.maps.definitions.OnlineMap;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.ImageUtils;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

/**
 * Menu panel displayed at the bottom of the screen, with a header button and grids of menu buttons
 */
public class BottomPanel {

	/**
	 * Sum of the heights of the visible rows, recomputed on every setPanelVisible call; for
	 * example, all three rows visible gives 2 * MenuButton.buttonSize +
	 * StreamUtils.getHeaderHeight().
	 */
	private int panelHeight;
	private MenuButton headerButton;
	protected LinearLayout rootLayout = new LinearLayout(AppContext.getMainSmartMaps());
	private LinearLayout middleContainer, bottomContainer;
	/**
	 * The pressed flags of these buttons are the panel's whole selection state; nothing else
	 * records which submenu is open.
	 */
	private Vector menuButtons;
	/**
	 * These fields are compared by reference in togglePanel to pick which submenu builder to call.
	 */
	MenuButton mapsButton;
	MenuButton routesButton;
	MenuButton pointsButton;
	MenuButton tracksButton;
	MenuButton settingsButton;

    public BottomPanel() {
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rootLayout.setOrientation(LinearLayout.VERTICAL);


        headerButton = new MenuButton(AppContext.getMainSmartMaps(), 1);
        headerButton.setTextStyle(StreamUtils.getTextSize(1), Paint.Align.CENTER);
        headerButton.setButtonPressed(false);
        headerButton.setOnClickListener(new MapSelectClickListener(this));
        // The header row takes StreamUtils.getHeaderHeight(), and the middle and bottom rows are
        // fixed at MenuButton.buttonSize; setPanelVisible uses the same values to compute
        // panelHeight.
        rootLayout.addView(headerButton, ViewGroup.LayoutParams.FILL_PARENT, StreamUtils.getHeaderHeight());

        // Starts empty; only togglePanel puts content here, and setPanelVisible keeps it hidden
        // while it has no children.
        middleContainer = new LinearLayout(AppContext.getMainSmartMaps());
        rootLayout.addView(middleContainer, ViewGroup.LayoutParams.FILL_PARENT, MenuButton.buttonSize);

        bottomContainer = new LinearLayout(AppContext.getMainSmartMaps());
        rootLayout.addView(bottomContainer, ViewGroup.LayoutParams.FILL_PARENT, MenuButton.buttonSize);

        menuButtons = new Vector();
        mapsButton = new MenuButton(AppContext.getMainSmartMaps(), 2);
        mapsButton.setButton(ResourceStrings.getString2(R.string.menu_maps), ImageUtils.loadDrawable(R.drawable.ic_map), ResourceStrings.getString2(R.string.menu_maps_desc));
        mapsButton.setOnClickListener(new PanelToggleListenerE(this));
        routesButton = new MenuButton(AppContext.getMainSmartMaps(), 2);
        routesButton.setButton(ResourceStrings.getString2(R.string.menu_routes), ImageUtils.loadDrawable(R.drawable.ic_routemenu), ResourceStrings.getString2(R.string.menu_routes_desc));
        routesButton.setOnClickListener(new PanelToggleListenerF(this));
        pointsButton = new MenuButton(AppContext.getMainSmartMaps(), 2);
        pointsButton.setButton(ResourceStrings.getString2(R.string.menu_points), ImageUtils.loadDrawable(R.drawable.ic_poi), ResourceStrings.getString2(R.string.menu_points_desc));
        pointsButton.setOnClickListener(new PanelToggleListenerG(this));
        tracksButton = new MenuButton(AppContext.getMainSmartMaps(), 2);
        tracksButton.setButton(ResourceStrings.getString2(R.string.menu_tracks), ImageUtils.loadDrawable(R.drawable.ic_track), ResourceStrings.getString2(R.string.menu_tracks_desc));
        tracksButton.setOnClickListener(new PanelToggleListenerH(this));
        settingsButton = new MenuButton(AppContext.getMainSmartMaps(), 2);
        settingsButton.setButton(ResourceStrings.getString2(R.string.menu_settings), ImageUtils.loadDrawable(R.drawable.ic_settings), ResourceStrings.getString2(R.string.menu_settings_desc));
        settingsButton.setOnClickListener(new PanelToggleListenerI(this));

        // Insertion order is the on-screen order. togglePanel and refreshSelection also walk
        // this list.
        menuButtons.add(mapsButton);
        menuButtons.add(routesButton);
        menuButtons.add(pointsButton);
        menuButtons.add(tracksButton);
        menuButtons.add(settingsButton);

        GridLayout panel = new GridLayout(AppContext.getMainSmartMaps(), menuButtons.size(), 1);

        MenuButton button;
        for (Iterator iterator = menuButtons.iterator(); iterator.hasNext();) {
            button = (MenuButton) iterator.next();
            panel.addView(button); }

        // The bottom row gets the grid after sizeLayout has fixed its height from the number of
        // children.
        bottomContainer.addView(sizeLayout(panel), ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

	// ==========================================================================
	// HELP METHODS
	// ==========================================================================
	
	/**
	 * Method for adjusting grid layout height to fit the contents
	 * @param view the GridLayout to use
	 * @return GridLayout, resized
	 */
	private GridLayout sizeLayout(GridLayout view) {
		// Must run after all children are added, since the item count is read from getChildCount;
		// the height is then getRows() * buttonSize, so a grid that reports 2 rows gets 2 *
		// buttonSize.
		view.setItemsCount(view.getChildCount(), 1);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, view.getRows() * MenuButton.buttonSize));
		return view;
	}
	
	/**
	 * Method for creating and filling the middle panel
	 * @param button selected menu button
	 */
	void togglePanel(MenuButton button) {
		// Any exception from a builder or from setPanelVisible is logged at debug level and
		// swallowed, so callers never see it.
		try {
			// Clearing first means at most one submenu is ever shown, and a click that opens
			// nothing leaves the row empty.
			middleContainer.removeAllViews();

            GridLayout panel = null;
            MenuButton item;
            for (Iterator iterator = menuButtons.iterator(); iterator.hasNext();) {
                item = (MenuButton) iterator.next();
                // Only the clicked button, and only if it was not already pressed, becomes pressed
                // and gets a submenu; every other button is released. Example: maps is pressed and
                // maps is clicked again, so it is released, nothing is added, and setPanelVisible
                // hides the empty middle row.
                if (item == button && !item.isButtonPressed()) {
                    item.setButtonPressed(true);
                    if (item == mapsButton) {
                        panel = createMapsView();									
                    } else if (item == routesButton) {
                        panel = createRoutesView();									
                    } else if (item == pointsButton) {
                        panel = createPointsView();									
                    } else if (item == tracksButton) {
                        panel = createTracksView();									
                    } else if (item == settingsButton) {
                        panel = createSettingsView();									
                    }

                    // panel stays null only if the clicked button is none of the five fields.
                    if(panel != null) {
                        middleContainer.addView(panel); 
                    }
                } else {
                    item.setButtonPressed(false);
                }
            }

            // Also recomputes the middle row's visibility from its new child count and updates
            // panelHeight.
            setPanelVisible(true);
        } catch (Exception e) { Logger.debug("LocatorBottomPanel", "setMiddleView(" + button + "), e:" + e.toString()); }
	}
	
	/**
	 * Creates maps view
	 * @return views
	 */
	private GridLayout createMapsView() {
       
        // Submenus are rebuilt on every toggle. Each bound button takes its content and behaviour
        // from the ActionsManager entry with that numeric id.
        MenuButton menuOnlineMaps = new MenuButton(AppContext.getMainSmartMaps(), 2);
        ActionsManager.getAction(30030).bindButton(menuOnlineMaps);

        MenuButton menuReload = new MenuButton(AppContext.getMainSmartMaps(), 2);
        ActionsManager.getAction(30040).bindButton(menuReload);

        MenuButton menuOnlineMapsFix = new MenuButton(AppContext.getMainSmartMaps(), 2);        
		ActionsManager.getAction(30050).bindButton(menuOnlineMapsFix);

		MenuButton menuLockMaps = new MenuButton(AppContext.getMainSmartMaps(), 1);
		ActionsManager.getAction(20040).bindButton(menuLockMaps);
		
		// Children are added in display order, and sizeLayout then sizes the grid for these four
		// buttons.
		GridLayout viewNew = new GridLayout(AppContext.getMainSmartMaps());
		viewNew.addView(menuOnlineMaps);
        viewNew.addView(menuReload);
		viewNew.addView(menuOnlineMapsFix);
		viewNew.addView(menuLockMaps);
		
		return sizeLayout(viewNew);
	}
	
	/**
	 * Creates routes view
	 * @return views
	 */
	private GridLayout createRoutesView() {
		// All three buttons in this submenu are set up through ActionsManager bindings.
		MenuButton menuNewRoute = new MenuButton(AppContext.getMainSmartMaps(), 1);
		ActionsManager.getAction(30090).bindButton(menuNewRoute);
		MenuButton menuManageRoute = new MenuButton(AppContext.getMainSmartMaps(), 1);
		ActionsManager.getAction(20050).bindButton(menuManageRoute);
		MenuButton menuRouteNavSetup = new MenuButton(AppContext.getMainSmartMaps(), 1);
		ActionsManager.getAction(20110).bindButton(menuRouteNavSetup);
		
		GridLayout viewNew = new GridLayout(AppContext.getMainSmartMaps());
		viewNew.addView(menuNewRoute);
		viewNew.addView(menuManageRoute);
		viewNew.addView(menuRouteNavSetup);
		return sizeLayout(viewNew);
	}
	
	/**
	 * Creates points view
	 * @return views
	 */
	private GridLayout createPointsView() {
		MenuButton menuNewPoi = new MenuButton(AppContext.getMainSmartMaps(), 1);
		ActionsManager.getAction(20100).bindButton(menuNewPoi);
		
		MenuButton menuManagePoi = new MenuButton(AppContext.getMainSmartMaps(), 1);
		ActionsManager.getAction(20060).bindButton(menuManagePoi);
		
		MenuButton menuExportPoi = new MenuButton(AppContext.getMainSmartMaps(), 2);
		ActionsManager.getAction(30060).bindButton(menuExportPoi);
		
		MenuButton menuCoordinates = new MenuButton(AppContext.getMainSmartMaps(), 1);
		// This button and the next get their text, icon and listener directly instead of through
		// an ActionsManager binding; their listeners receive this panel.
		menuCoordinates.setButton(ResourceStrings.getString2(R.string.menu_points_coordinates), R.drawable.ic_viewposition, ResourceStrings.getString2(R.string.menu_points_coordinates_desc));
		menuCoordinates.setOnClickListener(new CoordinatesClickListener(this));
		
		MenuButton menuImport = new MenuButton(AppContext.getMainSmartMaps(), 1);
		menuImport.setButton(ResourceStrings.getString2(R.string.menu_points_import), R.drawable.ic_poiimport, ResourceStrings.getString2(R.string.menu_points_import_desc));
		menuImport.setOnClickListener(new FileBrowserSaveClickListener(this));
		
		GridLayout viewNew = new GridLayout(AppContext.getMainSmartMaps());
		viewNew.addView(menuNewPoi);
		viewNew.addView(menuManagePoi);
		viewNew.addView(menuExportPoi);
		viewNew.addView(menuCoordinates);
		viewNew.addView(menuImport);
		return sizeLayout(viewNew);
	}
	
	/**
	 * Creates tracks view
	 * @return views
	 */
	private GridLayout createTracksView() {
		MenuButton menuRecord = new MenuButton(AppContext.getMainSmartMaps(), 1);
		ActionsManager.getAction(20080).bindButton(menuRecord);
		// Besides the submenu button, this binds an action to the track recorder's own action
		// button, which is not part of this grid.
		ActionsManager.getAction(30090).bindButton(AppContext.getTrackRecorder().getActionButton());
		
		MenuButton menuManageTrack = new MenuButton(AppContext.getMainSmartMaps(), 1);
		menuManageTrack.setButton(ResourceStrings.getString2(R.string.menu_tracks_show), R.drawable.ic_trackshow, ResourceStrings.getString2(R.string.menu_tracks_show_desc));
		// The listener is given this panel, like the other listeners created here.
		menuManageTrack.setOnClickListener(new TracksButtonListener(this));
		
		MenuButton menuExportTrack = new MenuButton(AppContext.getMainSmartMaps(), 1);
		ActionsManager.getAction(20010).bindButton(menuExportTrack);
		
		MenuButton menuImportTrack = new MenuButton(AppContext.getMainSmartMaps(), 1);
		menuImportTrack.setButton(ResourceStrings.getString2(R.string.menu_points_import), R.drawable.ic_trackimport, ResourceStrings.getString2(R.string.menu_points_import_desc));
		menuImportTrack.setOnClickListener(new FileBrowserClickListener(this));
		
		GridLayout viewNew = new GridLayout(AppContext.getMainSmartMaps());
		viewNew.addView(menuRecord);
		viewNew.addView(menuManageTrack);
		viewNew.addView(menuExportTrack);
		viewNew.addView(menuImportTrack);
		return sizeLayout(viewNew);
	}
	
	/**
	 * Creates settings view
	 * @return views
	 */
	private GridLayout createSettingsView() {
		// Two buttons in this submenu are ActionsManager bindings; the other three are set
		// directly with listeners that receive this panel.
		MenuButton menuAbout = new MenuButton(AppContext.getMainSmartMaps(), 1);
		menuAbout.setButton(ResourceStrings.getString2(R.string.menu_settings_about), R.drawable.ic_infomenu, ResourceStrings.getString2(R.string.menu_settings_about_desc));
		menuAbout.setOnClickListener(new DialogClickListener4(this));
		
		MenuButton menuHelp = new MenuButton(AppContext.getMainSmartMaps(), 1);
		menuHelp.setButton(ResourceStrings.getString2(R.string.menu_settings_help), R.drawable.ic_helpmenu, ResourceStrings.getString2(R.string.menu_settings_help_desc));
		menuHelp.setOnClickListener(new DialogClickListener2(this));
		
		MenuButton menuReload = new MenuButton(AppContext.getMainSmartMaps(), 1);
		ActionsManager.getAction(20090).bindButton(menuReload);
		
		MenuButton menuSettings = new MenuButton(AppContext.getMainSmartMaps(), 1);
		menuSettings.setButton(ResourceStrings.getString2(R.string.menu_settings_settings), R.drawable.ic_processmenu, ResourceStrings.getString2(R.string.menu_settings_settings_desc));
		menuSettings.setOnClickListener(new SettingsClickListener(this));
		
		MenuButton menuExit = new MenuButton(AppContext.getMainSmartMaps(), 1);
		ActionsManager.getAction(20020).bindButton(menuExit);
		
		GridLayout viewNew = new GridLayout(AppContext.getMainSmartMaps());
		viewNew.addView(menuAbout);
		viewNew.addView(menuHelp);
		viewNew.addView(menuReload);
		viewNew.addView(menuSettings);
		viewNew.addView(menuExit);		
		// The five children decide the grid's row count and so its height.
		return sizeLayout(viewNew);
	}
	
	/**
	 * Method that reselects the last active menu button
	 */
	public void refreshSelection() {
		// The header is never left in the pressed state after a refresh.
		headerButton.setButtonPressed(false);
		MenuButton result = null;
		MenuButton b;
		// Picks the last pressed button in list order; togglePanel leaves at most one pressed.
		for (Iterator iterator = menuButtons.iterator(); iterator.hasNext();) {
			b = (MenuButton) iterator.next();
			if (b.isButtonPressed()) {
				result = b; } }
		
		// With no selection, every button is released and the middle row is left as it is.
		if (result == null) {
			for (Iterator iterator = menuButtons.iterator(); iterator.hasNext();) {
				b = (MenuButton) iterator.next();
				b.setButtonPressed(false); }
		} else {
			// Deactivated first because togglePanel builds a submenu only for an inactive
			// button; without this, the call would close the selection.
			result.setButtonPressed(false);
			// togglePanel rebuilds the submenu from current action state and then calls
			// setPanelVisible(true), so a refresh with a selection also shows the panel.
			togglePanel(result); }
	}
	
	public void setPanelVisible(boolean b) {
		// Hiding the bottom row also hides the middle row; showing it reveals the middle row only
		// when a submenu is present.
		bottomContainer.setVisibility(b ? View.VISIBLE : View.GONE);
		if (!b) middleContainer.setVisibility(View.GONE);
		else middleContainer.setVisibility(middleContainer.getChildCount() > 0 ? View.VISIBLE : View.GONE);

		// The requested state is stored before the header check; update reads it back with a
		// default of true.
		Settings.setBoolean("KEY_B_MAIN_BOTTOM_PANEL_VISIBLE", b);
		// Header visibility follows a separate setting, default true, whatever the value of b.
		headerButton.setVisibility(Settings.getBoolean("KEY_B_MAIN_LAYER_PANEL_VISIBLE", true) ? View.VISIBLE : View.GONE);

		// Example: b is false and the header setting is true, so only the header counts and
		// panelHeight equals StreamUtils.getHeaderHeight().
		panelHeight = 0;
		if (bottomContainer.getVisibility() == View.VISIBLE) panelHeight += MenuButton.buttonSize;
		if (middleContainer.getVisibility() == View.VISIBLE) panelHeight += MenuButton.buttonSize;
		if (headerButton.getVisibility() == View.VISIBLE) panelHeight += StreamUtils.getHeaderHeight();
		// Called last so the map view lays out with the already-updated visibilities.
		AppContext.getMapView().refreshLayout(); 
	}

    /**
     * Re-applies the stored visibility and the header text.
     */
    public void update() {
        // When the key was never stored the panel starts visible.
        setPanelVisible(Settings.getBoolean("KEY_B_MAIN_BOTTOM_PANEL_VISIBLE", true));
        updateHeaderText();
    }

    public boolean isPanelVisible() {
        // Reflects only the bottom row; the header can stay visible while this returns false.
        return bottomContainer.getVisibility() == View.VISIBLE;
    }
	
	/**
	 * Updates the header button text according to actual layer
	 */
	public void updateHeaderText() {
        // With no map view or no map source the header shows "---".
        if (AppContext.getMapView() != null && AppContext.getMapView().getMapSource() != null) {
            String name = AppContext.getMapView().getMapSource().getTitle();
            if (AppContext.getMapView().getMapSource() instanceof FileMapLayer) {
                // For file layers the title is cut at the first "("; for example, "Area (z12)"
                // becomes "Area " with its trailing space kept.
                if (name.contains("(")) {
                    name = name.substring(0, name.indexOf("("));
                }
                // "online" only when the map source is a OnlineMap; any other source counts
                // as offline.
                if (AppContext.getMapView().getOfflineMapSource().getCurrentManager() instanceof OnlineMap) {
                    name = "online - " + name;
                } else {
                    name = "offline - " + name;
                }
            }
            headerButton.setText(name);
        } else {
            headerButton.setText("---");
        }
        // postInvalidate only requests a redraw and may be called off the UI thread.
        headerButton.postInvalidate();
    }
}
