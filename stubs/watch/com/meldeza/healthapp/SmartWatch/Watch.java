// Stand-in for the smart watch itself (a device), compiled for tests only. Over Robolectric's
// Bluetooth shadows it accepts the app's GATT connection, offers the watch's service with its write
// and notify characteristics, and answers each command frame it is written by notification, from
// its own state (settings, wearer, clock, steps and the measurements it has recorded).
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

public class Watch {
    /** How long the watch takes to connect and to answer, in the main looper's time. */
    private static final long REPLY_DELAY_MS = 200;

    int battery = 87, distanceUnit = 0, timeUnit = 1, wristOn = 1, nightMode = 0, baseHeartRate = 62, brightness = 3;
    /** Tenths of a degree Celsius. */
    int temperature = 365;
    /** sex, age, height (cm), weight (kg), stride (cm). */
    int[] person = {1, 30, 175, 70, 70};
    /** year-2000, month, day, hour, minute, second. */
    int[] time = {24, 1, 1, 8, 0, 0};
    int steps;
    /** Each record: the 6 time fields, then the SpO2 value. */
    final List<int[]> spo2 = new ArrayList<>();
    /** Each record: the 6 time fields, highBP, lowBP, stress, heartRate, hrv, vascularAging. */
    final List<int[]> vitals = new ArrayList<>(Arrays.asList(
            new int[] {23, 12, 31, 7, 30, 0, 118, 76, 32, 66, 48, 36},
            new int[] {23, 12, 31, 21, 0, 0, 124, 81, 41, 71, 39, 36}));
    /** Each record: the 6 time fields, heartRate, hrv, mood, sample count, samples. */
    final List<int[]> ecgs = new ArrayList<>();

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
        handler.postDelayed(() -> shadow.notifyConnection(device.getAddress()), REPLY_DELAY_MS);
    }

    /**
     * Replies reach the app whether or not it has enabled notifications through the descriptor,
     * whereas a GATT peripheral sends notifications only after the client enables them in the
     * client characteristic configuration descriptor.
     */
    private void notifyApp(byte[] value) {
        notify.setValue(value);
        appCallback.onCharacteristicChanged(gatt, notify);
    }

    /** The notifications that answer one command frame, in order; a damaged frame gets none. */
    private List<byte[]> answer(byte[] command) {
        List<byte[]> replies = new ArrayList<>();
        if (!BleSDK.valid(command)) {
            return replies;
        }
        int[] p = new int[command.length - 2];
        for (int i = 0; i < p.length; i++) {
            p[i] = command[i + 1] & 0xFF;
        }
        switch (command[0]) {
            case BleSDK.SET_TIME:
                time = p;
                break;
            case BleSDK.GET_TIME:
                replies.add(BleSDK.frame(BleSDK.GET_TIME, time));
                break;
            case BleSDK.SET_INFO:
                person = p;
                break;
            case BleSDK.GET_INFO:
                replies.add(BleSDK.frame(BleSDK.GET_INFO, person));
                break;
            case BleSDK.DEVICE_INFO:
                replies.add(BleSDK.frame(BleSDK.DEVICE_INFO, distanceUnit, timeUnit, wristOn, nightMode, baseHeartRate, brightness));
                break;
            case BleSDK.BATTERY:
                replies.add(BleSDK.frame(BleSDK.BATTERY, battery));
                break;
            case BleSDK.REAL_TIME:
                if (p[0] == 1) {
                    // Steps come from no motion: they grow by 100 on each request whose first byte
                    // is 1. With the default stride of 70 cm and weight of 70 kg, 100 steps give
                    // 70 m, 50 s and 3 kcal.
                    steps += 100;
                    int meters = steps * person[4] / 100, seconds = steps / 2, kcal = steps * person[3] / 2000;
                    int[] r = {steps, steps >> 8, steps >> 16, steps >> 24, kcal, kcal >> 8, meters, meters >> 8,
                            seconds, seconds >> 8, baseHeartRate + 25, seconds / 60, temperature, temperature >> 8};
                    replies.add(BleSDK.frame(BleSDK.REAL_TIME, p[1] == 1 ? r : Arrays.copyOf(r, 12)));
                }
                break;
            case BleSDK.MEASURE:
                if (p[0] == 3 && p[1] == 1) {
                    // The reading is computed, not measured: with 200 steps and one stored record
                    // it is 99 - (2 + 1) % 5 = 96.
                    int value = 99 - (steps / 100 + spo2.size()) % 5;
                    spo2.add(with(time, value));
                    replies.add(BleSDK.frame(BleSDK.MEASURE, value));
                }
                break;
            case BleSDK.SPO2:
                replies.add(BleSDK.frame(BleSDK.SPO2, with(new int[] {1}, spo2.stream().flatMapToInt(Arrays::stream).toArray())));
                break;
            case BleSDK.VITALS:
                replies.add(BleSDK.frame(BleSDK.VITALS, with(new int[] {1}, vitals.stream().flatMapToInt(Arrays::stream).toArray())));
                break;
            case BleSDK.ECG_ON:
                if (p[0] == 1) {
                    int n = ecgs.size();
                    // The samples are six points of a sine curve around 128, not a recorded
                    // signal.
                    int[] samples = IntStream.range(0, 6).map(i -> 128 + (int) (60 * Math.sin(i + n))).toArray();
                    ecgs.add(with(with(time, baseHeartRate + n, 45 + n, 60 + n, samples.length), samples));
                }
                break;
            case BleSDK.ECG:
                if (p[0] == 0) {
                    replies.add(BleSDK.frame(BleSDK.ECG_DELETED, ecgs.size()));
                    ecgs.clear();
                } else if (ecgs.isEmpty()) {
                    replies.add(BleSDK.frame(BleSDK.ECG, 1));
                } else {
                    for (int i = 0; i < ecgs.size(); i++) {
                        replies.add(BleSDK.frame(BleSDK.ECG, with(new int[] {i == ecgs.size() - 1 ? 1 : 0}, ecgs.get(i))));
                    }
                }
                break;
        }
        return replies;
    }

    private static int[] with(int[] head, int... tail) {
        return IntStream.concat(Arrays.stream(head), Arrays.stream(tail)).toArray();
    }
}
