// Stand-in for React Native's ReactContext. Instead of a JS engine it keeps the native modules by
// name, as JS reaches them, and every event emitted to JS, in order, where a caller playing JS can
// read them.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;
import android.util.Pair;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReactContext extends ContextWrapper {
    private final Map<String, NativeModule> mNativeModules = new HashMap<>();
    private final List<Pair<String, Object>> mEmittedEvents = new ArrayList<>();
    private final DeviceEventManagerModule.RCTDeviceEventEmitter mEventEmitter = (eventName, data) -> {
        Log.d("ReactNativeJS", "emit " + eventName + " " + data);
        mEmittedEvents.add(Pair.create(eventName, data));
    };
    private Activity mCurrentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public void addNativeModule(NativeModule module) {
        mNativeModules.put(module.getName(), module);
    }

    public NativeModule getNativeModule(String moduleName) {
        return mNativeModules.get(moduleName);
    }

    /**
     * Any interface but RCTDeviceEventEmitter fails the cast here; React Native returns a proxy
     * that calls the JS module of that name.
     */
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        return jsInterface.cast(mEventEmitter);
    }

    public List<Pair<String, Object>> getEmittedEvents() {
        return mEmittedEvents;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        mCurrentActivity = activity;
    }
}
