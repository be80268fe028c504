/*
 * Empty marker object; every instance is interchangeable since none hold state.
 */
package com.dalnorix.superme.phone.play.event;

public class RelateClickEvent {
    public RelateClickEvent(){

    }
}
