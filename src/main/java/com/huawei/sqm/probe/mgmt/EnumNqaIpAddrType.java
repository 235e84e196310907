package com.huawei.sqm.probe.mgmt;

/**
 * NQA address type. The ordinal is the MIB code: 1 IPv4, 2 IPv6, 3 IPv4z, 4 IPv6z, 5 DNS.
 */
public enum EnumNqaIpAddrType {
    NQA_ADDR_UNKNOWN,
    NQA_ADDR_IPV4,
    NQA_ADDR_IPV6,
    NQA_ADDR_IPV4Z,
    NQA_ADDR_IPV6Z,
    NQA_ADDR_DNS
}
