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
        // Nothing is saved when name is null or fails isNameValid.
        String name = GuiDialogs.getRequiredText(this.navigationSaveScreen.nameInput);
        if (name != null && NavigationSaveScreen.isNameValid(this.navigationSaveScreen, name)) {
            // saveType 0 writes a .gpx file and any other value a .nav file, both under routes/ in
            // the root directory. uniqueFilePath builds the final path from name, folder and
            // extension.
            if (this.navigationSaveScreen.saveType == 0) {
                NavigationSaveScreen.saveToFile(this.navigationSaveScreen, GeoDataLoader.uniqueFilePath(name, new StringBuilder(String.valueOf(FileUtils.rootDirectory)).append("routes/").toString(), ".gpx"));
            } else {
                NavigationSaveScreen.saveToFile(this.navigationSaveScreen, GeoDataLoader.uniqueFilePath(name, new StringBuilder(String.valueOf(FileUtils.rootDirectory)).append("routes/").toString(), ".nav"));
            }
        }
    }
}
