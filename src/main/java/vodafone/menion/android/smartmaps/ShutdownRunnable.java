/*
 * When run, advances startup by one step, then asks the geocache importer, if there is one, to
 * show all its data, and redraws the map.
 */
package vodafone.menion.android.smartmaps;

import vodafone.menion.android.smartmaps.utils.AppContext;

class ShutdownRunnable implements Runnable {
    final MainSmartMaps activity;

    ShutdownRunnable(MainSmartMaps activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        StartupSequence.runStartupStep();
        if (MainSmartMaps.gcDataImporter != null) {
            MainSmartMaps.gcDataImporter.showAll();
        }
        AppContext.getMapView().redraw();
    }
}
