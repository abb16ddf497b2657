package vodafone.menion.android.smartmaps.geoData.route;

import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.FileUtils;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.StreamUtils;
import vodafone.menion.android.smartmaps.utils.audio.AudioPlayService;

/**
 * Class contains some configuration data for the Navigation
 */
public class RouteConfig {

	/**
	 * If recomputeDistance is reached, should the route be recomputed automatically?
	 */
	public static boolean recomputeAuto;
	
	/**
	 * How big distance needs to be traveled (in meters) before route is recomputed
	 */
	public static float recomputeDistance;
	
	// if speed limits should be checked
	public static boolean checkSpeedLimits;

	/**
	 * Should the zoom of the map be changed automatically?
	 */
	public static boolean autoZoom;

	protected static int lowSpeedLimit = 30;
	protected static int midLowSpeedLimit = 65;
	protected static int midHighSpeedLimit = 120;
	protected static int highSpeedLimit = 165;

	/**
	 * Keys are route type codes and values are string resource ids; codes 1 and 21 share the same
	 * label.
	 */
	public static final Hashtable routeTypeNames = new Hashtable();
	static {
		// motorCars
		routeTypeNames.put(1, R.string.shortest);
		routeTypeNames.put(3, R.string.fastest);
		routeTypeNames.put(4, R.string.economic);
		
		// cyclists
		routeTypeNames.put(11, R.string.less_cycleroads);
		routeTypeNames.put(13, R.string.more_cycleroads);
		routeTypeNames.put(17, R.string.road_bike);
		routeTypeNames.put(18, R.string.cycle_transit);

		// tourists
		routeTypeNames.put(21, R.string.shortest);
		routeTypeNames.put(22, R.string.turistics);
	}
	
	/**
	 * Get the distance that should be check for turn based on actual speed
	 * 
	 * @param speedInMeters speed in m/s
	 */
	public static int distanceForSpeed(float speedInMeters) {
		int distance;
		// Thresholds are km/h divided by 3.6, e.g. 55 / 3.6 = 15.277779 m/s.
		if (speedInMeters < 15.277779f) // 55 km/h
			distance = 10000;
		else if (speedInMeters < 22.222223f) // 80 km/h
			distance = 20000;
		else if (speedInMeters < 30.555557f) // 110 km/h
			distance = 100000;
		else distance = 300000;
		
		return distance;
	}

	/*
	 * Path to the Actual Route File
	 */
	public static String actualRouteFile() {
		return FileUtils.rootDirectory + "routes/" + "_actual_route.nav";
	}

	/*
	 * Constants for distance for ZOOM RULE
	 */
	protected static final int[] autoZoomDistances = new int[] {3000, 7000, 20000};

	/*
	 * Constants for Alerts rule 
	 */
	protected static final int[] alertDistances = new int[] {3000, 30000};

	// in meters
	protected static final int[] distanceSteps = new int[] {50, 100, 150, 200, 250, 300,
		350, 400, 450, 500, 600, 700, 800, 900, 1000, 2000, 5000};
	
	/**
	 * Keys match the entries of distanceSteps, plus 0, which maps to an empty label.
	 */
	protected static final Hashtable distanceLabels = new Hashtable();
	static {
		distanceLabels.put(0, "");
		distanceLabels.put(50, "dist 050m");
		distanceLabels.put(100, "dist 100m");
		distanceLabels.put(150, "dist 150m");
		distanceLabels.put(200, "dist 200m");
		distanceLabels.put(250, "dist 250m");
		distanceLabels.put(300, "dist 300m");
		distanceLabels.put(350, "dist 350m");
		distanceLabels.put(400, "dist 400m");
		distanceLabels.put(450, "dist 450m");
		distanceLabels.put(500, "dist 500m");
		distanceLabels.put(600, "dist 600m");
		distanceLabels.put(700, "dist 700m");
		distanceLabels.put(800, "dist 800m");
		distanceLabels.put(900, "dist 900m");
		distanceLabels.put(1000, "dist 01km");
		distanceLabels.put(2000, "dist 02km");
		distanceLabels.put(5000, "dist 05km");
	}
	
	protected static final String[] turnCircleLabels = new String[] {
		"turn circle 1", "turn circle 2", "turn circle 3", "turn circle 4", "turn circle 5",
		"turn circle 6", "turn circle 7", "turn circle 8", "turn circle 9", "turn circle 10"
	};

	// icons for roundabout exits
	protected static final int[] rightExitIcons = new int[] {
		R.drawable.navigation_rightexit1, R.drawable.navigation_rightexit2,
		R.drawable.navigation_rightexit3, R.drawable.navigation_rightexit4,
		R.drawable.navigation_rightexit5, R.drawable.navigation_rightexit6};

	static {
		// Runs at class load, before the declarations below; voiceZip, voiceEntries, soundCacheDir
		// and voiceInitialized must stay without initializers, or those would overwrite what
		// initVoice sets here.
		loadSettings();
	}

	/**
	 * Load the user defined settings for navigation
	 */
	public static void loadSettings() {
		// load data
		voiceInitialized = initVoice();
		
		recomputeAuto = Settings.getBoolean("KEY_B_NAVIGATION_RECOMPUTE_AUTO", true);
		
		// Stored values below 50 are raised to 50 and written back to the settings.
		recomputeDistance = StreamUtils.parseFloat(Settings.getString("KEY_B_NAVIGATION_RECOMPUTE_DISTANCE", "50"));
		if (recomputeDistance < 50f) {
			recomputeDistance = StreamUtils.parseFloat("50");
			Settings.setString("KEY_B_NAVIGATION_RECOMPUTE_DISTANCE", String.valueOf(recomputeDistance));
		}
		
		checkSpeedLimits = Settings.getBoolean("KEY_B_NAVIGATION_CHECK_SPEED_LIMITS", true);
		autoZoom = Settings.getBoolean("KEY_B_NAVIGATION_MODE_AUTOZOOM", true);
	}
	
	/**
	 * Start the sound Service
	 */
	public static void playSound(String filesToPlay) {
		filesToPlay = RouteConfig.getSoundFile(filesToPlay);
		if(filesToPlay != null){
			// The resolved cache path is passed to the service under "EXTRA_FILEPATHS".
			Intent i = new Intent(AppContext.getApplication(), AudioPlayService.class);
			i.putExtra("EXTRA_FILEPATHS", filesToPlay);
			AppContext.getApplication().startService(i);
		}
	}

	private static ZipFile voiceZip;
	private static ArrayList voiceEntries;
	private static String soundCacheDir;
	private static boolean voiceInitialized;

	/**
	 * Method that returns the file path for relative filePath that is in zip file
	 * 
	 * @return null if it cannot be found
	 */
	public static String getSoundFile(String filePath) {
		// Returns null if no voice is loaded, the path is null, or sounds are disabled; playSound
		// then starts nothing.
		if (!voiceInitialized || filePath == null || !Settings.getBoolean("KEY_B_NAVIGATION_SOUNDS_ENABLED", true))
			return null;

		// A path already resolved into the sound cache passes through unchanged, so resolving a
		// result a second time is harmless.
		if (filePath.startsWith(soundCacheDir) && filePath.endsWith(".ogg"))
			return filePath;

		// we need to add "ogg" ext to this file
		filePath += ".ogg";

		// first check if file already exists in cache
		String cachePath = soundCacheDir + filePath;
		File cacheFile = new File(cachePath);
		// check if file exists
		if (cacheFile.exists()) {
			// A zero-length cache file is deleted and extracted again from the zip.
			if (cacheFile.length() > 0l) {
				return cachePath;
			} else {
				cacheFile.delete();
			}
		}

		// extract the sound from the voice zip
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			for (int i = 0; i < voiceEntries.size(); i++) {
				// Matches the exact zip entry name, which is the given relative path with ".ogg"
				// appended.
				if (filePath.equals(((ZipEntry) voiceEntries.get(i)).getName())) {
					is = voiceZip.getInputStream((ZipEntry) voiceEntries.get(i));

					// now process given file
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					// Reads the whole entry into memory before anything is written to the cache
					// file.
					boolean finished = false;
					while (!finished) {
						int temp = is.read();
						if (temp == -1) finished = true;
						else bos.write(temp);
					}

					// lets write sound to cache
					fos = new FileOutputStream(new File(cachePath));
					fos.write(bos.toByteArray());
					fos.flush();

					// The streams are still closed by the finally block before this path is
					// returned.
					return cachePath;
				}
			}
		} catch (Exception e) {
			Logger.error("RouteConfig", "getSoundFilePath(" + filePath + ")", e);
		} finally {
			StreamUtils.closeQuietly(is);
			StreamUtils.closeQuietly(fos);
		}
		// Reached when no entry matches or extraction threw.
		return null;
	}

	public static boolean isVoiceReady() {
		return voiceInitialized;
	}

	/**
	 * @return true on success
	 */
	private static boolean initVoice() {
		// map old named voice settings to voice indexes
		if (Settings.getString("KEY_S_NAVIGATION_VOICE", "0").equalsIgnoreCase("voice_alpha"))
			Settings.setString("KEY_S_NAVIGATION_VOICE", "0");

		try {
			if (Settings.getString("KEY_S_NAVIGATION_VOICE", "0").equalsIgnoreCase("voice_beta")) {
				// A legacy "voice_beta" setting maps to index 1 only when at least two voice zips
				// exist, otherwise to 0.
				if (FileUtils.getFilesBySuffix(FileUtils.rootDirectory + "voice/", "zip").length > 1) {
					Settings.setString("KEY_S_NAVIGATION_VOICE", "1");
				} else {
					Settings.setString("KEY_S_NAVIGATION_VOICE", "0");
				}
			}

			File[] sdCardVoices = FileUtils.getFilesBySuffix(FileUtils.rootDirectory + "voice/", "zip");
			int index = Integer.parseInt(Settings.getString("KEY_S_NAVIGATION_VOICE", "0"));
			
			// Without any voice zip, sound paths are never resolved.
			if (sdCardVoices.length < 1) return false;
			// An index equal to or above the number of voice zips wraps to the first one.
			if (index >= sdCardVoices.length) index = 0;
			File sdCardVoice = sdCardVoices[index];
			if (sdCardVoice.exists()) {
				voiceZip = new ZipFile(sdCardVoice, ZipFile.OPEN_READ);
				// Each voice index gets its own cache folder, so sounds cached from one voice are
				// not reused for another.
				soundCacheDir = FileUtils.rootDirectory + "cache/sounds/" + index + "/";
				new File(soundCacheDir).mkdirs();
				voiceEntries = new ArrayList();
				Enumeration entries = voiceZip.entries();
				while (entries.hasMoreElements()) {
					voiceEntries.add((ZipEntry) entries.nextElement());
				}
			} else {
				return false;
			}
			
			return true;
		} catch (IOException e){
			Logger.error("RouteConfig", "initNavigationSounds()", e);
		}
		
		return false;
	}
}
