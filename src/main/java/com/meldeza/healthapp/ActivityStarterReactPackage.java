/*
 * Registers the native side with React Native. createNativeModules returns a list holding one
 * ActivityStarterModule bound to the given context, and createViewManagers returns an empty list.
 * MainApplication adds this package by hand in its getPackages.
 */
package com.meldeza.healthapp;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

public class ActivityStarterReactPackage implements ReactPackage {

    // create the list of native modules exposed by this package

    @Nonnull
    @Override
    public List<NativeModule> createNativeModules(@Nonnull ReactApplicationContext reactContext) {
        // A new list and module are made on each call, so each React context gets its own
        // ActivityStarterModule.
        List<NativeModule> modules = new ArrayList<>();

        modules.add(new ActivityStarterModule(reactContext));

        return modules;
    }

    // this package provides no view managers
    @Nonnull
    @Override
    public List<ViewManager> createViewManagers(@Nonnull ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

}
