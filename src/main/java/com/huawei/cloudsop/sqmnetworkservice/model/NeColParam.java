package com.huawei.cloudsop.sqmnetworkservice.model;

/**
 * NE collector request; json holds the collect object or NE as JSON text.
 */
public class NeColParam {
    private String json;

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
