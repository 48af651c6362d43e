/*
 * Runs each watch command end to end: the module builds a frame, the test's Watch answers, and the
 * test reads the resulting event the way JS gets it. TIME is sent before reads that depend on the
 * clock, so dated records carry its fields. Each test builds a fresh app, so the Watch and its
 * state start over.
 */
package com.meldeza.healthapp.SmartWatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CommandTest extends AppTestBase {
    /**
     * The JSON that SetDeviceTime takes; read back, each field must come out two digits wide in
     * year-month-day hour:minute:second order.
     */
    private static final String TIME = "{\"year\":2025,\"month\":3,\"day\":4,\"hour\":5,\"minute\":6,\"second\":7}";

    @Test
    public void withNoWatchACommandOnlyLogsThePairDeviceMessage() {
        // connectWatch is not called, so there is no watch.
        module.DeviceData("Battery", args -> { });
        assertEquals("Pair a watch first", ShadowLog.getLogsForTag("BLEMANAGER").get(0).msg);
        // eventCame waits its fixed time, so this shows that no battery event is emitted at all.
        assertFalse(eventCame("BatteryEmitter"));
    }

    @Test
    public void batteryReportsTheWatchLevelOncePerCommand() {
        Watch watch = connectWatch();
        watch.battery = 42;
        module.DeviceData("Battery", args -> { });
        assertEquals("42", awaitEvent("BatteryEmitter").get("BatteryLevel"));
        // Changing the level between commands shows that each command reads it afresh; the last
        // check shows there is one event per command and no more.
        watch.battery = 41;
        module.DeviceData("Battery", args -> { });
        assertEquals("41", awaitEvent("BatteryEmitter").get("BatteryLevel"));
        assertFalse(eventCame("BatteryEmitter"));
    }

    @Test
    public void deviceInfoReportsTheWatchSettings() {
        Watch watch = connectWatch();
        watch.brightness = 5;
        module.DeviceData("DeviceInfo", args -> { });
        // Only brightness is set here; the other five values are what the watch reports unset,
        // under key names different from those in BleSDK's decoded map.
        assertEquals("{DistanceUnit=0, TimeUnit=1, WristOn=1, NightMode=0, KBaseHeart=62, ScreenBrightness=5}",
                sorted(awaitEvent("deviceInfoEmitter"), "DistanceUnit", "TimeUnit", "WristOn", "NightMode", "KBaseHeart", "ScreenBrightness"));
    }

    @Test
    public void personalInfoReadsBackWhatWasSetAndIncompleteInfoIsNotSent() {
        connectWatch();
        module.SetDeviceData("SetPersonalInfo", "{\"age\":41,\"gender\":0,\"height\":162,\"weight\":58,\"stride\":64}", args -> { });
        module.DeviceData("GetPersonalInfo", args -> { });
        String set = "{age=41, gender=0, height=162, weight=58, stride=64}";
        assertEquals(set, sorted(awaitEvent("personalInfoEmitter"), "age", "gender", "height", "weight", "stride"));
        // This set has no stride, and the read back still equals the first set, so incomplete info
        // is never sent to the watch.
        module.SetDeviceData("SetPersonalInfo", "{\"age\":50,\"gender\":1,\"height\":180,\"weight\":90}", args -> { });
        module.DeviceData("GetPersonalInfo", args -> { });
        assertEquals(set, sorted(awaitEvent("personalInfoEmitter"), "age", "gender", "height", "weight", "stride"));
    }

    @Test
    public void deviceTimeReadsBackWhatWasSet() {
        connectWatch();
        module.SetDeviceData("SetDeviceTime", TIME, args -> { });
        module.DeviceData("GetDeviceTime", args -> { });
        assertEquals("2025-03-04 05:06:07", awaitEvent("deviceTimeEmitter").get("deviceTime"));
    }

    @Test
    public void realTimeStepReportsStepsDistanceAndTemperature() {
        connectWatch();
        module.DeviceData("RealTimeStep", args -> { });
        // tempData=36.5 is 365 tenths, formatted by BleSDK's REAL_TIME case.
        assertEquals("{step=100, distance=70, calories=3, exerciseTime=50, exerciseMinutes=0, heartRate=87, tempData=36.5}",
                sorted(awaitEvent("RealTimeStepsEmitter"), "step", "distance", "calories", "exerciseTime", "exerciseMinutes", "heartRate", "tempData"));
    }

    @Test
    public void aScannedSpo2ValueIsInTheHistory() {
        connectWatch();
        // The time is set first so the scanned record is dated with TIME.
        module.SetDeviceData("SetDeviceTime", TIME, args -> { });
        module.DeviceData("ScanSPO2", args -> { });
        module.DeviceData("GetSPO2", args -> { });
        Map<String, Object> event = awaitEvent("SPO2Emitter");
        List<Object> records = ((WritableArray) event.get("spo2_data")).toArrayList();
        assertEquals(1, records.size());
        Map<String, Object> record = ((WritableMap) records.get(0)).toHashMap();
        assertEquals("2025-03-04 05:06:07", record.get("date"));
        int spo2 = Integer.parseInt((String) record.get("Blood_oxygen"));
        // The scanned value is only checked to lie in 90..100.
        assertTrue(spo2 >= 90 && spo2 <= 100);
        // dataEnd comes as an array whose first element is a map holding the flag.
        assertEquals(true, ((WritableMap) ((WritableArray) event.get("dataEnd")).toArrayList().get(0)).toHashMap().get("dataEnd"));
    }

    @Test
    public void vitalsReportsTheRecords() {
        connectWatch();
        module.DeviceData("getVitals", args -> { });
        List<Object> records = ((WritableArray) awaitEvent("vitalsEmitter").get("vitalsData")).toArrayList();
        // Only the first of the two records is checked field by field.
        assertEquals(2, records.size());
        assertEquals("{date=2023-12-31 07:30:00, highBP=118, lowBP=76, stress=32, heartRate=66, hrv=48, vascularAging=36}",
                sorted(((WritableMap) records.get(0)).toHashMap(), "date", "highBP", "lowBP", "stress", "heartRate", "hrv", "vascularAging"));
    }

    @Test
    public void aScannedEcgIsInTheHistoryUntilDeleted() {
        connectWatch();
        module.SetDeviceData("SetDeviceTime", TIME, args -> { });
        module.DeviceData("ScanECG", args -> { });
        module.DeviceData("GetECG", args -> { });
        Map<String, Object> ecg = awaitEvent("ECGHistoryEmitter");
        assertEquals("{dataEnd=true, Date=2025-03-04 05:06:07, HeartRate=62, HRV=45}", sorted(ecg, "dataEnd", "Date", "HeartRate", "HRV"));
        // The sample string holds six comma-separated values.
        assertEquals(6, ((String) ecg.get("ECGValue")).split(",").length);
        module.DeviceData("DeleteECG", args -> { });
        assertEquals("Deleted", awaitEvent("ECGStatus").get("ECGStatus"));
        module.DeviceData("GetECG", args -> { });
        Map<String, Object> empty = awaitEvent("ECGHistoryEmitter");
        // After deleting, the event has the end flag but no Date, matching BleSDK's ECG reply that
        // holds the end flag alone.
        assertEquals(true, empty.get("dataEnd"));
        assertNull(empty.get("Date"));
    }

    /** The values of those keys, in that order, as "{k=v, ...}". */
    private static String sorted(Map<String, Object> map, String... keys) {
        StringBuilder s = new StringBuilder("{");
        for (String k : keys) {
            // A missing key prints as null, and the order comes from keys rather than from the
            // map, so the result does not depend on HashMap order.
            s.append(s.length() > 1 ? ", " : "").append(k).append('=').append(map.get(k));
        }
        return s.append('}').toString();
    }
}
