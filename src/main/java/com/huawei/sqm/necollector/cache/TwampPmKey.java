/*
 * Serves as a cache key that pairs a uuid with an IP session id, but its identity rests on the
 * session id alone.
 */
package com.huawei.sqm.necollector.cache;

import java.util.Objects;

import javax.validation.constraints.NotNull;

public class TwampPmKey  {

    @NotNull
    private  String uuid;

    @NotNull
    private  String ipSessionId;



    public TwampPmKey(@NotNull String uuid, @NotNull String ipSessionId) {
        this.uuid = uuid;
        this.ipSessionId = ipSessionId;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("TwampPmKey [uuid=").append(uuid).append(",ip_sessionId=").append(ipSessionId).append(']');
        return builder.toString();
    }

    /**
     * Only ipSessionId is compared, so two keys with the same session id and different uuids are
     * equal and share one map entry.
     */
    @Override
    public boolean equals(Object dstObj) {
        if (this == dstObj) {
            return true;
        }
        if (!(dstObj instanceof TwampPmKey)) {
            return false;
        }
        TwampPmKey dst = (TwampPmKey) dstObj;
        if (!Objects.equals(ipSessionId, dst.ipSessionId)) {
            return false;
        }
        return true;
    }

    /**
     * Hashes the session id alone to match equals; a null id yields 31.
     */
    @Override
    public int hashCode() {
        return 31 + ((ipSessionId == null) ? 0 : ipSessionId.hashCode());
    }

    public String getUuid() {
        return uuid;
    }


    public String getIpSessionId() {
        return ipSessionId;
    }


    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Because equals and hashCode depend on this field, it must not change while the key is stored
     * in a hash-based collection.
     */
    public void setIpSessionId(String ipSessionId) {
        this.ipSessionId = ipSessionId;
    }





}
