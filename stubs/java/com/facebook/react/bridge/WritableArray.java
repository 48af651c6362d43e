// Stand-in for React Native's WritableArray: an array sent to JS.
package com.facebook.react.bridge;

import java.util.ArrayList;

public interface WritableArray {
    void pushMap(WritableMap map);

    ArrayList<Object> toArrayList();
}
