/*
 * Empty marker object; its type alone distinguishes it from the other signals.
 */
package com.dalnorix.superme.phone.play.event;

public class PauseAdShowEvent {
    public PauseAdShowEvent(){}
}
