/*
 * Stand-in for the platform's REST answer helper (com.huawei.cloudsop.common.tokenhelper).
 */
package com.huawei.cloudsop.common.tokenhelper.util.rpc;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;

/**
 * Turns REST answers into their bodies.
 */
public final class ResponseUtils {
    private ResponseUtils() {
    }

    /**
     * The body of a successful (2xx) answer.
     *
     * @throws ServiceException for any other status, with the status and body in the message
     */
    public static String transferResponse(RestfulResponse response) throws ServiceException {
        int status = response.getStatus();
        if (status < 200 || status >= 300) {
            throw new ServiceException(String.valueOf(status),
                "REST call failed with status " + status + ": " + response.getResponseContent());
        }
        return response.getResponseContent();
    }
}
