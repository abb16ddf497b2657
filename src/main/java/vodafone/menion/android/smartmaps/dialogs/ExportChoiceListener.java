/*
 * List-choice handler: the clicked index selects a waypoint from the array, which is resolved
 * through the category and handed to GeocachingService.showItemMenu with the owning service.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.content.DialogInterface;

import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.poi.PoiCategory;

class ExportChoiceListener implements DialogInterface.OnClickListener {
    final GeocachingService owner;
    private final PoiCategory mapper;
    private final Waypoint[] items;

    ExportChoiceListener(GeocachingService service, PoiCategory category, Waypoint[] waypoints)
    {
        owner = service;

        mapper = category;
        items = waypoints;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // which is used directly as an index into items, so the list shown must be built from this
        // same array in the same order.
        Waypoint waypoint = mapper.resolveWaypoint(items[which]);
        GeocachingService.showItemMenu(owner, waypoint);
    }
}
