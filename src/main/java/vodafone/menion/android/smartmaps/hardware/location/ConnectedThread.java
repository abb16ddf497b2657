/*
 * Reads raw bytes from a connected Bluetooth socket on its own thread and hands each chunk, as a
 * String, to LocationController.processData. The loop ends only through an IOException, including
 * the one raised at end of stream, after which connectionLost is reported. cancel only raises a
 * flag, which the loop checks after a read returns; the socket is then closed, so the following
 * read fails and ends the loop.
 */
package vodafone.menion.android.smartmaps.hardware.location;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

class ConnectedThread extends Thread {

    final LocationController locationState;
    private final BluetoothSocket socket;
    private final InputStream inputStream;
    private final OutputStream outputStream;

    private boolean cancelled = false;

    public ConnectedThread(LocationController state, BluetoothSocket socket) {
        this.locationState = state;
        Logger.info("BluetoothGps", "create ConnectedThread");
        this.socket = socket;
        InputStream tmpIn = null;
        OutputStream tmpOut = null;

        // Get the BluetoothSocket input and output streams
        try {
            tmpIn = socket.getInputStream();
            tmpOut = socket.getOutputStream();
        } catch (IOException e) {
            Logger.error("BluetoothGps", "temp sockets not created", e);
        }

        inputStream = tmpIn;
        outputStream = tmpOut;
    }

    //Buffer for 1024
    @Override
    public void run() {
        Logger.debug("BluetoothGps", "BEGIN mConnectedThread");
        byte[] buffer = new byte[1024];
        int bytes;

        // Keep listening to the InputStream while connected
        while (true) {
            try {
                // Read from the InputStream
                bytes = inputStream.read(buffer);
                // read returns -1 at end of stream; turning that into an IOException sends it down
                // the same disconnect path.
                if (bytes < 0) {
                    throw new IOException("end of stream");
                }

                // process the message
                locationState.processData(new String(buffer, 0, bytes));

                if (cancelled) {
                    StreamUtils.closeQuietly(inputStream);
                    socket.close();
                }

            } catch (IOException e) {
                Logger.warn("BluetoothGps", "ConnectedThread - disconnected, e:" + e);
                locationState.connectionLost();
                break;
            }
        }
    }

    public void cancel() {
        cancelled = true;
    }
}
