/*
 * Resolves paths under the app's storage root. Above API level 18 that root is the last SmartMaps
 * external files directory, or the first one when the last is null; below it,
 * FileUtils.rootDirectory. Paths are joined by plain string concatenation, so callers must pass a
 * leading separator.
 */
package vodafone.menion.android.smartmaps.utils;

import android.os.Build;

import java.io.File;

public class SmartMapsStorage {

    public static File getFile(String path) {
        File file = null;
        try {
            // Makes the same directory choice as getStorageDir inline, behind the API check that
            // getExternalFilesDirs requires. With directories [internal, sdcard] the result is the
            // sdcard directory plus path; any exception, such as a null application, returns null.
            file = Build.VERSION.SDK_INT > 18 ? AppContext.getApplication().getExternalFilesDirs("SmartMaps")[AppContext
                    .getApplication()
                    .getExternalFilesDirs("SmartMaps").length - 1] == null ? new File(AppContext
                    .getApplication()
                    .getExternalFilesDirs("SmartMaps")[0] + path)
                    : new File(AppContext
                            .getApplication()
                            .getExternalFilesDirs("SmartMaps")[AppContext.getApplication()
                            .getExternalFilesDirs("SmartMaps").length - 1] + path) : new File(
                    FileUtils.rootDirectory + path);
        } catch (Exception e) {
        }

        return file;
    }

    public static boolean fileExists(String path) {
        return Build.VERSION.SDK_INT > 18 ? new File(getStorageDir()
                + path).exists() : new File(FileUtils.rootDirectory + path).exists();
    }

    public static String getPath(String path) {
        return Build.VERSION.SDK_INT > 18 ? getStorageDir()
                .getAbsolutePath() + path : FileUtils.rootDirectory + path;
    }

    /**
     * The last entry is null when that volume is unavailable, so the first entry is used instead.
     */
    private static File getStorageDir() {
        File[] dirs = AppContext.getApplication().getExternalFilesDirs("SmartMaps");
        return dirs[dirs.length - 1] == null ? dirs[0] : dirs[dirs.length - 1];
    }

}
