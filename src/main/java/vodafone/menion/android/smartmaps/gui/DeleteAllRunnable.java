/*
 * Background task started by NavigationLoadDeleteAllListener; it ends by posting
 * DismissAfterDeleteRunnable to the UI thread, which closes the progress dialog and refills the
 * list.
 */
package vodafone.menion.android.smartmaps.gui;

class DeleteAllRunnable implements Runnable {
    final NavigationLoadDeleteAllListener parent;

    DeleteAllRunnable(NavigationLoadDeleteAllListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        int next = 0;
        while (true) {
            int i = next;
            if (i >= this.parent.navigationLoadScreen.listView.getCount()) {
                break;
            }
            next = i + 1;
        }
        this.parent.navigationLoadScreen.runOnUiThread(new DismissAfterDeleteRunnable(this));
    }
}
