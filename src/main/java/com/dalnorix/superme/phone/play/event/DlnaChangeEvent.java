/*
 * Holds no data; the class type itself is the whole message.
 */
package com.dalnorix.superme.phone.play.event;

public class DlnaChangeEvent {
    public DlnaChangeEvent() {
    }

    ;
}
