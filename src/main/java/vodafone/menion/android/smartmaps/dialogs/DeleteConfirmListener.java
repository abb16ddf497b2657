/*
 * Click handler that opens a second dialog, the delete question, on the current activity and
 * passes along its waypoints and category. The apply and cancel listeners created here keep a
 * reference to this listener so they can reach the GeocachingService through its owner field.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.content.DialogInterface;

import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;
import vodafone.menion.android.smartmaps.poi.PoiCategory;
import vodafone.menion.android.smartmaps.settings.Settings;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final GeocachingService owner;
    private final Waypoint[] items;
    private final PoiCategory callback;

    DeleteConfirmListener(GeocachingService service, Waypoint[] waypoints, PoiCategory category) {
        owner = service;

        items = waypoints;
        callback = category;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GuiDialogs.showDeleteQuestion(Settings.getCurrentActivity(), null, new DeleteApplyListener(this, items, callback), new DeleteCancelListener(this));
    }
}
