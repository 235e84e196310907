package com.syberel.srv.probemgr.listener;

import com.huawei.sqm.collector.probe.neu100s.ProbeServer;

import org.junit.jupiter.api.Test;

import standin.probe.ProbeClient;

/**
 * The program's OtherServerListener telling the other service when a probe comes online and when it
 * goes offline.
 */
class OtherServerListenerNoticeTest {
    @Test
    void theOtherServiceHearsOfAProbeComingOnlineAndGoingOffline() throws Exception {
        ProbeClient probe = ProbeServer.probe("notice");
        String id = probe.getProbeId();
        ProbeServer.online(probe);

        ProbeServer.await(() -> notices().contains("{\"status\":\"online\",\"probeId\":\"" + id
            + "\",\"probeClass\":\"NEU200\"}"), 50, "online notice");
        ProbeServer.silence(id);
        ProbeServer.await(() -> notices().contains("{\"status\":\"offline\",\"probeId\":\"" + id
            + "\",\"probeClass\":\"NEU200\"}"), 20, "offline notice");
    }

    private static String notices() {
        try {
            return ProbeServer.rest("/rest/svc/probe-listener/v1/notices");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
