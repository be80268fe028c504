/*
 * Outcome callbacks for a dispatch; BaseEventDispatcher invokes them on the main thread.
 */
package com.dalnorix.library.dlna;

public interface OnDispatchListener {
    void onDispatchError(Exception error);
    void onDispatchSuccess(String msg);
}
