/*
 * When run, calls the activity's afterResumeActions2, so that work can be queued as a Runnable.
 */
package vodafone.menion.android.smartmaps;

class InitRunnable implements Runnable {
    final MainSmartMaps activity;

    InitRunnable(MainSmartMaps activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.afterResumeActions2();
    }
}
