package com.huawei.sqm.common;

/**
 * Type of a test. Types whose results probes send in the binary result stream carry the code
 * the stream uses for them (a signed byte); the others have none.
 */
public enum EnumTestType {
    HTTP,
    FTP,
    ICMPPING,
    ICMPJITTER(22),
    ICMPTRACE(8),
    TCPPING(1),
    UDPPING,
    UDPJITTER,
    LSPPING,
    LSPTEPING,
    LSPJITTER,
    LSPTEJITTER,
    TWAMP(33);

    private final Integer probeTestType;

    EnumTestType() {
        this.probeTestType = null;
    }

    EnumTestType(int probeTestType) {
        this.probeTestType = probeTestType;
    }

    /**
     * Returns the code of this type in the probe's binary result stream, or null when probes
     * send no binary results of this type.
     */
    public Integer getProbeTestType() {
        return probeTestType;
    }
}
