/*
 * Background task that deletes each file whose list row is checked, then posts
 * DismissProgressRunnable2 to the UI thread to close the progress dialog and rebuild the list.
 */
package vodafone.menion.android.smartmaps.gui;

import java.io.File;
import java.util.Vector;

class DeleteCheckedFilesRunnable implements Runnable {
    private final Vector files;
    final NavigationLoadDeleteConfirmListener parent;

    DeleteCheckedFilesRunnable(NavigationLoadDeleteConfirmListener parent, Vector files) {
        this.parent = parent;
        this.files = files;
    }

    @Override
    public void run() {
        for (int i = 0; i < this.files.size(); i++) {
            // Row i of the list and entry i of files must refer to the same file, since one index
            // is used for both.
            if (this.parent.parent.navigationLoadScreen.listView.isItemChecked(i)) {
                new File(((File) this.files.get(i)).getAbsolutePath()).delete();
            }
        }
        this.parent.parent.navigationLoadScreen.runOnUiThread(new DismissProgressRunnable2(this));
    }
}
