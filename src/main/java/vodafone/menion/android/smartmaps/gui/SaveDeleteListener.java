/*
 * Confirmed delete from the save screen: removes the file at the stored row position, then
 * rebuilds the list with fillListView3; the delete result is not checked.
 */
package vodafone.menion.android.smartmaps.gui;

import android.content.DialogInterface;

import java.io.File;

class SaveDeleteListener implements DialogInterface.OnClickListener {
    final SaveOptionClickListener parent;
    private final int position;

    SaveDeleteListener(SaveOptionClickListener parent, int position) {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((File) this.parent.parent.navigationSaveScreen.items.get(this.position)).delete();
        this.parent.parent.navigationSaveScreen.fillListView3();
    }
}
