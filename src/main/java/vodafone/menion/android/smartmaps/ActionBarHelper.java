/*
 * Keeps the map screen's action bar in step with location, battery and route state. Location
 * callbacks (onLocationChanged2, onSatellitesChanged) and refresh() rewrite a set of
 * package-visible text fields, rebuild the three status spinner adapters and rebind them to the
 * custom view with selections saved in Settings. A static override string, shared by all
 * instances, swaps the spinners for a single text panel. The constructor needs the action bar's
 * custom view to already hold the spinners, info panel and search button. It also registers a
 * battery receiver, which unregisterBatteryReceiver removes.
 */
package vodafone.menion.android.smartmaps;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import vodafone.menion.android.smartmaps.hardware.location.GpsSatellite2;
import vodafone.menion.android.smartmaps.hardware.location.LocationChangeListener;
import vodafone.menion.android.smartmaps.hardware.location.LocationState;
import vodafone.menion.android.smartmaps.maps.MapContentController;
import vodafone.menion.android.smartmaps.maps.MapScreenView;
import vodafone.menion.android.smartmaps.maps.MapState;
import vodafone.menion.android.smartmaps.poi.PoiManager;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

@SuppressWarnings("deprecation")
public class ActionBarHelper implements LocationChangeListener
{
    private ActionBar actionBar;
    private AdapterView.OnItemClickListener spinnerItemClickListener = new HighlightItemClickListener(this);
    private AdapterView.OnItemSelectedListener spinner1SelectionListener = new SpinnerOneSelectionListener(this);
    private AdapterView.OnItemSelectedListener spinner2SelectionListener = new SpinnerTwoSelectionListener(this);
    private AdapterView.OnItemSelectedListener spinner3SelectionListener = new SpinnerThreeSelectionListener(this);
    /**
     * Writes the latest battery level into batteryLevel; registered in the constructor and removed
     * by unregisterBatteryReceiver.
     */
    private BroadcastReceiver batteryReceiver = new BatteryLevelReceiver(this);

    ArrayAdapter spinner1Adapter;
    ArrayAdapter spinner2Adapter;
    ArrayAdapter spinner3Adapter;

    /**
     * Formatted values refreshed by onLocationChanged2, onSatellitesChanged, updateBearing and
     * updateCoordinates; each starts as an empty string.
     */
    String latitudeText;
    String longitudeText;
    String bearingText;
    String altitudeText;
    String satelliteText;
    String accuracyText;
    String speedText;
    private String pendingText;
    String batteryText;
    String distanceText;
    String trackLengthText;
    public String dataText;
    String elevationText;

    /**
     * Static, so one value covers every helper; null means the spinners are shown.
     */
    private static String infoPanelOverride;
    private Spinner firstSpinner;
    private Spinner secondSpinner;
    private Spinner thirdSpinner;
    private TextView infoPanel;

    /**
     * Picks black text on light bar colours and white on dark ones by comparing the RGB channel
     * sum with 382, about half of 3 × 255: yellow (255,255,0) sums to 510 and gets black, pure
     * blue sums to 255 and gets white.
     */
    static int textColor = Color.red(Settings.getMainColor()) + Color.green(Settings.getMainColor()) + Color.blue(Settings.getMainColor()) > 382 ? Color.BLACK : Color.WHITE;

    /**
     * View ids of the three spinners, captured each time setupActionBarViews runs.
     */
    int firstSpinnerId;
    int secondSpinnerId;
    int thirdSpinnerId;

    /**
     * Start at -1 so that a first fix with any other value differs and gets its text formatted;
     * later fixes reformat only on change.
     */
    private double altitude = -1;
    private double accuracy = -1;
    private float speed     = -1;

    /**
     * Last level extra from the battery broadcast, 0 until one arrives.
     */
    int batteryLevel;

    /**
     * Order matters: onLocationChanged2 runs createAdapters, which already binds the spinners, so
     * the final setupActionBarViews call rebinds adapters that exist. The last known location must
     * be non-null, because onLocationChanged2 reads it directly.
     */
    public ActionBarHelper(ActionBar bar)
    {
        actionBar = bar;
        latitudeText = new String();
        longitudeText = new String();
        bearingText = new String();
        altitudeText = new String();
        satelliteText = new String();
        accuracyText = new String();
        speedText = new String();
        pendingText = new String();
        batteryText = new String();
        distanceText = new String();
        trackLengthText = new String();
        dataText = new String();
        elevationText = new String();

        // register battery level receiver
        AppContext.getApplication().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        applyActionBarColors();

        onLocationChanged2(AppContext.getLocationState().getLastLocation());
        updateCoordinates();

        // The search button gets a touch listener that tints it and a click listener that starts
        // search and clears the tint.
        final ImageButton btn = ((ImageButton)bar.getCustomView().findViewById(R.id.action_bar_searchButton));

        btn.setOnTouchListener(new SearchButtonTouchListener(this, btn));

        btn.setOnClickListener(new SearchButtonClickListener(this, btn));
        setupActionBarViews();
    }

    /**
     * Set info panel override string
     * If set, will be displayed in infoPanel instead of actionBarSpinners, disregarding current spinner selected values
     * @param overrideString text to display, or null to show the spinners
     */
    public static void setInfoPanelOverride(String overrideString){
        infoPanelOverride = overrideString;
    }

    private String formatDistance(String value)
    {
        return value.endsWith("km") ? String.valueOf(Double.valueOf(value.replace("km", "")) * 1000 ) : value.replace("m", "") ;
    }

    /**
     * Looks up the three spinners and the info panel in the custom view. Each spinner gets its
     * current adapter and its saved selection (defaults 0, 4 and 1, matching createAdapters), plus
     * a selection listener that persists later choices. The info panel gets a 10 dp left margin
     * and the contrast text colour.
     */
    private void setupActionBarViews()
    {
        firstSpinner = null;
        secondSpinner = null;
        thirdSpinner = null;

        firstSpinner = (Spinner)actionBar.getCustomView().findViewById(R.id.action_bar_spinner_01);
        secondSpinner = (Spinner)actionBar.getCustomView().findViewById(R.id.action_bar_spinner_02);
        thirdSpinner = (Spinner)actionBar.getCustomView().findViewById(R.id.action_bar_spinner_03);

        firstSpinner.setAdapter(spinner1Adapter);
        firstSpinner.setSelection(Settings.getInt("KEY_MAIN_SPINNER_01", 0));
        firstSpinnerId = firstSpinner.getId();

        secondSpinner.setAdapter(spinner2Adapter);
        secondSpinner.setSelection(Settings.getInt("KEY_MAIN_SPINNER_02", 4));
        secondSpinnerId = secondSpinner.getId();

        thirdSpinner.setAdapter(spinner3Adapter);
        thirdSpinner.setSelection(Settings.getInt("KEY_MAIN_SPINNER_03", 1));
        thirdSpinnerId = thirdSpinner.getId();

        firstSpinner.setOnItemSelectedListener(spinner1SelectionListener);
        secondSpinner.setOnItemSelectedListener(spinner2SelectionListener);
        thirdSpinner.setOnItemSelectedListener(spinner3SelectionListener);

        infoPanel = (TextView)actionBar.getCustomView().findViewById(R.id.info_panel_TextView);

        RelativeLayout.LayoutParams infoPanelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        infoPanelParams.setMargins((int)StreamUtils.dpToPx(10.0f), 0, 0, 0);
        infoPanel.setLayoutParams(infoPanelParams);

        // Recomputed here so that a main colour changed since class load is honoured.
        textColor = Color.red(Settings.getMainColor()) + Color.green(Settings.getMainColor()) + Color.blue(Settings.getMainColor()) > 382 ? Color.BLACK : Color.WHITE;
        infoPanel.setTextColor(textColor);
    }

    /**
     * Replaces all three adapters with new ones over 11-slot arrays, marks each with its saved
     * selection, then rebinds the spinners. onLocationChanged2 calls this on every update, so no
     * adapter outlives a refresh.
     */
    private void createAdapters()
    {
        String[] spinner1Items = new String[11];
        String[] spinner2Items = new String[11];
        String[] spinner3Items = new String[11];

        spinner1Adapter = new StatusSpinnerAdapter(this, AppContext.getMainSmartMaps(), R.layout.spinner_row_2item, spinner1Items);
        spinner1Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ((StatusSpinnerAdapter)spinner1Adapter).setSelected(Settings.getInt("KEY_MAIN_SPINNER_01", 0));

        spinner2Adapter = new StatusSpinnerAdapter(this, AppContext.getMainSmartMaps(), R.layout.spinner_row_2item, spinner2Items);
        spinner2Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ((StatusSpinnerAdapter)spinner2Adapter).setSelected(Settings.getInt("KEY_MAIN_SPINNER_02", 4));

        spinner3Adapter = new StatusSpinnerAdapter(this, AppContext.getMainSmartMaps(), R.layout.spinner_row_2item, spinner3Items);
        spinner3Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ((StatusSpinnerAdapter)spinner3Adapter).setSelected(Settings.getInt("KEY_MAIN_SPINNER_03", 1));

        setupActionBarViews();
    }

    /**
     * Exceptions are swallowed, so a second call, or one made when the receiver is not registered,
     * has no effect.
     */
    public void unregisterBatteryReceiver()
    {
        try
        {
            AppContext.getApplication().unregisterReceiver(batteryReceiver);
        }
        catch (Exception e) {}
    }

    /**
     * Counts satellites whose SNR exceeds 25 and writes the result as valid/total, so 3 of 8 gives
     * "3/8". A null list gives "0", boxed from the int branch. The full refresh then runs on the
     * last known location.
     */
    @Override
    public void onSatellitesChanged(int satellitesUsed, ArrayList storedSatellites)
    {
        int visibleSatellitesValid = 0;
        if(storedSatellites != null)
            for (int i = 0; i < storedSatellites.size(); i++)
            if(((GpsSatellite2)storedSatellites.get(i)).getSnr() > 25.0F) visibleSatellitesValid++;
        satelliteText = (storedSatellites != null ? visibleSatellitesValid+"/"+storedSatellites.size() : 0).toString();

        onLocationChanged2(AppContext.getLocationState().getLastLocation());
    }

    /**
     * A nonzero map rotation wins over the fix's bearing. With no rotation and a null location the
     * bearing is 0. For example, rotation 0 and a fix bearing of 90 gives the formatted 90.
     */
    public void updateBearing(Location location)
    {
        float realBearing = 0;
        if(MapState.getRotationAngle() != 0) realBearing = MapState.getRotationAngle();
        else if(location != null) realBearing = location.getBearing();
        bearingText = StreamUtils.formatAngle(realBearing);
    }

    @Override
    public void onProviderStatus(String provider, int status, Bundle extras) {
    }

    /**
     * Paints both the bar and its stacked background with the main colour from Settings.
     */
    public void applyActionBarColors()
    {
        actionBar.setBackgroundDrawable(new ColorDrawable(Settings.getMainColor()));
        actionBar.setStackedBackgroundDrawable(new ColorDrawable( Settings.getMainColor()));


    }

    /**
     * Reformats altitude, accuracy and speed only when they change. It then sets the satellite,
     * battery, route and trip texts, rebuilds the adapters, and shows either the spinners or the
     * override panel. location is dereferenced without a check, so it must not be null.
     */
    @Override
    public void onLocationChanged2(Location location)
    {

        updateBearing(location);

        if(location.getAltitude() != altitude)
        {
            altitude = location.getAltitude();

            altitudeText = StreamUtils.formatLength(altitude, true);

        }

        if(location.getAccuracy() != accuracy)
        {
            accuracy = location.getAccuracy();

            accuracyText = StreamUtils.formatLength(accuracy, true);

        }

        if(location.getSpeed() != speed)
        {
            speed = location.getSpeed();
            speedText = StreamUtils.formatSpeed(speed, true);
        }

        // Outside GPS mode the satellite text is OFF. Back in GPS mode, an OFF or empty text
        // becomes "0 sat" until onSatellitesChanged writes a count.
        if(!AppContext.getLocationState().isGpsMode()) { satelliteText = "OFF"; }
        else if((satelliteText.equals("OFF")) || (satelliteText.length() == 0)) { satelliteText = "0 sat"; }

        if (satelliteText.endsWith("(fix/all)")) {
        	// do nothing
        } else {
        	satelliteText = satelliteText;
        }

        // Clock time plus battery level, so level 85 gives "<time> | 85%".
        batteryText = new StringBuffer(StreamUtils.getCurrentTime()
        ).append(" | ").append(batteryLevel).append("%").toString();


        // Remaining distance comes from the navigator only in route mode with a navigator present;
        // otherwise "0".
        if (MainSmartMaps.isRouteMode() && AppContext.getNavigationListener().getNavigator() != null)
        {
            distanceText = String.valueOf(AppContext.getNavigationListener().getNavigator().remainingDistance);
        }
        else
        {
            distanceText = "0";
        }


        // The planned total distance is shown in route mode when it is nonzero; otherwise "0".
        if (MainSmartMaps.isRouteMode() && AppContext.getPlannerContent().getTotalDistance() != 0)
        {
            trackLengthText = String.valueOf(AppContext.getPlannerContent().getTotalDistance());
        }
        else
        {
            trackLengthText = "0";
        }

        // dataText is public and set elsewhere; an empty value shows as "0".
        if (dataText.equals(""))
        {
            dataText = "0";
        }

        // elevationText holds the formatted trip distance from LocationState.
        elevationText = String.valueOf(StreamUtils.formatLength(LocationState.getTripDistance(), true));
        createAdapters();

        // With no override the spinners are shown and redrawn; with one, its text replaces them in
        // the info panel. Both branches leave the views alone until setupActionBarViews has found
        // them.
        if (infoPanelOverride == null){
            StringBuffer buffer = new StringBuffer();
            buffer.append(PoiManager.poiVisible && MapScreenView.shownPoiCount > 0 ? "POI " : "    ");
            buffer.append(AppContext.getTrackRecorder().isRecording() ? "REC " : "    ");
            buffer.append(AppContext.getMapView().isCentering() ? "(\u2022) " : "    ");
            if (AppContext.getLocationState().usesGpsProvider())
            {
                buffer.append("GPS ");
            }
            else if (AppContext.getLocationState().usesNetworkProvider())
            {
                buffer.append("NET ");
            }
            else
            {
                buffer.append("    ");
            }
            // Only firstSpinner is checked, since setupActionBarViews assigns all three spinners
            // together.
            if (infoPanel != null && firstSpinner != null)
            {
                infoPanel.setVisibility(View.GONE);
                firstSpinner.setVisibility(View.VISIBLE);
                secondSpinner.setVisibility(View.VISIBLE);
                thirdSpinner.setVisibility(View.VISIBLE);
                firstSpinner.invalidate();
                secondSpinner.invalidate();
                thirdSpinner.invalidate();
                firstSpinner.requestLayout();
                secondSpinner.requestLayout();
                thirdSpinner.requestLayout();
            }
        }else{
            if (infoPanel != null && firstSpinner != null)
            {
                infoPanel.setText(infoPanelOverride);
                infoPanel.setVisibility(View.VISIBLE);
                firstSpinner.setVisibility(View.GONE);
                secondSpinner.setVisibility(View.GONE);
                thirdSpinner.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Takes a fix without rebuilding the adapters: bearing and coordinates, then a redraw.
     */
    public void setCurrentLocation(Location location)
    {
        updateBearing(location);
        updateCoordinates();
        // Adapters are null until the first onLocationChanged2. All three are created together, so
        // checking one covers the rest.
        if (spinner1Adapter != null)
        {
            spinner1Adapter.notifyDataSetChanged();
            spinner2Adapter.notifyDataSetChanged();
            spinner3Adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reruns the full update on the last known location, including the adapter rebuild.
     */
    public void refresh()
    {
        onLocationChanged2(AppContext.getLocationState().getLastLocation());
    }

    /**
     * Uses the map centre rather than the GPS fix, and publishes it to
     * MapContentController.currentLocation. With no map view the texts stay as they are; with no
     * centre they show 0, 0.
     */
    public void updateCoordinates(){
        // can be called before map is created
        if(AppContext.getMapView() != null){
            double latitude = 0.0d;
            double longitude = 0.0d;
            if(AppContext.getMapView().getCenter() != null){
                Location location = AppContext.getMapView().getCenter();
                MapContentController.currentLocation = location;
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }

            latitudeText = StreamUtils.formatLatitude(latitude);
            longitudeText = StreamUtils.formatLongitude(longitude);
        }
    }

    /**
     * Always returns 0.
     */
    @Override
    public int getPriority()
    {
        return 0;
    }
}
