/*
 * Maps TWAMP sessions to their owner data, keyed by a TwampPmKey built from an NE uuid and an
 * "ip_sessionId" string such as "3232235777_5". When add sees a new IP for a uuid, it moves that
 * uuid's older sessions onto the new IP. Reads with get build the key from IP and session id
 * alone.
 */
package com.syberel.srv.necollector.cache;

import com.huawei.sqm.necollector.cache.TwampPmKey;
import com.syberel.srv.necollector.model.OwnerRelationVo;
import com.utraffic.cbb.common.util.JsonUtil;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum  TwampSessionCache {
    INSTANCE;
    private static final Logger LOGGER = LoggerFactory.getLogger(TwampSessionCache.class);
    /**
     * Each key's ipSessionId must hold a numeric IP before the first underscore; add parses it
     * with Long.parseLong, which throws on any other text.
     */
    private final ConcurrentMap<TwampPmKey, OwnerRelationVo> sessionMap = new ConcurrentHashMap<>();

    public void add(String uuid,long ip, int sessionid , OwnerRelationVo vo) {
        LOGGER.warn("uuid {}, ip {}, sessionId {}, vo {}.", uuid, ip, sessionid, JsonUtil.toJson(vo));
        // Rebuilds each same-uuid key that has another IP under the new IP, keeping its session
        // suffix: with new ip 3232235778, "3232235777_5" becomes "3232235778_5" and keeps its
        // value.
        ConcurrentMap<TwampPmKey, OwnerRelationVo> modifyMap = new ConcurrentHashMap<>();
        sessionMap.entrySet().stream()
                .filter(entry -> Objects.equals(entry.getKey().getUuid(),uuid)
                        && !Objects.equals(Long.parseLong(entry.getKey().getIpSessionId().split("_")[0]), ip))
                .forEach(ele -> {
                    modifyMap.put(new TwampPmKey(uuid, ip + "_" + ele.getKey().getIpSessionId().split("_")[1]), ele.getValue());
                });
        if (modifyMap.size() > 0) {
            // The old keys are dropped before the rebuilt ones go in, so a session is never held
            // under both IPs after add returns.
            sessionMap.entrySet().removeIf(entry -> Objects.equals(entry.getKey().getUuid(),uuid)
                    && !Objects.equals(Long.parseLong(entry.getKey().getIpSessionId().split("_")[0]), ip));
            sessionMap.putAll(modifyMap);
        }
        // Put last, so the new session's value wins over a moved one with the same IP and session
        // id.
        sessionMap.put(new TwampPmKey(uuid,ip + "_" + sessionid) , vo);
    }

    public OwnerRelationVo get(long ip, int sessionid) {
        LOGGER.warn("ip {}, sessionId {}.", ip, sessionid);
        // The uuid is null here, so whether this finds an entry stored with a uuid depends on how
        // TwampPmKey compares keys.
        return sessionMap.get(new TwampPmKey(null,ip+"_"+sessionid));
    }

    public void removeAll() {
        sessionMap.clear();
    }
}
