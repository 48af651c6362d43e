/*
 * The constructor reads BleManager's instance, so BleManager.init must have run first; until then
 * getInstance returns null.
 */
package com.meldeza.healthapp.SmartWatch;

/**
 * The BaseActivity that SmartWatchModule creates with new to send a command and hear the reply.
 * It is never started, so it has no window: it takes the application's context for its strings.
 */
public class DummyActivity extends BaseActivity {
    public DummyActivity() {
        attachBaseContext(BleManager.getInstance().getContext());
    }
}
