/*
 * Declares a single callback that receives any number of untyped arguments.
 */
package com.nordezo.Settings;

public interface AppInterface {
    public void onCallback(Object... args);
}
