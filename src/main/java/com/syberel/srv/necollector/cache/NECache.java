/*
 * Holds network elements in one process-wide map keyed by UUID; a later put with the same UUID
 * replaces the earlier element, and getNe returns null for an unknown UUID.
 */
package com.syberel.srv.necollector.cache;

import com.huawei.sqm.network.inventory.NetworkElement;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 网元缓存
 */
public enum NECache {
    INSTANCE;

    private final Map<String, NetworkElement> neMap = new ConcurrentHashMap<>();

    public void put(NetworkElement ne) {
        neMap.put(ne.getUuid(), ne);
    }

    public NetworkElement getNe(String uuid) {
        return neMap.get(uuid);
    }

    /**
     * Returns the map's live key view, not a copy.
     */
    public Set<String> getNeIds() {
        return neMap.keySet();
    }
}
