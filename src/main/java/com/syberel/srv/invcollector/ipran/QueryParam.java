/*
 * Request body for a paged query, filled through Jackson-annotated setters and read back through
 * getters. It carries a resource type ID, page number and page size, a start and end time, and a
 * query type string.
 */
package com.syberel.srv.invcollector.ipran;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;

/**
 * 查询参数
 */
public class QueryParam {
    /**
     * The numeric fields are primitives, so any key absent from the JSON leaves its field at 0
     * rather than null.
     */
    @JsonProperty("resTypeID")
    @Getter
    private int resTypeID;

    @JsonProperty("pageNum")
    @Getter
    private int pageNum;

    @JsonProperty("pageSize")
    @Getter
    private int pageSize;

    /**
     * The time bounds are plain long values, and this class gives them no unit or ordering.
     */
    @JsonProperty("startTime")
    @Getter
    private long startTime;

    @JsonProperty("endTime")
    @Getter
    private long endTime;

    @JsonProperty("queryType")
    @Getter
    private String queryType;

    @JsonProperty("resTypeID")
    public void setResTypeID(int resTypeID) {
        this.resTypeID = resTypeID;
    }

    @JsonProperty("pageNum")
    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    @JsonProperty("pageSize")
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @JsonProperty("startTime")
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @JsonProperty("endTime")
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @JsonProperty("queryType")
    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }
}
