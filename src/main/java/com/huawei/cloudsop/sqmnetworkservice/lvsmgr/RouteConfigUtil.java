package com.huawei.cloudsop.sqmnetworkservice.lvsmgr;

import com.huawei.bsp.deploy.model.IpPortPair;
import com.huawei.bsp.deploy.util.AppVersionUtil;
import com.huawei.bsp.deploy.util.DefaultEnvUtil;
import com.huawei.cloudsop.sqmnetworkservice.model.QryLvsInfoRet;
import com.huawei.sqm.SqmException;
import com.utraffic.cbb.common.util.JsonUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * RouteConfigUtil
 *
 */
public final class RouteConfigUtil {
    private static final Logger LOG = LoggerFactory.getLogger(RouteConfigUtil.class);

    /**
     * Loaded during class initialization. A read failure only logs and leaves the properties
     * empty, so getLvsIpFromEnvOrElseEmpty returns "" and getLocalIp falls back to the IR address.
     */
    private static final Properties ENV_PROP = loadProperties(getEnvConfigFile());

    private RouteConfigUtil() {

    }

    private static Properties loadProperties(String envConfigFile) {
        Properties properties = new Properties();
        File file = new File(envConfigFile);
        try (InputStream in = Files.newInputStream(Paths.get(file.getCanonicalPath()))) {
            properties.load(in);
        } catch (IOException e) {
            LOG.error("loadProperties IOException");
        }
        return properties;
    }

    private static String getEnvConfigFile() {
        return StringUtils.joinWith(File.separator,
                DefaultEnvUtil.getAppRoot(),
                "envs", "env.properties");
    }

    /**
     * getLvsIpFromEnvOrElseEmpty
     *
     * @return LVS IP
     */
    public static String getLvsIpFromEnvOrElseEmpty() {
        return ENV_PROP.getProperty("lvs-virtual-ip", "");
    }

    /**
     * 获取本地ip地址
     *
     * @return string
     */
    public static String getLocalIp() {
        // 获取ir-ip，从env.properties 中取出 lvs-virtual-ip
        String ip = getNodeIrIp();
        String realLvsIp = getLvsFromSouthOrEnv();
        if (StringUtils.isEmpty(realLvsIp)) {
            LOG.warn("lvsIp is empty, return nodeIp {}.", ip);
            return ip;
        }
        try {
            LOG.info("Start to get rip by {}.", realLvsIp);
            Map<String, String> ipPair = getIpPair(ip, realLvsIp);
            LOG.info("End to get ipPair {}.", JsonUtil.toJson(ipPair));
            return StringUtils.isNotEmpty(ipPair.get(ip)) ? ip
                    : Optional.ofNullable(ipPair.get(realLvsIp)).orElse(ip);
        } catch (SocketException e) {
            LOG.warn("The same network segment ip is empty, default use irip.");
            return ip;
        }
    }

    private static Map<String, String> getIpPair(String ip, String lvsIp) throws SocketException {
        Map<String, String> ipPair = new HashMap<>();
        Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
        while (en != null && en.hasMoreElements()) {
            NetworkInterface intf = en.nextElement();
            String name = intf.getName();
            // These are substring tests, so any interface whose name contains "lo" or "docker"
            // anywhere is skipped.
            if (name.toLowerCase(Locale.ENGLISH).contains("docker") || name.toLowerCase(Locale.ENGLISH).contains("lo")) {
                continue;
            }
            List<InterfaceAddress> addresses = intf.getInterfaceAddresses();
            addresses.forEach(address -> compareIpWithNetmask(ip, lvsIp, ipPair, address));
        }
        return ipPair;
    }

    private static void compareIpWithNetmask(
            String ip,
            String lvsIp,
            Map<String, String> ipPair,
            InterfaceAddress address) {
        InetAddress inetAddress = address.getAddress();
        if (inetAddress.isLoopbackAddress()) {
            return;
        }
        String ipaddress = inetAddress.getHostAddress();
        // IPv6 addresses are skipped, those the text misses by their type, because sameSegment
        // parses only dotted IPv4.
        if (ipaddress.toLowerCase(Locale.ENGLISH).contains("::")
                || ipaddress.toLowerCase(Locale.ENGLISH).contains("0:0:")
                || ipaddress.toLowerCase(Locale.ENGLISH).contains("fe80")
                || !(inetAddress instanceof Inet4Address)) {
            return;
        }
        // The prefix length, for example 24, not a dotted mask. sameSegment turns it into the bit
        // mask.
        int netmask = address.getNetworkPrefixLength();
        LOG.warn("netMask is{}.", netmask);
        // The IR address is recorded only when it is an address on this host and also in the VIP
        // subnet.
        if (ipaddress.equals(ip) && sameSegment(lvsIp, ipaddress, netmask)) {
            LOG.info("Rip {} equals ipAddress and is the same network segment.", ip);
            ipPair.put(ip, ipaddress);
        }
        // The VIP's own address is excluded, so a host holding the VIP never maps the VIP to
        // itself.
        if (sameSegment(lvsIp, ipaddress, netmask) && !ipaddress.equals(lvsIp)) {
            LOG.info("Vip {} equals ipAddress and is the same network segment.", ip);
            ipPair.put(lvsIp, ipaddress);
        }
    }

    private static boolean sameSegment(String lvsIp, String realserverIp, int netmask) {
        String[] ips = lvsIp.split("\\.");
        int ipAddr = (Integer.parseInt(ips[0]) << 24)
                | (Integer.parseInt(ips[1]) << 16)
                | (Integer.parseInt(ips[2]) << 8)
                | (Integer.parseInt(ips[3]));
        int mask = 0xFFFFFFFF << (32 - netmask);
        String[] cidrIps = realserverIp.split("\\.");
        int cidrIpAddr = (Integer.parseInt(cidrIps[0]) << 24)
                | (Integer.parseInt(cidrIps[1]) << 16)
                | (Integer.parseInt(cidrIps[2]) << 8)
                | (Integer.parseInt(cidrIps[3]));
        return (ipAddr & mask) == (cidrIpAddr & mask);
    }

    /**
     * Returns the env value unchanged unless it is 0.0.0.0. In that case the southbound DIP is
     * used, or the VIP when the DIP is empty. An empty qryLvsInfo result throws SqmException "Get
     * rs ip error.".
     */
    private static String getLvsFromSouthOrEnv() {
        String realLvsIp = getLvsIpFromEnvOrElseEmpty();
        if (StringUtils.equalsIgnoreCase(realLvsIp, "0.0.0.0")) {
            QryLvsInfoRet res = LvsInteractUtil.qryLvsInfo()
                    .orElseThrow(() -> newSqmException("Get rs ip error."));
            String southVip = StringUtils.defaultIfEmpty(res.getData().getDipAddress(), res.getData().getVipAddress());
            realLvsIp = Optional.ofNullable(southVip).orElseThrow(() -> newSqmException("checkLvsIp error."));
        }
        return realLvsIp;
    }

    /**
     * Looks up the IR address registered for the current process name. It throws
     * IllegalArgumentException when there is no pair or the pair has no IP.
     */
    public static String getNodeIrIp() {
        String processName = DefaultEnvUtil.getProcessName();
        IpPortPair pair = AppVersionUtil.getInstance().getProcessIRAddress(processName);
        String errorMsg = "IrIp is illegal.";
        return Optional.ofNullable(pair).map(IpPortPair::getIp).orElseThrow(() -> new IllegalArgumentException(errorMsg));
    }

    /**
     * Makes the exception thrown when an LVS query or registration fails.
     */
    public static SqmException newSqmException(String errMsg) {
        return new SqmException(errMsg);
    }
}
