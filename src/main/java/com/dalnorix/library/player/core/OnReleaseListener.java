/*
 * Called when a release ends, with whether it succeeded and the argument the caller passed in.
 */
package com.dalnorix.library.player.core;

public interface OnReleaseListener {
    void onReleaseComplete(boolean success, Object releaseArg);
}
