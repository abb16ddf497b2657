package vodafone.menion.android.smartmaps.hardware.location;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;

import vodafone.menion.android.smartmaps.utils.Logger;

/**
 * Opens an RFCOMM connection to one Bluetooth device on its own thread and hands the connected
 * socket to the connector on success.
 */
class ConnectThread extends Thread {

    final LocationController locationState;
    private final BluetoothSocket socket;
    private final BluetoothDevice device;

    public ConnectThread(LocationController state, BluetoothDevice device) {
        locationState = state;
        // Use a temporary object that is later assigned to socket,
        // because socket is final
        BluetoothSocket tmp = null;
        this.device = device;

        // Get a BluetoothSocket to connect with the given BluetoothDevice
        try {
            // An IOException here is only logged and leaves socket null.
            tmp = device.createRfcommSocketToServiceRecord(LocationController.SERIAL_UUID);
        } catch (IOException e) {
            Logger.error("BluetoothGps", "create() failed", e);
        }
        socket = tmp;
    }

    @Override
    public void run() {
        Logger.debug("BluetoothGps", "BEGIN mConnectThread");
        setName("ConnectThread");

        // Always cancel discovery before connecting
        locationState.adapter.cancelDiscovery();

        if (socket == null) {
            locationState.connectionFailed();
            return;
        }

        // Make a connection to the BluetoothSocket
        try {
            // This is a blocking call and will only return on a
            // successful connection or an exception
            socket.connect();
        } catch (IOException e) {
            // Failure is reported first, then the socket is closed and the thread ends without
            // calling connected().
            locationState.connectionFailed();
            // Close the socket
            try {
                socket.close();
            } catch (IOException e2) {
                Logger.error("BluetoothGps",
                        "unable to close() socket during connection failure", e2);
            }
            return;
        }

        // Reset the ConnectThread because we're done
        synchronized (locationState.lock) {
            locationState.connectThread = null;
        }

        locationState.connected(socket, device);
    }

    /**
     * Closing the socket makes a blocked connect() in run() throw, which then takes the failure
     * path.
     */
    public void cancel() {
        try {
            socket.close();
        } catch (IOException e) {
            Logger.error("BluetoothGps", "close() of connect socket failed", e);
        }
    }
}
