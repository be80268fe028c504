/*
 * Stateless marker with no fields; receivers can only react to its type.
 */
package com.dalnorix.superme.phone.play.event;

public class EpisodeChangeEvent {
    public EpisodeChangeEvent() {
    }

    ;
}
