/*
 * Shows the items of the current route as a list, with buttons to navigate, show info, show the
 * profile, save, open, delete and simulate. The list's scroll position lives in Settings under
 * KEY_I_SCROLLER_POSITIONItirinareScreen. onPause and refreshList write it, and refreshList
 * restores it after rebuilding the adapter. onDestroy resets it to 0, so a new screen starts at
 * the top or at the navigation destination. The static helpers list saved route files and turn
 * them into list items.
 */
package vodafone.menion.android.smartmaps.gui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.geoData.route.Route;
import vodafone.menion.android.smartmaps.geoData.route.RouteConfig;
import vodafone.menion.android.smartmaps.geoData.route.RouteCrossing;
import vodafone.menion.android.smartmaps.gui.extensions.CustomActivity;
import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListAdapter;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.navigation.RouteManager;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.FileUtils;

public class ItirinareScreen extends CustomActivity {

	private ListView listView;
	private TextView noDataView;

	/**
	 * Each file becomes an item titled with its name, with its last-modified time in local format
	 * as the second line. One Calendar is reused for every file.
	 */
	public static ArrayList toListItems(Vector files) {
		ArrayList items = new ArrayList();
		Calendar cal = Calendar.getInstance();
		for (int i = 0; i < files.size(); i++) {
			cal.setTimeInMillis(((File) files.get(i)).lastModified());
			IconedListItem item = new IconedListItem(((File) files.get(i)).getName(),
					cal.getTime().toLocaleString(), R.drawable.ic_routeitinerary);
			items.add(item);
		}
		return items;
	}

	/**
	 * Returns the files in rootDirectory + "routes/" that pass NavFileFilter, minus the file whose
	 * absolute path equals RouteConfig.actualRouteFile().
	 */
	public static Vector listRouteFiles() {
		Vector files = FileUtils.listFilesFiltered(FileUtils.rootDirectory + "routes/",
						new NavFileFilter());
		// Walking backwards keeps the indices not yet visited valid after remove(i).
		for (int i  = files.size() - 1; i >= 0; i--) {
			if (((File) files.get(i)).getAbsolutePath().equals(RouteConfig.actualRouteFile())) {
				files.remove(i);
			}
		}
		return files;
	}
	
	/**
	 * The simulate button is shown only in testing mode. It is enabled only when GPS is off
	 * and a route exists.
	 */
	private void updateButtons() {
		((Button)findViewById(R.id.button_navigate)).setEnabled(RouteManager.currentRoute != null);
		((Button)findViewById(R.id.button_info)).setEnabled(RouteManager.currentRoute != null);
		((Button)findViewById(R.id.button_open)).setEnabled(listRouteFiles().size() > 0);
		((Button)findViewById(R.id.button_save)).setEnabled(RouteManager.currentRoute != null);
		((Button)findViewById(R.id.button_delete)).setEnabled(RouteManager.currentRoute != null);
		((Button)findViewById(R.id.button_simulate_on)).setVisibility(Route.testingMode ? View.VISIBLE : View.GONE);
		((Button)findViewById(R.id.button_simulate_on)).setEnabled(
				!AppContext.getLocationState().isGpsMode() && RouteManager.currentRoute != null);
	}

	/**
	 * With noState true, the first visible row is saved before the adapter is replaced, so the
	 * rebuilt list keeps its place. onCreate passes false and uses the stored value as it is.
	 */
	public void refreshList(boolean noState) {
		if (RouteManager.currentRoute == null) {
			noDataView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			noDataView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);

			// save scroll state
			if (noState) {
				Settings.setInt("KEY_I_SCROLLER_POSITIONItirinareScreen",
						listView.getFirstVisiblePosition());
			}
			ArrayList items = RouteManager.currentRoute.getAllItems();

			// reset scroll position on new download progress
			if (AppContext.getNavigationListener().isActive()
					&& Settings.getInt("KEY_I_SCROLLER_POSITIONItirinareScreen", 0) == 0) {
				// While navigating with a stored position of 0, the list jumps to the first row
				// whose title equals the destination's name. Example: destination at row 5 stores
				// 5. A real scroll to row 0 counts as unset.
				RouteCrossing rc = AppContext.getNavigationListener().getNavigator().destination;
				if (rc != null) {
					for (int i = 0; i < items.size(); i++) {
						if (rc.getName().equals(((IconedListItem) items.get(i)).getTitle())) {
							Settings.setInt("KEY_I_SCROLLER_POSITIONItirinareScreen", i);
							break;
						}
					}
				}
			}

			// create new adapter anyway
			IconedListAdapter ila = new IconedListAdapter(ItirinareScreen.this, items, listView, false);
			// Two text lines per row, matching the title and description items.
			ila.setLines(2);
			listView.setAdapter(ila);
			listView.setFastScrollEnabled(true);
			listView.invalidate();
			// The listener gets the same items list, so a clicked position maps into it.
			listView.setOnItemClickListener(new ItineraryItemClickListener(this, items));

			// set scroll position 
			listView.setSelectionFromTop(Settings.getInt("KEY_I_SCROLLER_POSITIONItirinareScreen", 0), 0);
		}
		// Runs in both branches, so buttons follow the route state even when the list is hidden.
		updateButtons();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.itirinare_screen);

		// initialize gui components
		noDataView = (TextView) findViewById(R.id.text_view_no_data);
		listView = (ListView) findViewById(R.id.list_view_data);
		// The open state of the bottom drawer is remembered under this key.
		GuiDialogs.bindSlidingDrawer(this, "KEY_B_BOTTOM_MENU_OPENItirinareScreen");
		refreshList(false);
		((Button) findViewById(R.id.button_navigate))
				.setOnClickListener(new ItineraryCloseClickListener(this));
		((Button) findViewById(R.id.button_info))
				.setOnClickListener(new ItineraryIconClickListener(this));
		((Button) findViewById(R.id.button_profile))
				.setOnClickListener(new TrackProfileClickListener(this));
		((Button) findViewById(R.id.button_save))
				.setOnClickListener(new NavigationSaveClickListener(this));
		((Button) findViewById(R.id.button_open))
				.setOnClickListener(new NavigationLoadClickListener(this));
		((Button) findViewById(R.id.button_delete))
				.setOnClickListener(new DeleteRouteClickListener(this));
		((Button) findViewById(R.id.button_simulate_on))
				.setOnClickListener(new ItineraryFinishClickListener(this));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the remembered position so the next screen starts at the top or jumps to the
		// destination.
		Settings.setInt("KEY_I_SCROLLER_POSITIONItirinareScreen", 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key toggles the bottom drawer. Other keys get the default handling.
		if (GuiDialogs.toggleDrawerOnMenuKey(this, event)) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Saves the first visible row for the next refreshList.
		Settings.setInt("KEY_I_SCROLLER_POSITIONItirinareScreen",
				listView.getFirstVisiblePosition());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds on every resume so the list and buttons follow RouteManager.currentRoute.
		refreshList(true);
	}
}
