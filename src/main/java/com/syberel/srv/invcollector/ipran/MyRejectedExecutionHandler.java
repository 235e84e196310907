/*
 * Rejection handler for a ThreadPoolExecutor that turns each rejected task into a thrown
 * RejectedExecutionException.
 */
package com.syberel.srv.invcollector.ipran;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

import lombok.NoArgsConstructor;

@NoArgsConstructor
class MyRejectedExecutionHandler implements RejectedExecutionHandler {

    @Override
    public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
        // The message includes both the task's and the executor's toString, so the pool's state at
        // rejection ends up in the exception.
        throw new RejectedExecutionException(
            "sync task rejected:" + runnable.toString() + ", executor=" + executor.toString());
    }
}
