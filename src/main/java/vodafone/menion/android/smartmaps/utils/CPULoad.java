/*
 * Application subclass declaring CPU-load sampling state: last total and idle times, raw and
 * smoothed load.
 */
package vodafone.menion.android.smartmaps.utils;

import android.app.Application;

public class CPULoad extends Application {
    long lastTotalTime = 0;
    long lastIdleTime = 0;

    float cpuLoad = 0.0f;
    float smoothedLoad = 0.0f;

    boolean firstSample = true;
}
