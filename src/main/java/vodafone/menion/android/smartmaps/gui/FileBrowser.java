/*
 * Lists a directory's contents with icons: a refresh entry, an up entry when there is a parent,
 * then folders, then files that pass an optional extension filter. Tapping a folder opens it.
 * Tapping a file asks whether to import it through FileSelectListener. A long press asks to delete
 * through FileDeleteListener. currentDir is static, so it survives between instances in the same
 * process, and it is also written to Settings in onStop and read back in onCreate. entries mirrors
 * the adapter's order, so click positions map back to titles.
 */
package vodafone.menion.android.smartmaps.gui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.extensions.CustomActivity;
import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListAdapter;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.FileUtils;
import vodafone.menion.android.smartmaps.utils.ImageUtils;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.SmartMapsStorage;

public class FileBrowser extends CustomActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	
	private static String logTag = "FileBrowser";
	
	static File currentDir;
	
	
	/**
	 * The extensions are lowercase because they are compared with endsWith against lowercased file
	 * names.
	 */
	public static final String[] audioExtensions = {".mp3", ".wav", ".ogg", ".midi"};
	public static final String[] imageExtensions = {".png", ".gif", ".jpg", ".jpeg", ".bmp"};
	/**
	 * ".zip" is also in archiveExtensions; iconFor checks archives first, so zip files get the
	 * packed icon.
	 */
	public static final String[] geoExtensions = {".gpx", ".kml", ".loc", ".zip"};
	public static final String[] archiveExtensions = {".jar", ".zip", ".rar", ".gz"};
	public static final String[] webExtensions = {".htm", ".html", ".php"};
	public static final String[] textExtensions = {".txt"};
	public static final String[] databaseExtensions = {".sqlite", ".sqlitedb", ".sql"};
	
	
	/**
	 * Null means no filter, so every file is shown.
	 */
	private String[] filterExtensions;

	
	private ListView listView;
	/**
	 * Holds the same items in the same order as the list adapter, so onItemClick can index it by
	 * position.
	 */
	private ArrayList entries;
	
	
	
	public FileBrowser() {
		entries = new ArrayList();
	}
	
	
	
	
	/**
	 * Titles are paths relative to currentDir, and onItemClick rebuilds the full path from them.
	 * "." and ".." are pseudo-entries recognized by their title.
	 */
	private void showFiles(File[] files) {
		ArrayList foldersList = new ArrayList();
		ArrayList filesList = new ArrayList();
		IconedListItem ili;
		File file;
		
		
		foldersList.add(new IconedListItem(".", ResourceStrings.getString2(R.string.refresh_current),
						ImageUtils.loadBitmap(R.drawable.file_icon_refresh)));
		
		
		if (currentDir.getParent() != null) {
			foldersList.add(new IconedListItem("..", ResourceStrings.getString2(R.string.one_up),
							ImageUtils.loadBitmap(R.drawable.file_icon_up_one_level)));
		}
		
		
		// Skips the directory prefix and its slash: for "/sdcard" (length 7) the index becomes 8,
		// so "/sdcard/maps" becomes "maps". The root "/" has length 1 and is not incremented, so
		// "/etc" becomes "etc".
		int substrIndex = currentDir.getAbsolutePath().length();
		if (currentDir.getAbsolutePath().length() > 1) {
			substrIndex++;
		}
		
		
		// listFiles returns null for unreadable directories, which are shown with only the
		// pseudo-entries.
		if (files == null)
			files = new File[0];
		
		
		for (int index = 0, length = files.length; index < length; index++) {
			file = files[index];
			
			ili = new IconedListItem(file.getAbsolutePath().substring(substrIndex));

			// Folders are never filtered, so the user can always navigate into them.
			if (file.isDirectory()) {
				ili.setDescription(ResourceStrings.getString2(R.string.directory));
				ili.setIconBitmap(ImageUtils.loadBitmap(R.drawable.file_icon_folder));
				foldersList.add(ili);
			} else {
				if (passesFilter(file)) {
					ili.setDescription(ResourceStrings.getString2(R.string.file));
					ili.setIconBitmap(iconFor(file));
					filesList.add(ili);
				}
			}
		}// for
		
		
		Collections.sort(foldersList, new FileNameComparator(FileBrowser.this));
		Collections.sort(filesList, new FileNameOrderComparator(FileBrowser.this));
		
		ArrayList resultList = new ArrayList();
		entries.clear();
		// Folders, including the pseudo-entries, come before files in both lists.
		for (int index = 0; index < foldersList.size(); index++) {
			resultList.add((IconedListItem) foldersList.get(index));
			entries.add((IconedListItem) foldersList.get(index));
		}
		for (int index = 0; index < filesList.size(); index++) {
			resultList.add((IconedListItem) filesList.get(index));
			entries.add((IconedListItem) filesList.get(index));
		}
		
		
		IconedListAdapter ila = new IconedListAdapter(this, resultList, listView, false);
		listView.setAdapter(ila);
	}// showFiles()
	
	
	
	
	
	/**
	 * With filter {".gpx"}, "Track.GPX" lowercases to "track.gpx" and passes. Filter entries must
	 * be lowercase, since only the file name is lowercased.
	 */
	private boolean passesFilter(File file) {
		boolean result = true;
		
		if (filterExtensions != null) {
			result = false;
			
			int counter = filterExtensions.length;
			String name = file.getName().toLowerCase();
			
			for (int i = 0; i < counter; i++) {
				if (name.endsWith(filterExtensions[i])) {
					result = true;
					break;
				}
			}
		}
		
		return result;
	}
	
	
	
	/**
	 * Returns the icon for the first group that matches, in the order audio, archive, image, web,
	 * geo. Any other file, including .txt and databases, gets the text icon.
	 */
	private Bitmap iconFor(File file) {
		String name = file.getName().toLowerCase();
		
		for (String ext : audioExtensions) {
			if (name.endsWith(ext)) {
				return ImageUtils.loadBitmap(R.drawable.file_icon_audio);
			}
		}
		for (String ext : archiveExtensions) {
			if (name.endsWith(ext)) {
				return ImageUtils.loadBitmap(R.drawable.file_icon_packed);
			}
		}
		for (String ext : imageExtensions) {
			if (name.endsWith(ext)) {
				return ImageUtils.loadBitmap(R.drawable.file_icon_image);
			}
		}
		for (String ext : webExtensions) {
			if (name.endsWith(ext)) {
				return ImageUtils.loadBitmap(R.drawable.file_icon_web_text);
			}
		}
		for (String ext : geoExtensions) {
			if (name.endsWith(ext)) {
				return ImageUtils.loadBitmap(R.drawable.file_icon_geodetic);
			}
		}
		
		return ImageUtils.loadBitmap(R.drawable.file_icon_text);
	}
	
	

	
	/**
	 * Does nothing at the filesystem root.
	 */
	private void goUp() {
		if (currentDir.getParent() != null) {
			navigateTo(currentDir.getParentFile());
		}
	}
	
	
	
	
	/**
	 * A null or missing path is ignored. A directory becomes currentDir and is listed, with its
	 * path shown as the title. A regular file opens the import question instead.
	 */
	void navigateTo(File file) {
		if (file != null && file.exists()) {
			if (file.isDirectory()) {
				currentDir = file;
				((TextView) findViewById(R.id.title_text)).setText(currentDir.getAbsolutePath());
				showFiles(file.listFiles());
			} else {
				GuiDialogs.showQuestion(this,
						ResourceStrings.getStringOrDefault(R.string.import_x_file, file.getName()),
						new FileSelectListener(this, file));
			}
		}
	}
	
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.custom_list_view_screen);
		
		findViewById(R.id.spinner_top).setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.list_view_data);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		
		
		// Optional list of allowed extensions from the caller's intent.
		filterExtensions = getIntent().getStringArrayExtra("filter");
		
		
		// Prefers the static directory from an earlier instance, then the last path saved in
		// Settings, then FileUtils.rootDirectory. A path that no longer exists falls back to
		// SmartMapsStorage.getFile("").
		if (currentDir == null)
			currentDir = new File(Settings.getString("KEY_S_LAST_FILE_BROWSER_PATH", String.valueOf(FileUtils.rootDirectory)));
		if (!currentDir.exists()) {
			currentDir = SmartMapsStorage.getFile("");
		}
		navigateTo(currentDir);
	}
	
	
	
	
	/* *********************************************
	 * ************** IMPLEMENTACE OnItemClickListener
	 */
	
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		String choosedText = ((IconedListItem) entries.get(position)).getTitle();

		// "." re-lists the current directory, which picks up any changes on disk.
		if (choosedText.equals(".")) {
			navigateTo(currentDir);
		} else if (choosedText.equals("..")) {
			goUp();
		} else {
			// Joins currentDir with the relative title built in showFiles.
			File nextFile = new File(currentDir.getAbsolutePath() + "/" + ((IconedListItem) entries.get(position)).getTitle());
			if (nextFile != null) {
				navigateTo(nextFile);
			}
		}
	}
	
	
	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		try {
			File nextFile = new File(
					currentDir.getAbsolutePath() + 
					"/" + 
					((IconedListItem) entries.get(position)).getTitle());
			if (nextFile != null && nextFile.exists()) {
				GuiDialogs.showDeleteConfirm(this, nextFile.getName(), new FileDeleteListener(this, nextFile));
			}
		} catch (Exception e) {
			Logger.error(logTag, "onItemLongClick()", e);
		}
		
		// Returning true consumes the long press, so no ordinary click follows it.
		return true;
	}
	
	
	
	
	
	@Override
	public void onStop() {
		super.onStop();
		
		// Saved so the next onCreate can reopen this directory if the static field has been reset.
		Settings.setString("KEY_S_LAST_FILE_BROWSER_PATH", currentDir.getAbsolutePath());
	}
}
