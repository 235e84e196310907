/*
 * Stand-in for the platform's REST client (com.huawei.bsp.roa.util.restclient): the client that
 * RestfulBackendProxy hands out.
 */
package com.huawei.bsp.roa.util.restclient;

import com.huawei.bsp.remoteservice.exception.ServiceException;

/**
 * Sends REST requests.
 */
public interface Restful {
    /**
     * Posts the parameters' body and headers to the URL and returns the answer, whatever its
     * status.
     *
     * @throws ServiceException when no answer comes (connection refused, timeout)
     */
    RestfulResponse post(String url, RestfulParametes params) throws ServiceException;
}
