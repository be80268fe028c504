/*
 * Contract for sending an event to a device with asynchronous result reporting, and for releasing
 * resources.
 */
package com.dalnorix.library.dlna;

import com.dalnorix.library.dlna.event.IMultiscreenEvent;

public interface IEventDispatcher {
    void dispatchEvent(DeviceInfo deviceInfo, IMultiscreenEvent multiscreenEvent, OnDispatchListener listener);

    void release();
}
