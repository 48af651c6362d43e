// Stand-in for React Native's Arguments: makes the maps and arrays sent to JS, which keep in Java
// what is put in them.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.HashMap;

public class Arguments {
    /**
     * Returns a plain HashMap-backed map kept in Java, whereas React Native's createMap gives a
     * native-backed WritableNativeMap.
     */
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    public static WritableArray createArray() {
        return new JavaOnlyArray();
    }

    private static class JavaOnlyMap extends HashMap<String, Object> implements WritableMap {
        @Override
        public void putString(String key, String value) {
            put(key, value);
        }

        @Override
        public void putBoolean(String key, boolean value) {
            put(key, value);
        }

        @Override
        public void putArray(String key, WritableArray value) {
            put(key, value);
        }

        @Override
        public HashMap<String, Object> toHashMap() {
            return new HashMap<>(this);
        }
    }

    private static class JavaOnlyArray extends ArrayList<Object> implements WritableArray {
        @Override
        public void pushMap(WritableMap map) {
            add(map);
        }

        @Override
        public ArrayList<Object> toArrayList() {
            return new ArrayList<>(this);
        }
    }
}
