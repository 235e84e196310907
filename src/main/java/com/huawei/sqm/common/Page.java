package com.huawei.sqm.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One page of a list query: the paging and filter parameters sent in, and the rows and
 * total count sent back.
 */
public class Page {
    /**
     * Index of the page, from 1.
     */
    private int curPageIndex;

    /**
     * Number of rows on a page.
     */
    private int recNumPerPage;

    private int pageNum;

    /**
     * Number of rows matching the query, on all pages.
     */
    private int recordSum;

    private String sort;

    /**
     * Filter values by name.
     */
    private Map<String, Object> qryParaMap = new HashMap<>();

    /**
     * Rows of the page.
     */
    private List<?> curPageViewList = new ArrayList<>();

    public int getCurPageIndex() {
        return curPageIndex;
    }

    public void setCurPageIndex(int curPageIndex) {
        this.curPageIndex = curPageIndex;
    }

    public int getRecNumPerPage() {
        return recNumPerPage;
    }

    public void setRecNumPerPage(int recNumPerPage) {
        this.recNumPerPage = recNumPerPage;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getRecordSum() {
        return recordSum;
    }

    public void setRecordSum(int recordSum) {
        this.recordSum = recordSum;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public Map<String, Object> getQryParaMap() {
        return qryParaMap;
    }

    public void setQryParaMap(Map<String, Object> qryParaMap) {
        this.qryParaMap = qryParaMap;
    }

    public List<?> getCurPageViewList() {
        return curPageViewList;
    }

    public void setCurPageViewList(List<?> curPageViewList) {
        this.curPageViewList = curPageViewList;
    }
}
