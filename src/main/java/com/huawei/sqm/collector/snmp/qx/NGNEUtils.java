package com.huawei.sqm.collector.snmp.qx;

import com.huawei.bsp.deploy.util.SystemUtil;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.sqm.network.inventory.NetworkElement;
import com.huawei.sqm.network.inventory.NonGatewayNEConfig;
import com.syberel.cbb.common.api.RestSender;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Non-gateway NEs (NGNE): NEs reached through a gateway NE. Their access data comes from the
 * inventory service: GET {@value #CONFIG_URL} with the parameter {@code neId} (NE UUID) answers
 * the NE's {@link NonGatewayNEConfig}, or nothing for an NE reached directly.
 */
public final class NGNEUtils {
    private static final String CONFIG_URL = "/rest/inventory/v1/nes/nongatewayconfig";

    private static final Logger LOGGER = LoggerFactory.getLogger(NGNEUtils.class);

    private NGNEUtils() {
    }

    /**
     * The access data of a non-gateway NE.
     *
     * @param ne the NE
     * @return its configuration, or null for an NE reached directly or when the call fails
     */
    public static NonGatewayNEConfig getGNGEConfig(NetworkElement ne) {
        Map<String, Object> params = new HashMap<>();
        params.put("neId", ne.getUuid());
        try {
            return RestSender.get(CONFIG_URL, params, NonGatewayNEConfig.class);
        } catch (ServiceException e) {
            LOGGER.error("query non-gateway config of NE {} failed", ne.getUuid(), e);
            return null;
        }
    }

    /**
     * Tells whether an NE is reached through a gateway NE.
     *
     * @param ne the NE
     * @return true when it has a configuration in effect
     */
    public static boolean isNGNE(NetworkElement ne) {
        NonGatewayNEConfig config = getGNGEConfig(ne);
        return config != null && config.isEffected();
    }

    /**
     * The address of this management system, which the gateway NE answers to.
     *
     * @return the float address of this server (LOCALHOST_FLOATSERVERNAME)
     */
    public static String getEmsIP() {
        return SystemUtil.getenv("LOCALHOST_FLOATSERVERNAME");
    }
}
