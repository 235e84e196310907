/*
 * Collects on-demand TWAMP test results over SNMP and passes one merged result per call to the
 * data processor. collect checks the test status, reads the latest loss sequence number, then
 * collectOndemandData queries every sequence number since the one seen last and aggResult folds
 * those rows into one result. A static map keyed by test id, shared by all instances, keeps the
 * last sequence number and update time per test. ini starts a timer task that drops entries idle
 * for over a minute, every five minutes. doCollect returns the list its handler fills, and callers
 * read it as soon as distribute returns.
 */
package com.syberel.srv.necollector.collector;

import com.huawei.sqm.SqmException;
import com.huawei.sqm.collector.snmp.ResponseHandler;
import com.huawei.sqm.collector.snmp.SnmpTask;
import com.huawei.sqm.common.EnumTestCompletions;
import com.huawei.sqm.common.EnumTestFinished;
import com.huawei.sqm.common.EnumTestResultState;
import com.huawei.sqm.common.MibCollectObj;
import com.huawei.sqm.network.inventory.NetworkElement;
import com.huawei.sqm.network.result.TwampTestResult;
import com.huawei.sqm.network.test.TwampTest;
import com.huawei.sqm.network.test.TwampTestExt;
import com.huawei.sqm.platform.SQMExecutors;
import com.huawei.sqm.platform.deploy.Distributor;
import com.syberel.cbb.caculator.DataProcessor;
import com.syberel.srv.necollector.adaption.entity.TwampResultIndex;
import com.syberel.srv.necollector.adaption.entity.TwampStatus;
import com.syberel.srv.necollector.cache.NECache;
import com.utraffic.cbb.common.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class TwampOndemandCollector implements Collector {
    /**
     * Status indicator value that lets collection go on; any other value stops collect.
     */
    private static final int ACTIVE_STATUS = 2;

    private static final int INVALID_VALUE = -1;

    /**
     * Milliseconds a cache entry may stay unused before the cleaner removes it.
     */
    private static final int ONE_MINUTE = 60 * 1000;

    private static final int FIVE = 5;

    private static final int TEN = 10;

    private static final Logger LOGGER = LoggerFactory.getLogger(TwampOndemandCollector.class);

    /**
     * Written by collect on the caller's thread and read and pruned by the cleaner on the timer
     * thread, hence the concurrent map.
     */
    private static final ConcurrentHashMap<Long, OndemandTestCache> ONDEMAND_TEST_CACHE = new ConcurrentHashMap<>();

    /**
     * One thread is enough, as only the cache cleaner is scheduled on it.
     */
    private final ScheduledExecutorService timer = SQMExecutors.newScheduledThreadPool(1,
        "TwampOndemandCollector Scheduler Timer");

    @Autowired
    @Qualifier("snmpDistributor")
    private Distributor snmpDistributor;

    @Autowired
    @Qualifier("nqaProcessor")
    private DataProcessor dataProcessor;

    /**
     * Property class.
     *
     */
    public static class OndemandTestCache {
        /**
         * Record the latest resultIndex.
         */
        int lastSequenceNum;

        /**
         * Record the latestTime of the result.
         */
        long lastUpdateTime;
    }

    /**
     * destroy.
     */
    @PreDestroy
    public void destroy() {
        try {
            this.timer.shutdown();
            // Waits up to 5 * 1000 ms for the running cleaner to end before forcing the stop.
            if (!this.timer.awaitTermination(FIVE * 1000, TimeUnit.MILLISECONDS)) {
                this.timer.shutdownNow();
            }
        } catch (InterruptedException e) {
            LOGGER.error("awaitTermination interrupted");
            this.timer.shutdownNow();
        }
    }

    /**
     * Init.
     */
    @PostConstruct
    public void ini() {
        // Runs at once and then every five minutes, for as long as the bean lives.
        this.timer.scheduleAtFixedRate(new OndemandTestCacheCleaner(), 0, FIVE, TimeUnit.MINUTES);
    }

    /**
     * collect.
     */
    @Override
    public void collect(MibCollectObj obj) {
        // Any other collect object is ignored without logging.
        if (!(obj instanceof TwampTest)) {
            return;
        }
        TwampTest test = (TwampTest) obj;
        NetworkElement ne = NECache.INSTANCE.getNe(test.getSrcDeviceId());
        List<Object> statusresults = doCollect(ne, test, "collect.twamp.status");
        // An empty list means the device returned no rows, which also happens on an SNMP error
        // because handleError adds nothing.
        if (statusresults.isEmpty()) {
            LOGGER.error("twamp ondemad test no exists {} ", test.getId());
            return;
        }
        TwampStatus status = (TwampStatus) statusresults.get(0);
        if (status.getTwampStatusIndicator() != ACTIVE_STATUS) {
            LOGGER.error("twamp ondemad test stoped {}", test.getId());
            return;
        }
        List<Object> results = doCollect(ne, test, "collect.twamp.result.index");
        if (results.isEmpty()) {
            LOGGER.error("twamp ondemad test has no result {}", test.getId());
            return;
        }
        TwampResultIndex resultIndex = (TwampResultIndex) results.get(0);
        // The session id comes from the test's extension, so the cast requires the test's
        // extension to be a TwampTestExt.
        resultIndex.setSessionId(((TwampTestExt) test.getTestExt()).getSessionId());
        LOGGER.info("twamp ondemand test for testid:{},session:{}, lossSeqNum:{},delaySeqNum:{}", test.getId(),
            resultIndex.getSessionId(), resultIndex.getLossSeqNum(), resultIndex.getDelaySeqNum());
        TwampTestResult result;
        // On first sight of a test only the latest sequence number is read: with loss sequence 17,
        // lastIndex is 16 and the loop runs for 17 alone.
        if (null == ONDEMAND_TEST_CACHE.get(test.getId())) {
            OndemandTestCache newondemandTest = new OndemandTestCache();
            newondemandTest.lastSequenceNum = resultIndex.getLossSeqNum();
            newondemandTest.lastUpdateTime = System.currentTimeMillis();
            ONDEMAND_TEST_CACHE.put(test.getId(), newondemandTest);
            result = collectOndemandData(ne, resultIndex, resultIndex.getLossSeqNum() - 1);
        } else {
            // Later calls read every number after the one stored: stored 17 and now 20 gives 18,
            // 19 and 20. When the number has not moved, the loop is empty and a FAILURE result is
            // sent.
            OndemandTestCache ondemandTest = ONDEMAND_TEST_CACHE.get(test.getId());
            ondemandTest.lastUpdateTime = System.currentTimeMillis();
            int lastIndex = ondemandTest.lastSequenceNum;
            ondemandTest.lastSequenceNum = resultIndex.getLossSeqNum();
            result = collectOndemandData(ne, resultIndex, lastIndex);
        }
        // The test id is set only on success, so a failed result reaches the processor without
        // one.
        if (result.getCompletions() == EnumTestCompletions.SUCCESS) {
            result.setTestId(test.getId());
        }
        List<Object> list = new ArrayList<>(1);
        list.add(result);
        dataProcessor.process(list);

    }

    private TwampTestResult collectOndemandData(NetworkElement ne, TwampResultIndex resultIndex, int lastIndex) {
        // Negative when the device's sequence number is now below the stored one; the list then
        // starts at capacity 10 and the loop does not run.
        int initialCapacity = resultIndex.getLossSeqNum() - lastIndex;
        List<TwampTestResult> results =
            new ArrayList<>(initialCapacity < 0 ? TEN : initialCapacity);
        // Both ends are inclusive, so lastIndex itself is never read again.
        for (int index = lastIndex + 1; index <= resultIndex.getLossSeqNum(); index++) {
            TwampResultIndex testIndex = new TwampResultIndex();
            testIndex.setDelaySeqNum(index);
            testIndex.setLossSeqNum(index);
            testIndex.setSessionId(resultIndex.getSessionId());
            TwampTestResult result = collectOndemandData(ne, testIndex);
            // A sequence number that could not be read is skipped.
            if (result != null) {
                results.add(result);
            }
        }
        TwampTestResult testresult;
        if (results.isEmpty()) {
            testresult = new TwampTestResult();
            testresult.setCompletions(EnumTestCompletions.FAILURE);
        } else {
            testresult = aggResult(results);
        }
        return testresult;
    }

    /**
     * Queries one sequence number, using the same value as both loss and delay index.
     */
    private TwampTestResult collectOndemandData(NetworkElement ne, TwampResultIndex resultIndex) {
        List<Object> results =
            doCollect(ne, resultIndex, "getTwampTestResultRealTime");
        // Both the loss and the delay/jitter rows are needed; a failed query gives none and null.
        if (results.size() < 2) {
            return null;
        }
        // The first row carries loss and probe counts, the second the delay and jitter figures,
        // which are copied onto the first.
        TwampTestResult result = (TwampTestResult) results.get(0);
        TwampTestResult tempResult = (TwampTestResult) results.get(1);
        result.setDelay(tempResult.getDelay());
        result.setRttMax(tempResult.getRttMax());
        result.setRttMin(tempResult.getRttMin());
        result.setJitter(tempResult.getJitter());
        result.setJitterMax(tempResult.getJitterMax());
        result.setJitterMin(tempResult.getJitterMin());
        // Responses are derived as sent minus lost, e.g. 100 sent and 3 lost gives 97; a sent
        // count of -1 leaves responses as read.
        if (result.getSentProbes() != INVALID_VALUE) {
            result.setProbeResponses(result.getSentProbes() - result.getLossPkts());
        }
        LOGGER.warn("twamp ondemand testresult, resultIndex:{}", JsonUtil.toJson(result));
        return result;
    }

    private TwampTestResult aggResult(List<TwampTestResult> results) {
        // The first element is changed in place and returned as the aggregate.
        TwampTestResult result = results.get(0);
        // Only results with delay data count; when the first has none, the first that has takes
        // its place.
        int delaynum = isDelayHasData(result) ? 1 : 0;
        for (int i = 1; i < results.size(); i++) {
            TwampTestResult tmpresult = results.get(i);
            // When no earlier row had delay data, this row's delay and jitter fields replace the
            // first row's values instead of being added.
            if (isDelayHasData(tmpresult) && delaynum == 0) {
                result.setDelay(tmpresult.getDelay());
                delaynum++;
                result.setJitter(tmpresult.getJitter());
                result.setRttMax(tmpresult.getRttMax());
                result.setRttMin(tmpresult.getRttMin());
                result.setJitterMax(tmpresult.getJitterMax());
                result.setJitterMin(tmpresult.getJitterMin());
            } else if (isDelayHasData(tmpresult)) {
                // Delay and jitter are summed here and averaged after the loop; extremes keep the
                // overall max and min.
                result.setDelay(result.getDelay() + tmpresult.getDelay());
                delaynum++;
                result.setJitter(result.getJitter() + tmpresult.getJitter());
                result.setRttMax(Math.max(tmpresult.getRttMax(), result.getRttMax()));
                result.setRttMin(Math.min(tmpresult.getRttMin(), result.getRttMin()));
                result.setJitterMax(Math.max(tmpresult.getJitterMax(), result.getJitterMax()));
                result.setJitterMin(Math.min(tmpresult.getJitterMin(), result.getJitterMin()));
            }
            // Probe counts are summed only for rows that sent probes, so -1 markers are not added.
            if (tmpresult.getSentProbes() > 0) {
                result.setSentProbes(result.getSentProbes() + tmpresult.getSentProbes());
                result.setProbeResponses(result.getProbeResponses() + tmpresult.getProbeResponses());
            }
        }
        // With no delay data in any row, the delay fields become -1 and the result is marked
        // failed.
        if (delaynum < 1 || !isDelayHasData(result)) {
            fillInvalidValues(result);
        } else {
            // Averages over rows with delay data: delays 10, 20 and 30 give 60 / 3 = 20.
            result.setDelay(result.getDelay() / delaynum);
            result.setJitter(result.getJitter() / delaynum);
            result.setResultState(EnumTestResultState.OK);
            result.setCompletions(EnumTestCompletions.SUCCESS);
        }
        // Sent probes alone make the result a success, even after fillInvalidValues marked the
        // delay part failed.
        if (result.getSentProbes() > 0) {
            result.setTestTime(System.currentTimeMillis());
            result.setCompletions(EnumTestCompletions.SUCCESS);
            result.setTestFinished(EnumTestFinished.FINISH);
        }
        result.calculate();
        return result;
    }

    /**
     * -1 marks every delay and jitter field as having no value.
     */
    private void fillInvalidValues(TwampTestResult result) {
        result.setDelay(-1.0);
        result.setRttMax(-1.0);
        result.setRttMin(-1.0);
        result.setJitter(-1.0);
        result.setJitterMax(-1.0);
        result.setJitterMin(-1.0);
        result.setResultState(EnumTestResultState.FAILED);
        result.setCompletions(EnumTestCompletions.FAILURE);
    }

    private boolean isDelayHasData(TwampTestResult result) {
        // A negative delay or jitter means the device had no measurement for that row.
        return result.getDelay() >= 0.0 && result.getJitter() >= 0.0;
    }

    private List<Object> doCollect(NetworkElement ne, Object obj, String operName) {
        List<Object> results = new ArrayList<>();
        // The handler adds its rows to the same list that is returned.
        snmpDistributor.distribute(new SnmpTask(ne, ne.getSnmpProtocolPara(), obj, operName,
            new SnmpResponseHandler(results)));
        return results;
    }

    /**
     * snmp response handler.
     *
     */
    private static class SnmpResponseHandler implements ResponseHandler {
        private final List<Object> results;

        @Override
        public void handleResponse(List<?> data) {
            // All rows of a response are appended in the order given.
            results.addAll(data);
        }

        @Override
        public void handleError(SqmException e) {
            // The error is only logged, leaving the list empty so callers treat it as no data.
            LOGGER.error("distribute error", e);
        }

        SnmpResponseHandler(List<Object> results) {
            this.results = results;
        }
    }

    private static class OndemandTestCacheCleaner implements Runnable {
        @Override
        public void run() {
            LOGGER.error("Start clean the ondemand test cache");
            long currenttime = System.currentTimeMillis();
            // Ids to drop are gathered first and removed in a second loop, apart from the key
            // iteration.
            Set<Long> testids = ONDEMAND_TEST_CACHE.keySet();
            List<Long> removeTests = new ArrayList<>();
            for (Long testid : testids) {
                OndemandTestCache test = ONDEMAND_TEST_CACHE.get(testid);
                // An entry is dropped once collect has not touched it for over 60000 ms, so the
                // next collect for that test starts again from the latest sequence number only.
                if (currenttime - test.lastUpdateTime > ONE_MINUTE) {
                    removeTests.add(testid);
                }
            }
            for (Long testid : removeTests) {
                ONDEMAND_TEST_CACHE.remove(testid);
                LOGGER.error("clean the ondemand test cache for testid:{}", testid);
            }
        }
    }
}
