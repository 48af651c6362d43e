/*
 * Starts MainApplication and MainActivity under Robolectric and checks the React side through the
 * host. Both native modules must be registered under the names JS uses, the current activity must
 * be the one just created, and the first ReactNative log line must name the main component.
 */
package com.meldeza.healthapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.ReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startRunsTheMainComponentWithBothModules() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReactContext context = app.getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        assertEquals("ActivityStarter", context.getNativeModule("ActivityStarter").getName());
        assertEquals("SmartWatch", context.getNativeModule("SmartWatch").getName());
        assertEquals(activity, context.getCurrentActivity());
        // Only the first log under that tag is checked, so an earlier ReactNative log line would
        // fail this.
        assertTrue(ShadowLog.getLogsForTag("ReactNative").get(0).msg.contains("EpicMobileApp"));
    }
}
