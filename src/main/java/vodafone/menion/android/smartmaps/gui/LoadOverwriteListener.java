/*
 * Confirm handler for the unsaved-plan overwrite question shown by
 * NavigationLoadItemClickListener; on confirm it loads the file at the row position captured when
 * the row was tapped.
 */
package vodafone.menion.android.smartmaps.gui;

import android.content.DialogInterface;

import java.io.File;
import java.util.Vector;

class LoadOverwriteListener implements DialogInterface.OnClickListener {
    private final Vector files;
    final NavigationLoadItemClickListener parent;
    private final int position;

    LoadOverwriteListener(NavigationLoadItemClickListener parent, Vector files, int position) {
        this.parent = parent;
        this.files = files;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.parent.navigationLoadScreen.loadFile(((File) this.files.get(this.position)).getAbsolutePath());
    }
}
