/*
 * Gives the same ordering as FileNameComparator, comparing IconedListItem titles after
 * lowercasing.
 */
package vodafone.menion.android.smartmaps.gui;

import java.util.Comparator;

import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;

class FileNameOrderComparator implements Comparator {

    final FileBrowser browser;

    FileNameOrderComparator(FileBrowser fileBrowser) {
        browser = fileBrowser;
    }

    /**
     * Equal titles up to case return 0; for example "b.gpx" sorts before "C.gpx".
     */
    public int compareNames(IconedListItem file1, IconedListItem file2) {
        String fileName1 = file1.getTitle();
        String fileName2 = file2.getTitle();

        fileName1 = fileName1.toLowerCase();
        fileName2 = fileName2.toLowerCase();

        return fileName1.compareTo(fileName2);
    }

    /**
     * Both arguments must be IconedListItem, or the cast throws ClassCastException.
     */
    public int compare(Object obj1, Object obj2) {
        return compareNames((IconedListItem) obj1, (IconedListItem) obj2);
    }
}
