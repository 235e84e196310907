package com.huawei.sqm.collector.snmp;

import com.huawei.sqm.SqmException;

import java.util.List;

/**
 * Receives the outcome of an SNMP task.
 */
public interface ResponseHandler {
    /**
     * The task ran: one {@link SnmpOperResult} per write action and one entity per row read, in
     * the order the actions ran.
     *
     * @param data the results
     */
    void handleResponse(List<?> data);

    /**
     * The task could not run to its end: no answer, an unknown operation, or a read the device
     * refused.
     *
     * @param e the error, with an {@link EnumSnmpExecCode} name as special error code
     */
    void handleError(SqmException e);
}
