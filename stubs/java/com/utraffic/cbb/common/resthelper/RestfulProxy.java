/*
 * Stand-in for the platform's REST helper (com.utraffic.cbb.common.resthelper): posts through the
 * backend REST client, so relative URLs go to the configured REST base URL (sqm.rest.base).
 */
package com.utraffic.cbb.common.resthelper;

import com.huawei.bsp.biz.rest.RestfulBackendProxy;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;

/**
 * Sends REST requests to other services.
 */
public final class RestfulProxy {
    private RestfulProxy() {
    }

    /**
     * Posts the parameters' body and headers and returns the answer, whatever its status.
     *
     * @throws ServiceException when no answer comes
     */
    public static RestfulResponse post(String url, RestfulParametes params) throws ServiceException {
        return RestfulBackendProxy.getRestful().post(url, params);
    }
}
