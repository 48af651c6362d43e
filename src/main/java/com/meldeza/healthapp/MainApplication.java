/*
 * Application entry point that hosts React Native and starts the native services the app uses. Its
 * ReactNativeHost supplies the package list, made of autolinked packages plus three added by hand,
 * and the JS entry module name. onCreate sets up Crashlytics, BleManager, SoLoader and Firebase in
 * that order, before any activity is created.
 */
package com.meldeza.healthapp;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.crashlytics.android.Crashlytics;
import com.meldeza.healthapp.SmartWatch.BleManager;
import com.meldeza.healthapp.SmartWatch.SmartWatchPackage;
import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.soloader.SoLoader;
import com.google.firebase.FirebaseApp;
import com.twiliorn.library.TwilioPackage;

import io.fabric.sdk.android.Fabric;

import java.util.List;

public class MainApplication extends Application implements ReactApplication {

  /**
   * Created once with the application and returned by getReactNativeHost, so every caller shares
   * this host and its ReactInstanceManager.
   */
  private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
    @Override
    public boolean getUseDeveloperSupport() {
      // Returning false keeps React Native developer support off for every build type.
      return false;
    }

    @Override
    protected List<ReactPackage> getPackages() {
      @SuppressWarnings("UnnecessaryLocalVariable")
      List<ReactPackage> packages = new PackageList(this).getPackages();
      // Packages that cannot be autolinked yet can be added manually here
      packages.add(new ActivityStarterReactPackage());  // load our existing module
      packages.add(new TwilioPackage());  // load our existing module
      packages.add(new SmartWatchPackage());  // load our existing module
      return packages;
    }

    @Override
    protected String getJSMainModuleName() {
      // Names the JavaScript entry module the host loads.
      return "index";
    }
  };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  /**
   * The annotation marks onCreate as requiring API level 18 (Jelly Bean MR2) or newer.
   */
  @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
  @Override
  public void onCreate() {
    super.onCreate();
    Fabric.with(this, new Crashlytics());
    BleManager.init(this);
    // SoLoader is initialised before the ReactInstanceManager is requested on the next line, since
    // React Native loads its native libraries through SoLoader.
    SoLoader.init(this, /* native exopackage */ false);
    initializeFlipper(this, getReactNativeHost().getReactInstanceManager());

	  FirebaseApp.initializeApp(getApplicationContext());
  }

  private static void initializeFlipper(
      Context context, ReactInstanceManager reactInstanceManager) {
  }
}
