package com.meldeza.healthapp.SmartWatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CommandTest extends AppTestBase {
    @Test
    public void withNoWatchACommandOnlyLogsThePairDeviceMessage() {
        module.DeviceData("Battery", args -> { });
        assertEquals("Pair a watch first", ShadowLog.getLogsForTag("BLEMANAGER").get(0).msg);
        assertFalse(eventCame("BatteryEmitter"));
    }
}
