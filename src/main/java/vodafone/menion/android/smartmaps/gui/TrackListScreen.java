/*
 * Lists the stored GPS tracks in one of two modes, chosen by the boolean intent extra "show". In
 * pick mode the list is multi-choice: each row starts checked when the map item manager holds the
 * key "TRACK_<name>", and checking or unchecking a row goes through onTrackChecked, which loads or
 * removes the map item and updates the semicolon-separated selection kept in setting
 * KEY_B_MAP_LAST_TRACK. Otherwise a name field prefilled with a timestamp and a create button are
 * shown, and row clicks go to an info listener. The list is rebuilt on every resume, and the
 * tracks field must stay index-aligned with the rows, since listeners and onTrackChecked look
 * tracks up by row position.
 */
package vodafone.menion.android.smartmaps.gui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Formatter;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.geoData.GpsTrack;
import vodafone.menion.android.smartmaps.geoData.TrackUtils;
import vodafone.menion.android.smartmaps.gui.extensions.CustomActivity;
import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListAdapter;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.maps.MapScreenView;
import vodafone.menion.android.smartmaps.maps.mapItems.MapItem;
import vodafone.menion.android.smartmaps.maps.mapItems.TrackMapItem;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.ImageUtils;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

public class TrackListScreen extends CustomActivity {
    
    // variables
    private boolean pickMode;
    /**
     * Sort order passed to TrackUtils.getTrackList, defaulting to 2 when the setting is absent;
     * the name-sort button is enabled only when it equals 2, the date-sort button only otherwise.
     */
    int sortType = Settings.getInt("KEY_S_TRACK_SORT_TYPE", 2);

    // screen views
    private TextView infoText;
    private Button createButton;
    EditText trackNameField;
    ListView trackListView;
	/**
	 * Holds GpsTrack objects in the same order as the list rows; it is null until the first
	 * onResume fills it.
	 */
	ArrayList tracks;
	boolean selectionMode;
	
	

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.track_list_screen);
        
        // open in pick mode or overview mode
        pickMode = getIntent().getBooleanExtra("show", false);
        
        // create a track section
        trackNameField = (EditText) findViewById(R.id.edit_text_01);
        createButton = (Button) findViewById(R.id.btn_create_new);
        createButton.setOnClickListener(new TrackListItemClickListener(this));
        infoText = (TextView) findViewById(R.id.text_view_data);
        
        // list section
        trackListView = (ListView) findViewById(R.id.list_view_data);
        
        if (pickMode) {
            trackNameField.setVisibility(View.GONE);
            createButton.setVisibility(View.GONE);
        } else {
			// Builds the default name as year_month_day-hour_minute_second; %Tk gives the hour 0
			// to 23 without a leading zero, while month, day, minute and second are zero-padded.
			Calendar test = Calendar.getInstance();
			test.setTimeInMillis(System.currentTimeMillis());
			StringBuffer sb = new StringBuffer();
			Formatter formatter = new Formatter(sb);
			formatter.format("%1$tY_%1$tm_%1$td-%1$Tk_%1$TM_%1$TS", test);
			formatter.flush();
			trackNameField.setText(sb.toString());
        }
        
        // drawer slider
        GuiDialogs.bindSlidingDrawer(this, "KEY_B_BOTTOM_MENU_OPENTrackListScreen");
        ((Button) findViewById(R.id.btn_select_all)).setOnClickListener(new SelectAllClickListener2(this));
        ((Button) findViewById(R.id.btn_invert_selection)).setOnClickListener(new InvertSelectionClickListener(this));
        ((Button) findViewById(R.id.btn_delete_selected)).setOnClickListener(new DeleteTracksClickListener(this));
        ((Button) findViewById(R.id.btn_sort_by_name)).setOnClickListener(new SortTracksByNameClickListener(this));
        ((Button) findViewById(R.id.btn_sort_by_name)).setEnabled(sortType == 2);
        ((Button) findViewById(R.id.btn_sort_by_date)).setOnClickListener(new SortTracksByDateClickListener(this));
        ((Button) findViewById(R.id.btn_sort_by_date)).setEnabled(sortType != 2);
        // The drawer with the select, delete and sort buttons is hidden outside pick mode.
        if (!pickMode) {
            findViewById(R.id.slider_drawer).setVisibility(View.GONE);
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key toggles the drawer first; other keys keep the default handling.
        if (GuiDialogs.toggleDrawerOnMenuKey(this, event)) return true;
        else return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        // Rebuilding on every resume re-reads the track files and the check states from the map,
        // so changes made on other screens show up.
        fillListView4();
    }
    
    @SuppressWarnings("unchecked")
	public void fillListView4() {
	        try {
		            tracks = TrackUtils.getTrackList(true, sortType);
		
		            // With no tracks the info text says so, and pick mode closes the screen
		            // because there is nothing to pick.
		            if (tracks.size() == 0) {
		                infoText.setText(ResourceStrings.getString2(R.string.no_tracks_available));
		
		                // check if finish or not
		                if (pickMode) 
		                    finish();
		            } else {
		                
		                if (pickMode) 
		                    infoText.setVisibility(View.GONE);
		                else
                            infoText.setText(ResourceStrings.getString2(R.string.select_track));
		                
		                // fill listWiew
		                ArrayList listArray = new ArrayList();
						
						for (int i = 0; i < tracks.size(); i++) {
							GpsTrack track = (GpsTrack) tracks.get(i);
							
							IconedListItem item = new IconedListItem(track.getName());
							item.setIconResId(R.drawable.ic_track);
							// Description is "<date><br /><distance>, <points label>: <count>";
							// the distance part is left out when it is zero or less, and the break
							// fills the second of the two lines set on the adapter.
							item.setDescription(track.date.toLocaleString() + "<br />" +
									(track.getDistance() > 0 ? StreamUtils.formatDistance(track.getDistance(), false) + ", " : "") +
									getString(R.string.count_points) + ": " + track.pointCount);
							listArray.add(item);
		                }
		                
		                IconedListAdapter adapter = new IconedListAdapter(this, listArray, trackListView, false);
		                adapter.setLines(2);
		                trackListView.setAdapter(adapter);
		                
		                if (pickMode) {
		                    trackListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		                    
		                    // check track saved in map
		                    for (int i = 0; i < tracks.size(); i++) {
		                        // Row i is checked when track i is already on the map, using the
		                        // same "TRACK_" key as addTrackToMap and removeTrack.
		                        trackListView.setItemChecked(i, AppContext.getMapItemManager().hasItem("TRACK_" + ((GpsTrack)tracks.get(i)).getName()));
		                    }
		                    
		                    trackListView.setOnTouchListener(new SelectionModeTouchListener(this));
		                    trackListView.setOnItemClickListener(new TrackItemClickListener(this));
		                } else {
		                    trackListView.setOnItemClickListener(new TrackItemInfoClickListener(this));
		                }
		            }
		        
		        // Runs for an empty list too, where zero rows mean the select-all button ends up
		        // disabled.
		        updateButtonStates();
	        } catch (Exception e) {
	            // Any failure is only logged, so the screen keeps whatever list it showed before.
	            Logger.error("TrackListScreen", "fillListView()", e);
	        }
    }
    

    /**
     * Counts checked rows: select-all is enabled unless every row is checked, delete only when at
     * least one is. Example: 3 rows with 3 checked disables select-all and enables delete.
     */
    final void updateButtonStates() {

        int count = trackListView.getCount();
        int selectedCount = 0;
		
		for (int i = 0; i < count; i++)
            if (trackListView.isItemChecked(i)) selectedCount++;
        
        ((Button) findViewById(R.id.btn_select_all)).setEnabled(selectedCount != count);
        ((Button) findViewById(R.id.btn_delete_selected)).setEnabled(selectedCount > 0);
    }
    
	/**
	 * Reads the row's current check state, so it must be called after the ListView has toggled it.
	 * A checked row starts a background load of the track file with TrackListLoadCallback; an
	 * unchecked row has its map item removed. Both record the change in the saved selection.
	 */
	public void onTrackChecked(int position) {
		if(trackListView.isItemChecked(position)) {
			GpsTrack.loadInBackground(this, new File(((GpsTrack)tracks.get(position)).filePath), new TrackListLoadCallback(this));
			saveTrackSelection(((GpsTrack)tracks.get(position)).getName(), true);
		} else {
			removeTrack(((GpsTrack)tracks.get(position)).getName());
			saveTrackSelection(((GpsTrack)tracks.get(position)).getName(), false);
		}
	} //onTrackChecked
	

	public ListView getListView() {
		return trackListView;
	}
	
	/**
	 * Picks the on or off image for a row's check state.
	 */
	Drawable getCheckIcon(boolean checked) {
		if (checked)
			return ImageUtils.loadDrawable(R.drawable.img_on);
		return ImageUtils.loadDrawable(R.drawable.img_off);
	} //getCheckIcon
	
	/**
	 * The shown track points (MapScreenView.shownTrackPointCount) rise only when the item is added. A
	 * track already on the map is removed first, which subtracts its old count. This keeps the
	 * running total equal to the points of the tracks actually shown.
	 */
	void addTrackToMap(GpsTrack track) {
		if (!AppContext.getMapItemManager().hasItem("TRACK_" + track.getName())) {
			// The "TRACK_" key prefix is shared with removeTrack and the initial check states in
			// fillListView4.
			AppContext.getMapItemManager().addItem2("TRACK_" + track.getName(), new TrackMapItem(track, false), 2);
			MapScreenView.shownTrackPointCount += track.getPoints().size();
		} else {
			// replace the track already shown on the map
			removeTrack(track.getName());
			addTrackToMap(track);
		}
	} //addTrackToMap
	
	/**
	 * Does nothing when no item exists under the key or the item is not a TrackMapItem; otherwise
	 * removes it and subtracts the item's own point count from the shown total.
	 */
	void removeTrack(String trackName) {
		MapItem item = AppContext.getMapItemManager().getItem("TRACK_" + trackName);
		if (item != null && (item instanceof TrackMapItem)) {
	        TrackMapItem track = (TrackMapItem) item;
	        AppContext.getMapItemManager().removeItem("TRACK_" + trackName);
	        MapScreenView.shownTrackPointCount -= track.getPointCount();
		}
	} //removeTrack
	
    /**
     * Compares against the titles of the rows currently listed, ignoring case, so "Trip" is taken
     * when "trip" is listed; with no adapter every name counts as available.
     */
    boolean isNameAvailable(String name) {
        if (trackListView.getAdapter() != null) for (int i = 0; i < trackListView.getAdapter().getCount(); i++) {
            if (((IconedListItem) trackListView.getAdapter().getItem(i)).getTitle().equalsIgnoreCase(name)) return false;
        }
        
        return true;
    }
	
	/**
	 * The argument is used as a file path and loaded with TrackListRecordCallback.
	 */
	void loadTrackFile(String trackName) {
		GpsTrack.loadInBackground(this, new File(trackName), new TrackListRecordCallback(this));
	} //loadTrackFile

	/**
	 * Rewrites the stored list as "name;name;". Removing "a" from "a;b;": ";a;b;" becomes ";b;",
	 * empty pieces are dropped, giving "b;". Adding "c" to "b;" gives "b;c;".
	 */
	void saveTrackSelection(String name, boolean addRemove) {
		String track = Settings.getString("KEY_B_MAP_LAST_TRACK", "");
		
		if (!addRemove)
			track = (";" + track).replace(";" + name + ";", ";");
		
		ArrayList<String> arr = new ArrayList<String>();
		//	Extract the tracks from the saved prefernces...
		for (int i = 0; i < track.split(";").length; i++) {
			if (!track.split(";")[i].equals(""))
				arr.add(track.split(";")[i]);
		}
		//	Create a new string of tracks
		String trackString = new String();
		for (int i = 0; i < arr.size(); i++) {
			trackString = trackString + arr.get(i) + ";";
		}
		//	If adding add the track to the string
		if (addRemove)
			trackString = trackString + name + ";";
		//	Save the string
		Settings.setString("KEY_B_MAP_LAST_TRACK", trackString);
		
	} //saveTrackSelection
	
} //TrackListScreen
