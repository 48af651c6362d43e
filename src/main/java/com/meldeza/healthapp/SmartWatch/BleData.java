/*
 * Both fields are final and set once; getValue hands out the stored array itself, and that array
 * is null for the connection events BleManager posts.
 */
package com.meldeza.healthapp.SmartWatch;

/**
 * One Bluetooth event posted on RxBus: its action and, for data, the bytes the watch sent.
 */
public class BleData {
    private final String action;
    private final byte[] value;

    public BleData(String action, byte[] value) {
        this.action = action;
        this.value = value;
    }

    public String getAction() {
        return action;
    }

    public byte[] getValue() {
        return value;
    }
}
