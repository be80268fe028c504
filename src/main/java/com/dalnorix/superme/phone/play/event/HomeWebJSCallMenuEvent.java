/*
 * Stateless marker; it carries no fields, so only its type matters.
 */
package com.dalnorix.superme.phone.play.event;

public class HomeWebJSCallMenuEvent {
    public HomeWebJSCallMenuEvent() {
    }
}
