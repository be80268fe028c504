/*
 * Carries one success flag, fixed at construction and read through isSucceed.
 */
package com.dalnorix.superme.phone.net.event;

public class N1MainEvent {
    private boolean isSucceed;

    public N1MainEvent(boolean isSucceed) {
        this.isSucceed = isSucceed;
    }

    public boolean isSucceed() {
        return isSucceed;
    }
}
