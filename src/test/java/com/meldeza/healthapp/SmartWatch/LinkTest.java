package com.meldeza.healthapp.SmartWatch;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LinkTest extends AppTestBase {
    @Test
    public void connectReportsTheWatchOnceItsDescriptorIsWritten() {
        List<Object> answers = new ArrayList<>();
        new Watch(app, WATCH_ADDRESS, "J2025");
        module.BluetoothConnectivity(WATCH_ADDRESS, args -> answers.add(args[0]));
        assertEquals("[5454]", answers.toString());
        assertEquals(true, awaitEvent("BT_CONNECT_STATE").get("BT_Status"));
        module.DeviceConnectivity(args -> answers.add(args[0]));
        assertEquals("[5454, true]", answers.toString());
    }
}
