/*
 * Confirmed overwrite: calls saveToFile with the absolute path of the existing file at the stored
 * position, reusing its name instead of building a new path.
 */
package vodafone.menion.android.smartmaps.gui;

import android.content.DialogInterface;

import java.io.File;

class SaveOverwriteListener implements DialogInterface.OnClickListener {
    final SaveOptionClickListener parent;
    private final int position;

    SaveOverwriteListener(SaveOptionClickListener parent, int position) {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.parent.parent.navigationSaveScreen.saveToFile(((File) this.parent.parent.navigationSaveScreen.items.get(this.position)).getAbsolutePath());
    }
}
