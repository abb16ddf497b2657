/*
 * Runs off the UI thread: it collects the timestamps of every checked row in the browser's list,
 * deletes those waypoints from the category's file through PouFileWriter, and then posts
 * DeleteDoneRunnable back to the UI thread.
 */
package vodafone.menion.android.smartmaps.gui;

import java.util.Vector;

import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.poi.PouFileWriter;

class DeleteSelectedRunnable implements Runnable {
    final DeleteConfirmDialogListener owner;

    DeleteSelectedRunnable(final DeleteConfirmDialogListener listener) {
        this.owner = listener;
    }

    @Override
    public void run() {
        // Each list row is read as a Waypoint, and its timestamp is the key that picks which
        // waypoint is deleted.
        final Vector timestamps = new Vector();

        int i = 0;
        while (i < this.owner.owner.owner.listView.getCount()) {
            if (this.owner.owner.owner.listView.isItemChecked(i))
                timestamps.add(Long.valueOf(((Waypoint) this.owner.owner.owner.listView.getItemAtPosition(i)).timestamp));
            i++;
        }

        // Unboxed into the primitive array that deleteWaypoint2 takes; with no rows checked the
        // array is empty.
        long[] timestampArray = new long[timestamps.size()];
        for (i = 0; i < timestamps.size(); i++)
            timestampArray[i] = (Long) timestamps.get(i);

        // The category's styleName selects which file is rewritten.
        PouFileWriter.deleteWaypoint2(this.owner.owner.owner.category.styleName, timestampArray, true);
        this.owner.owner.owner.runOnUiThread(new DeleteDoneRunnable(this));
    }
}
