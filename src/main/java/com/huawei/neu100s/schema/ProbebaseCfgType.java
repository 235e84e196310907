/*
 * Basic probe settings, held as optional reference-typed fields that marshal in the propOrder
 * sequence; a null field is left out.
 */
package com.huawei.neu100s.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Basic settings of a probe: name, description, sampling interval, time zone, save.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProbebaseCfgType", propOrder = {
    "probeName",
    "probeDecription",
    "samplingInterval",
    "save",
    "timeState"
})
public class ProbebaseCfgType {

    protected String probeName;

    // The element name follows this field name exactly, so renaming the field changes the XML.
    protected String probeDecription;

    protected Integer samplingInterval;

    protected Boolean save;

    protected Timestate timeState;

    public String getProbeName() {
        return probeName;
    }

    public void setProbeName(String value) {
        this.probeName = value;
    }

    public String getProbeDecription() {
        return probeDecription;
    }

    public void setProbeDecription(String value) {
        this.probeDecription = value;
    }

    public Integer getSamplingInterval() {
        return samplingInterval;
    }

    public void setSamplingInterval(Integer value) {
        this.samplingInterval = value;
    }

    // Field access binds the field directly, so this Boolean getter's is-prefix has no effect on
    // the XML; it may return null.
    public Boolean isSave() {
        return save;
    }

    public void setSave(Boolean value) {
        this.save = value;
    }

    public Timestate getTimeState() {
        return timeState;
    }

    public void setTimeState(Timestate value) {
        this.timeState = value;
    }
}
