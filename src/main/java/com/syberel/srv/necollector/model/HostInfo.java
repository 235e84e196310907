/*
 * Groups the FTP settings for one host under its host name; the getter and setter pass the list
 * reference through as it is.
 */
package com.syberel.srv.necollector.model;

import java.util.List;

public class HostInfo {
    private List<FTP> ftpdetails;

    private String hostName;

    public List<FTP> getFtpdetails() {
        return ftpdetails;
    }

    public String getHostName(){
        return this.hostName;
    }

    public void setFtpdetails(List<FTP> ftpDets) {
        this.ftpdetails = ftpDets;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }
}
