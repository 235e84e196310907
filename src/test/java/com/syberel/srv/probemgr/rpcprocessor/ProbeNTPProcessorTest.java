/*
 * Feeds NTP configuration notifications for one probe to ProbeNTPProcessor, which is wired to an
 * in-memory database. After each batch it reads back the probe's rows, sorted by server address.
 * Create, merge and delete operations on the same server are checked to keep one row per address.
 */
package com.syberel.srv.probemgr.rpcprocessor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.huawei.neu100s.schema.EditOperation;
import com.huawei.neu100s.schema.Ntpconfig;
import com.huawei.neu100s.schema.Ntpsyncstate;
import com.huawei.sqm.platform.persist.genericdao.Restrictions;
import com.syberel.cbb.probe.model.EnumNTPSynStatus;
import com.syberel.cbb.probe.model.ProbeNTPInfo;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * NTP notifications from a probe kept in the database: one row per probe and server address.
 */
class ProbeNTPProcessorTest {
    /**
     * The database id that ProbeIdMapper maps to the probe name used in the notifications.
     */
    private static final long PROBE_DB_ID = 7L;

    private final ProbeDatabase db = new ProbeDatabase();

    @Test
    void aRepeatedServerUpdatesItsRowANewOneIsAddedADeletedOneGoes() throws Exception {
        ProbeNTPProcessor processor = db.wire(new ProbeNTPProcessor());
        // Without this mapping the processor could not turn "ntp-probe" into externalProbeId 7,
        // which is what rows() filters on.
        ProbeIdMapper.INSTANCE.putProbeId(PROBE_DB_ID, "ntp-probe");

        processor.processProbeNTPNotify(Arrays.asList(ntp("10.0.0.1", 3, null, EditOperation.CREATE)), "ntp-probe");
        processor.processProbeNTPNotify(Arrays.asList(ntp("10.0.0.1", 4, Ntpsyncstate.SYNC, EditOperation.MERGE),
            ntp("10.0.0.2", 3, null, EditOperation.CREATE)), "ntp-probe");

        List<ProbeNTPInfo> rows = rows();
        assertEquals(2, rows.size());
        assertEquals("10.0.0.1", rows.get(0).getServerIp());
        assertEquals(4, rows.get(0).getNtpVersion());
        assertEquals(EnumNTPSynStatus.SYNC, rows.get(0).getSynStatus());
        assertEquals(EnumNTPSynStatus.NO_SYNC, rows.get(1).getSynStatus());

        // the entries after a delete are applied too
        processor.processProbeNTPNotify(Arrays.asList(ntp("10.0.0.1", 4, null, EditOperation.DELETE),
            ntp("10.0.0.3", 3, null, EditOperation.CREATE)), "ntp-probe");
        rows = rows();
        assertEquals(2, rows.size());
        assertEquals("10.0.0.2", rows.get(0).getServerIp());
        assertEquals("10.0.0.3", rows.get(1).getServerIp());
    }

    private List<ProbeNTPInfo> rows() {
        List<ProbeNTPInfo> rows = db.dao().findByCriteria(ProbeNTPInfo.class,
            Restrictions.equal("externalProbeId", PROBE_DB_ID));
        // Sorted by server address so the assertions can index the rows in a fixed order.
        rows.sort(Comparator.comparing(ProbeNTPInfo::getServerIp));
        return rows;
    }

    private static Ntpconfig ntp(String address, int version, Ntpsyncstate state, EditOperation operation) {
        Ntpconfig config = new Ntpconfig();
        config.setNtpaddress(address);
        config.setNtpVersion(version);
        config.setNtpstate(state);
        config.setOperation(operation);
        return config;
    }
}
