package com.syberel.srv.probemgr.rpcprocessor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.huawei.sqm.common.Page;
import com.huawei.sqm.platform.persist.genericdao.GenericDao;
import com.huawei.sqm.probe.mgmt.EnumProbeRunStatus;
import com.huawei.sqm.probe.mgmt.ExternalProbe;
import com.syberel.cbb.probe.model.EnumUpgradeStateType;
import com.syberel.cbb.probe.model.UpgradeLog;

import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The rollback list: the probes whose newest upgrade log succeeded, a page at a time.
 */
class ProbeUpgradeServiceTest {
    private final ProbeDatabase db = new ProbeDatabase();

    private final GenericDao dao = db.dao();

    @Test
    void rebackListHoldsTheProbesWhoseNewestUpgradeSucceeded() throws Exception {
        long upgradedAgain = probe("a");
        log(upgradedAgain, 1, EnumUpgradeStateType.FAILD_UPGRADE);
        log(upgradedAgain, 2, EnumUpgradeStateType.SUCCESS_UPGRADE);
        long upgrading = probe("b");
        log(upgrading, 1, EnumUpgradeStateType.SUCCESS_UPGRADE);
        log(upgrading, 2, EnumUpgradeStateType.UPGRADING);
        long upgradingLoggedFirst = probe("c");
        log(upgradingLoggedFirst, 2, EnumUpgradeStateType.UPGRADING);
        log(upgradingLoggedFirst, 1, EnumUpgradeStateType.SUCCESS_UPGRADE);
        log(probe("d"), 1, EnumUpgradeStateType.FAILD_UPGRADE);
        long upgraded = probe("e");
        log(upgraded, 1, EnumUpgradeStateType.SUCCESS_UPGRADE);

        Page page = new Page();
        page.setCurPageIndex(2);
        page.setRecNumPerPage(1);
        page = db.wire(new ProbeUpgradeService()).rebackProbeList(page);

        assertEquals(2, page.getRecordSum());
        assertEquals(1, page.getCurPageViewList().size());
        Map<?, ?> row = (Map<?, ?>) page.getCurPageViewList().get(0);
        assertEquals(upgraded, row.get("id"));
        assertEquals("e", row.get("name"));
    }

    private long probe(String name) {
        ExternalProbe probe = new ExternalProbe();
        probe.setProbeId("id-" + name);
        probe.setName(name);
        probe.setRunStatus(EnumProbeRunStatus.ON_LINE);
        return dao.persist(probe).getId();
    }

    private void log(long probe, long startTime, EnumUpgradeStateType state) {
        UpgradeLog log = new UpgradeLog();
        log.setExternalProbeId(probe);
        log.setStartTime(startTime);
        log.setUpgradeState(state);
        dao.persist(log);
    }
}
