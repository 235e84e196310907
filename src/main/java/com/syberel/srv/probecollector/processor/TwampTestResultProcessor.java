/*
 * Decodes TWAMP test results from a binary stream into TwampTestResult objects and passes the
 * accepted ones to the injected DataProcessor. process calls readResult, which reads one network
 * header and a fixed-order body per record. For each record it fills in failure defaults, checks
 * the test's SDL flag, and counts over-threshold indicators. The SDL flags sit in a static map
 * shared by all instances. A timer fills that map once after startup, and any test id not yet in
 * the map is fetched over REST when its record arrives.
 */
package com.syberel.srv.probecollector.processor;

import com.fasterxml.jackson.core.type.TypeReference;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.sqm.common.EnumTestCompletions;
import com.huawei.sqm.common.EnumTestType;
import com.huawei.sqm.network.result.TwampTestResult;
import com.syberel.cbb.caculator.DataProcessor;
import com.syberel.cbb.caculator.active.OverThresholdUtil;
import com.syberel.cbb.caculator.active.TestCache;
import com.syberel.cbb.common.api.RestSender;
import com.syberel.srv.probecollector.tool.BinaryStreamHeader;
import com.syberel.srv.probecollector.tool.BinaryTestResultHeaderNetwork;
import com.syberel.srv.probecollector.tool.DataInputStreamReader;
import com.syberel.srv.probecollector.tool.TestResultUtil;
import com.utraffic.cbb.common.util.JsonUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * 二进制数据流消息转换器，负责twamp类型的测试结果数据流
 */
public class TwampTestResultProcessor implements IBinaryStreamProcessor {
    /**
     * Packet loss ratio given to results that did not complete successfully.
     */
    private static final float PERCENTAGE = 100;

    /**
     * Scale factor for the float jitter-out and jitter-in fields; for example, 250.0 becomes 2.5.
     */
    private static final float DEFAULT_INCREMENT = 0.01f;

    private static final Logger LOGGER = LoggerFactory.getLogger(TwampTestResultProcessor.class);

    /**
     * Maps test id to SDL flag and is static, so it is shared by every instance and outlives any
     * single stream. It is written both by the timer thread and by processing threads, which is
     * why the map is synchronized.
     */
    private static final Map<Long, Boolean> SDL_CACHE = Collections.synchronizedMap(new HashMap<Long, Boolean>());

    /**
     * Delay in milliseconds before the one-shot initial SDL fetch.
     */
    private static final int INIT_SDL_CACHE_DELAY = 10000;

    /**
     * The five indicator ids, 10001 to 10005, tell computeOverThreshold which threshold to check:
     * loss ratio, delay, jitter, R value and MOS.
     */
    private static final int LOSS_RATIO_INDICATOR_ID = 10001;

    private static final int DELAY_INDICATOR_ID = 10002;

    private static final int JITTER_INDICATOR_ID = 10003;

    private static final int R_VALUE_INDICATOR_ID = 10004;

    private static final int MOS_INDICATOR_ID = 10005;

    /**
     * Set as the resInsId on every result, and also used as the id for the startup SDL fetch.
     */
    private static final long DEFAULT_RESINSID = -1L;

    /**
     * Receives the whole list of accepted results built from one stream.
     */
    @Autowired
    @Qualifier("nqaProcessor")
    private DataProcessor dataProcessor;

    /**
     * Supplies the per-indicator over-threshold counts used in setNumData.
     */
    @Autowired
    @Qualifier("overThresholdUtil")
    private OverThresholdUtil overThresholdUtil;

    /**
     * Keeps -1 unchanged as the "no value" marker and scales every other value; for example, 250.0
     * with 0.01 gives 2.5, and -1.0 stays -1.0.
     */
    private static float numberConversion(float number, float increment) {
        if (0 == Float.compare(number, -1.0F)) {
            return -1.0F;
        }

        return number * increment;
    }
    
    /**
     * Runs once after injection and schedules a single run of the task, not a repeating one. If
     * the fetch fails, the cache stays empty and is filled later, one test at a time, by
     * processSDL.
     */
    @PostConstruct
    public void init() {
        Timer timer = new Timer();
        /**
         * 定时初始化SDL状态缓存，延时INIT_SDL_CACHE_DELAY毫秒执行
         */
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
            	// A null map means the REST call or the JSON parse failed and has already been
            	// logged.
            	Map<Long, Boolean> map = getClientSDLFlags(DEFAULT_RESINSID);
            	if(null != map){
            		SDL_CACHE.putAll(map);
            	}
            }
        }, INIT_SDL_CACHE_DELAY);

    }

    /**
     * Every accepted result gets the same resInsId and the current time as its insert time before
     * the whole list is handed over in one call.
     */
    @Override
    public void process(BinaryStreamHeader header, DataInputStream in) throws IOException {
        List<TwampTestResult> resultList = readResult(header, in);

        for (TwampTestResult twampTestResult : resultList) {
            twampTestResult.setInsertTimeId(System.currentTimeMillis());

            long testId = twampTestResult.getTestId();
            twampTestResult.setResInsId(DEFAULT_RESINSID);
            TestCache.INSTANCE.getTest(EnumTestType.TWAMP, testId);

        }
        dataProcessor.process(resultList);

    }

    /**
     * Reads msgBodyNum records one after another. Each record is read in full, even one that is
     * later dropped, so the stream stays positioned at the start of the next record.
     */
    private List<TwampTestResult> readResult(BinaryStreamHeader header, DataInputStream in) throws IOException {
        int resultNum = header.getMsgBodyNum();
        List<TwampTestResult> resultList = new ArrayList<TwampTestResult>();
        for (int i = 0; i < resultNum; i++) {
            TwampTestResult result = new TwampTestResult();
            // The header's time type picks the TimeConverter that setData uses for every duration
            // field of this record.
            BinaryTestResultHeaderNetwork h = BinaryTestResultHeaderNetwork.importFromBinaryStream(in, false);
            result.setTestTime(TestResultUtil.getTestResultTime(h.getReportTime()));
            result.setTestId(h.getTestId());
            result.setTestFinished(h.getTestFinish());
            result.setResultState(h.getTestResultState());
            result.setCompletions(h.getTestCompletions());
            int timeType = h.getTimeType();
            result.setTimeType(timeType);

            TimeConverter timeConverter = TimeConverter.getTimeConverter(h.getTimeType());
            setData(result, timeConverter, in);
            // The probe counts are read before the defaults are applied. For example, 100 sent and
            // 60 responses give 40 lost packets; if sent is not greater than responses, lossPkts
            // is left unset.
            if (!EnumTestCompletions.SUCCESS.equals(result.getCompletions())) {
                result.calculate();
                int sentProbes = result.getSentProbes();
                int probeResponses = result.getProbeResponses();
                if (sentProbes > probeResponses) {
                    result.setLossPkts(sentProbes - probeResponses);
                }
                // This runs after calculate, so any values calculate set on these fields are
                // replaced by the -1 markers and a 100% loss ratio.
                setDefaultData(result);
            } else {
                result.calculate();
            }

            // A record is dropped when no SDL flag can be found for its test, even after a REST
            // lookup.
            if (!processSDL(result)) {
                /**
                 * 没有SDL标记的测试结果数据被丢弃
                 */
                LOGGER.error("discard TwampTestResult({}) {}", result.getTestId(), result.getTestTime());

            } else {
                // Any id that is not positive is rejected here, and the log message says id=0
                // whatever the actual value.
                if (result.getTestId() > 0) {
                    resultList.add(result);
                } else {
                    LOGGER.error("test id=0");
                }
                // Runs for every record that passed the SDL check, including ones rejected by the
                // id test. It uses the values left after the failure defaults and SDL blanking.
                setNumData(result);
            }
        }

        return resultList;
    }

    /**
     * Uses -1 to mark delay, jitter, MOS and R value as unavailable. The SD/DS delay,
     * positive/negative and jitter-out/in fields are not reset.
     */
    private void setDefaultData(TwampTestResult result) {
        result.setDelay(-1.0);
        result.setRttMax(-1.0);
        result.setRttMin(-1.0);
        result.setMedianRtt(-1.0);
        result.setI95PercentileRtt(-1.0);
        result.setI99PercentileRtt(-1.0);

        result.setJitter(-1.0);
        result.setJitterMax(-1.0);
        result.setJitterMin(-1.0);
        result.setAvgJitterSD(-1.0);
        result.setMaxJitterSD(-1.0);
        result.setMinJitterSD(-1.0);
        result.setAvgJitterDS(-1.0);
        result.setMaxJitterDS(-1.0);
        result.setMinJitterDS(-1.0);
        result.setMedianJitter(-1.0);
        result.setI95PercentileJitter(-1.0);
        result.setI99PercentileJitter(-1.0);
        result.setMos(-1.0F);
        result.setRValue(-1.0F);
        // A failed test counts as total loss.
        result.setPacketLossRatio(PERCENTAGE);
    }

    /**
     * Each count is computed from the value as it stands now. After SDL blanking or failure
     * defaults, that value may be -1, or 100 for the loss ratio.
     */
    private void setNumData(TwampTestResult result) {
        result.setNumOfOutThresholdLossRatio(overThresholdUtil.computeOverThreshold(result.getTestType(),
            result.getTestId(), result.getPacketLossRatio(), LOSS_RATIO_INDICATOR_ID));
        result.setNumOfOutThresholdDelay(overThresholdUtil.computeOverThreshold(result.getTestType(),
            result.getTestId(), result.getDelay(), DELAY_INDICATOR_ID));
        result.setNumOfOutThresholdJitter(overThresholdUtil.computeOverThreshold(result.getTestType(),
            result.getTestId(), result.getJitter(), JITTER_INDICATOR_ID));
        result.setNumOfOutThresholdRValue(overThresholdUtil.computeOverThreshold(result.getTestType(),
            result.getTestId(), result.getRValue(), R_VALUE_INDICATOR_ID));
        result.setNumOfOutThresholdMos(overThresholdUtil.computeOverThreshold(result.getTestType(), result.getTestId(),
            result.getMos(), MOS_INDICATOR_ID));
    }

    /**
     * The order of these reads is the record's wire layout. Moving, adding or removing a read
     * shifts every field that follows, and every later record in the stream.
     */
    private void setData(TwampTestResult result, TimeConverter timeConverter, DataInputStream in) throws IOException {
        // 时延、抖动转换为微秒
        result.setRttMax(timeConverter.toMicros(DataInputStreamReader.readInt32(in)));
        result.setRttMin(timeConverter.toMicros(DataInputStreamReader.readInt32(in)));
        result.setDelay(timeConverter.toMicros(DataInputStreamReader.readInt32(in)));
        result.setMedianRtt(timeConverter.toMicros(DataInputStreamReader.readInt32(in)));
        result.setI95PercentileRtt(timeConverter.toMicros(DataInputStreamReader.readInt32(in)));
        result.setI99PercentileRtt(timeConverter.toMicros(DataInputStreamReader.readInt32(in)));

        result.setMinDelaySD(timeConverter.toMicros(DataInputStreamReader.readInt32(in)));
        result.setMaxDelaySD(timeConverter.toMicros(DataInputStreamReader.readInt32(in)));
        result.setAvgDelaySD(timeConverter.toMicros(DataInputStreamReader.readInt32(in)));
        result.setMinDelayDS(timeConverter.toMicros(DataInputStreamReader.readInt32(in)));
        result.setMaxDelayDS(timeConverter.toMicros(DataInputStreamReader.readInt32(in)));
        result.setAvgDelayDS(timeConverter.toMicros(DataInputStreamReader.readInt32(in)));

        // Counts and ratios are stored as read, without time conversion.
        result.setPacketLossSD(DataInputStreamReader.readInt32(in));
        result.setPacketLossDS(DataInputStreamReader.readInt32(in));
        result.setErrors(DataInputStreamReader.readInt32(in));
        result.setProbeResponses(DataInputStreamReader.readInt32(in));
        result.setSentProbes(DataInputStreamReader.readInt32(in));
        result.setDrops(DataInputStreamReader.readInt32(in));
        result.setPacketLossUnknown(DataInputStreamReader.readInt32(in));

        // The loss ratio is read from the stream here; setDefaultData or processSDL may overwrite
        // it later.
        result.setPacketLossRatio(DataInputStreamReader.readFloat(in));

        result.setMinOfPositivesSD(timeConverter.toMicros(DataInputStreamReader.readInt32(in)));
        result.setMaxOfPositivesSD(timeConverter.toMicros(DataInputStreamReader.readInt32(in)));
        result.setAvgOfPositivesSD(timeConverter.toMicros(DataInputStreamReader.readInt32(in)));
        result.setMinOfNegativesSD(timeConverter.toMicros(DataInputStreamReader.readInt32(in)));
        result.setMaxOfNegativesSD(timeConverter.toMicros(DataInputStreamReader.readInt32(in)));
        result.setAvgOfNegativesSD(timeConverter.toMicros(DataInputStreamReader.readInt32(in)));
        result.setMinOfPositivesDS(timeConverter.toMicros(DataInputStreamReader.readInt32(in)));
        result.setMaxOfPositivesDS(timeConverter.toMicros(DataInputStreamReader.readInt32(in)));
        result.setAvgOfPositivesDS(timeConverter.toMicros(DataInputStreamReader.readInt32(in)));
        result.setMinOfNegativesDS(timeConverter.toMicros(DataInputStreamReader.readInt32(in)));
        result.setMaxOfNegativesDS(timeConverter.toMicros(DataInputStreamReader.readInt32(in)));
        result.setAvgOfNegativesDS(timeConverter.toMicros(DataInputStreamReader.readInt32(in)));

        result.setPktDONum(DataInputStreamReader.readInt32(in));
        result.setPktDORatio(DataInputStreamReader.readFloat(in));
        result.setPktOverlapNum(DataInputStreamReader.readInt32(in));
        result.setPktOverlapRatio(DataInputStreamReader.readFloat(in));

        result.setJitter(timeConverter.toMicros(DataInputStreamReader.readInt32(in)));
        result.setJitterMax(timeConverter.toMicros(DataInputStreamReader.readInt32(in)));
        result.setJitterMin(timeConverter.toMicros(DataInputStreamReader.readInt32(in)));
        result.setAvgJitterSD(timeConverter.toMicros(DataInputStreamReader.readInt32(in)));
        result.setAvgJitterDS(timeConverter.toMicros(DataInputStreamReader.readInt32(in)));
        // Jitter out and in arrive as floats and are scaled by DEFAULT_INCREMENT instead of going
        // through the time converter.
        result.setJitterOut(numberConversion(DataInputStreamReader.readFloat(in), DEFAULT_INCREMENT));
        result.setJitterIn(numberConversion(DataInputStreamReader.readFloat(in), DEFAULT_INCREMENT));

        result.setMedianJitter(timeConverter.toMicros(DataInputStreamReader.readInt32(in)));
        result.setI95PercentileJitter(timeConverter.toMicros(DataInputStreamReader.readInt32(in)));
        result.setI99PercentileJitter(timeConverter.toMicros(DataInputStreamReader.readInt32(in)));

        // R value and MOS are the last fields of the body, so the next read starts the next
        // record's header.
        result.setRValue(DataInputStreamReader.readFloat(in));
        result.setMos(DataInputStreamReader.readFloat(in));

    }

    /**
     * Returns false only when no flag is known for the test. With flag true, the delay, jitter,
     * MOS, R value and packet-loss fields are set to -1 but the record is kept; with flag false,
     * it passes unchanged.
     */
    private boolean processSDL(TwampTestResult result) {

        /**
         * 缓存中没有找到当前测试的SDL标记，需要获得当前测试的所有SDL标记的状态，并将SDL标记缓存
         */
        if (!SDL_CACHE.containsKey(result.getTestId())) {
            // The whole returned map is merged, so a lookup for one id can also fill in flags for
            // other tests.
            Map<Long, Boolean> map = getClientSDLFlags(result.getTestId());
            if(null != map){
            	SDL_CACHE.putAll(map);
            }
        }
        // This can still be null when the fetch failed or when the response had no entry for this
        // test.
        Boolean sdl = SDL_CACHE.get(result.getTestId());
        if (null == sdl) {
            return false;
        }

        if (sdl) {
            result.setDelay(-1.0);
            result.setJitter(-1.0);
            result.setMos(-1.0F);
            result.setLossPkts(-1);
            result.setPacketLossRatio(-1.0F);
            result.setRValue(-1.0F);
        }

        return true;
    }

    /**
     * Appends the id to the clientSDLFlags REST path, GETs the body as a string, and parses it
     * into a test-id-to-flag map. It is called both at startup, with -1, and on each cache miss.
     */
    private Map<Long, Boolean> getClientSDLFlags(long id) {
		try {
			String resJson = RestSender.get(new StringBuilder("/rest/svc/sqm_network/v1/testmgr/clientSDLFlags/").append(id)
						.toString(), null, String.class);
			// The anonymous subclass passes the full generic type Map<Long, Boolean> to the JSON
			// parser, so keys come back as Long ids.
			return JsonUtil.fromJson(resJson, new MapTypeReference());
		} catch (ServiceException | IllegalArgumentException e) {
			LOGGER.error("TwampTestResultProcessor init error!", e);
			// Callers treat null as "no flags available" and check for it before merging.
			return null;
		}
        
    }

    /**
     * Returns TWAMP as the test type this processor handles.
     */
    @Override
    public EnumTestType getTestType() {
        return EnumTestType.TWAMP;
    }
    
    /**
     * Exists only to carry the generic map type through to the parser.
     */
    private static class MapTypeReference extends TypeReference<Map<Long, Boolean>> {};
}
