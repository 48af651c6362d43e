// Stand-in for the calendar events React Native package: keeps the last permission result it was
// handed, so a caller can see it.
package com.calendarevents;

import android.util.Log;

public class CalendarEventsPackage {
    public static int lastRequestCode;
    public static String[] lastPermissions;
    public static int[] lastGrantResults;

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("CalendarEventsPackage", "onRequestPermissionsResult " + requestCode);
        lastRequestCode = requestCode;
        lastPermissions = permissions;
        lastGrantResults = grantResults;
    }
}
