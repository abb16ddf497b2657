/*
 * Application startup and shutdown. initialize runs a fixed sequence and reports progress through
 * the shared static progress fields. In order, it restores POI styles, purges old online cache
 * files, loads settings and chooses the initial map. It then sets up the planner and route
 * overlay, rewrites the PC licence file when present, loads the saved route, registers voice
 * commands and reopens the last track. shutdown persists POI, track, settings and configuration
 * state.
 */
package vodafone.menion.android.smartmaps;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.StringTokenizer;

import vodafone.menion.android.smartmaps.crypto.CbcMode;
import vodafone.menion.android.smartmaps.geoData.GpsTrack;
import vodafone.menion.android.smartmaps.geoData.TrackUtils;
import vodafone.menion.android.smartmaps.gui.extensions.ActionsManager;
import vodafone.menion.android.smartmaps.gui.extensions.ExtensionMenuItem;
import vodafone.menion.android.smartmaps.maps.FileMapLayer;
import vodafone.menion.android.smartmaps.maps.MapContentController;
import vodafone.menion.android.smartmaps.maps.VelsatiaMapContentZoom;
import vodafone.menion.android.smartmaps.maps.definitions.MapEntry;
import vodafone.menion.android.smartmaps.maps.definitions.MapFileManager;
import vodafone.menion.android.smartmaps.maps.definitions.OnlineMap;
import vodafone.menion.android.smartmaps.maps.definitions.MapFileType;
import vodafone.menion.android.smartmaps.maps.definitions.OnlineMapManager;
import vodafone.menion.android.smartmaps.maps.mapItems.MapItem;
import vodafone.menion.android.smartmaps.maps.mapItems.RouteNavigationMapItem;
import vodafone.menion.android.smartmaps.maps.online.OnlineManager;
import vodafone.menion.android.smartmaps.navigation.RouteManager;
import vodafone.menion.android.smartmaps.poi.PoiStickManager;
import vodafone.menion.android.smartmaps.settings.FileConfig;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.FileUtils;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.SmartMapsStorage;
import vodafone.menion.android.smartmaps.utils.StreamUtils;
import vodafone.menion.android.smartmaps.utils.audio.VoiceCommand;
import vodafone.menion.android.smartmaps.utils.audio.VoiceCommands;

/**
 * This class provide a core initialization procedure
 */
public class CoreInitializer {

	private static String logTag = "LibCore";

	/**
	 * Cumulative percentage shown on the init screen; setProgress replaces it and addProgress adds
	 * to it.
	 */
	private static float progress = 0.0f;
	private static String progressMessage = "";
	/**
	 * Set true by initialize only after the PC licence file has been decrypted, rewritten and
	 * saved without an exception.
	 */
	public static boolean pcmActivated = false;
	
	/**
	 * The file configuration is loaded before the new map view is created, and the layer lock is
	 * cleared before it.
	 */
	public static void resetSettings() {
		Logger.init();
		// restore file configurations
		FileConfig.loadConfigFile2();
		// create the map view
		Settings.setBoolean("KEY_B_MAP_LAYER_LOCK", false);
		AppContext.setMapView(new MapContentController());
	}
	
	public static void addProgress(float value) {
		// Fractions accumulate in the float, but the display truncates: a running total of 75.6 is
		// shown as 75.
		progress += value;
		AppContext.getMainSmartMaps().updateInitMessage(progressMessage, (int) progress);
	}
	
	/**
	 * Sets the progress message and value and reports them.
	 * 
	 * @param message
	 * @param progress
	 */
	public static void setProgress(String message, float progress) {
		progressMessage = message;
		CoreInitializer.progress = progress;
		// Adding zero just pushes the new message and value to the screen.
		addProgress(0);
	}
	
	// reverses the byte order of every 4-byte word
	private static byte[] reverseWordBytes(byte[] data) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		int i = 0;
		while (i < data.length) {
			// Reads four bytes per step, so the input length must be a multiple of four. Example:
			// bytes 1..8 come out as 4,3,2,1,8,7,6,5.
			output.write(data[i + 3]);
			output.write(data[i + 2]);
			output.write(data[i + 1]);
			output.write(data[i]);
			i += 4;
		}
		byte[] result = output.toByteArray();
		StreamUtils.closeQuietly(output);
		
		return result;
	}
	
	/**
	 * Application state initializer
	 * 
	 * @return true if initialized
	 */
	public static boolean initialize() {
		setProgress(ResourceStrings.getString2(R.string.initializing_core), 10);

		setProgress(ResourceStrings.getString2(R.string.initializing_pois), 20);

		// restore poi styles stored in the file configuration
		if (FileConfig.poiStyles.size() > 0) {
			AppContext.getPoiManager();

			setProgress(ResourceStrings.getString2(R.string.loading_last_state), 40);

			for (Enumeration iter = FileConfig.poiStyles.keys(); iter
					.hasMoreElements();) {
				String key = (String) iter.nextElement();
				// Values are stored boxed and are unboxed here; styles whose key starts with
				// "Aero" are skipped.
				int value = (Integer) FileConfig.poiStyles.get(key);
				if (!key.startsWith("Aero"))
					AppContext.getPoiManager().applyConfig(key, value, true);
			}
		}

		// and now we can initialize POI manager
		PoiStickManager.initialize();

		setProgress(ResourceStrings.getString2(R.string.initializing_cache), 60);

		// clear all too old cached maps
		try {
			File dir = new File(FileUtils.rootDirectory + "cache/map/online/");
			if (dir != null) {
				// If the directory does not exist, listFiles returns null, and the resulting
				// exception is absorbed by the catch below.
				File[] files = dir.listFiles();
				for (File file : files) {
					// Age in milliseconds. The threshold 259200000 equals 72 × 3,600,000. A file
					// with a future timestamp gets a negative age and is kept.
					long diff = System.currentTimeMillis() - file.lastModified();

					// clear all older than 72 hours
					if (diff > 259200000L) {
						file.delete();
					}
				}
			}
		} catch (Exception e) {
			// failures while clearing the cache are ignored
		}

		Settings.load();

		setProgress(ResourceStrings.getString2(R.string.initializing_serials), 75);

		AppContext.getSearchManager();

		// load data for default or last opened map
		boolean initIndexFiles = false;
		setProgress(ResourceStrings.getString2(R.string.initializing_maps), 80);
		// The initial map is chosen only when no map source is set yet.
		if (AppContext.getMapView().getMapSource() == null) {
			OnlineMapManager oManager = OnlineMapManager.getInstance();
			oManager.initialize2();

			if (AppContext.getSearchManager().isLicensed()) {
				// init index files
				if (MapFileManager.isMapIndexStale() == true) {
					MapFileManager.initializeOfflineMaps2();
					initIndexFiles = true;
				}

				// set default offline map as map source
				AppContext.getMapView().setMapSource(AppContext.getMapView().getOfflineMapSource(), false);
			}

			// --------------------------------------------------------------------------
			// Use last map file
			// --------------------------------------------------------------------------
			String file = "";
			int zoom = 0;
			if (FileConfig.zoomSet) {
				FileMapLayer mapSource = AppContext.getMapView().getOfflineMapSource();
				MapEntry[] mapNames = VelsatiaMapContentZoom.findMapsAtLocation(true);
				// FileConfig.zoom counts back from the last found map. Example: with 5 maps and
				// zoom 1, entry 3 is used. If zoom is not below the count, the saved path and zoom
				// are used instead.
				if (mapNames.length - FileConfig.zoom > 0) {
					VelsatiaMapContentZoom.switchToEntry(mapSource,
							mapNames[mapNames.length - FileConfig.zoom - 1], true);
					file = mapNames[mapNames.length - FileConfig.zoom - 1].path;
					zoom = mapNames[mapNames.length - FileConfig.zoom - 1].zoom;
				} else {
					file = Settings.getString(
							"KEY_S_MAP_OFFLINE_LAST_MAP_FILEPATH", "");
					zoom = Settings.getInt("KEY_I_MAP_OFFLINE_LAST_MAP_ZOOM",
							0);
				}
			} else {
				// Default value
				file = Settings.getString("KEY_S_MAP_OFFLINE_LAST_MAP_FILEPATH",
						"httppm-cz-sk-10_1");
				zoom = Settings.getInt("KEY_I_MAP_OFFLINE_LAST_MAP_ZOOM", 0);
			}

			// An "http" prefix marks a remembered online map; the remaining text is the map id.
			if (file.startsWith("http")) {
				// ************************************************************************
				// open remembered online map
				// ************************************************************************
				OnlineMap mapFile = null;
				// Example: the default "httppm-cz-sk-10_1" yields the id "pm-cz-sk-10_1". A bare
				// "http" carries no id and goes straight to the fallback.
				if (file.length() > "http".length()) {
					mapFile = oManager.getMapById(file.substring("http"
							.length()));
					if (mapFile != null) {
						mapFile.setZoomLevel(zoom);
					}
				}
				if (mapFile == null) {
					// remembered map is not available - use the last online
					// map at its max zoom
					mapFile = oManager.getMap(oManager.getMapCount() - 1);
					mapFile.setZoomLevel(mapFile.getMaxZoom()); // max zoom available
				}

				// Set map
				AppContext.getMapView().setFileMap(mapFile, AppContext.getMapView().getCenter());
			} else {
				// Offline map
				MapFileType mapFile = null;
				// A stored path is used only if it names an existing regular file; otherwise the
				// first map found at the current location is tried.
				if ((new File(file)).exists() && (new File(file)).isFile()) {
					mapFile = MapFileManager.openMapFile(new File(file));
				} else {
					// It seems that file with map was deleted, moved or renamed
					MapEntry[] maps = VelsatiaMapContentZoom
							.findMapsAtLocation(true);
					if (maps.length > 0) {
						// open first available map
						mapFile = MapFileManager
								.openMapFile(new File(maps[0].path));
					}
				}

				// The offline map is shown only when it opened and is licensed. Otherwise the
				// saved online provider is used, defaulting to OnlineManager.defaultProvider.
				if (mapFile != null && AppContext.getSearchManager().isLicensedFor(mapFile)) {
					mapFile.setZoomLevel(zoom);
					AppContext.getMapView().setFileMap(mapFile, Settings.getLastMapCenter());
				} else {
					// set online
					int activeProvider = Settings.getInt(
							"KEY_I_MAP_ONLINE_LAST_ACTIVE_PROVIDER",
							OnlineManager.defaultProvider);
					AppContext.getMapView().setOnlineMap2(activeProvider);
				}
			}
		}

		// ------------------------------------------------------------------
		// initialize network manager provider
		// ------------------------------------------------------------------
		// a first start has no config folder, and without its file the planner holds no track
		new File(FileUtils.rootDirectory + "config").mkdirs();
		AppContext.getPlannerContent();

		// ------------------------------------------------------------------
		// Route planner pseudo map item
		// ------------------------------------------------------------------
		MapItem item = new RouteNavigationMapItem();
		item.layer = 1;
		item.setVisible(true);
		AppContext.getMapItemManager().addItemIfAbsent("mapRouteNavigationItem",
				item);

		// ------------------------------------------------------------------
		// PC licence activation
		// ------------------------------------------------------------------
		try {
			File pcFile = new File(FileUtils.rootDirectory + "licencepc.plm");
			// Licence flow: reverse the words, decrypt, and keep the first int. Then write that
			// int followed by the serialized serials. Finally encrypt, reverse again and overwrite
			// the same file.
			if (pcFile.exists()) {
				// decrypt it
				byte[] source = reverseWordBytes(FileUtils.loadBytes2(pcFile));

				// NUMBER 1 - LOAD SERIAL NUMBER
				// --------------------------------------------------
				// cipher key
				byte[] key1 = new byte[] { 0, 0, 0, 0, 0, 0, 0,
						0 };
				CbcMode cipher = new CbcMode(key1);

				// The output buffer matches the input length, so the int read below comes from the
				// first four decrypted bytes.
				byte[] result = new byte[source.length];
				cipher.decrypt(source, result);

				ByteArrayInputStream input = new ByteArrayInputStream(result);
				DataInputStream dis = new DataInputStream(input);

				int inputNum = dis.readInt();

				// close streams
				StreamUtils.closeQuietly(dis);
				StreamUtils.closeQuietly(input);

				// NUMBER 2 - SAVE SERIAL NUMBER
				// --------------------------------------------------
				ByteArrayOutputStream output = new ByteArrayOutputStream();
				DataOutputStream dataOut = new DataOutputStream(output);
				dataOut.writeInt(inputNum);
				dataOut.write(AppContext.getSearchManager().serializeSerials());

				source = output.toByteArray();

				StreamUtils.closeQuietly(dataOut);
				StreamUtils.closeQuietly(output);

				cipher = new CbcMode(key1);
				result = new byte[source.length];
				cipher.encrypt(source, result);

				// Reversing again restores the word order in which the file was read.
				result = reverseWordBytes(result);

				FileUtils.saveBytesInstant2(pcFile.getAbsolutePath(), result,
						false);

				pcmActivated = true;
			}

		} catch (Exception e) {
			// Any failure is logged and leaves pcmActivated false. If the failure happened after
			// the save, the file has still been rewritten.
			Logger.error(logTag, "activatePCM(), activate PCM", e);
		}
		
		// ------------------------------------------------------------------
		// Load saved navigation route
		// ------------------------------------------------------------------
		RouteManager.loadSavedRoute();

		// ------------------------------------------------------------------
		// Voice commands
		// ------------------------------------------------------------------
		VoiceCommands.addCommand2(new VoiceCommand("hledat",
				new SpeechResultListener()));

		final File actionFile = SmartMapsStorage
				.getFile("/config/voiceAction.cfg");
		if (actionFile.exists()) {
			String str = new String(FileUtils.loadBytes2(actionFile));
			// Each line has the form "name=actionId". Trimming also drops a trailing carriage
			// return from CRLF files.
			StringTokenizer tokenizer = new StringTokenizer(str, "\n");
			while (tokenizer.hasMoreTokens()) {
				String line = tokenizer.nextToken().trim();
				if (line.startsWith("#") || line.startsWith("//")) {
					// skip comment
					continue;
				}
				int index = line.indexOf("=");
				// Lines without '=' are ignored.
				if (index != -1) {
					String name = line.substring(0, index).trim();
					name = StreamUtils.normalize(name);

					String cmdStr = line.substring(index + 1);
					int actionID = StreamUtils.parseInt(cmdStr);
					Logger.debug(logTag, "Actions: '" + name + "', '"
							+ actionID + "'");
					ExtensionMenuItem action = ActionsManager
							.getAction(actionID);
					// Ids that do not resolve to an action register no command.
					if (action != null) {
						VoiceCommands.addCommand2(new VoiceCommand(name,
								action));
					}
				}
			}
		}
		
		// ------------------------------------------------------------------
		// load last track if such exist
		// ------------------------------------------------------------------
		ArrayList<GpsTrack> vector = TrackUtils.getTrackList(true, 0);
		for (int counter = 0; counter < vector.size(); counter++) {
			// Tracks are matched by exact name against the saved last-track name, and only the
			// first match is loaded, in the background.
			if (vector.get(counter).getName().equals(Settings.getString("KEY_B_MAP_LAST_TRACK", ""))) {
				GpsTrack.loadInBackground(AppContext.getMainSmartMaps(),
						new File(vector.get(counter).filePath),
						new TrackOverlayLoader());
				break;
			}
		}

		// A null message with 100 marks initialization as complete on the progress display.
		setProgress(null, 100);
		if (initIndexFiles) {
			reloadMapIfNeeded();
		}
		
		Logger.info(logTag, "INITIALIZE COMPLETED");

		return true;
	}
	
	/**
	 * Shutdown application. Releases resources and saves settings and state.
	 */
	public static void shutdown() {
		// release poi database
		PoiStickManager.releaseDatabases();
		// save preferences
		AppContext.getTrackRecorder().save();

		// save settings
		Settings.save();
		// save state
		FileConfig.saveFileConfig2();
	}
	
	// opens the first offline map found at the location if no offline map is shown
	private static void reloadMapIfNeeded() {
		// Runs only after the offline index was rebuilt. It opens the first map at the location
		// when the view does not already show an offline map.
		if (MapFileManager.getMapFiles().size() > 0) {
			MapEntry[] mapNames = VelsatiaMapContentZoom
					.findMapsAtLocation(true);
			if (mapNames.length > 0) {
				if (!(AppContext.getMapView().getMapSource() instanceof FileMapLayer)
						|| AppContext
								.getMapView()
								.getOfflineMapSource()
								.getCurrentManager() instanceof OnlineMap) {

					MapFileType mapFile = MapFileManager
							.openMapFile(new File(mapNames[0].path));
					if (mapFile != null
							&& AppContext.getSearchManager().isLicensedFor(mapFile)) {
						// The map opens at its maximum zoom and keeps the view's current centre.
						mapFile.setZoomLevel(mapFile.getMaxZoom());
						AppContext.getMapView().setFileMap(mapFile,
								AppContext.getMapView().getCenter());
					}
				}
			}
		}
	}
    
}
