// Stand-in for the smart watch itself (a device), compiled for tests only. Over Robolectric's
// Bluetooth shadows it accepts the app's GATT connection, offers the watch's service with its write
// and notify characteristics, and answers each command frame it is written by notification.
package com.meldeza.healthapp.SmartWatch;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.Collections;
import java.util.List;

public class Watch {
    /** How long the watch takes to answer, in the main looper's time. */
    private static final long REPLY_DELAY_MS = 200;

    private final BluetoothDevice device;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BluetoothGattCallback appCallback;
    private BluetoothGattCharacteristic notify;

    public Watch(Context context, String address, String name) {
        device = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    private void accept(BluetoothGatt gatt) {
        this.gatt = gatt;
        BluetoothGattService service = new BluetoothGattService(BleManager.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(BleManager.WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        notify = new BluetoothGattCharacteristic(BleManager.NOTIFY_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(BleManager.DESCRIPTOR_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        appCallback = shadow.getGattCallback();
        // Sees each write as it happens; everything else goes on to the app.
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                appCallback.onConnectionStateChange(gatt, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                appCallback.onServicesDiscovered(gatt, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                appCallback.onDescriptorWrite(gatt, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                appCallback.onCharacteristicWrite(gatt, characteristic, status);
                for (byte[] reply : answer(characteristic.getValue())) {
                    handler.postDelayed(() -> notifyApp(reply), REPLY_DELAY_MS);
                }
            }
        });
        handler.post(() -> shadow.notifyConnection(device.getAddress()));
    }

    private void notifyApp(byte[] value) {
        notify.setValue(value);
        appCallback.onCharacteristicChanged(gatt, notify);
    }

    /** The notifications that answer one command frame, in order. */
    private List<byte[]> answer(byte[] command) {
        return Collections.emptyList();
    }
}
