/*
 * Stand-in for the platform REST framework's asynchronous response (com.huawei.bsp.roa.async): a
 * request that waits until the server has its answer.
 */
package com.huawei.bsp.roa.async;

/**
 * A suspended request, answered later.
 */
public interface AsyncResponse {
    /**
     * Answers the suspended request with the given entity.
     */
    void resume(Object response);
}
