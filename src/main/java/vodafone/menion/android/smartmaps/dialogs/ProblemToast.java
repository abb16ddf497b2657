/*
 * Runnable that shows a short toast reading "Problem - " followed by the waypoint's name. A null
 * name yields "Problem - null" through String.valueOf.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.widget.Toast;

import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.settings.Settings;

class ProblemToast implements Runnable
{
    private final Waypoint item;

    ProblemToast(Waypoint w)
    {
        item = w;
    }

    public void run()
    {
        Toast.makeText(Settings.getCurrentActivity(), "Problem - ".concat(String.valueOf(item.getName())), 0).show();
    }
}
