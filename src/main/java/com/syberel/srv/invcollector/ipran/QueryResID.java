/*
 * Response body of a resource-ID query, bound by Jackson through annotated setters: a list of
 * resource IDs plus a return code and return message.
 */
package com.syberel.srv.invcollector.ipran;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Getter;

/**
 * 查询返回结果
 */
public class QueryResID {
    /**
     * Stays null, not empty, when the JSON has no resIDList key, so readers need a null check
     * before iterating.
     */
    @JsonProperty("resIDList")
    @Getter
    private List<String> resIDList;

    @JsonProperty("retCode")
    @Getter
    private String retCode;

    @JsonProperty("retMessage")
    @Getter
    private String retMessage;


    @JsonProperty("resIDList")
    public void setResIDList(List<String> resIDList) {
        this.resIDList = resIDList;
    }

    @JsonProperty("retCode")
    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    @JsonProperty("retMessage")
    public void setRetMessage(String retMessage) {
        this.retMessage = retMessage;
    }
}
