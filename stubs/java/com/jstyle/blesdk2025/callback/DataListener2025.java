// Stand-in for the watch maker's SDK listener type: receives each decoded watch reply.
package com.jstyle.blesdk2025.callback;

import java.util.Map;

public interface DataListener2025 {
    void dataCallback(Map<String, Object> map);

    void dataCallback(byte[] value);
}
