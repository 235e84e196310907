/*
 * Decodes ICMP jitter result records from a probe's binary stream and hands the list to the
 * injected data processor. For each record counted in the message header, it reads a network
 * result header and then delay, packet, jitter and directional jitter fields in fixed protocol
 * order. Time values are converted to microseconds by the converter that the record's time type
 * selects. Unused fields are read and discarded to keep the stream aligned. Tests that did not
 * complete successfully get sentinel values; the others call the result's calculate. Each record
 * then gets over-threshold counts for loss ratio, delay and jitter.
 */
package com.syberel.srv.probecollector.processor;

import com.huawei.sqm.common.EnumTestCompletions;
import com.huawei.sqm.common.EnumTestType;
import com.huawei.sqm.common.IPAddress;
import com.huawei.sqm.network.result.IcmpJitterTestResult;
import com.syberel.cbb.caculator.DataProcessor;
import com.syberel.cbb.caculator.active.OverThresholdUtil;
import com.syberel.srv.probecollector.tool.BinaryStreamHeader;
import com.syberel.srv.probecollector.tool.BinaryTestResultHeaderNetwork;
import com.syberel.srv.probecollector.tool.DataInputStreamReader;
import com.syberel.srv.probecollector.tool.TestResultUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class IcmpJitterTestResultProcessor implements IBinaryStreamProcessor {
    /**
     * Indicator ids passed to the threshold check to pick the limit for each metric, one id per
     * metric.
     */
    private static final int LOSS_RATIO_INDICATOR_ID = 10004;

    private static final int DELAY_INDICATOR_ID = 10001;

    private static final int JITTER_INDICATOR_ID = 10002;

    @Autowired
    @Qualifier("nqaProcessor")
    private DataProcessor dataProcessor;

    @Autowired
    @Qualifier("overThresholdUtil")
    private OverThresholdUtil overThresholdUtil;

    @Override
    public void process(BinaryStreamHeader header, DataInputStream in) throws IOException {
        // The whole list is parsed before anything is handed on, so a read error in any record
        // throws and no part of the batch reaches the data processor.
        List<IcmpJitterTestResult> resultList = readResult(header, in);
        dataProcessor.process(resultList);
    }

    /**
     * <pre> 读取数据
     *
     * @param header
     *            a BinaryStreamHeader.
     * @param in
     *            a DataInputStream.
     * @return 返回一个IcmpJitterTestResult类型的list
     * @throws IOException
     *             if an I/O error occurs.
     * </pre>
     */
    private List<IcmpJitterTestResult> readResult(BinaryStreamHeader header, DataInputStream in) throws IOException {
        // Record count from the message header; zero or a negative count gives an empty list with
        // nothing read.
        int resultNum = header.getMsgBodyNum();
        List<IcmpJitterTestResult> resultList = new ArrayList<>();
        for (int i = 0; i < resultNum; i++) {
            IcmpJitterTestResult result = new IcmpJitterTestResult();
            // Each record starts with its own network header, which supplies the test id, the
            // completion state and the time unit used below.
            BinaryTestResultHeaderNetwork h = BinaryTestResultHeaderNetwork.importFromBinaryStream(in, false);
            setResultTestData(result, h);
            // The time unit is chosen per record, so records in one message may use different
            // units.
            TimeConverter timeConverter = TimeConverter.getTimeConverter(h.getTimeType());
            setHeadData(result, timeConverter, in);
            // 未使用的参数，丢弃
            String[] attrs = { "PacketLossDS", "PacketLossUnknown", "PacketOutOfSeq", "StatError", "Busies", "Timeouts" };
            TestResultProcessUtil.readUnusedInt32(in, attrs);
            // 实际应答的数据报文个数
            result.setProbeResponses(DataInputStreamReader.readInt32(in));
            // 发送探测数据报的数量
            result.setSentProbes(DataInputStreamReader.readInt32(in));
            // 按照协议顺序读取并丢弃丢包数量、包重写次数、包乱序等信息
            String[] attrsPacket = { "Drops", "PacketRewriteNum", "PacketDisorderNum", "PacketFragDisorderNum",
                    "PacketHeadRewriteNum" };
            // Skips five more int32 fields, one per name.
            TestResultProcessUtil.readUnusedInt32(in, attrsPacket);

            setJitterData(result, timeConverter, in);

            setJitterPosNegData(result, timeConverter, in);

            // These counts are computed after setJitterPosNegData, so for a failed test they see
            // the -1 delay and jitter and the 100 loss ratio set by setDefaultData.
            result.setNumOfOutThresholdLossRatio(overThresholdUtil.computeOverThreshold(result.getTestType(),
                    result.getTestId(), result.getPacketLossRatio(), LOSS_RATIO_INDICATOR_ID));
            result.setNumOfOutThresholdDelay(overThresholdUtil.computeOverThreshold(result.getTestType(),
                    result.getTestId(), result.getDelay(), DELAY_INDICATOR_ID));
            result.setNumOfOutThresholdJitter(overThresholdUtil.computeOverThreshold(result.getTestType(),
                    result.getTestId(), result.getJitter(), JITTER_INDICATOR_ID));
            resultList.add(result);
        }
        return resultList;
    }

    /**
     * Reads four min/max pairs (positive and negative jitter in each direction), with a reserved
     * int32 after each of the first three pairs.
     */
    private void setJitterPosNegData(IcmpJitterTestResult result, TimeConverter timeConverter, DataInputStream in)
            throws IOException {
        /* 正向正抖动 */
        double minOfPositivesSD = timeConverter.toMicros(DataInputStreamReader.readInt32(in));
        double maxOfPositivesSD = timeConverter.toMicros(DataInputStreamReader.readInt32(in));
        // 预置参数，丢弃
        DataInputStreamReader.readInt32(in);
        /* 正向负抖动 */
        double minOfNegativesSD = timeConverter.toMicros(DataInputStreamReader.readInt32(in));
        double maxOfNegativesSD = timeConverter.toMicros(DataInputStreamReader.readInt32(in));
        // 预置参数，丢弃
        DataInputStreamReader.readInt32(in);

        /* 反向正抖动 */
        double minOfPositivesDS = timeConverter.toMicros(DataInputStreamReader.readInt32(in));
        double maxOfPositivesDS = timeConverter.toMicros(DataInputStreamReader.readInt32(in));
        // 预置参数，丢弃
        DataInputStreamReader.readInt32(in);
        /* 反向负抖动 */
        double minOfNegativesDS = timeConverter.toMicros(DataInputStreamReader.readInt32(in));
        double maxOfNegativesDS = timeConverter.toMicros(DataInputStreamReader.readInt32(in));

        // The trailing fields are read before the completion check, so the stream position is
        // correct whether or not the values are used.
        setJitterFinalData(result, timeConverter, in);

        // 当前测试任务执行的完成状态，成功才进行值计算，不成功，值都设置为默认值
        if (!EnumTestCompletions.SUCCESS.equals(result.getCompletions())) {
            // For a failed test, every field has still been read; only the stored values are
            // overwritten.
            setDefaultData(result);
        } else {
            // 计算平均值等
            result.calculate();

            // Direction extremes are taken by magnitude: max is the larger absolute max, and min
            // is the smaller absolute min. For example, a positive max of 300 and a negative max
            // of -450 give maxJitterSD 450.
            double maxJitterSD = Math.abs(maxOfPositivesSD) >= Math.abs(maxOfNegativesSD) ? Math.abs(maxOfPositivesSD)
                    : Math.abs(maxOfNegativesSD);
            double minJitterSD = Math.abs(minOfPositivesSD) <= Math.abs(minOfNegativesSD) ? Math.abs(minOfPositivesSD)
                    : Math.abs(minOfNegativesSD);
            double maxJitterDS = Math.abs(maxOfPositivesDS) >= Math.abs(maxOfNegativesDS) ? Math.abs(maxOfPositivesDS)
                    : Math.abs(maxOfNegativesDS);
            double minJitterDS = Math.abs(minOfPositivesDS) <= Math.abs(minOfNegativesDS) ? Math.abs(minOfPositivesDS)
                    : Math.abs(minOfNegativesDS);
            result.setMaxJitterSD(maxJitterSD);
            result.setMinJitterSD(minJitterSD);
            result.setMaxJitterDS(maxJitterDS);
            result.setMinJitterDS(minJitterDS);
        }
    }

    /**
     * Copies identity and state fields from the record header; the completion state set here
     * drives the success check in setJitterPosNegData.
     */
    private void setResultTestData(IcmpJitterTestResult result, BinaryTestResultHeaderNetwork h) {
        result.setTestTime(TestResultUtil.getTestResultTime(h.getReportTime()));
        result.setTestId(h.getTestId());
        result.setTestFinished(h.getTestFinish());
        result.setResultState(h.getTestResultState());
        result.setCompletions(h.getTestCompletions());
    }

    private void setJitterFinalData(IcmpJitterTestResult result, TimeConverter timeConverter, DataInputStream in)
            throws IOException {
        // 预置值，未使用，丢弃
        DataInputStreamReader.readInt32(in);
        // 抖动中值
        result.setMedianJitter(timeConverter.toMicros(DataInputStreamReader.readInt32(in)));
        // 抖动的95分位值
        result.setI95PercentileJitter(timeConverter.toMicros(DataInputStreamReader.readInt32(in)));
        // 抖动的99分位值
        result.setI99PercentileJitter(timeConverter.toMicros(DataInputStreamReader.readInt32(in)));
        // The address type byte decides how many address bytes readIpAddress consumes.
        int destIpType = DataInputStreamReader.readInt8(in);
        result.setDestAddress(IPAddress.ipInt2String(DataInputStreamReader.readIpAddress(destIpType, in)));
    }

    private void setJitterData(IcmpJitterTestResult result, TimeConverter timeConverter, DataInputStream in)
            throws IOException {
        // 抖动
        result.setJitter(timeConverter.toMicros(DataInputStreamReader.readInt32(in)));
        // 最大抖动
        result.setJitterMax(timeConverter.toMicros(DataInputStreamReader.readInt32(in)));
        // 最小抖动
        result.setJitterMin(timeConverter.toMicros(DataInputStreamReader.readInt32(in)));
        // 预置值，使用前丢弃
        DataInputStreamReader.readFloat(in);
        // 预置值，使用前丢弃
        DataInputStreamReader.readFloat(in);
        // 正向抖动均值
        result.setAvgJitterSD(timeConverter.toMicros(DataInputStreamReader.readInt32(in)));
        // 反向抖动均值
        result.setAvgJitterDS(timeConverter.toMicros(DataInputStreamReader.readInt32(in)));
    }

    /**
     * Reads six delay and RTT values, skips six int32 fields, then stores the forward loss as a
     * raw int32 with no time conversion.
     */
    private void setHeadData(IcmpJitterTestResult result, TimeConverter timeConverter, DataInputStream in)
            throws IOException {
        // 最小时延
        result.setMinDelay(timeConverter.toMicros(DataInputStreamReader.readInt32(in)));
        // 最大时延
        result.setMaxDelay(timeConverter.toMicros(DataInputStreamReader.readInt32(in)));
        // 时延
        result.setDelay(timeConverter.toMicros(DataInputStreamReader.readInt32(in)));
        // 往返时延中值
        result.setMedianRtt(timeConverter.toMicros(DataInputStreamReader.readInt32(in)));
        // 往返时延95分位值
        result.setI95PercentileRtt(timeConverter.toMicros(DataInputStreamReader.readInt32(in)));
        // 往返时延99分位值
        result.setI99PercentileRtt(timeConverter.toMicros(DataInputStreamReader.readInt32(in)));
        // 直接过滤掉：均值时延、最大时延、最小时延、各个时延中值
        DataInputStreamReader.readInt32(in);
        DataInputStreamReader.readInt32(in);
        DataInputStreamReader.readInt32(in);
        DataInputStreamReader.readInt32(in);
        DataInputStreamReader.readInt32(in);
        DataInputStreamReader.readInt32(in);
        // 正向丢包率
        result.setPacketLossSD(DataInputStreamReader.readInt32(in));
    }

    /**
     * Sentinel values for tests that did not complete successfully: -1 for every delay and jitter
     * figure and a loss ratio of 100. The forward loss read in setHeadData is left as read.
     */
    private void setDefaultData(IcmpJitterTestResult result) {
        result.setDelay(-1);
        result.setMaxDelay(-1);
        result.setMinDelay(-1);
        result.setMedianRtt(-1);
        result.setI95PercentileRtt(-1);
        result.setI99PercentileRtt(-1);
        result.setJitter(-1);
        result.setJitterMax(-1);
        result.setJitterMin(-1);
        result.setMedianJitter(-1);
        result.setI95PercentileJitter(-1);
        result.setI99PercentileJitter(-1);
        result.setPacketLossRatio(100F);
        result.setAvgJitterSD(-1);
        result.setMaxJitterSD(-1);
        result.setMinJitterSD(-1);
        result.setAvgJitterDS(-1);
        result.setMaxJitterDS(-1);
        result.setMinJitterDS(-1);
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
        // Registry key that BinaryStreamProcessor uses to route ICMP jitter results to this
        // processor.
        return EnumTestType.ICMPJITTER;
    }
}
