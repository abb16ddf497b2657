/*
 * Save button handler: takes the required name from the name field and, if the screen accepts it,
 * saves to a path built by GeoDataLoader.uniqueFilePath inside the routes folder.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;

import vodafone.menion.android.smartmaps.geoData.GeoDataLoader;
import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;
import vodafone.menion.android.smartmaps.utils.FileUtils;

class NavigationSaveClickListener2 implements View.OnClickListener {
    final NavigationSaveScreen navigationSaveScreen;

    NavigationSaveClickListener2(NavigationSaveScreen navigationSaveScreen) {
        this.navigationSaveScreen = navigationSaveScreen;
    }

    @Override
    public void onClick(View v) {
        // Nothing is saved when name is null or fails isNameAvailable.
        String name = GuiDialogs.getRequiredText(this.navigationSaveScreen.nameEdit);
        if (name != null && this.navigationSaveScreen.isNameAvailable(name)) {
            // saveType 0 picks the .gpx extension and any other value .nav; for example the name
            // Trip with saveType 0 calls uniqueFilePath("Trip", rootDirectory + "routes/",
            // ".gpx").
            if (this.navigationSaveScreen.saveType == 0) {
                this.navigationSaveScreen.saveToFile(GeoDataLoader.uniqueFilePath(name, new StringBuilder(String.valueOf(FileUtils.rootDirectory)).append("routes/").toString(), ".gpx"));
            } else {
                this.navigationSaveScreen.saveToFile(GeoDataLoader.uniqueFilePath(name, new StringBuilder(String.valueOf(FileUtils.rootDirectory)).append("routes/").toString(), ".nav"));
            }
        }
    }
}
