/*
 * Gathers every icon source at construction and looks icons up across them in load order. Each
 * ".dat" file in the icons folder becomes its own FileIcons source. One more source is built from
 * loose icon files that pass IconFileFilter, plus three bundled waypoint drawables, all under
 * "android_"-prefixed keys. findIcon asks each source in turn and returns the first bitmap found,
 * or null.
 */
package vodafone.menion.android.smartmaps.icons;

import android.graphics.Bitmap;

import java.io.File;
import java.util.Vector;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.poi.PoiStickManager;
import vodafone.menion.android.smartmaps.utils.FileUtils;
import vodafone.menion.android.smartmaps.utils.Logger;

public class IconsManager {

    /**
     * All sources of FileIcons
     */
    private Vector sources;

    public IconsManager() {
        sources = new Vector();

        try {
            File[] files = FileUtils.getFilesBySuffix(
                    FileUtils.rootDirectory + "icons/", "dat");
            for (int i = 0; i < files.length; i++) {
                FileIcons iFile = new FileIcons(files[i]);
                sources.add(iFile);
            }

            // icons in separate files
            FileIcons iFile = new FileIcons();
            files = FileUtils.getFiles(FileUtils.rootDirectory + "icons/", new IconFileFilter(this));
            for (int i = 0; i < files.length; i++) {
                iFile.addIcon(files[i].getName());
            }

            // The drawable id is passed as the position, but FileIcons keeps it only when no file
            // of that name exists under the icons folder; otherwise the file wins.
            iFile.addIcon(PoiStickManager.getIconName(0), R.drawable.img_symbol_waypoint_01);
            iFile.addIcon(PoiStickManager.getIconName(1), R.drawable.img_symbol_waypoint_02);
            iFile.addIcon(PoiStickManager.getIconName(2), R.drawable.img_symbol_waypoint_03);
            if (iFile.size() > 0) {
                sources.add(iFile);
            }
        } catch (Exception e) {
            // Any failure stops loading, but sources added before it stay registered and lookups
            // still work on them.
            Logger.error("IconsManager", "PoiManager(), e:" + e.toString());
            e.printStackTrace();
        }
    }

    public Bitmap findIcon(String iconName) {
        Bitmap icon = null;
        for (int i = 0; i < sources.size(); i++) {
            icon = ((FileIcons) sources.get(i)).getIcon(iconName);
            if (icon == null) {
                // Keys read from .dat files are stored lowercased, so "Coffee" is retried as
                // "coffee" before the next source is tried.
                icon = ((FileIcons) sources.get(i)).getIcon(iconName.toLowerCase());
            }

            if (icon != null) {
                break;
            }
        }

        return icon;
    }

    public Vector getSources() {
        return sources;
    }
}
