/*
 * Collects a performance result file from a network element reached without a gateway. Two SNMP
 * operations, run through the SNMP distributor, find the file's index and name. A REST request
 * then asks the collector to fetch that file, and an SFTP session waits for it to appear in the
 * collector's /ftproot and copies it into a local directory. Handled file names are kept with
 * their time in a shared concurrent map so the same file is requested once; a scheduled task
 * started after construction sweeps out old entries, and the pre-destroy hook stops that task.
 * Failures at the checked steps are logged and end the collection early.
 */
package com.syberel.srv.necollector.collector;

import com.huawei.bsp.encrypt.cbb.CipherException;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.sqm.collector.snmp.SnmpTask;
import com.huawei.sqm.collector.snmp.qx.NGNEUtils;
import com.huawei.sqm.collector.snmp.qx.model.ExtendedQxDevInfo;
import com.huawei.sqm.collector.snmp.qx.model.QXCollectPara;
import com.huawei.sqm.collector.snmp.qx.model.QXFileInfo;
import com.huawei.sqm.collector.snmp.qx.model.QXSnmpPara;
import com.huawei.sqm.collector.snmp.qx.model.QxNeInfo;
import com.huawei.sqm.common.MibCollectObj;
import com.huawei.sqm.network.inventory.NetworkElement;
import com.huawei.sqm.network.inventory.NonGatewayNEConfig;
import com.huawei.sqm.platform.SQMExecutors;
import com.huawei.sqm.platform.deploy.Distributor;
import com.huawei.sqm.util.SqmSecurityUtils;
import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.syberel.srv.necollector.adaption.entity.NonGatewayFileIndex;
import com.syberel.srv.necollector.ftp.SFTPProtocolClient;
import com.syberel.srv.necollector.model.FTP;
import com.syberel.srv.necollector.model.NonGatewayFileCollectObj;
import com.utraffic.cbb.common.resthelper.RestfulProxy;
import com.utraffic.cbb.common.util.JsonUtil;

import java.io.File;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class NongatewayCollector implements Collector {

    /**
     * Logger.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(NongatewayCollector.class);

    /**
     * oneDay
     */
    private static final long ONE_DAY = 86400000L;

    /**
     * three
     */
    private static final int THREE = 3;

    /**
     * num
     */
    private static final int NUM_60 = 60;

    /**
     * awaitTimeout Millis
     */
    private static final int AWAIT_TIMEOUT_MILLIS = 5000;

    /**
     * collected file names with the time they were collected
     */
    private final ConcurrentHashMap<String, Long> fileNameCache = new ConcurrentHashMap<>();

    /**
     * clean when expire
     */
    private final ScheduledExecutorService timer =
            SQMExecutors.newScheduledThreadPool(1, "NongatewayCollector Scheduler timer");

    /**
     * Runs the SNMP tasks built in doCollect; the task's response handler writes into the list
     * that doCollect returns.
     */
    @Autowired
    @Qualifier("snmpDistributor")
    private Distributor snmpDistributor;

    /**
     * Lets a running sweep finish for up to five seconds, then interrupts it; an interrupt during
     * that wait also ends in shutdownNow.
     */
    @PreDestroy
    public void destroy() {
        try {
            timer.shutdown();
            if (!timer.awaitTermination(AWAIT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)) {
                timer.shutdownNow();
            }
        } catch (InterruptedException e) {
            LOGGER.error("awaitTermination interrupted");
            timer.shutdownNow();
        }
    }

    /**
     * init
     */
    @PostConstruct
    public void ini() {
        // Runs at once and then once a day; an entry is dropped only when it is more than a day
        // old at a sweep, so a name stays blocked for one to two days. Example: a name cached half
        // a day after a sweep is half a day old at the next sweep and kept, then 1.5 days old at
        // the one after and removed.
        timer.scheduleAtFixedRate(() -> {
            long currentTimeMillis = System.currentTimeMillis();
            Iterator<Map.Entry<String, Long>> it = fileNameCache.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Long> fileNameCacheEntry = it.next();
                Long fileTime = fileNameCacheEntry.getValue();
                if (fileTime + ONE_DAY < currentTimeMillis) {
                    it.remove();
                }
            }
        }, 0, 1, TimeUnit.DAYS);
    }

    /**
     * method of do collect
     *
     * @param obj collect param
     */
    @Override
    public void collect(MibCollectObj obj) {
        // Other MibCollectObj types are ignored without logging.
        if (!(obj instanceof NonGatewayFileCollectObj)) {
            return;
        }
        NonGatewayFileCollectObj fileCollObj = (NonGatewayFileCollectObj) obj;
        // Null here means a lookup step failed, the device has no result file yet, or the file was
        // already collected. The name is cached before the request below is sent, so a file whose
        // collection later fails is not asked for again until its cache entry expires.
        NonGatewayFileIndex resultIndex = getNonGatewayFileIndex(fileCollObj);
        if (resultIndex == null) {
            return;
        }
        FTP collectorFTP = FtpConfigUtil.getCollectorFTP();
        if (collectorFTP == null) {
            LOGGER.error("collectorFTP is null.");
            return;
        }
        QXCollectPara filePara = buildFilePara(collectorFTP, resultIndex, fileCollObj.getConfig());
        try {
            Map<String, String> paramMap = new HashMap<>();
            // The collect parameters are serialized to a JSON string and nested as the requestData
            // value, then the whole map is serialized again as the body, so the receiver gets the
            // QX request as a string inside the outer JSON.
            paramMap.put("requestData", JsonUtil.toJson(filePara));
            paramMap.put("urlPath", "/utraffic/qx?action=collect");
            paramMap.put("operationType", "collect");
            RestfulParametes restfulParametes = new RestfulParametes();
            restfulParametes.setRawData(JsonUtil.toJson(paramMap));
            restfulParametes.putHttpContextHeader("Content-Type", "application/json;charset=UTF-8");
            RestfulResponse response = RestfulProxy.post("/rest/legacyprovision/pm/instance", restfulParametes);
            LOGGER.warn("snmp over qx response code:{}", response.getStatus());
            // Only HTTP 200 with a non-empty body leads on to the download; any other status or an
            // empty body ends the collection here.
            if (response.getStatus() != 200) {
                LOGGER.warn("snmp over qx response content {}", response.getResponseContent());
                return;
            } else {
                if (StringUtils.isEmpty(response.getResponseContent())) {
                    LOGGER.error("QXResponse is empty or null. response:{}", response.getResponseContent());
                    return;
                }
                LOGGER.warn("snmp over qx response :{}", response.getResponseContent());
            }
        } catch (ServiceException e) {
            LOGGER.error("error when send request of collecting file to collector.  response.", e);
            return;
        }
        // Without a local FTP configuration there is no home directory to download into, so the
        // download is skipped even though the collect request was accepted.
        if (null == FtpConfigUtil.getFtp()) {
            return;
        }
        downLoadFromIV(fileCollObj, FtpConfigUtil.getFtp(), collectorFTP, filePara);
    }

    /**
     * Runs two SNMP steps in order. The first uses the PM object to get an index object. That
     * object gets the PM task name set as its file name index and is sent as the argument of the
     * second step, whose result carries the file name.
     */
    private NonGatewayFileIndex getNonGatewayFileIndex(NonGatewayFileCollectObj fileCollObj) {
        List<Object> results;
        results = doCollect(fileCollObj.getNe(), fileCollObj.getPm(), "collect.nongateway.file.index");
        // An empty list, as read right after distribute returns, is treated as a failed step.
        if (results.isEmpty()) {
            LOGGER.error("failed to get NonGatewayFileIndex, result is empty ");
            return null;
        }
        Object result = results.get(0);
        if (!(result instanceof NonGatewayFileIndex)) {
            LOGGER.error("failed to get NonGatewayFileIndex");
            return null;
        }
        if (fileCollObj.getPm() == null) {
            LOGGER.error("get Pm result is null");
            return null;
        }
        NonGatewayFileIndex resultIndex = (NonGatewayFileIndex) result;
        resultIndex.setFileNameIndex(fileCollObj.getPm().getTaskName());
        results = doCollect(fileCollObj.getNe(), resultIndex, "collect.nongateway.file.name");
        if (results.isEmpty()) {
            LOGGER.error("failed to get NonGatewayFileIndex");
            return null;
        }
        result = results.get(0);
        if (!(result instanceof NonGatewayFileIndex)) {
            LOGGER.error("failed to get NonGatewayFileIndex");
            return null;
        }
        // This logs the index object from the first step; the next line replaces it with the
        // second step's result, which is the one returned and used to build the request.
        LOGGER.warn("collect file index: {}", resultIndex.getFileIndex());
        resultIndex = (NonGatewayFileIndex) result;
        String fileName = resultIndex.getFileName();
        if (fileName == null) {
            LOGGER.warn("no result file in device now");
            return null;
        }
        LOGGER.warn("fileName is {}", fileName);
        // putIfAbsent checks and inserts in one atomic step, so of two concurrent collections of
        // the same name only one proceeds; a non-null old time means the name was already cached.
        Long oldTime = fileNameCache.putIfAbsent(fileName, System.currentTimeMillis());
        if (null != oldTime) {
            LOGGER.warn("result file {} is already collected. no need collect again", fileName);
            return null;
        }
        return resultIndex;
    }

    /**
     * download file from IV
     *
     * @param fileCollObj NonGatewayFileCollectObj
     * @param ftp FTP
     * @param ftpCollector FTP
     * @param filePara QXCollectPara
     */
    private void downLoadFromIV(NonGatewayFileCollectObj fileCollObj, FTP ftp, FTP ftpCollector,
            QXCollectPara filePara) {
        // The local target is the local FTP home, then the PM path, then the remote file name. The
        // containment check rejects a name such as ../x that would resolve outside that directory.
        String localDir = ftp.getFtpHomeDir() + File.separator + fileCollObj.getPm().getPath();
        String localPath = localDir + File.separator + filePara.getFileinfo().getSourceFile();
        if (!isInsideDirectory(localDir, localPath)) {
            LOGGER.error("local path of file {} is outside directory {}", filePara.getFileinfo().getSourceFile(),
                    localDir);
            return;
        }
        SFTPProtocolClient sftpclient = new SFTPProtocolClient();
        ChannelSftp sftp = null;
        Session session = null;
        try {
            // The SFTP session uses the collector FTP account, whose stored password is decrypted
            // just for this connect.
            session = sftpclient.connect(ftpCollector.getFtpServerAddress(), ftpCollector.getSftpPort(),
                    ftpCollector.getFtpName(),
                    new String(SqmSecurityUtils.decrypt(ftpCollector.getFtpEncP().toCharArray())));
            Channel channel = session.openChannel("sftp");
            channel.connect();
            if (channel instanceof ChannelSftp) {
                sftp = (ChannelSftp) channel;
            }
            String ftpPath = "/ftproot";
            // The download starts only after the file is seen in /ftproot on the collector side;
            // on timeout the failure is logged and nothing is copied.
            boolean isUploadFinished = waitUploadFinish(ftpPath, filePara.getFileinfo().getSourceFile(), sftpclient,
                    sftp);
            if (isUploadFinished) {
                sftpclient.download(ftpPath, filePara.getFileinfo().getSourceFile(), localPath, sftp, true);
            } else {
                if (LOGGER.isErrorEnabled()) {
                    LOGGER.error(
                            "failed to download file {} from IV " + "host:{} port:{} userName:{} remote directory:{} remote fileName:{} localPath:{}",
                            filePara.getFileinfo().getSourceFile(), ftp.getFtpServerAddress(), ftp.getSftpPort(),
                            ftp.getFtpName(), ftpPath, filePara.getFileinfo().getSourceFile(),
                            filePara.getFileinfo().getDestinationFile());
                }
            }
        } catch (JSchException e) {
            LOGGER.error("connect sftp failed host:{} port:{} userName:{}", ftp.getFtpServerAddress(), ftp.getSftpPort(),
                    ftp.getFtpName(), e);
        } catch (CipherException e) {
            LOGGER.error("decrypt failed  host:{} port:{} userName:{}", ftp.getFtpServerAddress(), ftp.getSftpPort(),
                    ftp.getFtpName(), e);
        } finally {
            // Runs whatever happened above; either reference may still be null if connect or
            // openChannel threw.
            if (sftp != null) {
                sftp.disconnect();
            }
            if (session != null) {
                session.disconnect();
            }
        }
    }

    /**
     * Both paths are made absolute and normalized before comparing, and Path.startsWith compares
     * whole name elements, so /data/pm2/x is not inside /data/pm. The target must lie strictly
     * below the base: an empty file name gives a path equal to the base and is rejected, and a
     * path the file system cannot parse also returns false.
     */
    private static boolean isInsideDirectory(String baseDir, String filePath) {
        try {
            Path base = Paths.get(baseDir).toAbsolutePath().normalize();
            Path target = Paths.get(filePath).toAbsolutePath().normalize();
            return target.startsWith(base) && !target.equals(base);
        } catch (InvalidPathException e) {
            return false;
        }
    }

    /**
     * Polls once a second for up to 180 checks (NUM_60 * THREE). The counter is raised before
     * sleeping, so an interrupted sleep still uses up one check, and the loop does not stop on
     * interrupt. Example: if the file is first found on the fifth check, the log reports 5s and
     * true is returned.
     */
    private boolean waitUploadFinish(String remoteDirectoryPath, String fileName, SFTPProtocolClient sftpclient,
            ChannelSftp sftp) {
        int waitTime = 0;
        int maxWaitTime = NUM_60 * THREE;
        while (waitTime < maxWaitTime) {
            try {
                waitTime++;
                TimeUnit.SECONDS.sleep(1);
                if (!sftpclient.isFileExistInServer(remoteDirectoryPath, fileName, sftp)) {
                    continue;
                }
                LOGGER.warn("hftp trasfer file {} remoteDirectoryPath:{} take {}s", fileName, remoteDirectoryPath,
                        waitTime);
                return true;
            } catch (InterruptedException e) {
                LOGGER.error("Exception when waitUploadFinish", e);
            }
        }
        LOGGER.error("wait hftp trasfer file {} timeout:{}s", fileName, waitTime);
        return false;
    }

    /**
     * The destination is the collector FTP home, then its work directory, then the file name,
     * joined by the local file separator; the source is the bare file name that is later polled
     * for in /ftproot.
     */
    private QXCollectPara buildFilePara(FTP collectorFTP, NonGatewayFileIndex resultIndex, NonGatewayNEConfig config) {
        QXFileInfo fileInfo = new QXFileInfo();
        fileInfo.setSequenceID(resultIndex.getFileIndex());
        fileInfo.setDestinationFile(
                collectorFTP.getFtpHomeDir() + File.separator + collectorFTP.getFtpWorkDir() + File.separator
                        + resultIndex.getFileName());
        fileInfo.setServiceType(3L);
        fileInfo.setSourceFile(resultIndex.getFileName());
        QxNeInfo neInfo = new QxNeInfo();
        // The NE and gateway ids are parsed with Integer.parseInt, so a missing or non-numeric id
        // throws NumberFormatException out of collect.
        neInfo.setNeId(Integer.parseInt(config.getNeTopoId()));
        neInfo.setNeName(config.getNeName());
        neInfo.setAddress("");
        ExtendedQxDevInfo devInfo = new ExtendedQxDevInfo();
        devInfo.setGatewayNeID(Integer.parseInt(config.getGatewayNETopoId()));
        devInfo.setGatewayType(Integer.parseInt(config.getGatewayNEPhysicalId()));
        devInfo.setPhysicalNeId(Integer.parseInt(config.getNePhysicalId()));
        devInfo.setTopoNeID(Integer.parseInt(config.getNeTopoId()));
        devInfo.setStrUserName(config.getUserName());
        // The device password is decrypted and encrypted again with the platform helper before it
        // goes into the request; if decryption fails it is logged, the password is left unset, and
        // the request is still built.
        try {
            String password = SqmSecurityUtils.decrypt(config.getPassword());
            devInfo.setStrPassword(SqmSecurityUtils.encryptWithNoException(password));
        } catch (CipherException e) {
            LOGGER.error("param decrypt error !");
        }
        devInfo.setStrGatewayIP(config.getIp());
        devInfo.setNeIPPort(config.getPort());
        devInfo.setStrTP4Address("");
        devInfo.setStrTP4Port("");
        neInfo.setExtendedQxDevInfo(devInfo);
        neInfo.setSnmpPara(new QXSnmpPara());
        QXCollectPara collectPara = new QXCollectPara();
        collectPara.setEmpIP(NGNEUtils.getEmsIP());
        collectPara.setFileinfo(fileInfo);
        collectPara.setNeInfo(neInfo);
        return collectPara;
    }

    /**
     * The task's handler adds results to this list, and the callers read it as soon as distribute
     * returns.
     */
    private List<Object> doCollect(NetworkElement ne, Object obj, String operName) {
        List<Object> results = new ArrayList<>();
        snmpDistributor.distribute(
                new SnmpTask(ne, ne.getSnmpProtocolPara(), obj, operName, new SNMPResponseHandler(results)));
        return results;
    }
}
