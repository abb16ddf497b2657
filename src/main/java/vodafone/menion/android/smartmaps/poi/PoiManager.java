/*
 * Loads built-in .poi files and user .pou files from the poi folder into one sources list, with
 * all built-in files before index userOffset and user files after it; PoiComparator keeps that
 * split through every resort. Each source holds classes (structs), and each class holds
 * categories. Categories are addressed by ids of the form file#class#category: buildPoiXml writes
 * them as POIInMap elements, and applyConfig reads them back to set state. Visibility changes
 * reach every category and three service waypoint layers. The constructor must run first, since it
 * sets userOffset and initialized.
 */
package vodafone.menion.android.smartmaps.poi;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.StringTokenizer;

import vodafone.menion.android.smartmaps.CoreInitializer;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.maps.MapScreenView;
import vodafone.menion.android.smartmaps.maps.mapItems.MapItem;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.FileUtils;
import vodafone.menion.android.smartmaps.utils.Logger;

public class PoiManager {

	/**
	 * Holds AbstractFile entries: PoiFile entries below userOffset and user files from userOffset
	 * on.
	 */
	private ArrayList sources;
	
	/**
	 * Assigned only in the constructor, as the number of built-in files kept. User-only lookups
	 * start at this index.
	 */
	private int userOffset;
	
	/**
	 * Set to true when the constructor ends, even if loading threw.
	 */
	public static boolean initialized = false;
	
	/**
	 * Read once when the class loads. The stored setting is the inverse, a hide flag.
	 */
	public static boolean poiVisible = !Settings.getBoolean("KEY_B_MAP_POI_ITEMS_HIDE", false);
	
	public PoiManager() {
		sources = new ArrayList();

		long start = System.currentTimeMillis();
		Logger.debug("PoiManager", "init - start");

		try {
			File[] poiFilesPOI = FileUtils.getFilesBySuffix(FileUtils.rootDirectory + "poi/", "poi");
			File[] poiFilesPOU = FileUtils.getFilesBySuffix(FileUtils.rootDirectory + "poi/", "pou");
			// Together the files add up to 50 progress units, so 4 .poi and 6 .pou files add 5
			// each. A .pou file skipped by the database check adds nothing.
			float increment = 50f / (poiFilesPOI.length + poiFilesPOU.length);
			for (int i = 0; i < poiFilesPOI.length; i++) {
				PoiFile poiFile = new PoiFile(poiFilesPOI[i]);
				if (poiFile != null) {
					// A file whose first name is aero, in any case, is kept only while the search
					// manager reports aero enabled.
					if (poiFile.localizedNames[0].equalsIgnoreCase("aero")) {
						if (AppContext.getSearchManager().isAeroEnabled()) {
							sources.add(poiFile);
						}
					} else {
						sources.add(poiFile);
					}
				}
				
				CoreInitializer.addProgress(increment);
			}
			userOffset = sources.size();
			
			for (int i = 0; i < poiFilesPOU.length; i++) {
				// .pou files that already have a PoiStickManager database index are skipped. The
				// rest go through addSource, which merges them by name and drops empty ones.
				if (PoiStickManager.getDatabaseIndex(poiFilesPOU[i].getAbsolutePath()) == -1) {
					PouFile poiFile2 = new PouFile(poiFilesPOU[i]);
					if (poiFile2 != null)
						addSource(poiFile2);
					CoreInitializer.addProgress(increment);
				}
			}

			Logger.debug("PoiManager", "init - finished, time:"
							+ (System.currentTimeMillis() - start));
		} catch (Exception e) {
			Logger.error("PoiManager", "PoiManager()", e);
		}
		
		initialized = true;
	}

	/**
	 * Reports the enabled POI XML only while the map shows at least one POI, and an empty string
	 * otherwise.
	 */
	public static String getCurrentMapName() {
		if (MapScreenView.shownPoiCount > 0)
			return AppContext.getPoiManager().buildPoiXml();
		else 
			return "";
	}
	
	/**
	 * For example, a user file named My POI becomes My POI (user), and A&B becomes A&amp;B so the
	 * name can sit inside an XML attribute.
	 */
	private String formatSourceName(String s, boolean isUserFile) {
		// add (user) word at the end of the user file name
		if (isUserFile) 
			s = s.replace(s, s + " (user)");
		
		return s.replaceAll("&", "&amp;");
	}
	
	private void sortSources() {
		Collections.sort(sources, new PoiComparator(PoiManager.this));
	}
	
	/**
	 * Collapses each fully enabled level into one element. A category is written only if
	 * allItemsEnabled; a class line replaces its category lines when all its categories qualify; a
	 * file line replaces its class lines when all its classes collapse. For example, a class with
	 * 3 categories and 2 enabled writes two category lines, and with all 3 enabled it writes one
	 * class line. Collapsed lines take showicon and showname from the state2 of the first
	 * category.
	 */
	private String buildPoiXml() {
		StringBuffer sb = new StringBuffer();
		for (int fi = 0; fi < sources.size(); fi++) {
			AbstractFile parentFile = (AbstractFile) sources.get(fi);
			
			int countEnabledClass = 0;
			boolean isAllClassEnabled = false;
			String xmlClass = "";
			for (int si = 0; si < parentFile.structs.size(); si++) {
				PoiClass parentClass = parentFile.structs.get(si);
				int countEnabledCategory = 0;
				boolean isAllCategoryEnabled = false;
				String xmlCategory = "";
				for (int ci = 0; ci < parentClass.categories.size(); ci++) {
					PoiCategory category = parentClass.categories.get(ci);
					if (category.allItemsEnabled()) {
						countEnabledCategory ++;
						xmlCategory += "<POIInMap" + " enable=\"1\"" + " id=\""
								+ formatSourceName(parentFile.getName(), parentFile.path.endsWith("pou")) 
								+ "#" + formatSourceName(parentClass.getValue(), false) + "#" 
								+ formatSourceName(category.getValue(), false) + "\" "
								+ "showicon=\"" + (category.state2 == 1? 0: 1) + "\" "
								+ "showname=\"" + (category.state2 == 0? 0: 1) + "\"" + "/>"
								+ "\n";
						if (countEnabledCategory == parentClass.categories.size())
							isAllCategoryEnabled = true;
					}
				}
					
				// A class with no categories never sets the flag and adds only its empty
				// xmlCategory, so it contributes nothing.
				if (isAllCategoryEnabled && countEnabledCategory == parentClass.categories.size()) {
					// whole class enabled
					countEnabledClass ++;
					xmlClass += "<POIInMap" + " enable=\"1\"" + " id=\""
							+ formatSourceName(parentFile.getName(), parentFile.path.endsWith("pou")) 
							+ "#" + formatSourceName(parentClass.getValue(), false) + "\" "
							+ "showicon=\"" + (parentClass.categories.get(0).state2 == 1? 0: 1) + "\" "
							+ "showname=\"" + (parentClass.categories.get(0).state2 == 0? 0: 1) + "\"" + "/>"
							+ "\n";
					if (countEnabledClass == parentFile.structs.size())
						isAllClassEnabled = true;
				} else {
					xmlClass += xmlCategory;
				}
			}

			// A file with no classes falls to the else branch and appends an empty string.
			if (isAllClassEnabled && countEnabledClass == parentFile.structs.size()) {
				// whole file enabled
				sb.append(	"<POIInMap" + " enable=\"1\"" + " id=\"" 
						+ formatSourceName(parentFile.getName(), parentFile.path.endsWith("pou")) + "\" " 
						+ "showicon=\"" + (parentFile.structs.get(0).getCategory(0).state2 == 1? 0: 1) + "\" "
						+ "showname=\"" + (parentFile.structs.get(0).getCategory(0).state2 == 0? 0: 1) + "\"" + "/>"
						+ "\n");
			} else {
				sb.append(xmlClass);
			}
		}
		
		return sb.toString();
	}
	
	public static String getPoiConfigPath(boolean lightVersion) {
		return (lightVersion? AppContext.getPoiManager().getLightPoiConfigPath(): AppContext.getPoiManager().getFullPoiConfigPath());
	}

	/**
	 * Only sources named Aero, in any case, contribute: one element per class, marked enable="0",
	 * with flags from the first category's state.
	 */
	public String getFullPoiConfigPath() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < sources.size(); i++) {
			AbstractFile poiFile = (AbstractFile) sources.get(i);
			for (int y = 0; y < poiFile.structs.size(); y++) {
				PoiClass poiClass = poiFile.structs
						.get(y);
				if (poiFile.getName().equalsIgnoreCase("Aero")) {
					sb.append("<POIInMap"
							+ " enable=\"0\""
							+ " id=\""
							+ formatSourceName(poiFile.getName(),
									poiFile.path.endsWith("pou"))
							+ "#"
							+ formatSourceName(poiClass.getValue(),
									false) + "\" "
							+ "showicon=\""
							+ (poiClass.categories
									.get(0).state2 == 1 ? 0
									: 1)
							+ "\" "
							+ "showname=\""
							+ (poiClass.categories
									.get(0).state2 == 0 ? 0
									: 1) + "\" />" + "\n");
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Same output as getFullPoiConfigPath, except each Aero class is marked enable="1".
	 */
	public String getLightPoiConfigPath() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < sources.size(); i++) {
			AbstractFile poiFile = (AbstractFile) sources.get(i);
			for (int y = 0; y < poiFile.structs.size(); y++) {
				PoiClass poiClass = poiFile.structs
						.get(y);
				if (poiFile.getName().equalsIgnoreCase("Aero")) {
					sb.append("<POIInMap"
							+ " enable=\"1\""
							+ " id=\""
							+ formatSourceName(poiFile.getName(),
									poiFile.path.endsWith("pou"))
							+ "#"
							+ formatSourceName(poiClass.getValue(),
									false) + "\" "
							+ "showicon=\""
							+ (poiClass.categories
									.get(0).state2 == 1 ? 0
									: 1)
							+ "\" "
							+ "showname=\""
							+ (poiClass.categories
									.get(0).state2 == 0 ? 0
									: 1) + "\" />" + "\n");
				}
			}
		}
		return sb.toString();
	}
	
	public int getSourceCount() {
		return sources.size();
	}
	
	public AbstractFile getSource(int index, boolean userFile) {
		// A user index counts from userOffset, so with userOffset 5, index 2 reads slot 7. An
		// index past the end gives null.
		index = (userFile? userOffset + index: index);
		return (index < sources.size()? (AbstractFile) sources.get(index): null);
	}
	
	/**
	 * Splits config on '#': three tokens target one category, two target a whole class, and any
	 * other count uses only the first token as the file. The single-category case returns after
	 * its first match; the class and file cases keep scanning every source with that name. Any
	 * exception, such as an empty config, is only logged.
	 */
	public void applyConfig(String config, int state, boolean hideRest) {
		try {
			StringTokenizer st = new StringTokenizer(config, "#");
			String parentFileName = null;
			String parentClassName = null;
			String categoryName = null;
			
			if (st.countTokens() == 3) {
				parentFileName = st.nextToken();
				parentClassName = st.nextToken();
				categoryName = st.nextToken();
			} else if (st.countTokens() == 2) {
				parentFileName = st.nextToken();
				parentClassName = st.nextToken();
			} else {
				parentFileName = st.nextToken();
			}

			// Strips the 7-character " (user)" suffix that formatSourceName adds, so "Mine (user)"
			// matches the source named Mine.
			String realParentFileName = (parentFileName.contains("(user)")? parentFileName.subSequence(0, parentFileName.length() - 7).toString(): parentFileName);
			
			for (int i = 0; i < sources.size(); i++) {
				AbstractFile parentFile = (AbstractFile) sources.get(i);
				if (parentFile.getName().equals(realParentFileName)) {
					if (parentClassName != null) {
						for (int y = 0; y < parentFile.structs.size(); y++) {
							PoiClass parentClass = parentFile.structs.get(y);
							if (parentClass.getValue().equals(parentClassName)) {
								if (categoryName != null) {
									for (int z = 0; z < parentClass.categories.size(); z++) {
										PoiCategory category = parentClass.categories.get(z);
										if (category.getValue().equals(categoryName)) {
											category.setState(state);
											category.apply(hideRest);
											return;
										}
									}
								} else {
									// apply state over whole parent class
									for (int z = 0; z < parentClass.categories.size(); z++) {
										PoiCategory category = parentClass.categories.get(z);
										category.setState(state);
										category.apply(hideRest);
									}
								}
							}
						}
					} else {
						// apply state over whole parent file
						for (int y = 0; y < parentFile.structs.size(); y++) {
							PoiClass parentClass = parentFile.structs.get(y);
							for (int z = 0; z < parentClass.categories.size(); z++) {
								PoiCategory category = parentClass.categories.get(z);
								category.setState(state);
								category.apply(hideRest);
							}
						}
					}
				}
			}
			
		} catch (Exception e) {
			Logger.error("PoiManager", "initializePoiFromConfig(" + config + ", " + state + "), e:" + e.toString());
		}
	}
	
	/**
	 * Looks only at user sources. Classes are walked backward so removing an emptied class does
	 * not skip the next one, and a source with no classes left is dropped before the list is
	 * resorted.
	 */
	public void removeFile(String path, boolean deleteFile) {
		for (int i = userOffset; i < sources.size(); i++) {
			AbstractFile file = (AbstractFile) sources.get(i);
			for (int y = file.structs.size() - 1; y >= 0; y--) {
				file.structs.get(y).removeFile(path, deleteFile);
				if (file.structs.get(y).categories.size() == 0) 
					file.structs.remove(y);
			}
			
			if (file.structs.size() == 0) {
				sources.remove(i);
			}
		}
		
		sortSources();
	}
	
	/**
	 * Ignores files with no items. Otherwise it merges by name into an existing user source: the
	 * incoming file's first category joins the class with the same value, or its first class is
	 * appended when no class matches. With no same-named user source, the file is appended as a
	 * new source. The list is always resorted.
	 */
	public void addSource(AbstractFile file) {
		
		if (file.countItems() == 0)
			return ;
		
		int offset = userOffset;
		boolean added = false;
		for (int i = offset; i < sources.size(); i++) {
			AbstractFile pomFile = (AbstractFile) sources.get(i);
			if (pomFile.getName().equals(file.getName())) {
				for (int y = 0; y < pomFile.structs.size(); y++) {
					if (pomFile.structs.get(y).getValue().equals(file.structs.get(0).getValue())) {
						pomFile.structs.get(y).categories.add(file.structs.get(0).categories.get(0));
						added = true;
						break;
					}
				}
				
				if (added == false) {
					pomFile.structs.add(file.structs.get(0));
					added = true;
				}
			}
			
			if (added)
				break;
		}
		
		if (added == false)
			sources.add(file);

		sortSources();
	}
	
	/**
	 * Stores the inverse as the hide setting, then sets highlight on every category and visibility
	 * on the three service waypoint items, where they exist.
	 */
	public void setPoiVisible(boolean visible) {
		poiVisible = visible;
		Settings.setBoolean("KEY_B_MAP_POI_ITEMS_HIDE", !poiVisible);
		
		for (int i = 0; i < sources.size(); i++) {
			AbstractFile file = (AbstractFile) sources.get(i);
			for (int y = 0; y < file.structs.size(); y++) {
				PoiClass pClass = file.structs.get(y);
				for (int z = 0; z < pClass.categories.size(); z++) {
					PoiCategory cat = pClass.categories.get(z);
					if (Settings.getBoolean("VALUE_AERO_MODE", true) && 
							cat.styleName.equalsIgnoreCase(FileUtils.rootDirectory + "poi/" + "aero.poi") && visible) {
						cat.setHighlighted(true);
					} else {
						cat.setHighlighted(visible);	
					}
				}
			}
		}

		MapItem item = AppContext.getMapItemManager().getItem("PanoramioServiceWaypoints");
		if (item != null)
			item.setVisible(visible);
		item = AppContext.getMapItemManager().getItem("WikipediaServiceWaypoints");
		if (item != null)
			item.setVisible(visible);
		item = AppContext.getMapItemManager().getItem("WundergroundServiceWaypoints");
		if (item != null)
			item.setVisible(visible);
		
	}
	
	/**
	 * Creates an empty user file with no path, named sourceName. It is refused, returning false,
	 * if any source already has that name, ignoring case.
	 */
	public boolean addUserSource(String sourceName) {
			boolean ok = true;
			PouFile newPoiFile = new PouFile(new File(""));
			newPoiFile.version = 1;
			newPoiFile.localizedNames = new String[] {sourceName};

			for (int i = 0; i < sources.size(); i++)
				if (((AbstractFile) sources.get(i)).getName().equalsIgnoreCase(sourceName)) {
					ok = false;
					break;
				}
			
			if (ok == true) {
				sources.add(newPoiFile);
				sortSources();
			}
			
			return ok;
	}
	
	/**
	 * Searches user sources only, matching styleName exactly with case counted. The first match is
	 * returned, or null if there is none.
	 */
	public PoiCategory findPoiByPath(String path) {
		for (int i = userOffset; i < sources.size(); i++) {
			AbstractFile file = (AbstractFile) sources.get(i);
			for (int y = 0; y < file.structs.size(); y++) {
				PoiClass pClass = file.structs.get(y);
				for (int z = 0; z < pClass.categories.size(); z++)
					if (pClass.categories.get(z).styleName.equals(path)) {
						return pClass.categories.get(z);
					}
			}
		}
		
		return null;
	}
	
	/**
	 * Same effect as setPoiVisible, but the hide setting is not written.
	 */
	public void applyPoiVisibility(boolean visible) {
		poiVisible = visible;
		
		for (int i = 0; i < sources.size(); i++) {
			AbstractFile file = (AbstractFile) sources.get(i);
			for (int y = 0; y < file.structs.size(); y++) {
				PoiClass pClass = file.structs.get(y);
				
				for (int z = 0; z < pClass.categories.size(); z++) {
					PoiCategory cat = pClass.categories.get(z);
					if (Settings.getBoolean("VALUE_AERO_MODE", true) && 
							cat.styleName.equalsIgnoreCase(FileUtils.rootDirectory + "poi/" + "aero.poi") && visible) {
						cat.setHighlighted(true);
					} else {
						cat.setHighlighted(visible);	
					}
				}
			}
		}

		MapItem item = AppContext.getMapItemManager().getItem("PanoramioServiceWaypoints");
		if (item != null)
			item.setVisible(visible);
		item = AppContext.getMapItemManager().getItem("WikipediaServiceWaypoints");
		if (item != null)
			item.setVisible(visible);
		item = AppContext.getMapItemManager().getItem("WundergroundServiceWaypoints");
		if (item != null)
			item.setVisible(visible);
		
	}

	/**
	 * Each label is the source name plus its class count, for example Food (3). userOnly starts
	 * the list at userOffset.
	 */
	public ArrayList getSourceNames(boolean userOnly) {
		int offset = (userOnly? userOffset: 0);
		
		ArrayList names = new ArrayList();
		for (int i = offset; i < this.sources.size(); i++) {
			int count = ((AbstractFile) this.sources.get(i)).structs.size();
			
			String s = ((AbstractFile) this.sources.get(i)).getName() + " (" + count + ")";
			names.add(new IconedListItem(s));
		}
		
		return names;
	}
}
