/*
 * Holds three string values for one adjacency record, rnc, adjacentNodeId and adjacentNodeName, as
 * a mutable bean filled through its setters and read through its getters.
 */
package com.syberel.srv.network.wireless.model;

/**
 * AdjacentNode
 */
public class AdjacentNode {
    /**
     * rnc
     */
    private String rnc;

    /**
     * adjacentNodeId
     */
    private String adjacentNodeId;

    /**
     * adjacentNodeName
     */
    private String adjacentNodeName;

    /**
     * get the rnc
     *
     * @return String
     */
    public String getRnc() {
        return rnc;
    }

    /**
     * @return String
     */
    public String getAdjacentNodeId() {
        return adjacentNodeId;
    }

    /**
     * get the adjacentNodeName
     *
     * @return String
     */
    public String getAdjacentNodeName() {
        return adjacentNodeName;
    }

    /**
     * Each setter stores the argument as given with no check, so null or empty strings are kept,
     * and a field never set reads back as null.
     */
    public void setRnc(String rnc) {
        this.rnc = rnc;
    }

    public void setAdjacentNodeId(String adjacentNodeId) {
        this.adjacentNodeId = adjacentNodeId;
    }

    public void setAdjacentNodeName(String adjacentNodeName) {
        this.adjacentNodeName = adjacentNodeName;
    }
}
