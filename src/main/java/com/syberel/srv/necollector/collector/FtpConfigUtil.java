/*
 * Looks up FTP settings through REST calls and returns null after logging when a call fails or a
 * needed part is empty. getFtp posts an ftptype of 2. It then takes only the first host's FTP list
 * and picks the first account of type 0 whose address is not the loopback literal and maps to a
 * host name. That entry is changed in place: its address becomes the IP chosen by getFTPIP and its
 * home dir a fixed path. getCollectorFTP is a separate GET that returns the service's FTP object
 * as is.
 */
package com.syberel.srv.necollector.collector;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.sqm.platform.IPUtils;
import com.syberel.cbb.common.api.RestSender;
import com.syberel.srv.necollector.model.FTP;
import com.syberel.srv.necollector.model.FTPConfig;
import com.syberel.srv.necollector.model.HostInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jetty.util.StringUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FtpConfigUtil {
    private static final Logger LOGGER = LoggerFactory.getLogger(FtpConfigUtil.class);
    private static final int TWO = 2;

    private FtpConfigUtil() {
    }

    /** 获取本节点的FTP
     * @return FTP对象
     */
    public static FTP getFtp(){
        FTPConfig ftpconfig = null;
        try {
            Map<String, Object> param = new HashMap<>();
            param.put("ftptype", TWO);
            ftpconfig = RestSender.post("/rest/utraffic/srv/sysconfig/ftpconfig/getFTPAttr", param,
                    FTPConfig.class);
        } catch (ServiceException e) {
            LOGGER.error("get ftp config error",e);
            return null;
        }
        if (null == ftpconfig) {
            LOGGER.error("get ftp config is null");
            return null;
        }
        // Only the first host in the list is used; any further hosts are ignored.
        List<HostInfo> hostInfoLst = ftpconfig.getHostInfoLst();
        if (hostInfoLst == null || hostInfoLst.isEmpty()) {
            LOGGER.error("ftpconfig.getHostInfoLst is null");
            return null;
        }
        List<FTP> ftpdetails = hostInfoLst.get(0).getFtpdetails();
        if (ftpdetails == null || ftpdetails.isEmpty()) {
            LOGGER.error("hostInfoLst.get(0).getFtpdetails() is null");
            return null;
        }
        return getFtp(ftpdetails);
    }
    /**
     * Returns the first matching entry, after changing its fields, so callers get the same object
     * that came from the list.
     */
    private static FTP getFtp(List<FTP> ftpdetails){
        for(FTP f:ftpdetails){
            if(f.getFtpAccountType()==0 && isSameNode(f)){
                // 此处域名改为ip地址
                f.setFtpServerAddress(getFTPIP(f));
                f.setFtpHomeDir("/opt/backup/ftpboot");
                return f;
            }
        }
        return null;
    }

    private static boolean isSameNode(FTP f){
        // Both tests must hold; an address whose IPUtils.getNameByIp result is empty is not
        // counted as this node.
        return !isLoopbackIp(f.getFtpServerAddress()) && !StringUtil.isEmpty(IPUtils.getNameByIp(f.getFtpServerAddress()));
    }

    /**
     * Sends no parameters, and returns the response without the account and address checks that
     * getFtp applies.
     */
    public static FTP getCollectorFTP(){
        FTP ftp = null;
        try {
            Map<String, Object> param = new HashMap<>();
            ftp = RestSender.get("/rest/provisionservice/ftpoperation/getsftp", param,
                    FTP.class);
        } catch (ServiceException e) {
            LOGGER.error("get ftp config error");
            return null;
        }
        if (null == ftp) {
            LOGGER.error("get ftp config is null");
            return null;
        }
        return ftp;
    }

    /**
     * Picks the address by priority: the LVS agent value if not empty, else the NAT IP if set and
     * not loopback, else the server address if not loopback, else the HOSTING_SERVER_IP
     * environment value, which may be null.
     */
    private static String getFTPIP(FTP ftp){
        String neCollectorIP = System.getenv("HOSTING_SERVER_IP");
        String natIp = ftp.getNatIp();
        String lvsIp = IPUtils.getNameAndIpMapFromLVSAgent();
        if (!StringUtils.isEmpty(lvsIp)) {
            neCollectorIP = lvsIp;
            LOGGER.warn("lvs ip is {}", lvsIp);
        } else if (null != natIp && !isLoopbackIp(natIp)) {
            neCollectorIP = natIp;
        } else if (!isLoopbackIp(ftp.getFtpServerAddress())) {
            neCollectorIP = ftp.getFtpServerAddress();
        }
        LOGGER.warn("[NECollector]The final determined NE Collector IP is {}.", neCollectorIP);
        return neCollectorIP;
    }

    private static boolean isLoopbackIp(String ip){
        return "127.0.0.1".equals(ip);
    }

}
