package com.huawei.sqm.platform;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The IPv4 addresses of this machine's network interfaces, read from the operating system each
 * time. An interface is known by its name, an address label such as "eth0:1" by its own name.
 * Lookups that find nothing give an empty string.
 */
public final class IPUtils {
    private static final Logger LOGGER = LoggerFactory.getLogger(IPUtils.class);

    private static final String LVS = "lvs";

    private IPUtils() {
    }

    /**
     * Returns the address of an interface.
     *
     * @param ifName the interface name
     * @return the address, empty when the interface is absent or has no IPv4 address
     */
    public static String getIpByName(String ifName) {
        String ip = getNameAndIpMap().get(ifName);
        return ip == null ? "" : ip;
    }

    /**
     * Returns the name of the interface holding an address.
     *
     * @param ip the address
     * @return the interface name, empty when no interface holds the address
     */
    public static String getNameByIp(String ip) {
        for (Map.Entry<String, String> entry : getNameAndIpMap().entrySet()) {
            if (entry.getValue().equals(ip)) {
                return entry.getKey();
            }
        }
        return "";
    }

    /**
     * Returns the address a server is to listen on for a given address of this machine: the
     * address itself.
     *
     * @param ip the address
     * @return the address, empty for null
     */
    public static String getServerIP(String ip) {
        return ip == null ? "" : ip;
    }

    /**
     * Returns the addresses of this machine, loopback left out.
     *
     * @return the addresses
     */
    public static Collection<String> getAllIp() {
        List<String> ips = new ArrayList<>();
        for (Map.Entry<String, String> entry : getNameAndIpMap().entrySet()) {
            if (!isLoopback(entry.getValue()) && !ips.contains(entry.getValue())) {
                ips.add(entry.getValue());
            }
        }
        return ips;
    }

    /**
     * Returns the interface names with their addresses.
     *
     * @return the map from interface name to address
     */
    public static Map<String, String> getNameAndIpMap() {
        Map<String, String> map = new LinkedHashMap<>();
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                put(map, nif);
                for (NetworkInterface sub : Collections.list(nif.getSubInterfaces())) {
                    put(map, sub);
                }
            }
        } catch (SocketException e) {
            LOGGER.error("cannot read the network interfaces", e);
        }
        return map;
    }

    /**
     * Returns the LVS address of this machine: the address of the interface whose name contains
     * "lvs".
     *
     * @return the address, empty when there is no such interface
     */
    public static String getNameAndIpMapFromLVSAgent() {
        for (Map.Entry<String, String> entry : getNameAndIpMap().entrySet()) {
            if (entry.getKey().contains(LVS)) {
                return entry.getValue();
            }
        }
        return "";
    }

    private static void put(Map<String, String> map, NetworkInterface nif) throws SocketException {
        if (!nif.isUp()) {
            return;
        }
        List<InetAddress> subAddresses = new ArrayList<>();
        for (NetworkInterface sub : Collections.list(nif.getSubInterfaces())) {
            subAddresses.addAll(Collections.list(sub.getInetAddresses()));
        }
        for (InetAddress address : Collections.list(nif.getInetAddresses())) {
            if (address instanceof Inet4Address && !subAddresses.contains(address)) {
                map.putIfAbsent(nif.getName(), address.getHostAddress());
                return;
            }
        }
    }

    private static boolean isLoopback(String ip) {
        return ip.startsWith("127.");
    }
}
