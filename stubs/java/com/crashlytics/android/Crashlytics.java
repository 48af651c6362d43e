// Stand-in for Crashlytics, the crash-reporting kit handed to Fabric: the service is not served here.
package com.crashlytics.android;

public class Crashlytics {
}
