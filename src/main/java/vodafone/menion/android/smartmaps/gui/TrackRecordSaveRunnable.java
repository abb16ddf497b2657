/*
 * Runnable wrapper that calls updateAllViews on the track record screen each time it runs.
 */
package vodafone.menion.android.smartmaps.gui;

class TrackRecordSaveRunnable implements Runnable {
    final TrackRecordScreen screen;

    TrackRecordSaveRunnable(TrackRecordScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        this.screen.updateAllViews();
    }
}
