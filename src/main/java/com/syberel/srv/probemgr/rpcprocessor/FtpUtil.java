/*
 * Static helpers that fetch the FTP configuration over REST and read one account's user, password
 * and paths from it. getFtp requests the type-2 configuration and returns the first account with
 * ftpAccountType 0 on the first host. Every other method calls getFtp again, so each one makes its
 * own request. Any failure along the way is logged and turns into a null result rather than an
 * exception.
 */
package com.syberel.srv.probemgr.rpcprocessor;

import com.huawei.bsp.encrypt.cbb.CipherException;
import com.huawei.bsp.encrypt.cbb.CipherManager;
import com.huawei.bsp.encrypt.cbb.KeyType;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.syberel.cbb.common.api.RestSender;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ftp工具类
 *
 */
public final class FtpUtil {
    private static final Logger LOGGER = LoggerFactory.getLogger(FtpUtil.class);

    private static final String PROBE_OS = "probeos";

    private static final int FTP_TYPE = 2;

    private FtpUtil() {
        super();
    }

    /**
     * 得到ftp
     *
     * @return 返回一个ftp用户
     */
    public static FTP getFtp() {

        FTPConfig ftpconfig = null;
        try {
            Map<String, Object> param = new HashMap<>();
            // Asks the service for configuration type 2.
            param.put("ftptype", FTP_TYPE);
            ftpconfig = RestSender.get("/rest/utraffic/srv/sysconfig/ftpconfig/getFTPAttr", param,
                    FTPConfig.class);
        } catch (ServiceException e) {
            LOGGER.error("get ftp config error");
            return null;
        }
        if (ftpconfig == null) {
            LOGGER.error("get ftp config is null");
            return null;
        }
        List<HostInfo> hostInfoLst = ftpconfig.getHostInfoLst();
        if (hostInfoLst == null || hostInfoLst.isEmpty()) {
            LOGGER.error("ftpconfig.getHostInfoLst is null");
            return null;
        }
        // Only the first host is searched; accounts on later hosts are never considered.
        List<FTP> ftpdetails = hostInfoLst.get(0).getFtpdetails();
        if (ftpdetails == null || ftpdetails.isEmpty()) {
            LOGGER.error("hostInfoLst.get(0).getFtpdetails() is null");
            return null;
        }

        for (FTP f : ftpdetails) {
            // Returns the first account of type 0, or null when the first host has none.
            if (f.getFtpAccountType() == 0) {
                return f;
            }
        }
        return null;
    }

    /**
     * 得到ftp用户
     *
     * @return 返回ftp用户
     */
    public static String getFtpUser() {
        FTP ftp = getFtp();
        if (null == ftp) {
            LOGGER.error("getFtpUser error, ftp is null");
            return null;
        }

        return ftp.getFtpName();
    }

    /**
     * 解密ftp密码并返回
     *
     * @return 返回ftp密码
     */
    public static String getFtpPassword() {
        char[] chars = null;
        try {
            FTP ftp = getFtp();
            if (null == ftp || null == ftp.getFtpEncP()) {
                LOGGER.error("decrypt ftp password error, ftp or ftpEncP is null");
                return null;
            }
            // Decrypts with the shared key named "common_shared"; a CipherException is logged and
            // gives null.
            chars = CipherManager.getInstance().decrypt(ftp.getFtpEncP().toCharArray(),
                KeyType.SHARE, "common_shared");
        } catch (CipherException e) {
            LOGGER.error("decrypt ftp password error");
            return null;
        }
        return new String(chars);
    }

    /**
     * 得到ftp工作路径
     *
     * @return 返回ftp工作路径
     */
    public static String getFtpWorkPath() {
        FTP ftp = getFtp();
        if (null == ftp) {
            LOGGER.error("getFtpWorkPaths error, ftp is null");
            return null;
        }

        // Appends the probeos directory to the work directory: a work dir of "data" gives
        // "data/probeos".
        return ftp.getFtpWorkDir() + "/" + PROBE_OS;
    }

    /**
     * 得到ftp规范路径
     *
     * @return 返回ftp规范路径
     */
    public static String getFtpCanonicalPath() {
        FTP ftp = getFtp();
        if (null == ftp) {
            return null;
        }
        // Joins home dir, work dir and probeos, then resolves it to a canonical absolute path:
        // home "/home/ftp" and work "up" give "/home/ftp/up/probeos".
        File file = new File(ftp.getFtpHomeDir() + "/" + ftp.getFtpWorkDir() + "/" + PROBE_OS);

        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            LOGGER.error("getFtpCanonicalPath error");
            return null;
        }
    }

}
