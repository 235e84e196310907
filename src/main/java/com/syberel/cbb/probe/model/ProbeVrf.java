/*
 * Adds only a name String to the fields ProbeVrf inherits from ProbeAttachObj.
 */
package com.syberel.cbb.probe.model;

/**
 * VRF configured on a probe.
 */
public class ProbeVrf extends ProbeAttachObj {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
