/*
 * Orders IconedListItem entries by title, ignoring case.
 */
package vodafone.menion.android.smartmaps.gui;

import java.util.Comparator;

import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;

class FileNameComparator implements Comparator {

    final FileBrowser browser;

    FileNameComparator(FileBrowser fileBrowser) {
        browser = fileBrowser;
    }

    /**
     * Lowercases both titles before comparing them, so "Zeta" sorts after "alpha" even though "Z"
     * comes before "a" in a plain comparison.
     */
    public int compareNames(IconedListItem file1, IconedListItem file2) {
        String fileName1 = file1.getTitle();
        String fileName2 = file2.getTitle();

        fileName1 = fileName1.toLowerCase();
        fileName2 = fileName2.toLowerCase();

        return fileName1.compareTo(fileName2);
    }

    /**
     * Both arguments must be IconedListItem; any other type makes the cast throw
     * ClassCastException.
     */
    public int compare(Object obj1, Object obj2) {
        return compareNames((IconedListItem) obj1, (IconedListItem) obj2);
    }
}
