// Stand-in for React Native's generated PackageList: nothing is autolinked here, so it is empty.
package com.facebook.react;

import java.util.ArrayList;
import java.util.List;

public class PackageList {
    public PackageList(ReactNativeHost reactNativeHost) {
    }

    /**
     * This stub ignores the host and always returns an empty list; React Native's generated
     * PackageList always holds MainReactPackage.
     */
    public List<ReactPackage> getPackages() {
        return new ArrayList<>();
    }
}
