/*
 * Runs the app's startup as a chain of steps tracked by static flags. Each call to runStartupStep
 * runs the first step whose flag is still false and sets that flag. It then either calls itself to
 * go on, or shows a dialog whose button handler calls it again later. The steps are, in order:
 * activation dialog, update continuation, activation and trial check, news dialog, and optional
 * startup menu. Once all are done, each further call handles the launch intent's data. resetState
 * clears the step flags so the chain can start again.
 */
package vodafone.menion.android.smartmaps;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;

import java.util.ArrayList;
import java.util.StringTokenizer;

import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.geoData.geocaching.GeocacheTypes;
import vodafone.menion.android.smartmaps.gui.ImportDataScreen;
import vodafone.menion.android.smartmaps.gui.extensions.ActionsManager;
import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.poi.PouFileWriter;
import vodafone.menion.android.smartmaps.utils.ActivationManager;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

public class StartupSequence {
    /**
     * Set true by the startup-menu step. resetState leaves it unchanged, so once set it stays
     * true.
     */
    public static boolean startupDone = false;
    /**
     * Loaded from settings by the check step; the demo-trial branch sets it back to 0.
     */
    public static int lastActivation = 0;
    private static boolean stepStarted = false;
    private static boolean stepUpdateShown = false;
    private static boolean stepSettingsChecked = false;
    /**
     * Marks the news step as done. The check step can set it early, and the news dialog is then
     * skipped on that run.
     */
    private static boolean freeDialogShown = false;
    private static boolean startupMenuChecked = false;

    /**
     * Returns HTML only when an earlier version is known and differs from the new one. For
     * example, (0, 12) and (12, 12) give null, while (10, 12) asks MainSmartMaps.loadNewsHtml with
     * both numbers. A null result makes the caller skip the news dialog.
     */
    public static String getNews(int lastVersion, int newVersion) {
        String html = null;
        if (!(newVersion == lastVersion || lastVersion == 0)) {
            html = MainSmartMaps.loadNewsHtml(lastVersion, newVersion);
        }
        Logger.debug("MainAfterStart", "getNews:" + html);
        return html;
    }

    /**
     * Clears only the five private step flags, so the next runStartupStep starts again with the
     * activation step; startupDone and lastActivation keep their values.
     */
    public static void resetState() {
        stepStarted = false;
        stepUpdateShown = false;
        stepSettingsChecked = false;
        freeDialogShown = false;
        startupMenuChecked = false;
    }

    // Runs the next pending startup step; steps that show a dialog continue from its buttons.
    public static void runStartupStep() {
        // Stops the second check in the settings step from firing the same action again after the
        // demo branch has already run.
        boolean trialSet = false;
        if (!stepStarted) {
            // The flag is set before the dialog can appear, so a later call from a dialog button
            // moves to the next step instead of repeating this one.
            stepStarted = true;
            // Startup goes on at once only when showActivationDialog returns false. Otherwise the next
            // call has to come from elsewhere.
            if (!AppContext.getSearchManager().showActivationDialog()) {
                runStartupStep();
            }
        } else if (!stepUpdateShown) {
            stepUpdateShown = true;
            // This step never waits for the user; it goes straight on to the next step.
            AppContext.getSearchManager().onStartupContinue();
            runStartupStep();
        } else if (!stepSettingsChecked) {
            stepSettingsChecked = true;
            int timeNumber = Settings.getTimeNumber();
            int currentVersion = Settings.getCurrentVersion();
            // A missing key gives 0, which the check below treats as not activated.
            lastActivation = Settings.getInt("KEY_S_ACTIVATION_LAST", 0);
            // With a demo serial and a time number below 20 (for example 5), this branch runs and
            // sets trialSet. The next check then stays quiet even though lastActivation is now 0.
            // A time number of 20 or more skips this branch.
            if (AppContext.getSearchManager().hasDemoSerial() && timeNumber < 20) {
                ActionsManager.getAction(20095).performClick();
                freeDialogShown = true;
                Settings.setLastVersion(currentVersion);
                lastActivation = 0;
                trialSet = true;
            }
            // Without the demo branch, a stored activation of 0 fires the same action and stores
            // the version. Either way freeDialogShown becomes true, so the next call skips the
            // news step.
            if (lastActivation == 0 && !trialSet) {
                ActionsManager.getAction(20095).performClick();
                freeDialogShown = true;
                Settings.setLastVersion(currentVersion);
            }
            Logger.debug("MainAfterStart", "last:" + timeNumber + ", " + currentVersion);
            runStartupStep();
        } else if (!freeDialogShown) {
            freeDialogShown = true;
            // The stored version defaults to 0, and getNews returns null for 0, so a first run
            // with no stored version gets no news dialog.
            int lastHistoricalVersion = Settings.getInt("KEY_I_LAST_VERSION", 0);
            int currentVersion2 = Settings.getCurrentVersion();
            Logger.debug("MainAfterStart", "last:" + lastHistoricalVersion + ", " + currentVersion2);
            String news = getNews(lastHistoricalVersion, currentVersion2);
            if (news != null) {
                // With a licence file, the dialog has a single OK button. Without one, it offers a
                // free-version button and an activation button. Each button's listener stores
                // currentVersion2 and calls runStartupStep, so startup continues only after a
                // button is pressed.
                if (ActivationManager.hasAnyLicenceFile()) {
                    new AlertDialog.Builder(AppContext.getMainSmartMaps()).setCustomTitle(GuiDialogs.createTitleViewWithIcon(AppContext.getMainSmartMaps(), android.R.drawable.ic_dialog_info, "O SmartMaps", false)).setView(MainSmartMaps.createNewsWebView(AppContext.getMainSmartMaps(), news)).setNeutralButton(ResourceStrings.getString2(R.string.ok), new OkClickListener(currentVersion2)).show();
                } else {
                    new AlertDialog.Builder(AppContext.getMainSmartMaps()).setCustomTitle(GuiDialogs.createTitleViewWithIcon(AppContext.getMainSmartMaps(), android.R.drawable.ic_dialog_info, "SmartMaps FREE", false)).setView(MainSmartMaps.createNewsWebView(AppContext.getMainSmartMaps(), news)).setPositiveButton(ResourceStrings.getString2(R.string.free_version), new FreeVersionClickListener(currentVersion2)).setNeutralButton(ResourceStrings.getString2(R.string.activation_app), new ActivationClickListener(currentVersion2)).show();
                }
            } else {
                // No news to show, so the chain goes straight on to the next step.
                runStartupStep();
            }
        } else if (!startupMenuChecked) {
            startupMenuChecked = true;
            // The menu dialog opens only when the setting is on, and startup carries on at once
            // without waiting for it.
            if (Settings.getBoolean("KEY_B_SHOW_STARTUP_MENU", false)) {
                AppContext.getMainSmartMaps().showDialog(7);
            }
            // The aero-mode flag is written false each time this step runs.
            Settings.setBoolean("VALUE_AERO_MODE", false);
            startupDone = true;
            runStartupStep();
        } else {
            // Every call after all steps are done ends up here, so each extra call, such as the
            // one in ShutdownRunnable, handles the intent data again.
            handleIntentData();
        }
    }

    // Shows a Google Maps link from the start intent on the map, or imports a GPX/KML/LOC file.
    public static void handleIntentData() {
        // Does nothing without a main activity or while an import is running, so no new import is
        // started while one is still in progress.
        if (AppContext.getMainSmartMaps() != null && !AppContext.getMainSmartMaps().isImportRunning()) {
            String data = AppContext.getMainSmartMaps().getIntent().getDataString();
            if (data != null && data.length() != 0) {
                try {
                    // The prefix must be followed by at least one character, so charAt(0) below
                    // always has a character to read.
                    if (data.startsWith("http://maps.google.com/maps?q=") && data.length() > "http://maps.google.com/maps?q=".length()) {
                        data = data.substring("http://maps.google.com/maps?q=".length());
                        boolean wrongData = false;
                        // Keeps the trimmed query as it was before any replacing, for use in the
                        // error dialog.
                        String originalData = data.trim();
                        Waypoint waypoint = null;
                        // A leading letter selects the hemisphere form; anything else is read as
                        // plain decimal coordinates.
                        if (Character.isLetter(data.charAt(0))) {
                            // hemisphere, degrees, minutes for latitude and longitude, then the bracketed name
                            data = data.replace("%c2%b0", "");
                            ArrayList<String> tokenized = new ArrayList();
                            // Tokens are split on "+". For example, "N+50+5.5+E+14+25.2+(Home)"
                            // gives latitude 50 + 5.5/60 = 50.0917 and longitude 14 + 25.2/60 =
                            // 14.42. The name is "Home", once the first and last characters of
                            // token 6 are cut.
                            StringTokenizer st = new StringTokenizer(data, "+");
                            while (st.hasMoreTokens()) {
                                tokenized.add(st.nextToken());
                            }
                            if (tokenized.size() >= 7) {
                                String desc = tokenized.get(6);
                                desc = desc.substring(1, desc.length() - 1);
                                waypoint = new Waypoint(desc);
                                GeocacheTypes gc = new GeocacheTypes();
                                gc.setName(desc);
                                waypoint.geocache = gc;
                                double lat = StreamUtils.parseDouble(tokenized.get(1)) + (StreamUtils.parseDouble(tokenized.get(2)) / 60.0d);
                                // Only "S" (case ignored) makes the latitude negative, and only
                                // "W" makes the longitude negative; any other hemisphere token
                                // counts as north or east.
                                if (tokenized.get(0).equalsIgnoreCase("S")) {
                                    lat = -1.0d * lat;
                                }
                                double lon = StreamUtils.parseDouble(tokenized.get(4)) + (StreamUtils.parseDouble(tokenized.get(5)) / 60.0d);
                                if (tokenized.get(3).equalsIgnoreCase("W")) {
                                    lon = -lon;
                                }
                                Location location = new Location("MainAfterStart");
                                location.setLatitude(lat);
                                location.setLongitude(lon);
                                waypoint.setLocation(location, false);
                                PouFileWriter.addWaypointToStickDb2(waypoint, 2);
                            } else {
                                wrongData = true;
                            }
                        } else {
                            // In the decimal form, ",+" and "&" become spaces. For example,
                            // "50.08,+14.42&z=12" gives the tokens 50.08, 14.42 and z=12, so
                            // latitude 50.08 and longitude 14.42. "50.08,14.42" stays one token
                            // and is rejected.
                            data = data.replace(",+", " ");
                            data = data.replace("&", " ");
                            ArrayList<String> tokenized2 = new ArrayList();
                            StringTokenizer st2 = new StringTokenizer(data, " ");
                            while (st2.hasMoreTokens()) {
                                tokenized2.add(st2.nextToken());
                            }
                            if (tokenized2.size() >= 2) {
                                double lat2 = StreamUtils.parseDouble(tokenized2.get(0));
                                double lon2 = StreamUtils.parseDouble(tokenized2.get(1));
                                Location location2 = new Location("MainAfterStart");
                                location2.setLatitude(lat2);
                                location2.setLongitude(lon2);
                                waypoint = new Waypoint("Google maps");
                                waypoint.setLocation(location2, false);
                                PouFileWriter.addWaypointToStickDb2(waypoint, 0);
                            } else {
                                wrongData = true;
                            }
                        }
                        // An unreadable format shows an error dialog on the UI thread with the
                        // original text. Otherwise the waypoint is non-null here, and the map
                        // stops following and centers on it.
                        if (wrongData) {
                            AppContext.getMainSmartMaps().runOnUiThread(new WrongWaypointDialog(originalData));
                        } else {
                            AppContext.getMapView().stopCentering();
                            AppContext.getMapView().centerOn(waypoint.getLocation());
                        }
                    } else if (data.startsWith("file") && (data.toLowerCase().endsWith("gpx") || data.toLowerCase().endsWith("kml") || data.toLowerCase().endsWith("loc"))) {
                        Intent i = new Intent(AppContext.getMainSmartMaps(), ImportDataScreen.class);
                        i.putExtra("type", 10004);
                        i.putExtra("filePath", data.substring("file://".length()));
                        AppContext.getMainSmartMaps().startActivityForResult(i, 10004);
                    }
                } catch (Exception e) {
                    Logger.error("MainAfterStart", "manageIntentExtra(), data:" + data + ", e:" + e.toString());
                    e.printStackTrace();
                }
            }
        }
    }
}
