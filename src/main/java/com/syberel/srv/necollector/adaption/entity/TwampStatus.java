/*
 * Mutable holder of one int TWAMP status indicator, filled through its setter after empty
 * construction and reading 0 until set.
 */
package com.syberel.srv.necollector.adaption.entity;

public class TwampStatus {
    private int twampStatusIndicator;

    public TwampStatus() {
    }

    public int getTwampStatusIndicator() {
        return this.twampStatusIndicator;
    }

    public void setTwampStatusIndicator(int twampStatusIndicator) {
        this.twampStatusIndicator = twampStatusIndicator;
    }
}
