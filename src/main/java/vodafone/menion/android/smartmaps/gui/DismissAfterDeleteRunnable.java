/*
 * Runs on the UI thread after DeleteAllRunnable: closes the progress dialog first, then refills
 * the list through fillListView2.
 */
package vodafone.menion.android.smartmaps.gui;

class DismissAfterDeleteRunnable implements Runnable {
    final DeleteAllRunnable parent;

    DismissAfterDeleteRunnable(DeleteAllRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        this.parent.parent.navigationLoadScreen.progressDialog.dismiss();
        this.parent.parent.navigationLoadScreen.fillListView2();
    }
}
