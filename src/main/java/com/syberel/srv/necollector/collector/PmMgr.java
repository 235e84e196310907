/*
 * Pushes a TWAMP PM upload task to each network element over SNMP and removes it again, sending
 * each operation as an SnmpTask through snmpDistributor. createPm reads the FTP settings, decrypts
 * the password, resolves server address, upload path and VPN into a PMEntry, watches the local
 * upload directory and sends the task, recording the NE's period in neId2Period. refreshFtpConfig
 * compares the settings as JSON with ftpConfig and, on a change, deletes and recreates the task on
 * every recorded NE. deletePmWithOldPrefix finds a leftover task by GETBULK and deletes it unless
 * its name is the current one.
 */
package com.syberel.srv.necollector.collector;

import com.alibaba.fastjson.JSONObject;
import com.huawei.bsp.deploy.util.SystemUtil;
import com.huawei.bsp.encrypt.cbb.CipherException;
import com.huawei.bsp.encrypt.cbb.CipherManager;
import com.huawei.bsp.encrypt.cbb.KeyType;
import com.huawei.sqm.SqmException;
import com.huawei.sqm.collector.snmp.EnumSnmpExecCode;
import com.huawei.sqm.collector.snmp.ResponseHandler;
import com.huawei.sqm.collector.snmp.SnmpOperResult;
import com.huawei.sqm.collector.snmp.SnmpTask;
import com.huawei.sqm.collector.snmp.SnmpUtil;
import com.huawei.sqm.collector.snmp.qx.NGNEUtils;
import com.huawei.sqm.common.IPAddress;
import com.huawei.sqm.network.inventory.EnumSnmpVersion;
import com.huawei.sqm.network.inventory.NetworkElement;
import com.huawei.sqm.network.inventory.SnmpProtocolPara;
import com.huawei.sqm.platform.IPUtils;
import com.huawei.sqm.platform.deploy.Distributor;
import com.huawei.sqm.util.CommonInvUtils;
import com.huawei.sqm.util.SqmSecurityUtils;
import com.syberel.srv.necollector.adaption.entity.EnumTransferProtocol;
import com.syberel.srv.necollector.adaption.entity.PMEntry;
import com.syberel.srv.necollector.cache.NECache;
import com.syberel.srv.necollector.model.FTP;
import com.utraffic.cbb.common.util.JsonUtil;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.PDU;
import org.snmp4j.ScopedPDU;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.MessageProcessingModel;
import org.snmp4j.security.AuthHMAC192SHA256;
import org.snmp4j.security.AuthHMAC256SHA384;
import org.snmp4j.security.AuthHMAC384SHA512;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.Priv3DES;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.PrivAES192;
import org.snmp4j.security.PrivAES256;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class PmMgr {

    private static final Logger LOGGER = LoggerFactory.getLogger(PmMgr.class);
    /**
     * Divisor applied to the period before it is set on the PMEntry; integer division, so 900
     * becomes 15 and 90 becomes 1.
     */
    private static final int SIXTY = 60;
    // 在本类里面的这个列是写死的
    private static final String TWAMP_PM_TASK_NAME = "utraffic_twamp";
    // 非法的，nce下发的，需要删除
    private static final String ILLEGAL_TWAMP_PM_TASK_NAME = "nce_twamp";
    /**
     * Base OID of the GETBULK in findPmTaskNameWithOldPrefix; returned bindings are only kept
     * while their OID string contains it.
     */
    private static final String OID_HW_PM_STATISTICS_TASK_NAME = "1.3.6.1.4.1.2011.5.25.190.1.5.1.1";
    /**
     * Number of rows one GETBULK may return; only that single response is scanned, so rows beyond
     * it are not looked at.
     */
    private static final int MAX_REPETITIONS = 200;
    /**
     * Per-NE task name, filled with the system IP as a long from ipString2Long; a value 167772161
     * gives utraffic_twamp_167772161_. deletePm and deletePmWithOldPrefix build the same string by
     * concatenation, so the three must stay in step.
     */
    private static final String TWAMP_PM_TASK_NAME_FORMAT = TWAMP_PM_TASK_NAME + "_%s_";
    /**
     * NE uuid to the period last passed to createPm, before division by SIXTY. It is written from
     * the SNMP response handler, read as a snapshot by refreshFtpConfig and cleared by deletePm.
     */
    private final Map<String, Integer> neId2Period = new ConcurrentHashMap<>();

    @Autowired
    @Qualifier("snmpDistributor")
    private Distributor snmpDistributor;

    @Autowired
    @Qualifier("twampPathWatcher")
    private PathWatcher twampPathWatcher;

    /**
     * JSON of the FTP settings last applied. It is null until the first createPm, and
     * refreshFtpConfig replaces it only after every recorded NE was re-pushed.
     */
    private String ftpConfig;

    /**
     * Returns the filled PMEntry, or null when no FTP settings exist or fillPm fails; the boolean
     * from the private createPm does not affect what is returned.
     */
    public PMEntry createPm(int collectorIndex, NetworkElement ne, int period) {
        FTP ftp = FtpConfigUtil.getFtp();
        if (ftp == null) {
            LOGGER.error("ftp is null");
            return null;
        }
        // Saved only while no settings are known yet: once the PM tasks of other NEs use them,
        // refreshFtpConfig must see a change and push the new settings to every NE.
        if (ftpConfig == null) {
            ftpConfig = JsonUtil.toJson(ftp);
        }
        PMEntry pm = fillPm(collectorIndex, ne, period, ftp);
        if (pm == null) {
            LOGGER.error("fillPm error");
            return null;
        }
        createPm(ne, period, pm);
        return pm;
    }

    /**
     * 通过snmp的方式，下发到网元
     *
     * @param ne     网元
     * @param period 周期
     * @param pm     pm 对象
     * @return boolean 是否下发pm成功
     */
    private boolean createPm(NetworkElement ne, int period, PMEntry pm) {
        // Starts true and is cleared by any non-SUCCESS result or by handleError; its value is
        // read right after distribute returns.
        AtomicBoolean successFlag = new AtomicBoolean(true);
        String operName = "create.pm";
        // NGNE devices take the operation name create.pmtask, all others create.pm.
        if (NGNEUtils.isNGNE(ne)) {
            operName = "create.pmtask";
        }
        SnmpTask task = new SnmpTask(ne, ne.getSnmpProtocolPara(), pm, operName, new ResponseHandler() {
            @Override
            public void handleResponse(List<?> data) {
                for (Object tmp : data) {
                    SnmpOperResult res = (SnmpOperResult) tmp;
                    if (res.getSuccess() != EnumSnmpExecCode.SUCCESS) {
                        successFlag.set(false);
                        LOGGER.error(
                            "create pm! Detail:ne is {},SnmpExecCode [{}],ErrorStatus [{}],ErrorMsg [{}],ErrorVB [{}].",
                            ne.getSystemIp().getIp(), res.getSuccess(), res.getErrCode(), res.getMsg(),
                            res.getErrorVB());
                    }
                }
                LOGGER.error("create pm:{} {}. ", pm.getTaskName(), successFlag.get());
                // The period is recorded even when some results failed; refreshFtpConfig
                // re-pushes every NE in this map, and deletePm removes it.
                neId2Period.put(ne.getUuid(), period);
            }

            @Override
            public void handleError(SqmException e) {
                successFlag.set(false);
                LOGGER.error("create pm error", e);
            }
        });
        snmpDistributor.distribute(task);
        return successFlag.get();
    }

    private PMEntry fillPm(int collectorIndex, NetworkElement ne, int period, FTP ftp) {
        // A null or empty encrypted password ends here with null before any decryption is tried.
        if (StringUtils.isEmpty(ftp.getFtpEncP())) {
            LOGGER.error("decrypt ftp password failed, password is null");
            return null;
        }
        char[] chars = null;
        try {
            // Decrypts with the shared key domain; a CipherException leaves chars null, which the
            // next check turns into a null result.
            chars = CipherManager.getInstance().decrypt(ftp.getFtpEncP().toCharArray(), KeyType.SHARE, "common_shared");
        } catch (CipherException e) {
            LOGGER.error("decrypt ftp password common_shared occured exception");
        }
        if (null == chars) {
            LOGGER.error("decrypt ftp password NoPadding error");
            return null;
        }

        // getPmEntry has already set up the directory watch, even when it returns null.
        PMEntry pm = getPmEntry(collectorIndex, ne, period, ftp, chars);
        if (null == pm) {
            LOGGER.error("pm is null!");
            return pm;
        }

        Map<String, Object> filterMap = new HashMap<>();
        // Inventory lookup limited to this NE's uuid and its system IP, asking for the ipAddress,
        // vrf and domainType columns that setVPN reads.
        filterMap.put("devID", Arrays.asList(ne.getUuid()));
        filterMap.put("ipAddress", ne.getSystemIp().getIp());
        List<Map<String, Object>> result = CommonInvUtils.getGPInv("IPInterface", "ipAddress,vrf,domainType", filterMap);
        setVPN(result, pm, ne);
        pm.setTransferProtocol(EnumTransferProtocol.SFTP);
        pm.setUploadRequestName(TWAMP_PM_TASK_NAME);
        pm.setUserName(ftp.getFtpName());
        return pm;
    }

    /**
     * Uses the first interface row whose ipAddress equals the NE's system IP; with no such row the
     * VPN stays unset. A PTN domainType, in any letter case, forces __dcn_vpn__; otherwise the
     * row's vrf is used, which may be null.
     */
    private void setVPN(List<Map<String, Object>> result, PMEntry pm, NetworkElement ne) {
        for (Map<String, Object> ipinterface : result) {
            if (!StringUtils.equals(String.valueOf(ipinterface.get("ipAddress")), ne.getSystemIp().getIp())) {
                continue;
            }
            String vrf = ipinterface.get("vrf") == null ? null : String.valueOf(ipinterface.get("vrf"));
            LOGGER.warn("set ne {} sftp vpn {}", ne.getSystemIp().getIp(), vrf);
            if (String.valueOf(ipinterface.get("domainType")).equalsIgnoreCase("PTN")) {
                LOGGER.warn("set vpn __dcn_vpn__");
                pm.setVpn("__dcn_vpn__");
            } else {
                pm.setVpn(vrf);
            }
            break;
        }
    }

    private PMEntry getPmEntry(int collectorIndex, NetworkElement ne, int period, FTP ftp, char[] chars) {
        PMEntry pm = new PMEntry();
        pm.setPassword(new String(chars));
        watchTwampDir(collectorIndex, ftp);
        pm.setPeriod(period / SIXTY);
        pm.setPort(ftp.getSftpPort());
        String ftpServerIp = ftp.getFtpServerAddress();
        // Any 127.x.x.x address is swapped for the LOCALHOST_FLOATSERVERNAME environment value,
        // which must then be an IPv4 address or the entry is discarded.
        if (ftp.getFtpServerAddress().matches("127(\\.\\d+){3}")) {
            // 获取浮动IP
            ftpServerIp = SystemUtil.getenv("LOCALHOST_FLOATSERVERNAME");
        }

        if (!IPAddress.isIPv4Address(ftpServerIp)) {
            LOGGER.error("ftpServerIp is invalid");
            return null;
        }

        pm.setServerIp(ftpServerIp);
        // When IPUtils names the server vip the upload path is hfs_protect/twampN, otherwise the
        // FTP work directory plus /twampN; for collector 2 and work dir ftp that gives ftp/twamp2.
        pm.setPath(
            StringUtils.equals("vip", IPUtils.getNameByIp(ftpServerIp)) ? "hfs_protect/twamp" + collectorIndex
                : ftp.getFtpWorkDir() + "/twamp" + collectorIndex);
        pm.setServerName(TWAMP_PM_TASK_NAME);

        long ip = IPAddress.ipString2Long(ne.getSystemIp().getIp());
        pm.setTaskName(String.format(Locale.ENGLISH, TWAMP_PM_TASK_NAME_FORMAT, ip));
        return pm;
    }

    /**
     * Hands twampPathWatcher the local folder where this collector's uploads land. With home
     * /ftpboot it watches the folder under /opt/backup/ftpboot instead, otherwise under the
     * configured home; folders that do not exist are skipped, and nothing is watched if none
     * remain.
     */
    private void watchTwampDir(int collectorIndex, FTP ftp) {
        String homeDir = ftp.getFtpHomeDir();
        if ("/ftpboot".equals(homeDir)) {
            // 双机，需要监控 /opt/backup/ftpboot 目录
            List<String> paths = new ArrayList<>(2);
            for (String h : new String[] {
                "/opt/backup/ftpboot"
            }) {
                String canonicalPath = getTwampPath(collectorIndex, ftp, h);
                if (canonicalPath != null) {
                    paths.add(canonicalPath);
                }
            }

            if (!paths.isEmpty()) {
                twampPathWatcher.watch(paths.toArray(new String[0]));
            }
        } else {
            // 非双机
            String canonicalPath = getTwampPath(collectorIndex, ftp, ftp.getFtpHomeDir());
            if (canonicalPath != null) {
                twampPathWatcher.watch(new String[] {
                    canonicalPath
                });
            }

        }

    }

    private String getTwampPath(int collectorIndex, FTP ftp, String homePath) {
        // The path is home/workDir/twampN, for example /opt/backup/ftpboot/ftp/twamp2;
        // canonicalizing resolves . and .. segments and symbolic links before the existence check.
        File file = new File(homePath + "/" + ftp.getFtpWorkDir() + "/twamp" + collectorIndex);
        String canonicalPath = null;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e1) {
            LOGGER.error("getCanonicalPath error");
            return null;
        }
        if (!new File(canonicalPath).exists()) {
            LOGGER.error("can not find ftppath");
            return null;
        }
        return canonicalPath;
    }

    public boolean deletePm(NetworkElement ne) {
        // Removed before sending, so refreshFtpConfig no longer re-pushes this NE whatever the
        // delete result.
        neId2Period.remove(ne.getUuid());
        PMEntry pm = new PMEntry();
        long ip = IPAddress.ipString2Long(ne.getSystemIp().getIp());
        // Must match the name createPm used, utraffic_twamp_<ip as long>_, for the device to find
        // the task; only names are set because a delete carries no FTP details.
        pm.setTaskName(TWAMP_PM_TASK_NAME + "_" + ip + "_");
        pm.setUploadRequestName(TWAMP_PM_TASK_NAME);
        pm.setServerName(TWAMP_PM_TASK_NAME);
        AtomicBoolean successFlag = new AtomicBoolean(true);
        SnmpTask task =
            new SnmpTask(ne, ne.getSnmpProtocolPara(), pm, "delete.pm", new SnmpResponseHandler(successFlag, ne));
        snmpDistributor.distribute(task);
        // False when any result was not SUCCESS or handleError ran; refreshFtpConfig stops on
        // false.
        return successFlag.get();
    }

    /**
     * 这里其实利用了SNMP的get bulk 接口，批量查询所有的pm，然后命名规格以utraffic_twamp或者nce_twamp开头的，需要删除。
     * 
     * @param ne 需要下发的网元
     */
    public void deletePmWithOldPrefix(NetworkElement ne) {
        String oldPmTaskName = findPmTaskNameWithOldPrefix(ne);
        LOGGER.warn("oldPmTaskName {}, uuid {}, ip {}.", oldPmTaskName, ne.getUuid(), ne.getSystemIp().getIp());
        // Nothing is deleted when no leftover was found or the found name is exactly the current
        // task name for this NE's IP.
        if (StringUtils.isEmpty(oldPmTaskName) || Objects
            .equals(TWAMP_PM_TASK_NAME + "_" + IPAddress.ipString2Long(ne.getSystemIp().getIp()) + "_",
                oldPmTaskName)) {
            LOGGER.warn("ne ip {} and uuid {}, pm task {} is emptry or legal!", ne.getSystemIp().getIp(), ne.getUuid(),
                oldPmTaskName);
            return;
        }
        PMEntry pm = new PMEntry();
        pm.setTaskName(oldPmTaskName);
        // Names containing nce_twamp get nce_twamp as upload request and server name, all others
        // utraffic_twamp.
        pm.setUploadRequestName(oldPmTaskName.contains(ILLEGAL_TWAMP_PM_TASK_NAME)
            ? ILLEGAL_TWAMP_PM_TASK_NAME
            : TWAMP_PM_TASK_NAME);
        pm.setServerName(
            oldPmTaskName.contains(ILLEGAL_TWAMP_PM_TASK_NAME) ? ILLEGAL_TWAMP_PM_TASK_NAME : TWAMP_PM_TASK_NAME);
        AtomicBoolean deleteResult = new AtomicBoolean(true);
        SnmpTask task =
            new SnmpTask(ne, ne.getSnmpProtocolPara(), pm, "delete.pm", new SnmpResponseHandler(deleteResult, ne));
        LOGGER.warn("delete pm task with prefix is {}", JSONObject.toJSONString(task));
        snmpDistributor.distribute(task);
        // The outcome is only logged; the caller gets no result.
        if (deleteResult.get()) {
            LOGGER.warn("successfully delete pm:{}", oldPmTaskName);
        } else {
            LOGGER.error("failed to delete pm:{}", oldPmTaskName);
        }
    }

    /**
     * 利用SNMP接口，进行批量的查询
     *
     * @param ne 网元
     * @return String 查询到的pm任务名，未找到时为空字符串
     */
    private String findPmTaskNameWithOldPrefix(NetworkElement ne) {
        if (ne == null) {
            return "";
        }

        Snmp snmp = null;
        try {
            Target target = null;
            PDU pdu = null;
            // Only v3 and v2c are queried. v3 needs a ScopedPDU carrying the optional context
            // name, and any other version ends with an empty string.
            switch (ne.getSnmpProtocolPara().getVersionID()) {
                case SNMP_VERSION_V3:
                    pdu = new ScopedPDU();
                    String contextName = ne.getSnmpProtocolPara().getContextName();
                    if (StringUtils.isNotEmpty(contextName)) {
                        ((ScopedPDU) pdu).setContextName(new OctetString(contextName));
                    }
                    break;
                case SNMP_VERSION_V2C:
                    pdu = new PDU();
                    break;
                default:
                    LOGGER.error("don't support  snmp version : {}", ne.getSnmpProtocolPara().getVersionID().name());
                    return "";
            }
            pdu.setType(PDU.GETBULK);
            pdu.setMaxRepetitions(MAX_REPETITIONS);
            // With no non-repeaters the single binding repeats up to MAX_REPETITIONS times,
            // walking the table below the base OID.
            pdu.setNonRepeaters(0);
            pdu.add(new VariableBinding(new OID(OID_HW_PM_STATISTICS_TASK_NAME)));
            target = SnmpUtil.createTarget(ne.getSystemIp().getIp(), ne.getSnmpProtocolPara(), false);
            snmp = SnmpUtil.createSnmp(SnmpUtil.getTransportMapping(ne.getSystemIp().getIp(),
                ne.getSnmpProtocolPara().getPort()));
            // Installs a USM user for v3 targets and does nothing for v2c.
            createSnmpv3(ne.getSnmpProtocolPara(), snmp);
            String pmStatisticsTaskName = doFindPmStatisticsTaskName(target, pdu, snmp);
            if (StringUtils.isEmpty(pmStatisticsTaskName)) {
                LOGGER.warn("not found pm task of name start with utraffic_twamp or nce_twamp for ne:{}", ne.getName());
            } else {
                LOGGER.warn("found pm task:{} for ne:{}", pmStatisticsTaskName, ne.getName());
            }
            return pmStatisticsTaskName;
        } catch (final UnknownHostException | SocketException e) {
            LOGGER.error("socket create failed. caused by {}", e.getCause(), e);
            return "";
        } catch (IOException e1) {
            LOGGER.error("send request pdu to target error");
            return "";
        } finally {
            closeSnmp(snmp);
        }
    }

    /**
     * Replaces the Snmp instance's MPv3 model with a new one backed by a USM holding this NE's
     * single user, built from the mapped auth and privacy protocols and decrypted passphrases;
     * null passwords give null passphrases. A fresh local engine ID is generated, set on the
     * existing MPv3 model and also used for the new USM.
     */
    private static void createSnmpv3(SnmpProtocolPara snmpPara, Snmp snmp) {
        if (snmpPara.getVersionID() != EnumSnmpVersion.SNMP_VERSION_V3) {
            return;
        }
        OID authProtocol = null;
        OID privProtocol = null;
        OctetString authPassphrase = null;
        OctetString encryptPassphrase = null;
        authProtocol = getAuthProtocol(snmpPara);
        privProtocol = getPrivProtocol(snmpPara);

        if (snmpPara.getAuthPassword() != null) {
            authPassphrase = new OctetString(decryptWithNoException(snmpPara.getAuthPassword()));
        }
        if (snmpPara.getEncryptPassword() != null) {
            encryptPassphrase = new OctetString(decryptWithNoException(snmpPara.getEncryptPassword()));
        }

        byte[] localEngineID = MPv3.createLocalEngineID();
        if (snmp.getMessageProcessingModel(MessageProcessingModel.MPv3) instanceof MPv3) {
            ((MPv3) snmp.getMessageProcessingModel(MessageProcessingModel.MPv3)).setLocalEngineID(localEngineID);
        }
        USM usm = new USM(SecurityProtocols.getInstance(), new OctetString(localEngineID), 0);
        MessageProcessingModel oldModel =
            snmp.getMessageDispatcher().getMessageProcessingModel(MessageProcessingModel.MPv3);
        if (oldModel != null) {
            snmp.getMessageDispatcher().removeMessageProcessingModel(oldModel);
        }
        OctetString securityName = new OctetString(snmpPara.getSecureUserName());
        UsmUser usmUser = new UsmUser(securityName, authProtocol, authPassphrase, privProtocol, encryptPassphrase);
        usm.addUser(securityName, usmUser);
        snmp.getMessageDispatcher().addMessageProcessingModel(new MPv3(usm));
    }

    /**
     * Maps the configured auth protocol by its string form; SHA2_512, SHA2_384 and SHA2_256 map to
     * the snmp4j HMAC384SHA512, HMAC256SHA384 and HMAC192SHA256 classes. Unset or unmatched values
     * return null, the latter with an error log.
     */
    private static OID getAuthProtocol(SnmpProtocolPara snmpPara) {
        OID authProtocol = null;
        if (snmpPara.getAuthProtocal() != null) {
            if ("HMAC_MD5".equals(snmpPara.getAuthProtocal().toString())) {
                // The MD5 authentication protocol (insecure)
                authProtocol = AuthMD5.ID;
            } else if ("HMAC_SHA".equals(snmpPara.getAuthProtocal().toString())) {
                // Secure Hash Algorithm (SHA) authentication protocol
                authProtocol = AuthSHA.ID;
            } else if ("SHA2_512".equals(snmpPara.getAuthProtocal().toString())) {
                // Secure Hash Algorithm (SHA-512) authentication protocol
                authProtocol = AuthHMAC384SHA512.ID;
            } else if ("SHA2_384".equals(snmpPara.getAuthProtocal().toString())) {
                // Secure Hash Algorithm (SHA-384) authentication protocol
                authProtocol = AuthHMAC256SHA384.ID;
            } else if ("SHA2_256".equals(snmpPara.getAuthProtocal().toString())) {
                // Secure Hash Algorithm (SHA-256) authentication protocol
                authProtocol = AuthHMAC192SHA256.ID;
            } else if (LOGGER.isErrorEnabled()) {
                LOGGER.error("unsupported authProtocol is: " + snmpPara.getAuthProtocal().toString());
            }
        }
        return authProtocol;
    }

    /**
     * Maps the encryption enum to the snmp4j privacy OID; unset or other values return null.
     */
    private static OID getPrivProtocol(SnmpProtocolPara snmpPara) {
        OID privProtocol = null;
        if (snmpPara.getEncryptProtocal() != null) {
            switch (snmpPara.getEncryptProtocal()) {
                case AES128:
                    // Advanced Encryption Standard (AES) with 128 bit keys
                    privProtocol = PrivAES128.ID;
                    break;
                case AES192:
                    privProtocol = PrivAES192.ID;
                    break;
                case AES256:
                    privProtocol = PrivAES256.ID;
                    break;
                case DES3:
                    privProtocol = Priv3DES.ID;
                    break;
                case DES56:
                    // The DES56 encryption protocol (insecure)
                    privProtocol = PrivDES.ID;
                    break;
                default:
                    break;
            }
        }
        return privProtocol;
    }

    /**
     * decrypt encrypted snmp password
     * 
     * @param input encrypted password in cipherText
     * @return String, decrypted result.
     */
    private static String decryptWithNoException(String input) {
        return SqmSecurityUtils.decryptWithNoException(input);
    }

    /**
     * Null is accepted because findPmTaskNameWithOldPrefix may fail before the Snmp instance is
     * created; close errors are only logged.
     */
    private static void closeSnmp(Snmp snmp) {
        if (snmp == null) {
            return;
        }
        try {
            snmp.close();
        } catch (IOException e) {
            LOGGER.error("close error");
        }
    }

    /**
     * 执行具体pm任务名的查询命令
     *
     * @param target 目标地址
     * @param pdu snmp报文参数
     * @param snmp snmp请求对象
     * @throws IOException ioexception
     * @return String 对于oid具体的查询结果
     */
    private static String doFindPmStatisticsTaskName(Target target, PDU pdu, Snmp snmp) throws IOException {
        // Returns the value of the first binding under the base OID whose value starts with
        // utraffic_twamp_ or nce_twamp_, so nce_twamp_12_ is returned while nce_twampX is skipped.
        // A null event, a null response PDU or a nonzero error status gives an empty string.
        ResponseEvent resp = snmp.getBulk(pdu, target);
        if (resp == null || resp.getResponse() == null || resp.getResponse().getErrorStatus() != 0) {
            LOGGER.warn("ResponseEvent or respPdu is null, or status is error.");
            return "";
        }

        List<? extends VariableBinding> variableBindings =
            Collections.list(resp.getResponse().getVariableBindings().elements());
        for (VariableBinding variableBinding : variableBindings) {
            LOGGER.warn("variableBinding: {}", variableBinding.toString());
            if (!variableBinding.getOid().toString().contains(OID_HW_PM_STATISTICS_TASK_NAME)) {
                continue;
            }
            String value = variableBinding.getVariable().toString();
            if (!value.startsWith(TWAMP_PM_TASK_NAME + "_") && !value.startsWith(ILLEGAL_TWAMP_PM_TASK_NAME + "_")) {
                continue;
            }
            return value;
        }
        // The PDU is cleared only on the not-found path.
        pdu.clear();
        return "";
    }

    public void refreshFtpConfig(int collectorIndex) {
        FTP ftp = FtpConfigUtil.getFtp();
        if (ftp == null) {
            LOGGER.error("ftp is null");
            return;
        }

        // Before any createPm no watch exists yet, so it is set up here.
        if (null == ftpConfig) {
            watchTwampDir(collectorIndex, ftp);
        }

        String newConfig = JsonUtil.toJson(ftp);
        // Identical JSON means nothing to push; a null ftpConfig always counts as a change.
        if (ftpConfig != null && ftpConfig.equals(newConfig)) {
            LOGGER.error("ftp not change");
            return;
        }

        // A copy, because deletePm and the create handler modify neId2Period while this loop runs.
        Map<String, Integer> tmpNeId2Period = new HashMap<>(neId2Period);

        for (Map.Entry<String, Integer> entry : tmpNeId2Period.entrySet()) {
            int period = entry.getValue();
            NetworkElement ne = NECache.INSTANCE.getNe(entry.getKey());
            // Any failure returns at once without saving newConfig, so the next call retries every
            // NE, including those already updated.
            PMEntry pm = fillPm(collectorIndex, ne, period, ftp);
            if (pm == null) {
                LOGGER.error("fillPm error");
                return;
            }
            if (!deletePm(ne)) {
                LOGGER.error("deletePm error on ne {}", ne.getName());
                return;
            }
            if (!createPm(ne, period, pm)) {
                LOGGER.error("createPm error on ne {}", ne.getName());
                return;
            }
        }

        // Reached only after every recorded NE was deleted and recreated successfully.
        ftpConfig = newConfig;
    }

    /**
     * Shared by both delete paths: it clears the caller's flag on any non-SUCCESS result or on an
     * error, and logs each failing result with the NE's system IP.
     */
    private static class SnmpResponseHandler implements ResponseHandler {
        private final AtomicBoolean successFlag;
        private final NetworkElement ne;

        @Override
        public void handleResponse(List<?> data) {
            for (Object tmp : data) {
                SnmpOperResult res = (SnmpOperResult) tmp;
                if (res.getSuccess() != EnumSnmpExecCode.SUCCESS) {
                    successFlag.set(false);
                    LOGGER.error(
                        "delete pm! Detail: ne is {},SnmpExecCode [{}],ErrorStatus [{}],ErrorMsg [{}],ErrorVB [{}].",
                        ne.getSystemIp().getIp(), res.getSuccess(), res.getErrCode(), res.getMsg(), res.getErrorVB());
                }

            }
            LOGGER.error("delete pm success {} ", successFlag.get());
        }

        @Override
        public void handleError(SqmException e) {
            successFlag.set(false);
            LOGGER.error("delete pm error", e);
        }

        /**
         * 构造函数
         * 
         * @param successFlag 成功标志位
         * @param ne 网元
         */
        SnmpResponseHandler(AtomicBoolean successFlag, NetworkElement ne) {
            this.successFlag = successFlag;
            this.ne = ne;
        }
    }

}
