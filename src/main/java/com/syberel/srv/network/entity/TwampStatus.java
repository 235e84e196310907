/*
 * Holds one int indicator; Lombok @Data does not generate the getter and setter written by hand
 * here, only the rest.
 */
package com.syberel.srv.network.entity;

import lombok.Data;

@Data
public class TwampStatus {
    public int getTwampStatusIndicator() {
        return twampStatusIndicator;
    }

    public void setTwampStatusIndicator(int twampStatusIndicator) {
        this.twampStatusIndicator = twampStatusIndicator;
    }

    private int twampStatusIndicator;
}
