/*
 * Background step of POI deletion: in the selected database it removes the file of every category
 * whose items are all enabled, then posts PoiDismissRunnable to the UI thread.
 */
package vodafone.menion.android.smartmaps.gui;

import vodafone.menion.android.smartmaps.poi.AbstractFile;
import vodafone.menion.android.smartmaps.poi.PoiClass;
import vodafone.menion.android.smartmaps.utils.AppContext;

class PoiDeleteRunnable implements Runnable {
    final PoiDeleteConfirmListener parent;

    PoiDeleteRunnable(PoiDeleteConfirmListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // The file index is the database spinner's selected position, the database shown.
        AbstractFile file = AppContext.getPoiManager().getSource(this.parent.parent.poiBrowser.databaseSpinner.getSelectedItemPosition(), false);
        // Classes and categories are walked from last to first, so if removeFile shrinks these
        // lists the indices still to visit stay valid.
        for (int n = file.structs.size() - 1; n >= 0; n--) {
            PoiClass cls = file.structs.get(n);
            for (int c = cls.categories.size() - 1; c >= 0; c--) {
                if (cls.categories.get(c).allItemsEnabled()) {
                    AppContext.getPoiManager().removeFile(cls.categories.get(c).styleName, true);
                }
            }
        }
        this.parent.parent.poiBrowser.runOnUiThread(new PoiDismissRunnable(this));
    }
}
