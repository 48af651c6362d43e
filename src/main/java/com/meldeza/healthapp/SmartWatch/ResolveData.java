/*
 * Walks the record one structure at a time and returns the first short or complete local name,
 * decoded as UTF-8.
 */
package com.meldeza.healthapp.SmartWatch;

import java.nio.charset.StandardCharsets;

/**
 * Reads the advertising data of a scan record: a run of [length][type][data] structures.
 */
public class ResolveData {
    private static final int TYPE_SHORT_LOCAL_NAME = 0x08;
    private static final int TYPE_COMPLETE_LOCAL_NAME = 0x09;

    /**
     * The local name the device advertises, or null when the record holds none.
     */
    public static String decodeDeviceName(byte[] scanRecord) {
        if (scanRecord == null) {
            return null;
        }
        int i = 0;
        while (i < scanRecord.length) {
            int length = scanRecord[i] & 0xFF;
            // A zero length ends the significant part; a structure running past the end is damaged.
            if (length == 0 || i + length >= scanRecord.length) {
                return null;
            }
            int type = scanRecord[i + 1] & 0xFF;
            if (type == TYPE_COMPLETE_LOCAL_NAME || type == TYPE_SHORT_LOCAL_NAME) {
                // length counts the type byte plus the data, so the name is length - 1 bytes from
                // i + 2, and the next structure starts at i + length + 1. For the bytes 2, 1, 6,
                // 3, 9, 'A', 'B' the first structure is skipped, i becomes 3, and the name is
                // "AB".
                return new String(scanRecord, i + 2, length - 1, StandardCharsets.UTF_8);
            }
            i += length + 1;
        }
        return null;
    }
}
