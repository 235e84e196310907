package com.huawei.sqm.platform.records;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.sqm.common.Page;
import com.syberel.cbb.common.api.RestSender;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads a whole list over REST (RestSender, so on {@code sqm.rest.base}): the query parameter
 * {@code page} carries a page without a page size, which the lists answer with every row.
 */
public class RestRecordsFetcher implements IRecordsFetcher {
    private static final Logger LOGGER = LoggerFactory.getLogger(RestRecordsFetcher.class);

    @Override
    public String getAllRecords(String url, Map<String, String> params) {
        Map<String, Object> query = new HashMap<>();
        if (params != null) {
            query.putAll(params);
        }
        query.put("page", new Page());
        try {
            return RestSender.get(url, query);
        } catch (ServiceException e) {
            LOGGER.error("getAllRecords {} failed: {}", url, e.getMessage());
            return null;
        }
    }
}
