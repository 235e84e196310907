/*
 * Holds a map from probe ID to key, plus a default key, and parks async responses that wait for
 * key changes. Adding a key or setting the default key resumes every parked response, passing the
 * cache itself, and clears them. A single lock guards map writes, the timestamp, the default key
 * and the response list.
 */
package com.syberel.srv.probemgr.cache;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.huawei.bsp.roa.async.AsyncResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProbeKeyCache {
    private final Object lock = new Object();

    private final Map<String, String> keyMap = new ConcurrentHashMap<>();

    /**
     * Starts at construction time and is refreshed on each key add, but not when the default key
     * is set.
     */
    private long lastmodifyTime = System.currentTimeMillis();

    private String defKey;

    /**
     * Left out of JSON output of the cache.
     */
    @JsonIgnore
    private final List<AsyncResponse> responseList = new ArrayList<>();

    public void add(String probeId, String key) {
        synchronized (lock) {
            keyMap.put(probeId, key);
            lastmodifyTime = System.currentTimeMillis();
            resume();
        }
    }

    public void add(AsyncResponse response) {
        synchronized (lock) {
            responseList.add(response);
        }
    }

    // Resumes every waiting response with this cache and drops it from the list
    private void resume() {
        // Runs only while the lock is held; each response is removed before it is resumed, so it
        // is resumed at most once.
        Iterator<AsyncResponse> it = responseList.iterator();
        while (it.hasNext()) {
            AsyncResponse response = it.next();
            it.remove();
            response.resume(this);
        }
    }

    public Map<String, String> getKeyMap() {
        // Returns a copy, so callers cannot change the cache's map.
        return new HashMap<>(keyMap);
    }

    public long getLastmodifyTime() {
        synchronized (lock) {
            return lastmodifyTime;
        }
    }

    public String getDefKey() {
        synchronized (lock) {
            return defKey;
        }
    }

    public void setDefKey(String key) {
        synchronized (lock) {
            this.defKey = key;
            resume();
        }
    }

    /**
     * Drops a parked response so that a later key change does not resume it.
     */
    public void remove(AsyncResponse response) {
        synchronized (lock) {
            responseList.remove(response);
        }
    }

}
