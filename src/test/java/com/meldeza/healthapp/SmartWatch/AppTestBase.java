/*
 * Each test gets a fresh app with the permissions in PERMISSIONS granted before MainActivity
 * starts, Bluetooth switched on, and the SmartWatch module taken from the React context. Tests
 * call the module and read what it emits through awaitEvent and eventCame. Both share the index
 * seen, so events are consumed in order across one test.
 */
package com.meldeza.healthapp.SmartWatch;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Looper;
import android.util.Pair;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.meldeza.healthapp.MainActivity;
import com.meldeza.healthapp.MainApplication;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/**
 * Starts the app as Android does (MainApplication, then MainActivity) and reaches the SmartWatch
 * module through the host, as JS does; events are read where the host stand-in keeps them.
 */
public abstract class AppTestBase {
    static final String WATCH_ADDRESS = "11:22:33:44:55:66";
    static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.CAMERA};

    MainApplication app;
    ReactContext context;
    SmartWatchModule module;
    ShadowBluetoothAdapter adapter;
    /**
     * Index just past the last event awaitEvent returned; earlier events, including unmatched ones
     * it passed over, are never looked at again.
     */
    private int seen;

    @Before
    public void startApp() {
        app = (MainApplication) RuntimeEnvironment.getApplication();
        // Granted before setup so the startup code finds them held.
        shadowOf(app).grantPermissions(PERMISSIONS);
        Robolectric.buildActivity(MainActivity.class).setup();
        context = app.getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        module = (SmartWatchModule) context.getNativeModule("SmartWatch");
        adapter = shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter());
        adapter.setEnabled(true);
    }

    /** Connects a watch through the module and waits until the app reports it connected. */
    Watch connectWatch() {
        Watch watch = new Watch(app, WATCH_ADDRESS, "J2025");
        // The callback is ignored; the test waits for the connect event instead.
        module.BluetoothConnectivity(WATCH_ADDRESS, args -> { });
        awaitEvent("BT_CONNECT_STATE");
        return watch;
    }

    /**
     * The next event of that name after those already read, as JS gets it. The main looper runs
     * in short steps with real pauses between them, so the io threads that subscribe to RxBus
     * are attached before the watch answers.
     */
    Map<String, Object> awaitEvent(String name) {
        List<Pair<String, Object>> events = context.getEmittedEvents();
        // 500 steps, each a 5 ms real sleep plus 10 ms of looper time, so about 2.5 s of real time
        // pass before failing.
        for (int step = 0; step < 500; step++) {
            for (int i = seen; i < events.size(); i++) {
                if (events.get(i).first.equals(name)) {
                    // With events A, B, A and seen at 0, awaitEvent("A") returns the first A and
                    // sets seen to 1. A second awaitEvent("A") then sets seen to 3, after which B
                    // is out of reach.
                    seen = i + 1;
                    return ((WritableMap) events.get(i).second).toHashMap();
                }
            }
            step();
        }
        fail("no " + name + " event");
        // Unreachable after fail, but the method needs a return value.
        return null;
    }

    /** Runs the main looper for a while and tells whether an event of that name came. */
    boolean eventCame(String name) {
        // 60 steps, about 0.3 s of real time; seen is not moved, so a matching event stays
        // available to awaitEvent.
        for (int step = 0; step < 60; step++) {
            step();
        }
        return context.getEmittedEvents().subList(seen, context.getEmittedEvents().size()).stream()
                .anyMatch(event -> event.first.equals(name));
    }

    private static void step() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }
}
