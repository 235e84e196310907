/*
 * Decodes TCP ping result records from a probe's binary stream and passes the records read to the
 * injected data processor. Each record is a network header, copied into the result, followed by a
 * fixed sequence of int32 timings and counters and then a destination address. The loss ratio is
 * derived from the sent and answered probe counts. Any test that did not complete successfully
 * gets an average RTT of -1 and a loss ratio of 100. Read errors are caught here rather than
 * thrown, unlike the ICMP jitter reader.
 */
package com.syberel.srv.probecollector.processor;

import com.huawei.sqm.common.EnumTestCompletions;
import com.huawei.sqm.common.EnumTestType;
import com.huawei.sqm.network.result.TcpPingTestResult;
import com.huawei.sqm.probe.mgmt.EnumNqaIpAddrType;
import com.syberel.cbb.caculator.DataProcessor;
import com.syberel.srv.probecollector.tool.BinaryStreamHeader;
import com.syberel.srv.probecollector.tool.BinaryTestResultHeaderNetwork;
import com.syberel.srv.probecollector.tool.DataInputStreamReader;
import com.syberel.srv.probecollector.tool.TestResultUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class TcpPingTestResultProcessor implements IBinaryStreamProcessor {
    private static final Logger LOGGER = LoggerFactory.getLogger(TcpPingTestResultProcessor.class);

    @Autowired
    @Qualifier("nqaProcessor")
    private DataProcessor dataProcessor;

    @Override
    public void process(BinaryStreamHeader header, DataInputStream in) throws IOException {
        List<TcpPingTestResult> results = parseResult(header, in);
        dataProcessor.process(results);
    }

    /**
     * A record that throws is logged and ends the reading: the records after it would be read from
     * the wrong position. The records read before it are kept.
     */
    private List<TcpPingTestResult> parseResult(BinaryStreamHeader header, DataInputStream in) {
        // A count of zero or less gives an empty list, which is still passed to the data
        // processor.
        int resultNum = header.getMsgBodyNum();
        List<TcpPingTestResult> results = new ArrayList<>();

        for (int i = 0; i < resultNum; i++) {
            try {
                TcpPingTestResult result = new TcpPingTestResult();

                BinaryTestResultHeaderNetwork h = BinaryTestResultHeaderNetwork.importFromBinaryStream(in, false);
                // Fills the fields taken from the header, including the completion state checked
                // below.
                BinaryTestResultHeaderNetwork.exportToResult(h, result);

                TimeConverter timeConverter = TimeConverter.getTimeConverter(h.getTimeType());

                // 完成时间(毫秒) 
                result.setCompletionTimeMin(DataInputStreamReader.readInt32(in));
                // Completion times are stored as read, while the RTT average goes through the time
                // converter.
                result.setCompletionTimeMax(DataInputStreamReader.readInt32(in));
                // 往返时延的平均值
                result.setRttAvg(timeConverter.toMillis(DataInputStreamReader.readInt32(in)));
                // 测试包数量
                result.setTestAttempts(DataInputStreamReader.readInt32(in));
                // 断连包数量
                result.setDisconnects(DataInputStreamReader.readInt32(in));
                // 超时包数量
                result.setTimeouts(DataInputStreamReader.readInt32(in));
                // 繁忙包数量
                result.setBusies(DataInputStreamReader.readInt32(in));
                // 未建链包数量
                result.setNoConnections(DataInputStreamReader.readInt32(in));
                // 序列错误包数量 
                result.setSequenceErrors(DataInputStreamReader.readInt32(in));
                // 往返时延统计错误数量
                result.setRttStatsErrors(DataInputStreamReader.readInt32(in));
                // 实际应答的数据报文个数
                int probeResponses = DataInputStreamReader.readInt32(in);
                result.setProbeResponses(probeResponses);
                // 发送探测数据报的数量
                int sentProbes = DataInputStreamReader.readInt32(in);
                result.setSentProbes(sentProbes);
                // IP类型固定为IPV4，目前TCP Ping只支持IPV4，不支持IPV6
                result.setAddressType(EnumNqaIpAddrType.NQA_ADDR_IPV4);
                // 目的IP地址
                int dstIpType = DataInputStreamReader.readInt8(in);
                // The address type byte is read from the stream and decides how many bytes are
                // consumed, even though the stored address type is fixed as IPv4 above.
                result.setAddress(TestResultUtil.getIpAddress(DataInputStreamReader.readIpAddress(dstIpType, in)));
                // 计算丢包率，% = (sentProbes - probeResponses) * 100 / sentProbes
                if (sentProbes > 0) {
                    result.setPacketLossRatio(100F * (sentProbes - probeResponses) / sentProbes);
                }
                // 测试成功之外的处理
                if (!EnumTestCompletions.SUCCESS.equals(result.getCompletions())) {
                    result.setRttAvg(-1);
                    result.setPacketLossRatio(100F);
                }
                results.add(result);
            } catch (IOException e) {
                LOGGER.error("Parse TCP Ping result exception.", e);
                break;
            }
        }

        return results;
    }

    /**
     * <pre> 获取TestType类型
     *
     * @return a EnumTestType.
     *
     * </pre>
     */
    @Override
    public EnumTestType getTestType() {
        // Registry key that BinaryStreamProcessor uses to route TCP ping results to this
        // processor.
        return EnumTestType.TCPPING;
    }
}
