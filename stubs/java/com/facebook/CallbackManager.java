/*
 * Stand-in for Facebook's SDK (served, but it needs support libraries that are not): the holder
 * that a share dialog's callback is registered with.
 */
package com.facebook;

public interface CallbackManager {

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
            };
        }
    }
}
