package com.syberel.cbb.probe.model;

import com.huawei.sqm.common.EnumAsyncOperStatus;

/**
 * Common part of the objects attached to a probe (NQA servers, VRFs, static routes, location).
 * Each subclass is stored in the table named after its simple class name.
 */
public abstract class ProbeAttachObj {
    private long id;
    private long externalProbeId;
    private EnumAsyncOperStatus operateStatus;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getExternalProbeId() {
        return externalProbeId;
    }

    public void setExternalProbeId(long externalProbeId) {
        this.externalProbeId = externalProbeId;
    }

    public EnumAsyncOperStatus getOperateStatus() {
        return operateStatus;
    }

    public void setOperateStatus(EnumAsyncOperStatus operateStatus) {
        this.operateStatus = operateStatus;
    }
}
