/*
 * Collects one trace test over SNMP and turns the reply into a summary TraceTestResult plus one
 * detail row per hop, all passed to the nqa data processor. collect polls through processPeriod,
 * then splits the reply into the summary row and the hop rows. The summary is built first, which
 * bumps the test's counter in TraceHopCache. The hops are built second and read that bumped value,
 * so both carry the same result index. While building the hops, the code also adds their probe and
 * drop totals into the summary before it is sent.
 */
package com.syberel.srv.necollector.collector;

import com.huawei.sqm.SqmException;
import com.huawei.sqm.collector.snmp.ResponseHandler;
import com.huawei.sqm.collector.snmp.SnmpTask;
import com.huawei.sqm.common.EnumTestCompletions;
import com.huawei.sqm.common.EnumTestFinished;
import com.huawei.sqm.common.MibCollectObj;
import com.huawei.sqm.network.inventory.NetworkElement;
import com.huawei.sqm.network.result.TraceTestResult;
import com.huawei.sqm.network.result.TraceTestResultDetail;
import com.huawei.sqm.network.test.TraceTest;
import com.huawei.sqm.network.test.TraceTestExt;
import com.huawei.sqm.platform.deploy.Distributor;
import com.huawei.sqm.probe.mgmt.EnumNqaIpAddrType;
import com.syberel.cbb.caculator.DataProcessor;
import com.syberel.srv.necollector.cache.NECache;
import com.utraffic.cbb.common.util.JsonUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.util.CollectionUtils;

public class TraceTestCollector implements Collector{
    private static final Logger LOGGER = LoggerFactory.getLogger(TraceTestCollector.class);
    
    private static final int TEN = 10;
    private static final int TEN_THOUSAND = 10000;
    private static final int THREE = 3;
    private static final int HUNDRED = 100;
    
    private static final String IP_STRING = "0.0.0.0";

    @Autowired
    @Qualifier("snmpDistributor")
    private Distributor snmpDistributor;
    
    @Autowired
    @Qualifier("nqaProcessor")
    private DataProcessor dataProcessor;
    
    @Override
    public void collect(MibCollectObj obj) {
        // Objects of any other type are ignored without logging.
        if (!(obj instanceof TraceTest)) {
            return;
        }
        TraceTest test = (TraceTest) obj;
        NetworkElement ne = NECache.INSTANCE.getNe(test.getSrcDeviceId());
        List<Object> statusresults = processPeriod(test, ne);
        // Reached only when every pass returned no rows. processPeriod never returns null, because
        // both its start value and doCollect's result are new lists.
        if (statusresults.isEmpty()) {
            LOGGER.error("statusresults is null or empty in TraceTestCollector.");
            return;
        }
        List<TraceTestResultDetail> detail = new ArrayList<>(statusresults.size());
        // An empty default serves if the reply holds no summary row. If it holds several, the last
        // one wins.
        TraceTestResult traceResult = new TraceTestResult();
        for (Object object : statusresults) {
            if (object instanceof TraceTestResult) {
                traceResult = (TraceTestResult) object;
            }
            if (object instanceof TraceTestResultDetail) {
                TraceTestResultDetail traceDetail = (TraceTestResultDetail) object;
                detail.add(traceDetail);
            }
        }
        // One timestamp is shared as the test and report time of the summary and all its hops.
        long timeId = System.currentTimeMillis();
        // This must run before the detail step, because it increments the result index that the
        // detail step reads back.
        TraceTestResult traceTestResult = processTraceTestResult(traceResult, test, timeId);
        processTraceTestResultDetail(detail, test, timeId, traceTestResult);
    }

    /**
     * Each pass does one SNMP collection, and m steps by 10 up to the test period. For example,
     * period 30 allows passes at m = 0, 10, 20. An empty reply goes on to the next pass without
     * waiting. After the last pass its reply is returned, finished or not.
     */
    private List<Object> processPeriod(TraceTest test, NetworkElement ne) {
        List<Object> statusresults = new ArrayList<>();
        for (int m = 0; m < test.getPeriod(); m += TEN) {
            boolean isFinished = false;
            // Each pass replaces the previous reply entirely, so only the latest pass's rows
            // survive.
            statusresults = doCollect(ne, test, "collect.tracetest.result");
            LOGGER.error("\r\n" + test.getId() + "——" + test.getPeriod() + "——" + m + "——" + "CollectTraceTestResultDetail" + "\r\n" + JsonUtil.toJson(statusresults));
            if (!statusresults.isEmpty()) {
                // judge the test is end if obj is TraceTestResult
                for (Object object : statusresults) {
                    // Only summary rows carry the finish flag checked here; hop rows are skipped.
                    if (!(object instanceof TraceTestResult)) {
                        continue;
                    }
                    TraceTestResult traceResult = (TraceTestResult) object;
                    if (EnumTestFinished.FINISH == traceResult.getTestFinished()) {
                        isFinished = true;
                        break;
                    }
                }
                // A reply with a FINISH row is returned; one without is polled again after a
                // 10,000 ms wait, or returned as it is after an interrupt.
                if (isFinished) {
                    return statusresults;
                }
                try {
                    TimeUnit.MILLISECONDS.sleep(TEN_THOUSAND);
                } catch (InterruptedException e) {
                    LOGGER.error("InterruptedException thread sleep when collect tracetest result.", e);
                    return statusresults;
                }
            } else {
                LOGGER.error("statusresults is empty, so continue.count = " + m);
            }
        }
        return statusresults;
    }

    private void processTraceTestResultDetail(List<TraceTestResultDetail> detail, TraceTest test,
            long timeId, TraceTestResult traceTestResult) {
        // With no hop rows, nothing is sent downstream, not even the summary built in collect.
        if (CollectionUtils.isEmpty(detail)) {
            return;
        }
        // This reads the index already incremented by processTraceTestResult. For example, the
        // third run of a test gives index 3 to the summary and to every hop.
        int resultIndex = (int) TraceHopCache.inst().getResultId(test.getId());
        // The hop number starts at 1 and is used as both the item number and the current hop
        // count.
        int i = 1;
        List<TraceTestResultDetail> traceResultDetails = new ArrayList<>(detail.size());
        Iterator<TraceTestResultDetail> it = detail.iterator();
        while(it.hasNext()) {
            TraceTestResultDetail next = it.next();
            // Every hop adds its sent probes to the summary. A hop that did not succeed adds a
            // fixed 3 drops instead of its responses. For example, two hops sending 3 each, one
            // succeeding with 3 responses, leave the summary with 6 sent, 3 responses and 3 drops.
            traceTestResult.setProbeSends(traceTestResult.getProbeSends() + next.getSentProbes());
            if (EnumTestCompletions.SUCCESS != next.getCompletions()) {
                traceTestResult.setDrops(traceTestResult.getDrops() + THREE);
            } else {
                traceTestResult.setProbeResponses(traceTestResult.getProbeResponses() + next.getProbeResponses());
            }
            TraceTestResultDetail traceDetail = new TraceTestResultDetail();
            traceDetail.setTestTime(timeId);
            traceDetail.setTestId(test.getId());
            // Only the last hop in reply order is marked FINISH; the device's own flag on each hop
            // is not copied.
            traceDetail.setTestFinished(it.hasNext() ? EnumTestFinished.NO_FINISH : EnumTestFinished.FINISH);
            traceDetail.setSentProbes(next.getSentProbes());
            traceDetail.setRttAvg(next.getRttAvg());
            traceDetail.setResultState(next.getResultState());
            traceDetail.setResultIndex(resultIndex);
            traceDetail.setResultId(0);
            traceDetail.setReportTime(timeId);
            traceDetail.setProbeResponses(next.getProbeResponses());
            traceDetail.setPacketLossRatio(next.getPacketLossRatio());
            traceDetail.setItemNo(i);
            traceDetail.setDrops(next.getDrops());
            traceDetail.setCurHopCount(i);
            traceDetail.setCompletionTimeMin(next.getCompletionTimeMin());
            traceDetail.setCompletionTimeMax(next.getCompletionTimeMax());
            traceDetail.setCompletions(next.getCompletions());
            traceDetail.setAddressType(next.getAddressType());
            // A hop with no address is reported as 0.0.0.0.
            traceDetail.setAddress(StringUtils.isEmpty(next.getAddress()) ? IP_STRING : next.getAddress());
            traceResultDetails.add(traceDetail);
            i++;
        }
        List<TraceTestResult> traceTestResults = new ArrayList<>();
        traceTestResults.add(traceTestResult);
        // The summary is processed before the hop rows, wrapped in a one-element list.
        dataProcessor.process(traceTestResults);
        dataProcessor.process(traceResultDetails);
    }
    

    private TraceTestResult processTraceTestResult(TraceTestResult traceResult, TraceTest test, long timeId) {
        // Increments the per-test counter. A test seen for the first time gets 0 seeded by the
        // inner read and 1 stored here.
        TraceHopCache.inst().setResultId(test.getId(), TraceHopCache.inst().getResultId(test.getId()) + 1);
        int resultIndex = (int) TraceHopCache.inst().getResultId(test.getId());
        TraceTestResult traceTestResult = new TraceTestResult();
        traceTestResult.setTestId(test.getId());
        traceTestResult.setTestTime(timeId);
        traceTestResult.setTimeouts(traceResult.getTimeouts());
        traceTestResult.setTestAttempts(traceResult.getTestAttempts());
        traceTestResult.setTestFinished(traceResult.getTestFinished());
        traceTestResult.setResultState(traceResult.getResultState());
        traceTestResult.setResultIndex(resultIndex);
        traceTestResult.setReportTime(timeId);
        // The probe counters and drops start at 0 so that processTraceTestResultDetail can add
        // per-hop totals to them.
        traceTestResult.setProbeSends(0);
        traceTestResult.setProbeResponses(0);
        // success is 0, fail is 100
        if (EnumTestCompletions.SUCCESS == traceResult.getCompletions()) {
            traceTestResult.setPacketLossRatio(0);
        } else {
            traceTestResult.setPacketLossRatio(HUNDRED);
        }
        traceTestResult.setDrops(0);
        traceTestResult.setCompletions(traceResult.getCompletions());
        traceTestResult.setBusies(traceResult.getBusies());
        // The test's extension must be a TraceTestExt, or this cast throws ClassCastException.
        traceTestResult.setMsgType(((TraceTestExt) test.getTestExt()).getTraceMode());
        // The address type is always set to IPv4, whatever the reply says.
        traceTestResult.setAddressType(EnumNqaIpAddrType.NQA_ADDR_IPV4);
        return traceTestResult;
    }
    
    /**
     * Sends one SNMP task for operName through the distributor, with a handler that appends reply
     * rows to the returned list. On error the handler only logs, so no rows are added.
     */
    private List<Object> doCollect(NetworkElement ne, Object obj, String operName) {
        final List<Object> results = new ArrayList<Object>();
        snmpDistributor.distribute(new SnmpTask(ne, ne.getSnmpProtocolPara(), obj, operName,
                new SnmpResponseHandler(results)));
        return results;
    }

    /**
     * Bridges SNMP callbacks into a caller-owned list: replies are appended in arrival order, and
     * errors are logged without touching the list.
     */
    private static class SnmpResponseHandler implements ResponseHandler {
        private final List<Object> results;

        @Override
        public void handleResponse(final List<?> data) {
            results.addAll(data);
        }

        @Override
        public void handleError(SqmException e) {
            LOGGER.error("distribute error", e);
        }

        SnmpResponseHandler(final List<Object> results) {
            this.results = results;
        }

    }
    
}
