package com.huawei.sqm.util;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.sqm.network.inventory.NetworkElement;
import com.syberel.cbb.common.api.RestSender;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Network elements from the platform inventory service: GET {@value #NES_URL} with the
 * parameters {@code neIds} (JSON array of NE UUIDs) and {@code withSnmpPara} answers a JSON array
 * of network elements.
 */
public final class NeInvUtils {
    private static final String NES_URL = "/rest/inventory/v1/nes";

    private static final Logger LOGGER = LoggerFactory.getLogger(NeInvUtils.class);

    private NeInvUtils() {
    }

    /**
     * Reads network elements.
     *
     * @param neIds the NE UUIDs
     * @param withSnmpPara whether the SNMP parameters of each NE are wanted
     * @return the network elements found, empty when the call fails
     */
    public static List<NetworkElement> getNeAndSnmpPara(Set<String> neIds, boolean withSnmpPara) {
        Map<String, Object> params = new HashMap<>();
        params.put("neIds", new ArrayList<>(neIds));
        params.put("withSnmpPara", withSnmpPara);
        try {
            NetworkElement[] nes = RestSender.get(NES_URL, params, NetworkElement[].class);
            return nes == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(nes));
        } catch (ServiceException e) {
            LOGGER.error("query network elements failed", e);
            return new ArrayList<>();
        }
    }
}
