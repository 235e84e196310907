package com.huawei.sqm.common;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.common.net.InetAddresses;

import java.util.regex.Pattern;

/**
 * An IP address with a prefix length (mask), plus static helpers for IPv4 text, long and int
 * forms. The string form of an instance is the bare address text.
 */
public class IPAddress {
    private static final Pattern IPV4 = Pattern.compile(
            "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");

    private static final int IPV4_BITS = 32;

    private static final int BYTE_BITS = 8;

    private static final int BYTE_MASK = 0xFF;

    private static final long IPV4_FULL_MASK = 0xFFFFFFFFL;

    /**
     * The address text, e.g. "10.0.0.1".
     */
    private String ip;

    /**
     * The prefix length, e.g. 24.
     */
    private int mask;

    /**
     * Returns an address holding the text when it is an IPv4 or IPv6 address, otherwise null.
     */
    public static IPAddress valueOf(String ip) {
        if (ip == null || !InetAddresses.isInetAddress(ip)) {
            return null;
        }
        IPAddress address = new IPAddress();
        address.setIp(ip);
        return address;
    }

    /**
     * Tells whether the text is an IPv4 address in dotted decimal form; null gives false.
     */
    public static boolean isIPv4Address(String ip) {
        return ip != null && IPV4.matcher(ip).matches();
    }

    /**
     * Returns an IPv4 address as an unsigned number, e.g. "127.0.0.1" gives 2130706433, or 0
     * when the text is not an IPv4 address.
     */
    public static long ipString2Long(String ip) {
        if (!isIPv4Address(ip)) {
            return 0L;
        }
        long value = 0L;
        for (String part : ip.split("\\.")) {
            value = (value << BYTE_BITS) | Integer.parseInt(part);
        }
        return value;
    }

    /**
     * Returns the dotted form of an IPv4 address held in an int, first byte highest, e.g.
     * 0x0A000001 gives "10.0.0.1".
     */
    public static String ipInt2String(int ip) {
        StringBuilder text = new StringBuilder();
        for (int shift = IPV4_BITS - BYTE_BITS; shift >= 0; shift -= BYTE_BITS) {
            text.append((ip >>> shift) & BYTE_MASK);
            if (shift > 0) {
                text.append('.');
            }
        }
        return text.toString();
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getMask() {
        return mask;
    }

    public void setMask(int mask) {
        this.mask = mask;
    }

    /**
     * Returns the mask as an IPv4 dotted mask, e.g. 24 gives "255.255.255.0"; empty when the
     * mask is not a prefix length from 0 to 32.
     */
    @JsonIgnore
    public String getMaskString() {
        if (mask < 0 || mask > IPV4_BITS) {
            return "";
        }
        long bits = (IPV4_FULL_MASK << (IPV4_BITS - mask)) & IPV4_FULL_MASK;
        return ipInt2String((int) bits);
    }

    /**
     * Returns "address/mask", e.g. "10.0.0.1/24", or an empty string when there is no address.
     */
    public String toWithMaskString() {
        if (ip == null || ip.isEmpty()) {
            return "";
        }
        return ip + "/" + mask;
    }

    /**
     * Returns the bare address text, or an empty string when there is none.
     */
    @Override
    public String toString() {
        return ip == null ? "" : ip;
    }
}
