/*
 * Robolectric tests that drive the Bluetooth module as JS would. Each test calls a module method,
 * then reads what it emitted: awaitEvent gives an event of that name as a map, and eventCame
 * checks that no further event came. The tests cover the permission and Bluetooth-on checks, the
 * scan, and connecting to a Watch that accepts the GATT connection. The scan sends bonded devices
 * first, then one event per accepted advertisement, and stops after twelve seconds. Delayed steps
 * run only when a test advances the main looper with idleFor.
 */
package com.meldeza.healthapp.SmartWatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class LinkTest extends AppTestBase {
    @Test
    public void bluetoothCheckGrantsWhenPermissionsAreHeldAndBluetoothIsOn() {
        // The answer is read from the BT_EVENT event rather than from the callback, so the
        // callback is left empty.
        module.isBluetoothEnabled(args -> { });
        assertEquals("GRANTED", awaitEvent("BT_EVENT").get("BT_request"));
    }

    @Test
    public void bluetoothCheckAsksForMissingPermissionsThenForBluetooth() {
        // With one permission denied, the module asks for it through the current activity and
        // answers NEED_PERMISSION before it looks at the adapter.
        shadowOf(app).denyPermissions(PERMISSIONS[0]);
        module.isBluetoothEnabled(args -> { });
        assertEquals("NEED_PERMISSION", awaitEvent("BT_EVENT").get("BT_request"));
        assertEquals(PERMISSIONS[0], shadowOf(context.getCurrentActivity()).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(PERMISSIONS[0]);
        // The permissions are now held, so the Bluetooth-off state decides the next answer.
        adapter.setEnabled(false);
        module.isBluetoothEnabled(args -> { });
        assertEquals("ENABLE_BT", awaitEvent("BT_EVENT").get("BT_request"));
    }

    @Test
    public void bluetoothCheckWithoutAnAdapterSaysNotSupported() {
        // Under Robolectric this makes BluetoothAdapter.getDefaultAdapter return null.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        module.isBluetoothEnabled(args -> { });
        assertEquals("NOT_SUPPORTED", awaitEvent("BT_EVENT").get("BT_request"));
        // Exactly one BT_EVENT comes, so nothing more is sent once no adapter is found.
        assertFalse(eventCame("BT_EVENT"));
    }

    @Test
    public void getDevicesSendsBondedDevicesThenEachStrongAdvertisementUntilTheScanStops() {
        adapter.setBondedDevices(Set.of(device("00:00:00:00:00:01", "Bonded")));
        module.getDevices(args -> { });
        assertEquals(List.of("Bonded"), names(awaitEvent("BT_DEVICES")));

        BluetoothAdapter.LeScanCallback scan = adapter.getSingleLeScanCallback();
        // This is advertising data: one structure of length 6 (the type byte plus five name bytes)
        // of type 0x09, the complete local name, then a zero length that ends the record.
        byte[] namedRecord = {6, 0x09, 'J', '2', '0', '2', '5', 0};
        // These four sightings trace the naming order: the device's own name, else the name in the
        // record, else Unknown Device. The sighting at -100 dBm is dropped as too weak, while -60
        // passes.
        scan.onLeScan(device("00:00:00:00:00:02", "Named"), -60, new byte[0]);
        scan.onLeScan(device("00:00:00:00:00:03", null), -60, namedRecord);
        scan.onLeScan(device("00:00:00:00:00:04", null), -60, new byte[0]);
        scan.onLeScan(device("00:00:00:00:00:05", "Weak"), -100, new byte[0]);
        assertEquals(List.of("Named"), names(awaitEvent("BT_DEVICES")));
        assertEquals(List.of("J2025"), names(awaitEvent("BT_DEVICES")));
        assertEquals(List.of("Unknown Device"), names(awaitEvent("BT_DEVICES")));
        // No fourth event came, so the weak device sent nothing.
        assertFalse(eventCame("BT_DEVICES"));

        // Twelve seconds of main-looper time fire the scan's timeout, which reports the stop and
        // unregisters the LE scan callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertEquals(true, awaitEvent("STOP_SCAN").get("STOP_SCAN"));
        assertTrue(adapter.getLeScanCallbacks().isEmpty());
    }

    @Test
    public void aScanStartedAgainRunsItsFullTwelveSecondsAndStopsOnce() {
        // Worked times: the scan starts at 0 s and restarts at 6 s. At 13 s the first scan's 12 s
        // mark has passed, yet nothing has stopped, so the restart replaced the old timeout. At 18
        // s, 12 s after the restart, exactly one STOP_SCAN comes.
        module.getDevices(args -> { });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        module.getDevices(args -> { });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertFalse(eventCame("STOP_SCAN"));
        assertFalse(adapter.getLeScanCallbacks().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        awaitEvent("STOP_SCAN");
        assertFalse(eventCame("STOP_SCAN"));
    }

    @Test
    public void getDevicesWithBluetoothOffAsksToEnableItAndDoesNotScan() {
        adapter.setEnabled(false);
        module.getDevices(args -> { });
        assertEquals("ENABLE_BT", awaitEvent("BT_EVENT").get("BT_request"));
        // With Bluetooth off, no LE scan callback was ever registered.
        assertTrue(adapter.getLeScanCallbacks().isEmpty());
    }

    @Test
    public void connectReportsTheWatchOnceItsDescriptorIsWritten() {
        List<Object> answers = new ArrayList<>();
        // The Watch is built only for its side effect: it intercepts GATT connections to
        // WATCH_ADDRESS and answers them.
        new Watch(app, WATCH_ADDRESS, "J2025");
        // Before connecting, DeviceConnectivity answers false. After the connected event it
        // answers true, and the connect callback's value sits between the two in answers.
        module.DeviceConnectivity(args -> answers.add(args[0]));
        module.BluetoothConnectivity(WATCH_ADDRESS, args -> answers.add(args[0]));
        assertEquals(true, awaitEvent("BT_CONNECT_STATE").get("BT_Status"));
        module.DeviceConnectivity(args -> answers.add(args[0]));
        assertEquals(List.of(false, "5454", true), answers);
    }

    @Test
    public void connectWithAnEmptyAddressCallsBackAndConnectsNothing() {
        Watch watch = new Watch(app, WATCH_ADDRESS, "J2025");
        List<Object> answers = new ArrayList<>();
        // answers is checked right after the call, so the callback fires synchronously even for an
        // empty address, and no GATT object is made for the watch.
        module.BluetoothConnectivity("", args -> answers.add(args[0]));
        assertEquals(List.of("5454"), answers);
        assertFalse(eventCame("BT_CONNECT_STATE"));
        assertTrue(shadowOf(watch.getDevice()).getBluetoothGatts().isEmpty());
    }

    @Test
    public void disconnectCallsBackFalseAndReportsTheDroppedLinkOnce() {
        connectWatch();
        List<Object> answers = new ArrayList<>();
        // The false answer is there before any waiting, so DisconnectDevice calls back
        // synchronously; the dropped link then arrives as a single event.
        module.DisconnectDevice(args -> answers.add(args[0]));
        assertEquals(List.of(false), answers);
        assertEquals(false, awaitEvent("BT_CONNECT_STATE").get("BT_Status"));

        // Reconnecting gives exactly one true event, so the disconnect left no extra connect-state
        // event behind.
        module.BluetoothConnectivity(WATCH_ADDRESS, args -> { });
        assertEquals(true, awaitEvent("BT_CONNECT_STATE").get("BT_Status"));
        assertFalse(eventCame("BT_CONNECT_STATE"));
    }

    private static BluetoothDevice device(String address, String name) {
        // Builds a shadow device with the given address. A null name lets the scan test reach the
        // record-name and Unknown Device fallbacks.
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        return device;
    }

    private static List<Object> names(Map<String, Object> event) {
        // Collects the Device_Name of each entry in btdevice_data, in array order.
        return ((WritableArray) event.get("btdevice_data")).toArrayList().stream()
                .map(device -> ((WritableMap) device).toHashMap().get("Device_Name")).collect(Collectors.toList());
    }
}
