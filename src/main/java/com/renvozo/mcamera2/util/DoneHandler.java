/*
 * Callback interface with a single no-argument onDone method.
 */
package com.renvozo.mcamera2.util;

public interface DoneHandler {

    void onDone();

}
