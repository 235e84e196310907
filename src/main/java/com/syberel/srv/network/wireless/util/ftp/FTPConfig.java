/*
 * Top-level holder for a list of HostInfo entries; the list is stored and returned as given, and
 * is null until set.
 */
package com.syberel.srv.network.wireless.util.ftp;

import java.util.List;

public class FTPConfig {
    private List<HostInfo> hostInfoLst;


    public List<HostInfo> getHostInfoLst() {
        return hostInfoLst;
    }

    public void setHostInfoLst(List<HostInfo> hostInfoLst) {
        this.hostInfoLst = hostInfoLst;
    }

}
