/*
 * Holds the paging input (page index, rows per page, sort) beside the query parameter map, the
 * rows of the current page and the page and record totals. The class computes none of these
 * itself, so pageNum and recordSum stay whatever the caller sets and are not derived from
 * recNumPerPage or the list size.
 */
package com.huawei.cloudsop.sqmnetworkservice.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One page of a paged query: the paging input, the query parameters and the rows found. Carries
 * the same JSON names as com.huawei.sqm.common.Page.
 */
public class Page {
    private int curPageIndex;
    private int recNumPerPage;
    private int pageNum;
    private int recordSum;
    private String sort;
    /**
     * Starts as an empty map, so a new Page takes query parameters through the getter without a
     * setter call; setQryParaMap replaces it, and passing null makes the getter return null.
     */
    private Map<String, Object> qryParaMap = new HashMap<>();
    /**
     * The getter returns this list itself, so rows added through it change this page directly.
     */
    private List<Object> curPageViewList = new ArrayList<>();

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

    public List<Object> getCurPageViewList() {
        return curPageViewList;
    }

    public void setCurPageViewList(List<Object> curPageViewList) {
        this.curPageViewList = curPageViewList;
    }
}
