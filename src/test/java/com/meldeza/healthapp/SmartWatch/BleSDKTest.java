/*
 * Calls BleSDK directly with hand-built frames and collects the decoded maps in decoded; the
 * byte[] callback throws, so any use of it fails the test.
 */
package com.meldeza.healthapp.SmartWatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.jstyle.blesdk2025.callback.DataListener2025;
import com.jstyle.blesdk2025.model.MyDeviceTime;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BleSDKTest {
    private final List<Map<String, Object>> decoded = new ArrayList<>();
    private final DataListener2025 listener = new DataListener2025() {
        @Override
        public void dataCallback(Map<String, Object> map) {
            decoded.add(map);
        }

        @Override
        public void dataCallback(byte[] value) {
            throw new AssertionError();
        }
    };

    @Test
    public void aGoodFrameDecodes() {
        // The checksum is 0x15 + 55 = 21 + 55 = 76.
        BleSDK.DataParsingWithData(new byte[] {BleSDK.BATTERY, 55, BleSDK.BATTERY + 55}, listener);
        assertEquals(1, decoded.size());
        assertEquals("9", decoded.get(0).get("dataType"));
        assertEquals(false, decoded.get(0).get("dataEnd"));
        assertEquals("{batteryLevel=55}", decoded.get(0).get("dicData").toString());
    }

    @Test
    public void badFramesAreDropped() {
        // In order: a checksum off by one, and an unknown command 0x7F whose checksum 127 + 55 =
        // 182 is written as the byte 182 - 256. Then a frame too short to hold a checksum, a
        // battery payload of 2 bytes instead of 1 with a right checksum, and null.
        BleSDK.DataParsingWithData(new byte[] {BleSDK.BATTERY, 55, BleSDK.BATTERY + 54}, listener);
        BleSDK.DataParsingWithData(new byte[] {0x7F, 55, 0x7F + 55 - 256}, listener);
        BleSDK.DataParsingWithData(new byte[] {BleSDK.BATTERY}, listener);
        BleSDK.DataParsingWithData(new byte[] {BleSDK.BATTERY, 1, 2, BleSDK.BATTERY + 3}, listener);
        BleSDK.DataParsingWithData(null, listener);
        assertEquals(0, decoded.size());
    }

    @Test
    public void aCommandEndsWithItsChecksum() {
        MyDeviceTime t = new MyDeviceTime();
        t.setYear(2025);
        t.setMonth(12);
        t.setDay(31);
        t.setHour(23);
        t.setMinute(59);
        t.setSecond(58);
        // 16 + 25 + 12 + 31 + 23 + 59 + 58 = 224, which the cast stores as the byte -32; the year
        // goes out as its offset 25.
        int sum = BleSDK.SET_TIME + 25 + 12 + 31 + 23 + 59 + 58;
        assertArrayEquals(new byte[] {BleSDK.SET_TIME, 25, 12, 31, 23, 59, 58, (byte) sum}, BleSDK.SetDeviceTime(t));
    }
}
