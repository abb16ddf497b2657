/*
 * Dispatches a pick in a waypoint's point menu. The chosen row's title is compared with localized
 * strings, so these checks must match the titles that WaypointUtils.showPoiMenu adds. Each title
 * runs one action: show info, open the geocache screens, show the point on the map, set a
 * navigation target, turn guiding on or off, edit, delete, or add the point to the route planner
 * or remove it. When the menu was opened from an activity other than MainSmartMaps, several
 * actions set RESULT_OK and finish that activity so the map comes back into view.
 */
package vodafone.menion.android.smartmaps.geoData;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.ArrayList;

import vodafone.menion.android.smartmaps.MainSmartMaps;
import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.geoData.geocaching.CacheNotesDialog;
import vodafone.menion.android.smartmaps.geoData.geocaching.GeocachingScreen;
import vodafone.menion.android.smartmaps.geoData.route.RouteConfig;
import vodafone.menion.android.smartmaps.gui.SavePlace;
import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.poi.PoiCategory;
import vodafone.menion.android.smartmaps.poi.PoiStickManager;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;

class PoiMenuClickListener implements android.content.DialogInterface.OnClickListener {
    /**
     * Rows of the dialog in display order, indexed by which; subItems feeds the More dialog
     * reached from Info.
     */
    private final ArrayList<IconedListItem> items;
    private final Waypoint waypoint;
    private final Activity activity;
    private final ArrayList<IconedListItem> subItems;
    PoiMenuClickListener(ArrayList<IconedListItem> items, Waypoint waypoint, Activity activity, ArrayList<IconedListItem> subItems) {
        this.items = items;
        this.waypoint = waypoint;
        this.activity = activity;
        this.subItems = subItems;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int i;
        // which is the adapter position, so it indexes items directly; a title that matches no
        // branch does nothing.
        final String title = items.get(which).getTitle();

        // INFO
        if (title.equals(ResourceStrings.getString2(R.string.info))) {
            // The More listener is created only when there are sub-items; with an empty list, null
            // is passed instead.
            waypoint.showInfoDialog2(activity, WaypointUtils.getWaypointIcon2(waypoint), subItems.size() > 0 ? new OpenMoreMenuListener(this, activity, waypoint, subItems) : null);
        }
        else if (title.equals(ResourceStrings.getString2(R.string.geocache))) {
            Intent intent = new Intent(AppContext.getMainSmartMaps(), GeocachingScreen.class);
            // GeocachingScreen gets the cache through a static field, which is set before
            // startActivityForResult launches it.
            GeocachingScreen.cache = waypoint;
            activity.startActivityForResult(intent, 0);
        }
        else if (title.equals(ResourceStrings.getString2(R.string.found))) {
            CacheNotesDialog.show(activity, waypoint);
        }
        // SHOW ON MAP
        else if (title.equals(ResourceStrings.getString2(R.string.map))) {
            // Show on map is only offered outside MainSmartMaps. It makes POIs visible, moves the
            // main screen and the location state to the waypoint, resets GPS, centers the map on
            // the point, then finishes the calling activity with RESULT_OK.
            AppContext.getPoiManager().applyPoiVisibility(true);
            AppContext.getMainSmartMaps().updateLocation(waypoint.getLocation());
            AppContext.getGuidingHelper().getTarget();
            WaypointUtils.refreshMainMap(AppContext.getMainSmartMaps());
            AppContext.getLocationState().resetGps();
            AppContext.getLocationState().updateLocation(waypoint.getLocation());
            AppContext.getMapView().redraw();
            AppContext.getMapView().redraw();
            WaypointUtils.resetAndRefresh(waypoint, activity);
            AppContext.getMapView().centerOn(waypoint.getLocation());
            AppContext.getMapView().redraw();
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
        // NAVIGATE TO
        else if (title.equals(ResourceStrings.getString2(R.string.navigate_to)) ) {
            // Navigation needs voice files; without them the user is asked whether to download
            // them, and a No answer does nothing more.
            if (RouteConfig.isVoiceReady()) {
                // just set target
                AppContext.getMainSmartMaps().setTarget(waypoint);
                // just in case that we are called from other activity
                if (activity instanceof MainSmartMaps) {}
                else {
                    activity.setResult(Activity.RESULT_OK);
                    // show map
                    activity.finish();
                }
            }
            else {
                GuiDialogs.showQuestion(
                        Settings.getCurrentActivity(),
                        R.string.qei_no_sound_files_download,
                        new DownloadSoundsListener(this),
                        new EmptyClickListener(this));
            }
        }
        // GUIDE OFF
        else if (title.equals(ResourceStrings.getString2(R.string.guide_off))) {
            // Guide off stops the current guide through refreshMainMap, which also pushes the last
            // known location back when the host is MainSmartMaps.
            WaypointUtils.refreshMainMap(activity);
            AppContext.getMapView().redraw();
        }
        // GUIDE ON
        else if (title.equals(ResourceStrings.getString2(R.string.guide_on))) {
            // startGuiding uses a track guide for planner points and direct guidance for others;
            // outside MainSmartMaps the activity then finishes so the map is shown.
            WaypointUtils.startGuiding(waypoint, activity);
            AppContext.getMapView().redraw();
            if (activity instanceof MainSmartMaps) {
            }
            else {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        }
        // EDIT
        else if (title.equals(ResourceStrings.getString2(R.string.edit))) {
            // check if we are editing geocache
            if (((PoiCategory) waypoint.userData).styleName.equals(PoiStickManager.foundedCachesFilePath())) {
                // The waypoint's category style name equals the found caches file path, so the
                // cache notes dialog is shown instead of SavePlace. showPoiMenu only adds Edit
                // when userData is a non-null category, so the cast above has a value.
                CacheNotesDialog.show(activity, waypoint);
            }
            else {
                // SavePlace reads the waypoint from this static field, so it must be set before
                // startActivity.
                SavePlace.pendingPlace = waypoint;
                Intent intent = new Intent(activity, SavePlace.class);
                activity.startActivity(intent);
            }
        }
        // DELETE
        else if (title.equals(ResourceStrings.getString2(R.string.delete))) {
            // Only shows a confirmation here; the removal itself runs in OpenPoiListener once the
            // user confirms.
            WaypointUtils.deleteWaypoint(waypoint, activity);
        }

        // ADD TO PLAN
        else if (title.equals(ResourceStrings.getString2(R.string.add_to_plan))) {
            // add a copy of the waypoint to the route
            Waypoint wp = new Waypoint(waypoint.getName());
            // Only the name and location are copied. Storing the string 3 as parameter 4 is what
            // showPoiMenu later reads to offer Remove from plan, and what startGuiding reads to
            // choose a TrackGuide.
            wp.setLocation(waypoint.getLocation(), true);
            wp.addParameter2(String.valueOf(3), 4);
            AppContext.getPlannerContent().addPoint(wp);
        }
        // REMOVE FROM PLAN
        else if (title.equals(ResourceStrings.getString2(R.string.delete_from_plan))) {
            // turn off GUIDE
            for (i = 0; i < items.size(); i++) {
                // When the menu offered Guide off, this point is the current guiding target, so
                // guiding is stopped before the point leaves the plan; the loop stops at the first
                // match.
                if (items.get(i).getTitle().equals(ResourceStrings.getString2(R.string.guide_off))) {
                    WaypointUtils.refreshMainMap(activity);
                    break;
                }
            }
            // remove from route path
            AppContext.getPlannerContent().removePointById(waypoint.timestamp);
            // refresh the main map
            if (activity instanceof MainSmartMaps) AppContext.getMainSmartMaps().updateLocation(AppContext.getLocationState().getLastLocation());
        }
    }
}
