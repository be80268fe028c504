/*
 * Holds no data; receivers can only react to the class type.
 */
package com.dalnorix.superme.phone.play.event;

public class PlayBillChangeEvent {
    public PlayBillChangeEvent() {
    }

    ;
}
