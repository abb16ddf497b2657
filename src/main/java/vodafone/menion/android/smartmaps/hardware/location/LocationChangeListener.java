/*
 * Callback contract for LocationState's subscribers; getPriority sets their delivery order, lowest
 * first, and the other methods receive satellites, provider status and locations.
 */
package vodafone.menion.android.smartmaps.hardware.location;

import android.location.Location;
import android.os.Bundle;

import java.util.ArrayList;

public interface LocationChangeListener {

    void onSatellitesChanged(int type, ArrayList satList);

    void onProviderStatus(String provider, int status, Bundle extras);

    void onLocationChanged2(Location loc);

    int getPriority();
}
