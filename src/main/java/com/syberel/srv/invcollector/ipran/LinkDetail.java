/*
 * Holds one link record read from JSON: resource, VPN and display identifiers, a service type, and
 * a source and a sink end. Each end is given by device ID, interface FDN, VLAN, VPN node type and
 * VPN node id. All values are kept as strings.
 */
package com.syberel.srv.invcollector.ipran;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;

/**
 * Jackson binds straight to the fields and ignores getters and setters. It skips unknown JSON
 * keys, so extra keys in a response don't fail parsing. The Lombok accessors serve Java callers
 * only.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
    getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@Setter
public class LinkDetail {
    @JsonProperty("evpnResId")
    @Getter
    private String evpnResId;

    @JsonProperty("resName")
    @Getter
    private String resName;

    @JsonProperty("vpnId")
    @Getter
    private String vpnId;

    @JsonProperty("showName")
    @Getter
    private String showName;

    @JsonProperty("serviceType")
    @Getter
    private String serviceType;

    @JsonProperty("srcDeviceID")
    @Getter
    private String srcDeviceID;

    @JsonProperty("snkDeviceID")
    @Getter
    private String snkDeviceID;

    @JsonProperty("srcIfmFdn")
    @Getter
    private String srcIfmFdn;

    @JsonProperty("snkIfmFdn")
    @Getter
    private String snkIfmFdn;

    @JsonProperty("srcIfmVlan")
    @Getter
    private String srcIfmVlan;

    @JsonProperty("snkIfmVlan")
    @Getter
    private String snkIfmVlan;

    @JsonProperty("srcVpnNodeType")
    @Getter
    private String srcVpnNodeType;

    @JsonProperty("snkVpnNodeType")
    @Getter
    private String snkVpnNodeType;

    @JsonProperty("srcVpnNodeId")
    @Getter
    private String srcVpnNodeId;

    @JsonProperty("snkVpnNodeId")
    @Getter
    private String snkVpnNodeId;
}
