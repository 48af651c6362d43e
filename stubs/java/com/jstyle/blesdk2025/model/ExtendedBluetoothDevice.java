// Stand-in for the watch maker's SDK device type: a Bluetooth device with the name and signal
// strength it was seen with.
package com.jstyle.blesdk2025.model;

import android.bluetooth.BluetoothDevice;

public class ExtendedBluetoothDevice {
    public final BluetoothDevice device;
    public String name;
    public int rssi;

    public ExtendedBluetoothDevice(BluetoothDevice device) {
        this(device, device.getName(), 0);
    }

    public ExtendedBluetoothDevice(BluetoothDevice device, String name, int rssi) {
        this.device = device;
        this.name = name;
        this.rssi = rssi;
    }

    public boolean matches(BluetoothDevice device) {
        return this.device.getAddress().equals(device.getAddress());
    }
}
