/*
 * Checks once a minute for changes to the manager IP, the collector IP and the SQMNetworkService
 * certificate, and restarts the RPC server or the binary collector server to match. ini starts a
 * single-thread scheduler, which runs PresetServiceAndCert.preset and then the periodic check. The
 * certificate check runs first: updateCert rebuilds the CXF TLS parameters and the Jetty SSL
 * context factory, which restartCollector and restartManager then use. The two IP checks follow.
 * lastCollectorIp and lastManagerIp record the IPs the running servers use, and each is set only
 * after the matching restart or update succeeds.
 */
package com.huawei.sqm.collector.probe.neu100s;

import com.huawei.cloudsop.sqmnetworkservice.lvsmgr.LvsInteractUtil;
import com.huawei.sqm.common.DualIp;
import com.huawei.sqm.common.EnumIpType;
import com.huawei.sqm.platform.CertRsp;
import com.huawei.sqm.platform.IPUtils;
import com.huawei.sqm.platform.QueryCert;
import com.huawei.sqm.platform.SQMExecutors;
import com.huawei.sqm.platform.persist.genericdao.MyBatisDao;
import com.syberel.srv.probecollector.binary.BinaryService;
import com.syberel.srv.probemgr.mapper.ProbeMapper;
import com.syberel.srv.probemgr.proxy.DualIpProxy;

import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.Collections;
import java.util.Optional;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.lang3.StringUtils;
import org.apache.cxf.configuration.jsse.TLSServerParameters;
import org.apache.cxf.configuration.security.ClientAuthentication;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 *
 * 定时获取IP和证书，变化时重启服务
 */
public class IPCertPoller
{
    private static final Logger LOGGER = LoggerFactory.getLogger(IPCertPoller.class);

    /**
     * Holds one protocol; it is split on commas for the Jetty factory and passed as is to CXF.
     */
    private static final String DEFAULT_PROTOCOLS = "TLSv1.2";

    /**
     * The only cipher suite set on both the CXF and the Jetty server side.
     */
    private static final String[] DEFAULT_CYPHER = new String[]
        {"TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA384"};

    /**
     * Label of the certificate last applied; null until a certificate has been applied.
     */
    private String lastLabel;

    private String lastCollectorIp;

    private String lastManagerIp;

    /**
     * Last parameters built by updateCert and passed to every createServer call.
     */
    private TLSServerParameters tlsParams;

    private SslContextFactory sslContextFactory;

    @Autowired
    private DualIpProxy dualIpProxy;

    @Autowired
    private RpcServer rpcServer;

    @Autowired
    private BinaryService binaryService;

    @Autowired
    private MyBatisDao myBatisDao;

    /**
     * 初始化
     */
    public void ini()
    {
        // With one thread, the preset task and the checks run one after another, never at the same
        // time.
        ScheduledExecutorService timer =
            SQMExecutors.newScheduledThreadPool(1, "NEU Server Timer");

        timer.execute(PresetServiceAndCert::preset);
        // This runs every minute, counted from the end of the previous run. It does nothing unless
        // probes exist or the probe scene flag is set. A run that throws is logged, and the next
        // run still comes.
        timer.scheduleWithFixedDelay(() ->
        {
            try
            {
                if (!isProbeScene())
                {
                    LOGGER.warn("This is not Probe Scene, Don't StartServer!");
                    return;
                }

                // The certificate check runs first, so the IP checks that follow find
                // lastManagerIp and lastCollectorIp already updated and do not restart a second
                // time.
                restartManagerCollectorIfCertChange();
                restartManagerIfIpChange();
                updateCollectorIfIpChange();
            }
            catch (RuntimeException e)
            {
                LOGGER.error("check of IP and certificate failed", e);
            }

        }, 1, 1, TimeUnit.MINUTES);

    }

    private void restartManagerIfIpChange()
    {

        // An empty string, returned when no IP can be found, is compared like any other value.
        String managerIp = getManagerIp();

        if (StringUtils.equals(managerIp, lastManagerIp))
        {
            LOGGER.warn("manager ip not change!");
            return;
        }

        LOGGER.warn("restartManager when manager ip change!");

        // The certificate is reloaded so the new server uses current TLS parameters. lastLabel
        // advances when they could be made from it, even if createServer then fails; else the
        // earlier parameters are used and the certificate check tries it again.
        Optional<CertRsp> rspOptional = QueryCert.query("SQMNetworkService", null);
        if (!rspOptional.isPresent())
        {
            LOGGER.warn("restartManagerIfIpChange :cert no exist");
            return;
        }
        CertRsp rsp = rspOptional.get();
        if (updateCert(rsp))
        {
            lastLabel = rsp.getLastLabel();
        }
        // The old server is destroyed even if the new one then fails to start. In that case
        // lastManagerIp stays unchanged, so the next check tries again.
        rpcServer.destroyServer();
        try
        {
            rpcServer.createServer(managerIp, tlsParams);
            lastManagerIp = managerIp;
        }
        catch (Exception e)
        {
            LOGGER.error("restartManager error", e);
        }
    }

    private void updateCollectorIfIpChange()
    {
        LOGGER.warn("updateCollecotrIfIpChange");
        String collectorIp = getCollectorIp();

        // If the update fails, lastCollectorIp keeps its old value and the next run tries again.
        if (StringUtils.equals(collectorIp, lastCollectorIp))
        {
            LOGGER.warn("colector ip not change!");
            return;
        }

        LOGGER.warn("updateCollector when colector ip change!");
        Boolean isSuccessUpdate = binaryService.updateIp(collectorIp);

        if (isSuccessUpdate)
        {
            lastCollectorIp = collectorIp;
        }
    }

    private void restartManagerCollectorIfCertChange()
    {
        LOGGER.warn("restartManagerCollecotrIfCertChange");
        // lastLabel is passed to the query; an empty result is logged as no certificate change.
        Optional<CertRsp> rspOptional = QueryCert.query("SQMNetworkService", lastLabel);
        if (!rspOptional.isPresent())
        {
            LOGGER.warn("cert no change");
            return;
        }

        CertRsp rsp = rspOptional.get();
        // A certificate whose TLS parameters can't be made restarts nothing and is tried again on
        // the next check.
        if (!updateCert(rsp))
        {
            return;
        }

        // 先重启采集端，restartManager会更新lastLabel
        restartCollector(rsp.getLastLabel());
        restartManager(rsp.getLastLabel());
    }

    /**
     * Restarts when either the collector IP or the label differs from the last one. Because
     * lastLabel is updated only later, in restartManager, a new label always restarts the
     * collector here.
     */
    private void restartCollector(String newLabel)
    {
        LOGGER.warn("cert restartCollector");
        String collectorIp = getCollectorIp();
        if (StringUtils.equals(collectorIp, lastCollectorIp) && StringUtils.equals(newLabel, lastLabel))
        {
            return;
        }
        LOGGER.warn("restartCollector");
        try
        {
            // The collector starts with the SSL context factory that updateCert has just built.
            binaryService.destroyServer();
            binaryService.startServer(collectorIp, sslContextFactory);
            lastCollectorIp = collectorIp;
        }
        catch (Exception e)
        {
            LOGGER.error("restartCollector error", e);
        }

    }

    private void restartManager(String newLabel)
    {
        LOGGER.warn("cert restartManager");
        // Skips if this label has already been applied, e.g. by an earlier restart after an IP
        // change.
        if (StringUtils.equals(newLabel, lastLabel))
        {
            return;
        }

        rpcServer.destroyServer();

        try
        {
            // The manager IP is read again so that a restart for a new certificate also picks up a
            // changed IP.
            String managerIp = getManagerIp();
            rpcServer.createServer(managerIp, tlsParams);
            lastLabel = newLabel;
            lastManagerIp = managerIp;
        }
        catch (Exception e)
        {
            LOGGER.error("restartManager error", e);
        }

    }

    private boolean isProbeScene()
    {
        ProbeMapper mapper = myBatisDao.getMapper(ProbeMapper.class);
        int probeCount = mapper.qryProbeCount();
        int probeScene = mapper.qryProbeScene();
        LOGGER.warn("[ProbeMgr]ProbeCount is {}; ProbeScene is {}.", probeCount, probeScene);
        // For example, zero probes with a scene flag of 1 still counts as a probe scene.
        return (0 < probeCount) || (0 != probeScene);
    }

    private String getCollectorIp()
    {
        DualIp dualIp = dualIpProxy.getDualIpByType(EnumIpType.COLLECTOR0);
        if (null == dualIp)
        {
            LOGGER.error("dual IP is null!");
            return "";
        }
        String ip = IPUtils.getIpByName(dualIp.getIpAddress());
        if (StringUtils.isEmpty(ip))
        {
            ip = LvsInteractUtil.getLvsIp();
        }

        if (ip == null || ip.equals("255.255.255.255"))
        {
            return "";
        }
        else
        {
            return !StringUtils.isEmpty(ip) && StringUtils.equals(ip, LvsInteractUtil.getLvsIp()) ?
                IPUtils.getIpByName("eth0:1") : IPUtils.getServerIP(ip);
        }
    }

    /**
     * Same steps as getCollectorIp, for the MANAGER address.
     */
    private String getManagerIp()
    {
        DualIp dualIp = dualIpProxy.getDualIpByType(EnumIpType.MANAGER);
        if (null == dualIp)
        {
            LOGGER.error("dual IP is null!");
            return "";
        }
        String ip = IPUtils.getIpByName(dualIp.getIpAddress());
        if (StringUtils.isEmpty(ip))
        {
            ip = LvsInteractUtil.getLvsIp();
        }

        if (ip == null || ip.equals("255.255.255.255"))
        {
            return "";
        }
        else
        {
            return !StringUtils.isEmpty(ip) && StringUtils.equals(ip, LvsInteractUtil.getLvsIp()) ?
                IPUtils.getIpByName("eth0:1") : IPUtils.getServerIP(ip);
        }
    }

    /**
     * 更新证书有效期、TLS参数和SSL上下文工厂
     * @param certRsp 收到的证书
     * @return whether the TLS parameters and SSL context factory were made from the certificate
     */
    private boolean updateCert(CertRsp certRsp)
    {
        try
        {
            // If any step throws, the remaining steps are skipped and the earlier tlsParams and
            // sslContextFactory stay in place.
            CertDateValidator.INSTANCE.setCert(certRsp.getKeyStore(), certRsp.getTrustStore());
            iniTlsParams(certRsp);
            iniSslcontextfactory(certRsp);
            return true;
        }
        catch (KeyStoreException | NoSuchAlgorithmException | UnrecoverableKeyException e)
        {
            LOGGER.error("updateCert error", e);
            return false;
        }
    }

    /**
     * 对Jetty服务提供支持，初始化SSL上下文工厂
     */
    private void iniSslcontextfactory(CertRsp certRsp)
    {
        // Requires client certificates, turns renegotiation off and limits protocols and cipher
        // suites to the constants above, matching the CXF parameters.
        SqmContextFactory sqmContextFactory = new SqmContextFactory();
        sqmContextFactory.setKeyStore(certRsp.getKeyStore());
        sqmContextFactory.setKeyStorePassword(new String(certRsp.getPassCharArray()));
        sqmContextFactory.setTrustStore(certRsp.getTrustStore());
        sqmContextFactory.setNeedClientAuth(true);
        sqmContextFactory.setRenegotiationAllowed(false);
        sqmContextFactory.setIncludeProtocols(DEFAULT_PROTOCOLS.split(","));
        sqmContextFactory.setIncludeCipherSuites(DEFAULT_CYPHER);
        // The single suite is passed as both the enabled and the supported list.
        sqmContextFactory.selectCipherSuites(DEFAULT_CYPHER, DEFAULT_CYPHER);
        this.sslContextFactory = sqmContextFactory;
    }

    /**
     * Makes selectCipherSuites, which is protected in the Jetty class, public so the outer class
     * can call it; its behavior is unchanged.
     */
    private static class SqmContextFactory extends SslContextFactory.Server
    {
        @Override
        public void selectCipherSuites(String[] enabledCipherSuites, String[] supportedCipherSuites)
        {
            super.selectCipherSuites(enabledCipherSuites, supportedCipherSuites);
        }
    }

    private void iniTlsParams(CertRsp certRsp)
        throws NoSuchAlgorithmException, KeyStoreException, UnrecoverableKeyException
    {
        // Built apart and set at the end, so a failure leaves the earlier parameters in place.
        TLSServerParameters tlsParams = new TLSServerParameters();

        // The same password opens the key store and the private key.
        KeyManagerFactory keyFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyFactory.init(certRsp.getKeyStore(), certRsp.getPassCharArray());
        KeyManager[] keyManagers = keyFactory.getKeyManagers();
        tlsParams.setKeyManagers(keyManagers);

        TrustManagerFactory trustFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustFactory.init(certRsp.getTrustStore());
        TrustManager[] trustManagers = trustFactory.getTrustManagers();
        tlsParams.setTrustManagers(trustManagers);

        // 服务端需要客户端证书
        ClientAuthentication ca = new ClientAuthentication();
        ca.setRequired(true);
        ca.setWant(true);
        tlsParams.setClientAuthentication(ca);

        // TLSv1.2
        tlsParams.setSecureSocketProtocol(DEFAULT_PROTOCOLS);
        // 安全加固，只选择部分加密套件
        tlsParams.setCipherSuites(Collections.singletonList(DEFAULT_CYPHER[0]));
        this.tlsParams = tlsParams;
    }
}
