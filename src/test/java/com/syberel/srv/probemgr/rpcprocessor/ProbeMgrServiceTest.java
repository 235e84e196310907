package com.syberel.srv.probemgr.rpcprocessor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.huawei.sqm.common.IPAddress;
import com.huawei.sqm.common.Page;
import com.huawei.sqm.probe.mgmt.EnumProbeRunStatus;
import com.huawei.sqm.probe.mgmt.ExternalProbe;
import com.syberel.cbb.probe.model.ProbeInterface;
import com.syberel.srv.probemgr.mapper.ProbeInterfaceMapper;

import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The list of online probes with their interfaces, a page at a time.
 */
class ProbeMgrServiceTest {
    private final ProbeDatabase db = new ProbeDatabase();

    @Test
    void onlineProbeAndifsListsOnlineProbesWhateverTheCallerFilters() throws Exception {
        long online = probe("a", EnumProbeRunStatus.ON_LINE);
        anInterface(online, "eth0");
        anInterface(online, "eth1");
        anInterface(probe("b", EnumProbeRunStatus.OFF_LINE), "eth0");
        long alsoOnline = probe("c", EnumProbeRunStatus.ON_LINE);
        anInterface(alsoOnline, "eth0");

        Page page = new Page();
        page.getQryParaMap().put("runStatus", "OFF_LINE");
        page.setSort("id");
        page.setCurPageIndex(2);
        page.setRecNumPerPage(2);
        page = db.wire(new ProbeMgrService()).getOnlineProbeAndifs(page);

        assertEquals(3, page.getRecordSum());
        assertEquals(1, page.getCurPageViewList().size());
        Map<?, ?> row = (Map<?, ?>) page.getCurPageViewList().get(0);
        assertEquals(alsoOnline, row.get("id"));
        assertEquals("eth0", row.get("interfaceName"));
        assertEquals("10.0.0." + alsoOnline, row.get("ipAddr"));
    }

    private long probe(String name, EnumProbeRunStatus status) {
        ExternalProbe probe = new ExternalProbe();
        probe.setProbeId("id-" + name);
        probe.setName(name);
        probe.setRunStatus(status);
        return db.dao().persist(probe).getId();
    }

    private void anInterface(long probe, String name) {
        ProbeInterface probeInterface = new ProbeInterface();
        probeInterface.setExternalProbeId(probe);
        probeInterface.setName(name);
        probeInterface.setIpAddr(IPAddress.valueOf("10.0.0." + probe));
        db.myBatisDao().getMapper(ProbeInterfaceMapper.class).persist(probeInterface);
    }
}
