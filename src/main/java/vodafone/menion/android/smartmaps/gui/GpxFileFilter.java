/*
 * Accepts files whose lower-cased name ends in gpx, so Route.GPX passes and notes.txt does not.
 */
package vodafone.menion.android.smartmaps.gui;

import java.io.File;
import java.io.FileFilter;

class GpxFileFilter implements FileFilter {
    GpxFileFilter() {
    }

    @Override
    public boolean accept(File file) {
        return file.getName().toLowerCase().endsWith("gpx");
    }
}
