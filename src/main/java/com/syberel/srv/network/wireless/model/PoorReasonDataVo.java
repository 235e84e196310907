/*
 * Carries one mutable triple, res_ins_id, time_id and a poorReason code, set at construction and
 * changeable through setters.
 */
package com.syberel.srv.network.wireless.model;

public class PoorReasonDataVo {
    private long res_ins_id;
    private long time_id;
    private int poorReason;

    /**
     * Stores all three arguments as given; with no no-argument constructor, every instance starts
     * with all three values supplied.
     */
    public PoorReasonDataVo(long res_ins_id, long time_id, int poorReason) {
        this.res_ins_id = res_ins_id;
        this.time_id = time_id;
        this.poorReason = poorReason;
    }

    public long getRes_ins_id() {
        return res_ins_id;
    }

    public long getTime_id() {
        return time_id;
    }

    public int getPoorReason() {
        return poorReason;
    }

    public void setRes_ins_id(long res_ins_id) {
        this.res_ins_id = res_ins_id;
    }

    public void setTime_id(long time_id) {
        this.time_id = time_id;
    }

    public void setPoorReason(int poorReason) {
        this.poorReason = poorReason;
    }
}
