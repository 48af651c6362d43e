// Stand-in for React Native's WritableMap: a map sent to JS.
package com.facebook.react.bridge;

import java.util.HashMap;

public interface WritableMap {
    void putString(String key, String value);

    void putBoolean(String key, boolean value);

    void putArray(String key, WritableArray value);

    HashMap<String, Object> toHashMap();
}
