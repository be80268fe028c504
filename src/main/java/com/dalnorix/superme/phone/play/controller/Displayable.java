/*
 * Common visibility contract for the player's overlay controllers: query, show and close.
 */
package com.dalnorix.superme.phone.play.controller;

public interface Displayable {

	boolean isShown();

	void show();

	void close();
}
