package com.meldeza.healthapp.SmartWatch;

import com.jstyle.blesdk2025.callback.DataListener2025;
import com.jstyle.blesdk2025.model.MyDeviceTime;
import com.jstyle.blesdk2025.model.MyPersonalInfo;

/**
 * TODO skeleton: the watch's command frames and the decoding of its replies.
 */
public class BleSDK {
    public static byte[] GetDeviceBatteryLevel() { return null; }
    public static byte[] GetDeviceInfo() { return null; }
    public static byte[] GetECGwaveform(boolean read, int index) { return null; }
    public static byte[] enableEcg(boolean enable) { return null; }
    public static byte[] RealTimeStep(boolean enable, boolean tempEnable) { return null; }
    public static byte[] StartDeviceMeasurementWithType(int type, boolean enable) { return null; }
    public static byte[] GetBloodOxygen(byte mode, String date) { return null; }
    public static byte[] GetDeviceTime() { return null; }
    public static byte[] GetPersonalInfo() { return null; }
    public static byte[] GetHRVDataWithMode(byte mode, String date) { return null; }
    public static byte[] SetPersonalInfo(MyPersonalInfo info) { return null; }
    public static byte[] SetDeviceTime(MyDeviceTime time) { return null; }
    public static void DataParsingWithData(byte[] value, DataListener2025 listener) { }
}
