/*
 * Shows the shared planner's points as a drag-reorderable list and wires each bottom-drawer button
 * to its own listener object. A refresh with points builds a new adapter from the planner's list
 * items. Every refresh then recomputes which buttons are enabled, using the point count, the
 * active guide and the route files on disk. The list's scroll position lives in one setting: it is
 * saved on pause and before refreshes that request it, reapplied after each rebuild, and reset to
 * zero on destroy. A point picked on another screen arrives through onActivityResult and is
 * appended before the list is refreshed.
 */
package vodafone.menion.android.smartmaps.gui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.gui.extensions.CustomActivity;
import vodafone.menion.android.smartmaps.gui.extensions.DragAndDropListener;
import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListAdapter;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.gui.extensions.TouchListView;
import vodafone.menion.android.smartmaps.guiding.TrackGuide;
import vodafone.menion.android.smartmaps.navigation.PlannerContent;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.FileUtils;
import vodafone.menion.android.smartmaps.utils.ImageUtils;

public class PlannerScreen extends CustomActivity {

	private TouchListView list;
	private TextView noDataView;
		
	private DragAndDropListener dragListener = new PlannerDragListener(this);
	
	/**
	 * Takes the files GpxFileFilter accepts in the routes folder under the root directory and
	 * drops the planner's own config file, so it is never offered as a saved route. The loop runs
	 * backwards so that removing index i does not shift entries that are still to be checked.
	 */
	public static Vector listRouteFiles() {
		Vector v = FileUtils.listFilesFiltered(FileUtils.rootDirectory + "routes/", new GpxFileFilter());
		for (int i = v.size() - 1; i >= 0; i--) {
			File f = (File) v.get(i);
			if (f.getAbsolutePath().equals(PlannerContent.configFilePath())) {
				v.remove(i);
			}
		}
		return v;
	}

	/**
	 * Creates one item per file: the file name as title and the last-modified time, in locale
	 * format, as subtitle. A single Calendar is reused, so each time is read before the next
	 * setTimeInMillis overwrites it.
	 */
	public static ArrayList buildRouteItems(Vector files) {	
		ArrayList items = new ArrayList();
		Calendar c = Calendar.getInstance();
		for (int i = 0; i < files.size(); i++) {
			c.setTimeInMillis(((File) files.get(i)).lastModified());
			items.add(new IconedListItem(((File) files.get(i)).getName(), c.getTime().toLocaleString(), R.drawable.ic_routeenter));
		}
		return items;
	}

	/**
	 * Compute, reverse and guide need at least two points; delete and save need at least one. Open
	 * needs at least one route file, so each call scans the routes directory again.
	 */
	private void updateButtons() {
		// compute route button
		((Button)findViewById(R.id.button_compute_route)).setEnabled(AppContext.getPlannerContent().getPointCount() > 1);

		// add button
		((Button)findViewById(R.id.button_add)).setEnabled(true);
		
		// reverse button
		((Button)findViewById(R.id.button_reverse)).setEnabled(AppContext.getPlannerContent().getPointCount() > 1);
		
		// guide button
		boolean guiding = AppContext.getGuidingHelper().getGuide() != null && AppContext.getGuidingHelper().getGuide() instanceof TrackGuide;
		Button guide = (Button) findViewById(R.id.button_guide);
		// With two or more points the guide button acts as a toggle: it reads "off" while a
		// TrackGuide is active and "on" otherwise. With fewer points it is reset to "on" and
		// disabled.
		if (AppContext.getPlannerContent().getPointCount() > 1) {
			guide.setText(guiding ? R.string.guide_off : R.string.guide_on);
			guide.setEnabled(true);
		} else {
			guide.setText(R.string.guide_on);
			guide.setEnabled(false);
		}
		
		// delete button
		((Button)findViewById(R.id.button_delete)).setEnabled(AppContext.getPlannerContent().getPointCount() > 0);
		
		// load button
		((Button)findViewById(R.id.button_open)).setEnabled(listRouteFiles().size() > 0);
		
		// save button
		((Button)findViewById(R.id.button_save)).setEnabled(AppContext.getPlannerContent().getPointCount() > 0);
	}
	
	/**
	 * With zero points only the empty-state text is shown. With true, the current first visible
	 * row is stored before the rebuild, so setSelectionFromTop returns to it. With false, the
	 * stored value is used as it stands: zero after onDestroy, or whatever was saved earlier.
	 */
	public void refreshList(boolean restoreScrollPosition) {
		if (AppContext.getPlannerContent().getPointCount() == 0) {
			noDataView.setVisibility(View.VISIBLE);
			list.setVisibility(View.GONE);
		} else {
			noDataView.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
			if (restoreScrollPosition) {
				Settings.setInt("KEY_I_SCROLLER_POSITIONPlannerScreen", list.getFirstVisiblePosition());
			}
			ArrayList data = AppContext.getPlannerContent().getListItems();
			IconedListAdapter adapter = new IconedListAdapter(this, data, list, false);
			adapter.setDefaultTrailingBitmap(ImageUtils.loadBitmap(R.drawable.img_arrow_up_down));
			adapter.setLines(1);
			list.setAdapter(adapter);
			list.invalidate();
			// The adapter is new on each refresh, so the click listener is attached again each
			// time.
			list.setOnItemClickListener(new PlannerItemClickListener(this));
			list.setSelectionFromTop(Settings.getInt("KEY_I_SCROLLER_POSITIONPlannerScreen", 0), 0);
		}
		
		updateButtons();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		// Only request code 10100 with RESULT_OK and a non-null intent is handled. The waypoint
		// and its type come from the static GetLocation.pickedAddress and GetLocation.resultCode,
		// not from the intent.
		if (requestCode == 10100 && resultCode == RESULT_OK && intent != null) {
			Waypoint wpt = GetLocation.pickedAddress;
			if (wpt != null) {
				PlannerContent.setPointType(wpt, GetLocation.resultCode);
				AppContext.getPlannerContent().addPoint(wpt);
				refreshList(true);
			}
		}
	}
	
	
	
	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.planner_screen);
		
		list = (TouchListView) findViewById(R.id.list_view_data);
		list.setDragAndDropListener(dragListener);		
		
		noDataView = (TextView) findViewById(R.id.text_view_no_data);
		
		// Bind bottom drawer
		GuiDialogs.bindSlidingDrawer(this, "KEY_B_BOTTOM_MENU_OPENPlannerScreen");
		
		// Runs before the click listeners are attached. onResume refreshes again, this time
		// keeping the scroll position.
		refreshList(false);
		
		// compute route button
		((Button)findViewById(R.id.button_compute_route)).setOnClickListener(new PlannerCloseClickListener(this));		

		// add button
		((Button)findViewById(R.id.button_add)).setOnClickListener(new PlannerLocationClickListener(this));
		
		// reverse button
		((Button)findViewById(R.id.button_reverse)).setOnClickListener(new PlannerActionClickListener(this));
		
		// guide button
		((Button)findViewById(R.id.button_guide)).setOnClickListener(new PlannerNavigateClickListener(this));
		
		// delete button
		((Button)findViewById(R.id.button_delete)).setOnClickListener(new PlannerDeleteClickListener(this));
		
		// load button
		((Button)findViewById(R.id.button_open)).setOnClickListener(new PlannerOpenClickListener(this));
		
		// save button
		((Button)findViewById(R.id.button_save)).setOnClickListener(new PlannerSaveClickListener(this));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// onPause has already saved a position; overwriting it with zero makes the next instance
		// start at the top.
		Settings.setInt("KEY_I_SCROLLER_POSITIONPlannerScreen", 0);
	}

	@Override 
	public boolean onKeyDown (int keyCode, KeyEvent event) {
		// Menu key processing
		if (GuiDialogs.toggleDrawerOnMenuKey(this, event)) {
			// When toggleDrawerOnMenuKey reports that it handled the event, the key is consumed;
			// otherwise default handling applies.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Saved here so that onResume's refresh scrolls back to the same row.
		Settings.setInt("KEY_I_SCROLLER_POSITIONPlannerScreen", list.getFirstVisiblePosition());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		refreshList(true);
	}	
}
