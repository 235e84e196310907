/*
 * Runs ProbeUpgradeService against an in-memory database to check which probes land on the
 * rollback and upgrade lists. It also checks that the timer which fails stuck upgrades keeps
 * running after one of its runs throws. Probes are NEU20 and online; upgrade logs and extension
 * rows are added per probe.
 */
package com.syberel.srv.probemgr.rpcprocessor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.huawei.sqm.collector.probe.neu100s.ProbeServer;
import com.huawei.sqm.common.Page;
import com.huawei.sqm.platform.persist.genericdao.Criterion;
import com.huawei.sqm.platform.persist.genericdao.GenericDao;
import com.huawei.sqm.probe.mgmt.EnumProbeClass;
import com.huawei.sqm.probe.mgmt.EnumProbeRunStatus;
import com.huawei.sqm.probe.mgmt.ExternalProbe;
import com.huawei.sqm.probe.mgmt.ExternalProbeExt;
import com.syberel.cbb.probe.model.EnumUpgradeStateType;
import com.syberel.cbb.probe.model.ImageFileInfo;
import com.syberel.cbb.probe.model.UpgradeLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;
import org.springframework.jdbc.CannotGetJdbcConnectionException;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The upgrade and rollback lists, a page at a time, and the timer that fails stuck upgrades.
 */
class ProbeUpgradeServiceTest {
    private final ProbeDatabase db = new ProbeDatabase();

    /**
     * The same GenericDao bean that wire injects, so rows persisted here are the ones the service
     * reads.
     */
    private final GenericDao dao = db.dao();

    @Test
    void rebackListHoldsTheProbesWhoseNewestUpgradeSucceeded() throws Exception {
        // Probe a's newest log, at start time 2, is a success, so a is listed.
        long upgradedAgain = probe("a");
        log(upgradedAgain, 1, EnumUpgradeStateType.FAILD_UPGRADE);
        log(upgradedAgain, 2, EnumUpgradeStateType.SUCCESS_UPGRADE);
        // Probe b's newest log is still upgrading, so b is left out.
        long upgrading = probe("b");
        log(upgrading, 1, EnumUpgradeStateType.SUCCESS_UPGRADE);
        log(upgrading, 2, EnumUpgradeStateType.UPGRADING);
        // For c the upgrading log at time 2 is written before the success at time 1. The newest
        // log is therefore chosen by start time, not by insertion order, and c is left out.
        long upgradingLoggedFirst = probe("c");
        log(upgradingLoggedFirst, 2, EnumUpgradeStateType.UPGRADING);
        log(upgradingLoggedFirst, 1, EnumUpgradeStateType.SUCCESS_UPGRADE);
        // d only has a failure and e only a success, so a and e are the two listed.
        log(probe("d"), 1, EnumUpgradeStateType.FAILD_UPGRADE);
        long upgraded = probe("e");
        log(upgraded, 1, EnumUpgradeStateType.SUCCESS_UPGRADE);

        Page page = new Page();
        page.setCurPageIndex(2);
        page.setRecNumPerPage(1);
        // With one row per page, page 2 holds the second of a and e, which is e.
        page = db.wire(new ProbeUpgradeService()).rebackProbeList(page);

        assertEquals(2, page.getRecordSum());
        assertEquals(1, page.getCurPageViewList().size());
        Map<?, ?> row = (Map<?, ?>) page.getCurPageViewList().get(0);
        assertEquals(upgraded, row.get("id"));
        assertEquals("e", row.get("name"));
    }

    @Test
    void upgradeListLeavesOutTheProbesAlreadyOnTheImage() throws Exception {
        // an image named *.u is for NEU20 probes (among others), its file unread
        ImageFileInfo image = new ImageFileInfo();
        // The image has the same name that the on-image probe reports as its system file.
        image.setName("neu20-new.u");
        long imageId = dao.persist(image).getId();
        ext(probe("on-image"), "neu20-new.u");
        long other = probe("other");
        ext(other, "neu20-old.u");

        Page page = new Page();
        page.setCurPageIndex(1);
        page.setRecNumPerPage(10);
        // The probe whose system file equals the image name is dropped. Only the one on the old
        // image remains.
        page = db.wire(new ProbeUpgradeService()).probeList(page, imageId);

        assertEquals(1, page.getRecordSum());
        assertEquals(other, ((Map<?, ?>) page.getCurPageViewList().get(0)).get("id"));
    }

    @Test
    void aTimerRunThatFailsLeavesTheNextRunsToFailAStuckUpgrade() throws Exception {
        ProbeUpgradeService service = db.wire(new ProbeUpgradeService());
        AtomicBoolean failed = new AtomicBoolean();
        set(service, "dao", new GenericDao(((JdbcTemplate) get(dao, "jdbc")).getDataSource()) {
            @Override
            public <T> List<T> findByCriteria(Class<T> cls, Criterion... criteria) {
                // compareAndSet makes the failure happen exactly once, even if calls race.
                if (failed.compareAndSet(false, true)) {
                    throw new CannotGetJdbcConnectionException("database restarting");
                }
                return super.findByCriteria(cls, criteria);
            }
        });
        // the timer's minutes taken as milliseconds
        ScheduledThreadPoolExecutor timer = new ScheduledThreadPoolExecutor(1) {
            @Override
            public ScheduledFuture<?> scheduleWithFixedDelay(Runnable task, long first, long delay, TimeUnit unit) {
                // A ScheduledExecutorService suppresses later runs of a fixed-delay task once a
                // run throws. Completing the upgrade after the failed first run shows that the
                // task does not let the exception escape.
                return super.scheduleWithFixedDelay(task, first, delay, TimeUnit.MILLISECONDS);
            }
        };
        set(service, "timer", timer);
        // An upgrade left in UPGRADING is what the timer is expected to turn into FAILD_UPGRADE.
        long stuck = log(probe("stuck"), 1, EnumUpgradeStateType.UPGRADING);
        try {
            service.ini();
            ProbeServer.await(() -> dao.findById(UpgradeLog.class, stuck).getUpgradeState()
                == EnumUpgradeStateType.FAILD_UPGRADE, 5, "the stuck upgrade failed");
        } finally {
            // shutdownNow stops the repeating task even when the wait times out.
            timer.shutdownNow();
        }
    }

    /**
     * Every probe is NEU20 and online, so only the logs and system files decide which lists it
     * lands on.
     */
    private long probe(String name) {
        ExternalProbe probe = new ExternalProbe();
        probe.setProbeId("id-" + name);
        probe.setName(name);
        probe.setProbeClass(EnumProbeClass.NEU20);
        probe.setRunStatus(EnumProbeRunStatus.ON_LINE);
        return dao.persist(probe).getId();
    }

    private void ext(long probe, String sysFileName) {
        ExternalProbeExt ext = new ExternalProbeExt();
        // The extension row shares its id with the probe it extends.
        ext.setId(probe);
        ext.setSysFileName(sysFileName);
        dao.persist(ext);
    }

    private long log(long probe, long startTime, EnumUpgradeStateType state) {
        UpgradeLog log = new UpgradeLog();
        log.setExternalProbeId(probe);
        log.setStartTime(startTime);
        log.setUpgradeState(state);
        return dao.persist(log).getId();
    }

    private static Object get(Object target, String name) throws ReflectiveOperationException {
        // Only the object's own class is searched, not its superclasses.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static void set(Object target, String name, Object value) throws ReflectiveOperationException {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
