package com.syberel.cbb.probe.model;

/**
 * Default probe key, read from the module's ProDefKey.json.
 */
public class ProDefKey {
    private String proKey;

    public String getProKey() {
        return proKey;
    }

    public void setProKey(String proKey) {
        this.proKey = proKey;
    }
}
