/*
 * Wraps a list of HostInfo entries, each of which holds the FTP settings for one host.
 */
package com.syberel.srv.necollector.model;

import java.util.List;

public class FTPConfig {
    private List<HostInfo> hostInfoLst;

    public List<HostInfo> getHostInfoLst(){
        return this.hostInfoLst;
    }

    public void setHostInfoLst(List<HostInfo> list) {
        this.hostInfoLst = list;
    }
}
