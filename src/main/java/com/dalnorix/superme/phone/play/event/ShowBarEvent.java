/*
 * Stateless marker with no fields; only its type carries meaning.
 */
package com.dalnorix.superme.phone.play.event;

public class ShowBarEvent {
    public ShowBarEvent() {
    }

    ;
}
