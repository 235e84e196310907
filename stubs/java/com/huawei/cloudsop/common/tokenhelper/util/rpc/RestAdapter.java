/*
 * Stand-in for the platform's token-carrying REST adapter (com.huawei.cloudsop.common.tokenhelper):
 * passes calls on to the REST client it wraps; there are no tokens on this loopback host.
 */
package com.huawei.cloudsop.common.tokenhelper.util.rpc;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.Restful;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;

/**
 * Sends requests through a REST client; relative URLs go to the configured REST base URL.
 */
public class RestAdapter {
    private final Restful restful;

    public RestAdapter(Restful restful) {
        this.restful = restful;
    }

    public RestfulResponse post(String url, RestfulParametes params) throws ServiceException {
        return restful.post(url, params);
    }
}
