/*
 * Replays on a background thread, one line every 200 ms, until end of file or an exception, which
 * is logged; the file is closed in every case.
 */
package vodafone.menion.android.smartmaps.hardware.location;

import java.io.RandomAccessFile;

import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

/**
 * Replays an NMEA log line by line through LocationController.
 */
class SimulatorThread implements Runnable {

    final LocationState locationState;

    private final String fileName;

    SimulatorThread(LocationState locationState, String fileName) {
        this.locationState = locationState;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(fileName, "r");
            // Reset so that no value left by an earlier run affects the first lines of this one.
            LocationController.rmcSeen = false;

            // LocationState.stopSimulator nulling simulatorThread, or startSimulator replacing it,
            // ends this loop before the next line is read.
            while (Thread.currentThread() == locationState.simulatorThread) {
                String str = file.readLine();
                if (str == null) break;

                LocationController.processNmeaLine(str);
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            Logger.error(LocationState.TAG, "simulatorThread()", e);
        } finally {
            StreamUtils.closeQuietly(file);
        }
    }
}
