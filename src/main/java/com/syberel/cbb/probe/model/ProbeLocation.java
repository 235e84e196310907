package com.syberel.cbb.probe.model;

/**
 * Location of a probe; one per probe.
 */
public class ProbeLocation extends ProbeAttachObj {
    private String locationName;

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }
}
