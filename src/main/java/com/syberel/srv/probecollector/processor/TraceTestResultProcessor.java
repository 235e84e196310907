/*
 * Reads a binary batch of trace test records. Each record is a header followed by either one hop's
 * data or the overall trace result. Records are gathered per test id and result index in a static
 * cache that all instances share under one lock. Each hop is forwarded to the data processor as
 * soon as it is read. A set is taken out of the cache once its stored hop count matches the item
 * number of its FINISH hop and its main result has the same test id. Its probe totals are then
 * summed into the main result, and process forwards that result. Sets for other indexes of the
 * same test id are dropped when they are more than five minutes old and a later record for that
 * test id arrives.
 */
package com.syberel.srv.probecollector.processor;

import com.huawei.sqm.common.EnumTestCompletions;
import com.huawei.sqm.common.EnumTestFinished;
import com.huawei.sqm.common.EnumTestType;
import com.huawei.sqm.network.result.TraceTestResult;
import com.huawei.sqm.network.result.TraceTestResultDetail;
import com.huawei.sqm.network.result.TraceTestResultSet;
import com.huawei.sqm.network.test.EnumTraceMode;
import com.huawei.sqm.probe.mgmt.EnumNqaIpAddrType;
import com.syberel.cbb.caculator.DataProcessor;
import com.syberel.srv.probecollector.tool.BinaryStreamHeader;
import com.syberel.srv.probecollector.tool.BinaryTestResultHeaderNetwork;
import com.syberel.srv.probecollector.tool.DataInputStreamReader;
import com.syberel.srv.probecollector.tool.TestResultUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class TraceTestResultProcessor implements IBinaryStreamProcessor
{
    /**
     * 300000 ms, compared against the time elapsed since a cached set's report time.
     */
    private static final int FIVE_MINUTE = 5 * 60000;
    
    private static final float PERCENTAGE = 100.0f;
    
    private static final Logger LOGGER = LoggerFactory.getLogger(TraceTestResultProcessor.class);
    
    /**
     * Keyed first by test id and then by result index. Because it is static, records of one trace
     * that arrive in different batches, or through different instances, join the same set. Every
     * access in this class happens inside LOCK.
     */
    private static final Map<Integer, Map<Integer, TraceTestResultSet>> TRACE_RESULT_CACHE =
        new HashMap<Integer, Map<Integer, TraceTestResultSet>>();
    
    private static final Object LOCK = new Object();
    
    @Autowired
    @Qualifier("nqaProcessor")
    private DataProcessor dataProcessor;
    
    /**
     * Hop records have already been forwarded while parsing, so only the main result of each set
     * completed in this batch is forwarded here, one single-element list per set.
     */
    @Override
    public void process(BinaryStreamHeader header, DataInputStream in)
        throws IOException
    {
        List<TraceTestResultSet> results = parseResults(header, in);
        for (TraceTestResultSet result : results)
        {
            dataProcessor.process(Arrays.asList(result.getResult()));
        }
    }
    
    @Override
    public EnumTestType getTestType()
    {
        return EnumTestType.ICMPTRACE;
    }
    
    /**
     * For the header's test id, removes each cached set that has a different result index and is
     * more than five minutes older than now. The set for the current index is kept whatever its
     * age. Example: an elapsed time of 300001 ms evicts the set, while 300000 ms keeps it.
     */
    private void cleanOldTraceResultSet(BinaryTestResultHeaderNetwork resultHeader)
    {
        int testId = resultHeader.getTestId();
        
        synchronized (LOCK)
        {
            Map<Integer, TraceTestResultSet> resultSets = TRACE_RESULT_CACHE.get(resultHeader.getTestId());
            if (resultSets == null)
            {
                return;
            }
            
            int resultIndex = resultHeader.getResultIndex();
            
            Iterator<Map.Entry<Integer, TraceTestResultSet>> it = resultSets.entrySet().iterator();
            
            while (it.hasNext())
            {
                Map.Entry<Integer, TraceTestResultSet> resultSetEntry = it.next();
                
                Integer cachedResultIndex = resultSetEntry.getKey();
                
                TraceTestResultSet traceResultSet = resultSetEntry.getValue();
                
                // A null key skips the index match and goes straight to the age check, which
                // avoids unboxing null in the comparison.
                if (cachedResultIndex != null && resultIndex == cachedResultIndex)
                {
                    continue;
                }
                
                if (System.currentTimeMillis() - traceResultSet.getReportTime() <= FIVE_MINUTE)
                {
                    continue;
                }
                
                LOGGER.error("Trace result not complete, remove. testId={}, resultIndex={}, {}",
                    testId,
                    cachedResultIndex,
                    traceResultSet);
                // Removal goes through the iterator so the map can change while it is being walked
                // without throwing ConcurrentModificationException.
                it.remove();
            }
        }
    }
    
    /**
     * Returns the set for the header's test id and result index. If the per-test map or the set is
     * missing, it is created and stored, so the caller always gets a set to fill.
     */
    private TraceTestResultSet getCacheTraceResultSet(BinaryTestResultHeaderNetwork resultHeader)
    {
        int testId = resultHeader.getTestId();
        
        synchronized (LOCK)
        {
            Map<Integer, TraceTestResultSet> resultSets = TRACE_RESULT_CACHE.get(resultHeader.getTestId());
            if (resultSets == null)
            {
                resultSets = new HashMap<Integer, TraceTestResultSet>();
                
                Map<Integer, TraceTestResultSet> previousResultSets = TRACE_RESULT_CACHE.put(testId, resultSets);
                
                if (previousResultSets != null)
                {
                    resultSets = previousResultSets;
                }
            }
            
            int resultIndex = resultHeader.getResultIndex();
            
            TraceTestResultSet resultSet = resultSets.get(resultIndex);
            
            if (resultSet == null)
            {
                resultSet = new TraceTestResultSet(resultIndex);
                
                TraceTestResultSet previousResultSet = resultSets.put(resultIndex, resultSet);
                
                if (previousResultSet != null)
                {
                    resultSet = previousResultSet;
                }
            }
            
            return resultSet;
        }
    }
    
    /**
     * A total of 0 means no FINISH hop has been seen yet. Example: a FINISH hop with item number 5
     * and five stored items gives 5 == 5, but the set is complete only if the main result also
     * carries this test id.
     */
    private boolean isTraceResultComplete(int testId, TraceTestResultSet resultSet)
    {
        int totalHopNum = resultSet.getTotalHopNum();
        
        return totalHopNum != 0 && totalHopNum == resultSet.getResultItems().size()
            && testId == resultSet.getResult().getTestId();
    }
    
    /**
     * The hop is kept in the set for the later totals and is also sent at once as a one-element
     * list. The item number of the FINISH hop, which is its hop count, becomes the expected number
     * of hops.
     */
    private void parseHopResult(DataInputStream in, BinaryTestResultHeaderNetwork header, TraceTestResultSet resultSet)
        throws IOException
    {
        TraceTestResultDetail traceDetail = parseTraceDetail(in, header);
        traceDetail.setResultIndex(resultSet.getResultIndex());
        resultSet.addHop(traceDetail);
        
        if (EnumTestFinished.FINISH == traceDetail.getTestFinished())
        {
            resultSet.setTotalHopNum(traceDetail.getItemNo());
        }
        
        List<TraceTestResultDetail> detail = new ArrayList<TraceTestResultDetail>();
        detail.add(traceDetail);
        dataProcessor.process(detail);
    }
    
    /**
     * The record count comes from the batch header. Each record first evicts stale sets for its
     * test id, then fetches or creates its cache set, then reads its body according to its result
     * type.
     */
    private List<TraceTestResultSet> parseResults(BinaryStreamHeader header, DataInputStream in)
    {
        int resultNum = header.getMsgBodyNum();
        
        List<BinaryTestResultHeaderNetwork> resultHeaders = new ArrayList<BinaryTestResultHeaderNetwork>(resultNum);
        
        for (int i = 0; i < resultNum; i++)
        {
            try
            {
                BinaryTestResultHeaderNetwork resultHeader =
                    BinaryTestResultHeaderNetwork.importFromBinaryStream(in, true);
                
                cleanOldTraceResultSet(resultHeader);
                
                TraceTestResultSet resultSet = getCacheTraceResultSet(resultHeader);
                
                int resultType = resultHeader.getResultType();
                
                // 1: per-hop result, 2: overall trace result
                if (BinaryTestResultHeaderNetwork.RESULT_TYPE_DETAIL == resultType)
                {
                    parseHopResult(in, resultHeader, resultSet);
                }
                else if (BinaryTestResultHeaderNetwork.RESULT_TYPE_MAIN == resultType)
                {
                    parseTraceResult(in, resultHeader, resultSet.getResult());
                }
                else
                {
                    // An unknown type is only logged; its header still goes on to the completion
                    // check.
                    LOGGER.info("Trace result type invalid:{}, testId={}", resultType, resultHeader.getTestId());
                }
                
                // A record that threw IOException is not added, so it is never checked for
                // completion, and it ends the reading: the records after it would be read from the
                // wrong position.
                resultHeaders.add(resultHeader);
            }
            catch (IOException e)
            {
                LOGGER.error("Parse Trace result exception.", e);
                break;
            }
        }
        
        // Completion is checked only after the whole batch has been read, so hops and the main
        // record that arrive in the same batch can complete a set together.
        return postCalculate(resultHeaders);
    }
    
    /**
     * Fields are read in this fixed order: hop count, responses, sent probes, minimum and maximum
     * completion time, average RTT, an address type byte, and the address. Drops are sent minus
     * responses. Example: 3 sent and 2 responses give 1 drop and a loss of 100 * 1 / 3 ≈ 33.33%.
     * When no probes were sent, the loss ratio is left unset, which avoids dividing by zero.
     */
    private TraceTestResultDetail parseTraceDetail(DataInputStream in, BinaryTestResultHeaderNetwork header)
        throws IOException
    {
        TraceTestResultDetail traceDetail = new TraceTestResultDetail();
        
        BinaryTestResultHeaderNetwork.exportToResult(header, traceDetail);
        
        traceDetail.setCurHopCount(DataInputStreamReader.readInt32(in));
        traceDetail.setItemNo(traceDetail.getCurHopCount());
        
        int probeResponses = DataInputStreamReader.readInt32(in);
        traceDetail.setProbeResponses(probeResponses);
        
        int sentProbes = DataInputStreamReader.readInt32(in);
        traceDetail.setSentProbes(sentProbes);
        traceDetail.setDrops(sentProbes - probeResponses);
        
        if (sentProbes > 0)
        {
            traceDetail.setPacketLossRatio(PERCENTAGE * (sentProbes - probeResponses) / sentProbes);
        }
        
        traceDetail.setCompletionTimeMin(DataInputStreamReader.readInt32(in));
        
        traceDetail.setCompletionTimeMax(DataInputStreamReader.readInt32(in));
        
        traceDetail.setRttAvg(DataInputStreamReader.readInt32(in));
        
        traceDetail.setAddressType(EnumNqaIpAddrType.NQA_ADDR_IPV4);
        int dstIpType = DataInputStreamReader.readInt8(in);
        traceDetail.setAddress(TestResultUtil.getIpAddress(DataInputStreamReader.readIpAddress(dstIpType, in)));
        
        // A failed hop with an empty address is given an RTT of -1 and 100% loss, overriding the
        // values read above.
        if (EnumTestCompletions.FAILURE.equals(traceDetail.getCompletions()))
        {
            String address = traceDetail.getAddress();
            if (StringUtils.isEmpty(address))
            {
                traceDetail.setRttAvg(-1);
                traceDetail.setPacketLossRatio(PERCENTAGE);
            }
        }
        
        return traceDetail;
    }
    
    /**
     * The main record uses readIpAddressFullWidth for its address, where hop records use
     * readIpAddress. A message type byte equal to UDP's ordinal selects UDP; every other value
     * selects ICMP.
     */
    private void parseTraceResult(DataInputStream in, BinaryTestResultHeaderNetwork header, TraceTestResult result)
        throws IOException
    {
        BinaryTestResultHeaderNetwork.exportToResult(header, result);
        
        // 读取测试总次数
        result.setTestAttempts(DataInputStreamReader.readInt32(in));
        
        // 读取超时次数
        result.setTimeouts(DataInputStreamReader.readInt32(in));
        
        // 读取busy次数
        result.setBusies(DataInputStreamReader.readInt32(in));
        
        // 跳过未使用的字段
        DataInputStreamReader.readInt32(in);
        
        result.setAddressType(EnumNqaIpAddrType.NQA_ADDR_IPV4);
        
        // 读取目的IP地址类型
        int dstIpType = DataInputStreamReader.readInt8(in);
        
        // 读取目的IP地址
        result.setAddress(TestResultUtil.getIpAddress(DataInputStreamReader.readIpAddressFullWidth(dstIpType, in)));
        
        // 读取消息类型
        int msgType = DataInputStreamReader.readInt8(in);
        result.setMsgType((EnumTraceMode.UDP.ordinal() == msgType) ? EnumTraceMode.UDP : EnumTraceMode.ICMP);
    }
    
    /**
     * Returns null when the set is missing or incomplete. Otherwise it removes the set and returns
     * it, and also removes the test id's map once that map is empty. All of this happens under one
     * lock, so only one caller can take a given set.
     */
    private TraceTestResultSet pollCacheIfComplete(BinaryTestResultHeaderNetwork resultHeader)
    {
        int testId = resultHeader.getTestId();
        synchronized (LOCK)
        {
            Map<Integer, TraceTestResultSet> resultSets = TRACE_RESULT_CACHE.get(resultHeader.getTestId());
            if (resultSets == null)
            {
                return null;
            }
            
            int resultIndex = resultHeader.getResultIndex();
            
            TraceTestResultSet resultSet = resultSets.get(resultIndex);
            if (resultSet == null)
            {
                return null;
            }
            
            if (!isTraceResultComplete(testId, resultSet))
            {
                return null;
            }
            
            resultSets.remove(resultIndex);
            if (resultSets.isEmpty())
            {
                TRACE_RESULT_CACHE.remove(testId);
            }
            
            return resultSet;
        }
    }
    
    /**
     * The first poll removes a completed set, so when several headers in a batch point to the same
     * set, it is added only once. Sent probes, responses and drops are summed over the non-null
     * hops. Example: hops of (3 sent, 3 responses, 0 drops) and (3, 1, 2) give 6 sent, 4
     * responses, 2 drops, and a loss of 100 * 2 / 6 ≈ 33.33%.
     */
    private List<TraceTestResultSet> postCalculate(List<BinaryTestResultHeaderNetwork> resultHeaders)
    {
        List<TraceTestResultSet> completeResultSets =
            new ArrayList<TraceTestResultSet>(resultHeaders.size());
        for (BinaryTestResultHeaderNetwork resultHeader : resultHeaders)
        {
            TraceTestResultSet completeResultSet = pollCacheIfComplete(resultHeader);
            if (completeResultSet == null)
            {
                continue;
            }
            
            completeResultSets.add(completeResultSet);
            
            TraceTestResult result = completeResultSet.getResult();
            
            List<TraceTestResultDetail> traceDetails = completeResultSet.getResultItems();
            
            int probeSends = 0;
            int probeResponses = 0;
            int drops = 0;
            for (TraceTestResultDetail traceDetail : traceDetails)
            {
                if (traceDetail == null)
                {
                    continue;
                }
                
                probeSends += traceDetail.getSentProbes();
                probeResponses += traceDetail.getProbeResponses();
                drops += traceDetail.getDrops();
            }
            
            result.setProbeSends(probeSends);
            result.setProbeResponses(probeResponses);
            result.setDrops(drops);
            if (probeSends > 0)
            {
                float packetLossRatio = PERCENTAGE * (probeSends - probeResponses) / probeSends;
                result.setPacketLossRatio(packetLossRatio);
            }
            
            // A mismatch is only logged, and the set is still returned with the sums as computed.
            if (probeResponses + drops != probeSends)
            {
                LOGGER.error("testId={}, resultIndex={}, response:{} + drop:{} != send:{}.",
                    resultHeader.getTestId(),
                    resultHeader.getResultIndex(),
                    probeResponses,
                    drops,
                    probeSends);
            }
        }
        
        return completeResultSets;
    }
}
