/*
 * Routes the chosen save-screen option to a confirmation dialog for overwrite or delete, each
 * naming the file at the tapped position and passing it on to SaveOverwriteListener or
 * SaveDeleteListener.
 */
package vodafone.menion.android.smartmaps.gui;

import android.content.DialogInterface;

import java.io.File;
import java.util.ArrayList;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;

class SaveOptionClickListener implements DialogInterface.OnClickListener {
    private final ArrayList items;
    private final int position;
    final SaveItemClickListener parent;

    SaveOptionClickListener(SaveItemClickListener parent, ArrayList items, int position) {
        this.parent = parent;
        this.items = items;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        IconedListItem item = (IconedListItem) this.items.get(which);
        // The choice is matched by comparing the item's title with the localized option strings; a
        // title matching neither does nothing.
        if (item.getTitle().equals(this.parent.navigationSaveScreen.getString(R.string.overwrite))) {
            // The file name shown in the dialog comes from the screen's items at the position
            // captured on the original tap.
            GuiDialogs.showOverwriteConfirm(this.parent.navigationSaveScreen, ((File) this.parent.navigationSaveScreen.items.get(this.position)).getName(), new SaveOverwriteListener(this, this.position));
        } else if (item.getTitle().equals(this.parent.navigationSaveScreen.getString(R.string.delete))) {
            GuiDialogs.showDeleteConfirm(this.parent.navigationSaveScreen, ((File) this.parent.navigationSaveScreen.items.get(this.position)).getName(), new SaveDeleteListener(this, this.position));
        }
    }
}
