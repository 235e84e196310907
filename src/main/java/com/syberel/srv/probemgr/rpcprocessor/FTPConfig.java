/*
 * Jackson target for the FTP config service response, holding the hosts whose FTP accounts FtpUtil
 * searches.
 */
package com.syberel.srv.probemgr.rpcprocessor;

import java.util.List;

/**
 * <ftp配置类>
 *
 */
public class FTPConfig {
    /**
     * 主机信息列表
     */
    private List<HostInfo> hostInfoLst;

    /**
     * @return hostInfoLst
     */
    public List<HostInfo> getHostInfoLst() {
        return hostInfoLst;
    }

    /**
     * @param hostInfoLst 主机信息列表
     */
    public void setHostInfoLst(List<HostInfo> hostInfoLst) {
        this.hostInfoLst = hostInfoLst;
    }
}
