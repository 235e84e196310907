package com.huawei.sqm.util;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.sqm.platform.SQMTypeReference;
import com.syberel.cbb.common.api.RestSender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Access to the platform inventory service over REST. Each inventory class is a resource at
 * {@value #INSTANCES_URL}{@code <class>}: GET with the parameters {@code fields} (comma separated
 * names) and {@code filter} (JSON object of field values, a list meaning any of them) lists rows,
 * POST with a JSON array of rows adds them, PUT with a JSON array of rows updates the rows of the
 * same {@code dsrcResID}, DELETE with the parameter {@code showNames} (JSON array) removes rows.
 */
public final class CommonInvUtils {
    /**
     * Path of the inventory classes.
     */
    static final String INSTANCES_URL = "/rest/inventory/v1/instances/";

    private static final Logger LOGGER = LoggerFactory.getLogger(CommonInvUtils.class);

    private CommonInvUtils() {
    }

    /**
     * Lists inventory rows.
     *
     * @param resType the inventory class
     * @param fields the fields wanted, comma separated
     * @param filter the field values the rows must have
     * @return the rows, empty when the call fails
     */
    public static List<Map<String, Object>> getGPInv(String resType, String fields, Map<String, Object> filter) {
        try {
            return query(resType, fields, filter);
        } catch (ServiceException e) {
            LOGGER.error("query inventory {} failed", resType, e);
            return new ArrayList<>();
        }
    }

    /**
     * Updates inventory rows, matched by their dsrcResID.
     *
     * @param invClass the inventory class
     * @param rows the rows
     */
    public static void updateGpInv(String invClass, List<Map<String, Object>> rows) {
        try {
            RestSender.putParamWithBody(INSTANCES_URL + invClass, JsonUtil.toJson(rows));
        } catch (ServiceException e) {
            LOGGER.error("update inventory {} failed", invClass, e);
        }
    }

    /**
     * Lists inventory rows.
     *
     * @param resType the inventory class
     * @param fields the fields wanted, comma separated
     * @param filter the field values the rows must have
     * @return the rows
     * @throws ServiceException when the call fails
     */
    static List<Map<String, Object>> query(String resType, String fields, Map<String, Object> filter)
        throws ServiceException {
        Map<String, Object> params = new HashMap<>();
        params.put("fields", fields);
        params.put("filter", filter);
        List<Map<String, Object>> rows = RestSender.get(INSTANCES_URL + resType, params,
            new SQMTypeReference<List<Map<String, Object>>>() { });
        return rows == null ? new ArrayList<>() : rows;
    }
}
