/*
 * Keeps one process-wide Gatt link, and that link advances only through the callback.
 * connectDevice starts it, a connected state starts service discovery, and discovery enables
 * notifications by writing a descriptor. Only a successful descriptor write sets connected and
 * posts the ready event. init must run before getInstance, which returns null until then.
 * bluetoothGatt and connected are written both by callers and by the Gatt callback, which Android
 * runs on its own thread. writeValue looks the service up on every call, so it needs a link whose
 * discovery found the watch's service.
 */
package com.meldeza.healthapp.SmartWatch;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import java.util.UUID;

/**
 * The one link to the watch, over Android's BluetoothGatt. Connecting discovers the watch's
 * service and writes the notify characteristic's descriptor; from then on the watch counts as
 * connected, commands go to its write characteristic and each notification is posted on RxBus.
 */
public class BleManager {
    /**
     * Action strings put in each posted BleData; RxBus listeners must match these exact values to
     * tell the ready, disconnected and data events apart.
     */
    private static final String ACTION_DESCRIPTOR_WRITE = "com.jstylelife.ble.service.onDescriptorWrite";
    private static final String ACTION_GATT_DISCONNECTED = "com.jstylelife.ble.service.ACTION_GATT_DISCONNECTED";
    private static final String ACTION_DATA_AVAILABLE = "com.jstylelife.ble.service.ACTION_DATA_AVAILABLE";
    /**
     * Package-visible so other code here can match the same service, the characteristic that
     * commands are written to, the one that notifications come from, and the descriptor that
     * switches notifications on.
     */
    static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    static final UUID WRITE_UUID = UUID.fromString("0000fff6-0000-1000-8000-00805f9b34fb");
    static final UUID NOTIFY_UUID = UUID.fromString("0000fff7-0000-1000-8000-00805f9b34fb");
    static final UUID DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final String TAG = "BleManager";

    private static BleManager instance;
    private final Context context;
    private BluetoothGatt bluetoothGatt;
    /**
     * True only between a successful descriptor write and the next disconnectDevice or link drop.
     */
    private boolean connected;

    private BleManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        // The application context lets the singleton outlive any activity; a second init replaces
        // the instance with one that has no link.
        instance = new BleManager(context.getApplicationContext());
    }

    public static BleManager getInstance() {
        return instance;
    }

    Context getContext() {
        return context;
    }

    public void connectDevice(String address) {
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothDevice device = bluetoothManager.getAdapter().getRemoteDevice(address);
        // autoConnect is false, so this is a direct attempt; the result arrives later in
        // onConnectionStateChange, not here.
        bluetoothGatt = device.connectGatt(context, false, gattCallback);
    }

    /**
     * The watch counts as disconnected at once; ACTION_GATT_DISCONNECTED follows when the link
     * drops.
     */
    public void disconnectDevice() {
        connected = false;
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public void writeValue(byte[] value) {
        BluetoothGattService service = bluetoothGatt.getService(SERVICE_UUID);
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(WRITE_UUID);
        characteristic.setValue(value);
        // A false return, for example while another Gatt operation is still pending, only logs:
        // the command is dropped and the caller is not told.
        if (!bluetoothGatt.writeCharacteristic(characteristic)) {
            Log.w(TAG, "writeValue: not written");
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // connected is cleared before the event goes out, so a listener reacting to it
                // already sees isConnected false.
                connected = false;
                gatt.close();
                RxBus.getInstance().post(new BleData(ACTION_GATT_DISCONNECTED, null));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(SERVICE_UUID);
            // A device without the watch service keeps its link but never becomes connected and
            // posts nothing.
            if (service == null) {
                Log.w(TAG, "onServicesDiscovered: not a watch");
                return;
            }
            BluetoothGattCharacteristic notify = service.getCharacteristic(NOTIFY_UUID);
            // This only enables local delivery; the descriptor write below is what asks the watch
            // to send notifications.
            gatt.setCharacteristicNotification(notify, true);
            BluetoothGattDescriptor descriptor = notify.getDescriptor(DESCRIPTOR_UUID);
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                connected = true;
                RxBus.getInstance().post(new BleData(ACTION_DESCRIPTOR_WRITE, null));
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            RxBus.getInstance().post(new BleData(ACTION_DATA_AVAILABLE, characteristic.getValue()));
        }
    };
}
