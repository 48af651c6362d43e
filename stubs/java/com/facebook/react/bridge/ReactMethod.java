// Stand-in for React Native's ReactMethod: marks the module methods that JS may call.
package com.facebook.react.bridge;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * This stub lacks the isBlockingSynchronousMethod element that React Native's ReactMethod has.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ReactMethod {
}
