// Stand-in for React Native's ReactInstanceManager: creates the React context when an activity
// runs the app, registers every package's native modules in it and tracks the current activity.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

import java.util.List;

public class ReactInstanceManager {
    private final Application mApplication;
    private final List<ReactPackage> mPackages;
    private ReactApplicationContext mCurrentReactContext;

    ReactInstanceManager(Application application, List<ReactPackage> packages) {
        mApplication = application;
        mPackages = packages;
    }

    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    /**
     * This stub builds the context at once, on the calling thread; React Native builds it on a
     * background thread, together with loading the JS bundle.
     */
    void runApplication(String mainComponentName) {
        if (mCurrentReactContext == null) {
            mCurrentReactContext = new ReactApplicationContext(mApplication);
            for (ReactPackage reactPackage : mPackages) {
                for (NativeModule module : reactPackage.createNativeModules(mCurrentReactContext)) {
                    mCurrentReactContext.addNativeModule(module);
                }
            }
        }
        Log.i("ReactNative", "Running \"" + mainComponentName + "\"");
    }

    void onHostResume(Activity activity) {
        mCurrentReactContext.setCurrentActivity(activity);
    }
}
