/*
 * Shows a short "Empty category" toast on the browser that LoadPoisRunnable works for; it is
 * posted only when the loaded list has no points.
 */
package vodafone.menion.android.smartmaps.gui;

import android.widget.Toast;

class EmptyCategoryToastRunnable implements Runnable {
    final LoadPoisRunnable owner;

    EmptyCategoryToastRunnable(final LoadPoisRunnable runnable) {
        this.owner = runnable;
    }

    @Override
    public void run() {
        Toast.makeText(this.owner.owner, "Empty category", 0).show();
    }
}
