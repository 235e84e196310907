package com.huawei.cloudsop.sqmnetworkservice.lvsmgr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;

/**
 * StreamContainer draining a process output stream.
 */
class StreamContainerTest {
    @Test
    void readsTheStreamToItsEndAndClosesIt() {
        AtomicBoolean closed = new AtomicBoolean();
        ByteArrayInputStream in = new ByteArrayInputStream(new byte[5000]) {
            @Override
            public void close() {
                closed.set(true);
            }
        };
        StreamContainer container = new StreamContainer();
        container.setInputStream(in);

        container.run();

        assertEquals(0, in.available());
        assertTrue(closed.get());
    }

    @Test
    void closesTheStreamAfterAReadError() {
        AtomicBoolean closed = new AtomicBoolean();
        StreamContainer container = new StreamContainer();
        container.setInputStream(new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("broken pipe");
            }

            @Override
            public void close() {
                closed.set(true);
            }
        });

        container.run();

        assertTrue(closed.get());
    }
}
