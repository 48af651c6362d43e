/*
 * One pass per call: requestPermissions checks each permission, then either asks the system for
 * the missing ones or, with all held, checks the Bluetooth adapter. The system's answer goes to
 * the activity's onRequestPermissionsResult with REQUEST_CODE, not to this class. A caller that
 * wants granted must therefore call again after the user answers.
 */
package com.meldeza.healthapp.SmartWatch;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission check for the watch: asks the system for what is missing, then tells the
 * listener whether Bluetooth can be used.
 */
public class PermissionsUtil {
    private static final int REQUEST_CODE = 100;

    public interface PermissionListener {
        void granted(String permission);

        void needPermission();

        void disallow(String permission);

        void NeverAskAgain();

        void enableBtRequest();
    }

    /**
     * Permissions not yet held are requested from the system and the listener hears
     * needPermission. With all of them held it hears enableBtRequest while Bluetooth is off, else
     * granted with the permissions, comma-separated.
     */
    public static void requestPermissions(AppCompatActivity activity, PermissionListener listener, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // An empty permissions list has nothing missing, so it goes straight to the Bluetooth
        // check and, with Bluetooth on, granted gets an empty string.
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
            listener.needPermission();
            return;
        }
        BluetoothManager bluetoothManager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        if (!bluetoothManager.getAdapter().isEnabled()) {
            listener.enableBtRequest();
        } else {
            // Every permission passed in is listed, e.g. "a" and "b" arrive as "a,b".
            listener.granted(TextUtils.join(",", permissions));
        }
    }
}
