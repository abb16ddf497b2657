/*
 * Posted to the UI thread after the deletion finishes; it dismisses the browser's progress dialog
 * and reloads the category so the list no longer shows the deleted points.
 */
package vodafone.menion.android.smartmaps.gui;

class DeleteDoneRunnable implements Runnable {
    final DeleteSelectedRunnable owner;

    DeleteDoneRunnable(final DeleteSelectedRunnable runnable) {
        owner = runnable;
    }

    @Override
    public void run() {
        // Four owner steps lead back to the PoiCategoryBrowser.
        owner.owner.owner.owner.progressDialog.dismiss();
        owner.owner.owner.owner.loadCategory();
    }
}
