package com.meldeza.healthapp;

import com.calendarevents.CalendarEventsPackage;
import com.facebook.react.ReactActivity;

public class MainActivity extends ReactActivity {
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // The calendar package sees every permission result, whatever its requestCode, before the base
    // class handles it.
    CalendarEventsPackage.onRequestPermissionsResult(requestCode, permissions, grantResults);
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }
  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  @Override
  protected String getMainComponentName() {
    // Must equal the component name registered from JS, or nothing renders.
    return "EpicMobileApp";
  }
}
