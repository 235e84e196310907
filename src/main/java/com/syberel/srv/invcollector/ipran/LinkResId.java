package com.syberel.srv.invcollector.ipran;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;

/**
 * One EVPN resource id of an inventory query, sent as {"evpnResId":"..."}.
 */
public class LinkResId {
    @JsonProperty("evpnResId")
    @Getter
    private String evpnResId;

    @JsonProperty("evpnResId")
    public void setEvpnResId(String evpnResId) {
        this.evpnResId = evpnResId;
    }
}
