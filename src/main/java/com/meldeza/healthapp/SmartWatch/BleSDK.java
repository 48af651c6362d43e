/*
 * Builds command frames for the watch and decodes its reply frames into the map shape a
 * DataListener2025 receives. Every builder goes through frame, which appends the checksum from
 * sum. DataParsingWithData checks that same checksum with valid, switches on the command byte and
 * checks the payload length for that command. It then fills a string map through num, put and
 * date, or a list of such maps for history replies. Nothing is kept between calls.
 */
package com.meldeza.healthapp.SmartWatch;

import com.jstyle.blesdk2025.callback.DataListener2025;
import com.jstyle.blesdk2025.model.MyDeviceTime;
import com.jstyle.blesdk2025.model.MyPersonalInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The watch's frames, both ways: [command][payload...][checksum = sum of the previous bytes & 0xFF].
 * Wider numbers are little-endian; a date/time is 6 bytes: year-2000, month, day, hour, minute, second.
 * A reply carries its request's command byte, except ECG_DELETED.
 */
public class BleSDK {
    /**
     * Command bytes, shared by requests and their replies; each fits in one signed byte, which
     * lets them serve as case labels when switching on value[0].
     */
    static final int SET_TIME = 0x10, GET_TIME = 0x11, SET_INFO = 0x12, GET_INFO = 0x13, DEVICE_INFO = 0x14,
            BATTERY = 0x15, REAL_TIME = 0x16, MEASURE = 0x17, SPO2 = 0x18, VITALS = 0x19, ECG_ON = 0x1A,
            ECG = 0x1B, ECG_DELETED = 0x1C;

    /**
     * Each payload int is cast to a byte, so only its low 8 bits are sent: a value of 300 would go
     * out as 44. With no payload the frame is just command and checksum, e.g. frame(BATTERY) gives
     * 0x15, 0x15.
     */
    static byte[] frame(int command, int... payload) {
        byte[] f = new byte[payload.length + 2];
        f[0] = (byte) command;
        for (int i = 0; i < payload.length; i++) {
            f[i + 1] = (byte) payload[i];
        }
        f[f.length - 1] = (byte) sum(f);
        return f;
    }

    /** Whether a frame is long enough and its checksum is right. */
    static boolean valid(byte[] f) {
        // A two-byte frame passes with an empty payload; the comparison is on bytes, so a checksum
        // above 127 matches the negative byte it is stored as.
        return f != null && f.length >= 2 && (byte) sum(f) == f[f.length - 1];
    }

    private static int sum(byte[] f) {
        int s = 0;
        // The last byte is left out, so the same routine works on a frame whose checksum slot is
        // still zero and on a received one. Bytes add as signed values, but two's complement keeps
        // the low 8 bits equal to the unsigned sum: BATTERY with payload 55 gives 21 + 55 = 76.
        for (int i = 0; i < f.length - 1; i++) {
            s += f[i];
        }
        return s & 0xFF;
    }

    private static int flag(boolean b) {
        return b ? 1 : 0;
    }

    public static byte[] GetDeviceBatteryLevel() { return frame(BATTERY); }

    public static byte[] GetDeviceInfo() { return frame(DEVICE_INFO); }

    /** read=false deletes every recorded ECG. */
    public static byte[] GetECGwaveform(boolean read, int index) { return frame(ECG, flag(read), index); }

    public static byte[] enableEcg(boolean enable) { return frame(ECG_ON, flag(enable)); }

    public static byte[] RealTimeStep(boolean enable, boolean tempEnable) {
        return frame(REAL_TIME, flag(enable), flag(tempEnable));
    }

    public static byte[] StartDeviceMeasurementWithType(int type, boolean enable) {
        return frame(MEASURE, type, flag(enable));
    }

    // date is not sent: the watch sends its whole history from the start.
    public static byte[] GetBloodOxygen(byte mode, String date) { return frame(SPO2, mode); }

    public static byte[] GetDeviceTime() { return frame(GET_TIME); }

    public static byte[] GetPersonalInfo() { return frame(GET_INFO); }

    // date is not sent: the watch sends its whole history from the start.
    public static byte[] GetHRVDataWithMode(byte mode, String date) { return frame(VITALS, mode); }

    public static byte[] SetPersonalInfo(MyPersonalInfo info) {
        return frame(SET_INFO, info.getSex(), info.getAge(), info.getHeight(), info.getWeight(), info.getStepLength());
    }

    public static byte[] SetDeviceTime(MyDeviceTime t) {
        // The year goes out as its offset from 2000 and, like the other fields, keeps only its low
        // 8 bits.
        return frame(SET_TIME, t.getYear() - 2000, t.getMonth(), t.getDay(), t.getHour(), t.getMinute(), t.getSecond());
    }

    /** Decodes one reply frame into {dataType, dataEnd, dicData}; drops a bad or unknown one. */
    public static void DataParsingWithData(byte[] value, DataListener2025 listener) {
        if (!valid(value)) {
            return;
        }
        // n is the payload length: the frame minus its command byte and its checksum.
        int n = value.length - 2;
        Map<String, String> d = new HashMap<>();
        // dic starts as the flat map and is swapped for a list only for the history replies; only
        // those and ECG set end, so every other reply reports dataEnd false.
        Object dic = d;
        boolean end = false;
        String type;
        switch (value[0]) {
            case GET_TIME:
                // Each case rejects a payload of the wrong length before reading, so every index
                // read below stays inside the frame.
                if (n != 6) return;
                type = "0";
                d.put("strDeviceTime", date(value, 1));
                break;
            case GET_INFO:
                if (n != 5) return;
                type = "2";
                put(d, value, 1, "MyGender", "MyAge", "MyHeight", "MyWeight", "MyStride");
                break;
            case DEVICE_INFO:
                if (n != 6) return;
                type = "4";
                put(d, value, 1, "distancUnit", "timeUnit", "wristOn", "NightMode", "baseHeartRate", "dcreenBrightness");
                break;
            case BATTERY:
                if (n != 1) return;
                type = "9";
                put(d, value, 1, "batteryLevel");
                break;
            case REAL_TIME: // step 4, calories 2, distance 2 (m), ExerciseTime 2 (s), heartRate, exerciseMinutes, [temp 2 (0.1 C)]
                if (n != 12 && n != 14) return;
                type = "23";
                d.put("step", String.valueOf(num(value, 1, 4)));
                d.put("calories", String.valueOf(num(value, 5, 2)));
                d.put("distance", String.valueOf(num(value, 7, 2)));
                d.put("ExerciseTime", String.valueOf(num(value, 9, 2)));
                put(d, value, 11, "heartRate", "exerciseMinutes");
                // The temperature is in tenths and printed with one decimal: 365 gives "36.5", 360
                // gives "36.0".
                if (n == 14) {
                    int t = num(value, 13, 2);
                    d.put("TempData", t / 10 + "." + t % 10);
                }
                break;
            case MEASURE:
                if (n != 1) return;
                type = "68";
                put(d, value, 1, "Blood_oxygen");
                break;
            case SPO2: // end flag, then per record: date, value
            case VITALS: // end flag, then per record: date, highBP, lowBP, stress, heartRate, hrv, vascularAging
                int size = value[0] == SPO2 ? 7 : 12;
                // The payload is one end-flag byte plus whole records of size bytes (6 date bytes
                // and then 1 or 6 values), so n % size must be 1. Two SPO2 records give n = 15,
                // and n = 1 means no records and an empty list.
                if (n % size != 1) return;
                type = value[0] == SPO2 ? "55" : "42";
                end = value[1] != 0;
                List<Map<String, String>> list = new ArrayList<>();
                // Records start right after the end flag at index 2; with n = 15 and size 7 they
                // sit at 2 and 9, and the last one ends at index n, just before the checksum.
                for (int at = 2; at < n; at += size) {
                    Map<String, String> r = new HashMap<>();
                    r.put("date", date(value, at));
                    if (size == 7) {
                        put(r, value, at + 6, "Blood_oxygen");
                    } else {
                        put(r, value, at + 6, "highBP", "lowBP", "stress", "heartRate", "hrv", "vascularAging");
                    }
                    list.add(r);
                }
                dic = list;
                break;
            case ECG: // end flag, then none or: date, heartRate, hrv, mood, sample count, samples
                // The layout is the end flag at 1, the date at 2-7, three values at 8-10, the
                // sample count at 11 and the samples from 12, so n must equal 11 plus that count.
                // n < 11 is tested first, so value[11] is read only when it exists. Six samples
                // give n = 17.
                if (n != 1 && (n < 11 || n != 11 + (value[11] & 0xFF))) return;
                type = "67";
                end = value[1] != 0;
                if (n > 1) {
                    d.put("date", date(value, 2));
                    put(d, value, 8, "heartRate", "hrv", "ECGMoodValue");
                    StringBuilder s = new StringBuilder();
                    // Samples are read unsigned and joined by commas, so bytes 10 and 200 give
                    // "10,200".
                    for (int i = 12; i <= n; i++) {
                        s.append(i > 12 ? "," : "").append(value[i] & 0xFF);
                    }
                    d.put("ECGValue", s.toString());
                }
                break;
            case ECG_DELETED:
                if (n != 1) return;
                type = "38";
                put(d, value, 1, "deleted");
                break;
            default:
                return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("dataType", type);
        map.put("dataEnd", end);
        map.put("dicData", dic);
        listener.dataCallback(map);
    }

    private static int num(byte[] f, int at, int width) {
        int v = 0;
        for (int i = width - 1; i >= 0; i--) {
            // Reads width bytes little-endian by starting at the highest one and shifting it up:
            // bytes 0x64, 0x00 give 100, and 0x10, 0x27 give 10000.
            v = v << 8 | f[at + i] & 0xFF;
        }
        return v;
    }

    private static void put(Map<String, String> d, byte[] f, int at, String... keys) {
        for (String k : keys) {
            // Each key takes the next byte as an unsigned decimal string, so a byte of 0xC8
            // becomes "200".
            d.put(k, String.valueOf(f[at++] & 0xFF));
        }
    }

    private static String date(byte[] f, int at) {
        // The fields are the signed bytes printed two digits wide, with the year after a literal
        // 20, so a year byte of 7 becomes 20 followed by 07.
        return String.format("20%02d-%02d-%02d %02d:%02d:%02d", f[at], f[at + 1], f[at + 2], f[at + 3], f[at + 4], f[at + 5]);
    }
}
