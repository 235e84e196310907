/*
 * Starts a loopback HTTP service on /notify/online before each test and closes it after. It
 * scripts the status and body of its reply and records the query string of each request, then
 * checks when OtherServerListener.onLine succeeds or throws.
 */
package com.syberel.srv.probemgr.listener;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.sqm.probe.mgmt.EnumProbeClass;
import com.syberel.cbb.common.api.ScriptedService;

import java.io.IOException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * OtherServerListener notifying a service on loopback.
 */
class OtherServerListenerTest {
    private ScriptedService service;

    @BeforeEach
    void startService() throws IOException {
        service = new ScriptedService("/notify/online");
    }

    @AfterEach
    void stopService() {
        service.close();
    }

    @Test
    void onlineNoticeSucceedsOnlyOnAnOkReply() {
        // The listener is given only the path, so the shown code does not set the host or port it
        // reaches.
        OtherServerListener listener = new OtherServerListener();
        listener.setOnLineUrl("/notify/online");

        service.status = 200;
        service.reply = "ok";
        assertDoesNotThrow(() -> listener.onLine("P1", EnumProbeClass.NEU2000));
        // The probe id and class are sent as query parameters, in this order.
        assertEquals("probeId=P1&probeClass=NEU2000", service.query);

        // A 200 status whose body is not ok still counts as a failure.
        service.reply = "busy";
        assertThrows(ServiceException.class, () -> listener.onLine("P1", EnumProbeClass.NEU2000));

        // An ok body under a 503 status fails too, so both conditions are required.
        service.status = 503;
        service.reply = "ok";
        assertThrows(ServiceException.class, () -> listener.onLine("P1", EnumProbeClass.NEU2000));
    }
}
