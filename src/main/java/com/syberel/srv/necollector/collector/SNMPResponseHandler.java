/*
 * Collects every response item from an SNMP distribution into a caller-owned list, appending in
 * arrival order.
 */
package com.syberel.srv.necollector.collector;

import com.huawei.sqm.SqmException;
import com.huawei.sqm.collector.snmp.ResponseHandler;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SNMPResponseHandler implements ResponseHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger(SNMPResponseHandler.class);
    /**
     * Supplied by the constructor; handleResponse appends to it, so it must be mutable.
     */
    List<Object> results;

    @Override
    public void handleResponse(List<?> data) {
        results.addAll(data);
    }

    @Override
    public void handleError(SqmException sqmException) {
        // Errors are only logged and leave the results list unchanged.
        LOGGER.error("distribute error", sqmException);
    }

    public SNMPResponseHandler(List<Object> results) {
        this.results = results;
    }
}
