/*
 * Keeps one process-wide instance holding a per-test result counter in concurrent maps.
 * getResultId returns the stored value, seeding an unknown test with 0. setResultId overwrites the
 * value, and removeTest clears the test from both maps.
 */
package com.syberel.srv.necollector.collector;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TraceHopCache {
    private static final TraceHopCache INSTANCE = new TraceHopCache();

    private final Map<Long, Long> mapHop;

    private final Map<Long, Long> mapResultId;

    private TraceHopCache() {
        mapHop = new ConcurrentHashMap<>();
        mapResultId = new ConcurrentHashMap<>();
    }

    public static TraceHopCache inst() {
        return INSTANCE;
    }

    public long getResultId(long testId) {
        if (mapResultId.containsKey(testId)) {
            return mapResultId.get(testId);
        }
        // On a first lookup, 0 is stored and returned, so the next increment yields 1.
        mapResultId.put(testId, 0L);
        return 0L;
    }

    public void setResultId(long testId, long resultId) {
        mapResultId.put(testId, resultId);
    }

    public void removeTest(long testId) {
        mapHop.remove(testId);
        mapResultId.remove(testId);

    }
}
