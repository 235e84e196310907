/*
 * Holds the FPGA state string of an alarm as a JAXB bean whose single field maps to the fpgaState
 * element; an absent element leaves it null.
 */
package com.huawei.neu100s.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * FPGA alarm.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FpgaOperType", propOrder = {"fpgaState"})
public class FpgaOperType {

    protected String fpgaState;

    public String getFpgaState() {
        return fpgaState;
    }

    public void setFpgaState(String value) {
        this.fpgaState = value;
    }
}
