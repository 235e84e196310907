/*
 * Binds one error as an errorMessage child element whose text content is held by the nested
 * ErrorMessage type.
 */
package com.huawei.neu100s.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * One error of a failed configuration section.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RpcErrorType", propOrder = {"errorMessage"})
public class RpcErrorType {

    // Null when the error has no errorMessage child, and then nothing is written for it.
    protected RpcErrorType.ErrorMessage errorMessage;

    public RpcErrorType.ErrorMessage getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(RpcErrorType.ErrorMessage value) {
        this.errorMessage = value;
    }

    /**
     * Text of the error.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class ErrorMessage {

        @XmlValue
        protected String value;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
