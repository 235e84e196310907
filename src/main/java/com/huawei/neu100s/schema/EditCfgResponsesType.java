package com.huawei.neu100s.schema;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Results of the configuration sections a probe applied, one per {@code dataId}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EditCfgResponsesType", propOrder = {"result"})
public class EditCfgResponsesType {

    protected List<EditCfgResponsesType.Result> result;

    /**
     * Returns the live list (created on first use), so callers may add to it.
     */
    public List<EditCfgResponsesType.Result> getResult() {
        if (result == null) {
            result = new ArrayList<>();
        }
        return result;
    }

    public void setResult(List<EditCfgResponsesType.Result> value) {
        this.result = value;
    }

    /**
     * Result of one section: {@code ok}, or the errors in {@code rpcResponse}.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"dataId"})
    public static class Result extends EditCfgResponseType {

        protected Integer dataId;

        public Integer getDataId() {
            return dataId;
        }

        public void setDataId(Integer value) {
            this.dataId = value;
        }
    }
}
