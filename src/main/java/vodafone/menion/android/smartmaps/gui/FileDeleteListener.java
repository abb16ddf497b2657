/*
 * Confirms a delete in FileBrowser. It removes a regular file, or otherwise clears the path
 * through FileUtils.deleteFolderContents, and then reloads the current directory.
 */
package vodafone.menion.android.smartmaps.gui;

import android.content.DialogInterface;

import java.io.File;

import vodafone.menion.android.smartmaps.utils.FileUtils;

class FileDeleteListener implements DialogInterface.OnClickListener {

    final FileBrowser browser;
    private final File file;

    FileDeleteListener(FileBrowser fileBrowser, File file) {
        browser = fileBrowser;
        this.file = file;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (file.isFile())
            FileUtils.deleteByPath(file.getAbsolutePath());
        else
            FileUtils.deleteFolderContents(file.getAbsolutePath(), true);
        // Reloading FileBrowser.currentDir rebuilds the list, so it no longer shows the deleted
        // entry.
        browser.navigateTo(FileBrowser.currentDir);
    }
}
