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
    private String adjcentNodeId;

    /**
     * adjacentNodeName
     */
    private String adjcentNodeName;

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
    public String getAdjcentNodeId() {
        // Accessor names keep the adjcent spelling of the fields, so anything that maps this bean
        // by property name must use adjcentNodeId and adjcentNodeName.
        return adjcentNodeId;
    }

    /**
     * get the adjcentNodeName
     *
     * @return String
     */
    public String getAdjcentNodeName() {
        return adjcentNodeName;
    }

    public void setRnc(String rnc) {
        this.rnc = rnc;
    }

    public void setAdjcentNodeId(String adjcentNodeId) {
        this.adjcentNodeId = adjcentNodeId;
    }

    public void setAdjcentNodeName(String adjcentNodeName) {
        this.adjcentNodeName = adjcentNodeName;
    }
}
