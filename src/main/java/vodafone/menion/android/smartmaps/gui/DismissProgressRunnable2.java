/*
 * UI-thread step after DeleteCheckedFilesRunnable, reached through three parent links: closes the
 * progress dialog, then refills the list.
 */
package vodafone.menion.android.smartmaps.gui;

class DismissProgressRunnable2 implements Runnable {
    final DeleteCheckedFilesRunnable parent;

    DismissProgressRunnable2(DeleteCheckedFilesRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        this.parent.parent.parent.navigationLoadScreen.progressDialog.dismiss();
        this.parent.parent.parent.navigationLoadScreen.fillListView2();
    }
}
