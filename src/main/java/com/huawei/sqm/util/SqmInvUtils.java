package com.huawei.sqm.util;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.syberel.cbb.common.api.RestSender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The inventory rows this service owns, kept in the platform inventory service (see
 * {@link CommonInvUtils} for the REST resource).
 */
public final class SqmInvUtils {
    private static final Logger LOGGER = LoggerFactory.getLogger(SqmInvUtils.class);

    private SqmInvUtils() {
    }

    /**
     * Adds inventory rows.
     *
     * @param invClass the inventory class
     * @param rows the rows
     */
    public static void addGpInvForSQM(String invClass, List<Map<String, Object>> rows) {
        try {
            RestSender.postParamWithBody(CommonInvUtils.INSTANCES_URL + invClass, rows);
        } catch (ServiceException e) {
            LOGGER.error("add inventory {} failed", invClass, e);
        }
    }

    /**
     * Lists inventory rows.
     *
     * @param invClass the inventory class
     * @param fields the fields wanted, comma separated
     * @param query the field values the rows must have
     * @param <T> the row type, a map from field name to value
     * @return the rows, empty when the call fails
     */
    public static <T> List<T> getGPInvForSQM(String invClass, String fields, Map<String, Object> query) {
        return SQMCastUtils.castObject(CommonInvUtils.getGPInv(invClass, fields, query));
    }

    /**
     * Removes inventory rows by their show names.
     *
     * @param invClass the inventory class
     * @param showNames the show names
     */
    public static void deleteGpInvForSQM(String invClass, List<String> showNames) {
        Map<String, Object> params = new HashMap<>();
        params.put("showNames", new ArrayList<>(showNames));
        try {
            RestSender.delete(CommonInvUtils.INSTANCES_URL + invClass, params);
        } catch (ServiceException e) {
            LOGGER.error("delete inventory {} failed", invClass, e);
        }
    }

    /**
     * Returns the inventory UUID of the row with a given dsrcResID.
     *
     * @param dsrcResId the resource id this service gave the row
     * @param invClass the inventory class
     * @return the UUID
     * @throws ServiceException when the call fails or no such row has a UUID
     */
    public static String getUUIDbyDsrcResIDFromGp(String dsrcResId, String invClass) throws ServiceException {
        Map<String, Object> filter = new HashMap<>();
        filter.put("dsrcResID", dsrcResId);
        for (Map<String, Object> row : CommonInvUtils.query(invClass, "uuid", filter)) {
            if (row.get("uuid") != null) {
                return row.get("uuid").toString();
            }
        }
        throw new ServiceException("no " + invClass + " in inventory with dsrcResID " + dsrcResId);
    }
}
