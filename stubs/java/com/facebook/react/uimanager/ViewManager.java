// Stand-in for React Native's ViewManager: only named in package signatures here.
package com.facebook.react.uimanager;

public abstract class ViewManager {
}
