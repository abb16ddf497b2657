/*
 * Runnable wrapper that calls updateTimeViews on the track record screen each time it runs.
 */
package vodafone.menion.android.smartmaps.gui;

class TrackRecordUpdateRunnable implements Runnable {
    final TrackRecordScreen screen;

    TrackRecordUpdateRunnable(TrackRecordScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        this.screen.updateTimeViews();
    }
}
