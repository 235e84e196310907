/*
 * Drains an InputStream on a Runnable, one byte at a time, discarding what it reads until end of
 * stream or an I/O error, then closes the stream quietly. setInputStream must be called before
 * run, because run reads the field directly.
 */
package com.huawei.cloudsop.sqmnetworkservice.lvsmgr;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.compress.utils.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * StreamContainer
 *
 */
public class StreamContainer implements Runnable {

    private static final Logger LOG = LoggerFactory.getLogger(StreamContainer.class);

    private InputStream inputStream;

    @Override
    public void run() {
        boolean isContinue = true;
        // Keep reading the stream until it ends
        while (isContinue) {
            try {
                // read blocks until a byte arrives, the stream ends or an error occurs; -1 marks
                // the end.
                if (inputStream.read() == -1) {
                    isContinue = false;
                }
            } catch (IOException e) {
                // exception occur, but you cannot throw exception
                LOG.error("Waiting for stream error !!!");
                break;
            }
        }
        // Reached after both end of stream and the error break, so the stream is closed in either
        // case.
        IOUtils.closeQuietly(inputStream);
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }
}
