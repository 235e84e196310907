/*
 * Groups the FtpDetail entries for one hostName; FTPConfig holds a list of these, and both the
 * name and the list stay null until set.
 */
package com.syberel.srv.network.wireless.util.ftp;

import java.util.List;

public class HostInfo {
    private List<FtpDetail> ftpdetails;
    private String hostName;

    public List<FtpDetail> getFtpdetails() {
        return ftpdetails;
    }
    public String getHostName() {
        return hostName;
    }
    public void setFtpdetails(List<FtpDetail> ftpdetails) {
        this.ftpdetails = ftpdetails;
    }
    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

}
