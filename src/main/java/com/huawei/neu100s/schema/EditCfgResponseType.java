package com.huawei.neu100s.schema;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of applying configuration: {@code ok} (any content) or the errors.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EditCfgResponseType", propOrder = {"ok", "rpcResponse"})
public class EditCfgResponseType {

    protected Object ok;

    protected EditCfgResponseType.RpcResponse rpcResponse;

    public Object getOk() {
        return ok;
    }

    public void setOk(Object value) {
        this.ok = value;
    }

    public EditCfgResponseType.RpcResponse getRpcResponse() {
        return rpcResponse;
    }

    public void setRpcResponse(EditCfgResponseType.RpcResponse value) {
        this.rpcResponse = value;
    }

    /**
     * Errors of a failed section.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"rpcError"})
    public static class RpcResponse {

        protected List<RpcErrorType> rpcError;

        /**
         * Returns the live list (created on first use), so callers may add to it.
         */
        public List<RpcErrorType> getRpcError() {
            if (rpcError == null) {
                rpcError = new ArrayList<>();
            }
            return rpcError;
        }

        public void setRpcError(List<RpcErrorType> value) {
            this.rpcError = value;
        }
    }
}
