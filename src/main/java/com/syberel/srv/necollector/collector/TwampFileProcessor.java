/*
 * Turns a TWAMP result file dropped at a path into TwampTestResult rows for the nqa data
 * processor. process routes by extension and a content check: zips are unpacked by
 * BulkCollectorHelper, and a txt file named utraffic_twamp_<digits>_... is read, parsed and then
 * deleted. parseResult splits the text into start times, interval, session ids and result rows.
 * persistResult pairs each start time and session with a row and a test from TwampSessionCache.
 * parse builds one result from a comma-separated row, with delay and jitter averages and
 * over-threshold counts.
 */
package com.syberel.srv.necollector.collector;

import com.huawei.baize.base.io.FileTypeUtils;
import com.huawei.sqm.common.EnumTestCompletions;
import com.huawei.sqm.common.EnumTestFinished;
import com.huawei.sqm.common.EnumTestResultState;
import com.huawei.sqm.network.result.TwampTestResult;
import com.syberel.cbb.caculator.DataProcessor;
import com.syberel.cbb.caculator.active.OverThresholdUtil;
import com.syberel.srv.necollector.cache.TwampSessionCache;
import com.syberel.srv.necollector.model.OwnerRelationVo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class TwampFileProcessor implements FileProcessor {
    private static final Logger LOGGER = LoggerFactory.getLogger(TwampFileProcessor.class);
    
    private static final int LOSSRATIO_INDICATOR_ID = 10001;
    private static final int DELAY_INDICATOR_ID = 10002;
    private static final int JITTER_INDICATOR_ID = 10003;

    private static final long TEN_MILLION = 10000000L;
    private static final long SIXTY_THOUSAND = 60000L;
    
    private static final  int NEG_TWO = -2;

    
    @Autowired
    @Qualifier("nqaProcessor")
    private DataProcessor dataProcessor;

    @Autowired
    @Qualifier("overThresholdUtil")
    private OverThresholdUtil overThresholdUtil;

    /**
     * The byte limit defaults to 10,000,000. It is applied to txt files here and passed to unzip
     * for zips.
     */
    private long maxFileSize = TEN_MILLION;

    @Override
    public void process(String path) {
        LOGGER.warn("receice twamp file:{}", path);

        File file = new File(path);
        // A file with another extension is only logged at this point; it skips both branches below
        // and reaches deleteOtherFile.
        if (!file.getName().endsWith(".zip")  && !file.getName().endsWith(".txt")) {
            LOGGER.error("Wrong type! Only receive txt file or zip file!");
        } 
        
        if (file.getName().endsWith(".zip")) {
            // A .zip that fails the content check falls through, is not a .txt, and so goes to
            // deleteOtherFile.
            boolean isZipFile = checkType(path, ".zip", file.getName());
            if (isZipFile) {
                BulkCollectorHelper.unzip(file, maxFileSize);
                return;
            }   
        } 
        if (file.getName().endsWith(".txt")) {
            boolean isTxtFile = checkType(path, ".txt", file.getName());
            if (isTxtFile) {
                // An oversized file is deleted without being read.
                if (file.length() > maxFileSize) {
                    LOGGER.error("file {} is too big", file.getName());
                    BulkCollectorHelper.deleteFile(file);
                    return;
                }
                // The name is NFKC-normalized before matching, so compatibility forms of the
                // characters match the pattern.
                String fileName = Normalizer.normalize(file.getName(), Normalizer.Form.NFKC);
                // Group 1 is the digit run after utraffic_twamp_. For example,
                // utraffic_twamp_42_a.txt gives 42, which becomes the lookup key for
                // TwampSessionCache. A digit run too long for a long makes Long.parseLong throw.
                Pattern pattern = Pattern.compile("utraffic_twamp_(\\d+)_.*.txt");
                Matcher matcher = pattern.matcher(fileName);
                if (!matcher.matches()) {
                    LOGGER.error("this file can not process {}", file.getName());
                    BulkCollectorHelper.deleteFile(file);
                    return;
                }
                List<String> lineList;
                try {
                    lineList = FileUtils.readLines(file, StandardCharsets.UTF_8);
                } catch (IOException e) {
                    LOGGER.error("readLines error");
                    // On a read failure, the file is deleted directly rather than through
                    // BulkCollectorHelper.
                    Boolean isDelete = file.delete();
                    LOGGER.error("delete file status is  {}!",isDelete);
                    return;
                }
                
                List<TwampTestResult> resultList = parseResult(lineList, Long.parseLong(matcher.group(1)));
                dataProcessor.process(resultList);
                BulkCollectorHelper.deleteFile(file);
                return;
            } 
            // A .txt that fails the content check is logged here and then removed by
            // deleteOtherFile.
            LOGGER.error("path : {} , file {} is not a txt type file", path, file.getName());
        } 
            
        BulkCollectorHelper.deleteOtherFile(file);
    }

    /**
     * Returns false both when the content does not match fileType and when the check throws
     * IOException.
     */
    public boolean checkType(String path, String fileType, String fileName) {
        boolean isCorrectType = false;
        try {
            isCorrectType = FileTypeUtils.checkType(path, fileType);
            if (!isCorrectType) {
                LOGGER.error("path : {} , file {} is not a {} type file", path, fileName, fileType);
            }
        } catch (IOException e) {
            LOGGER.error("IOException: check file type falied");
        }
        return isCorrectType;
    }
    
    /**
     * Reads the lines in one pass, sorting each by its prefix into start times, interval, session
     * ids or result rows. An empty or null list yields an empty result.
     */
    private List<TwampTestResult> parseResult(List<String> lineList, long ip) {
        if (CollectionUtils.isEmpty(lineList)) {
            return new ArrayList<>(0);
        }
        List<String> testTimes = new ArrayList<>();
        List<String> sessionIds = new ArrayList<>(lineList.size());
        List<String> results = new ArrayList<>(lineList.size());
        boolean isResult = false;
        long period = 0L;
        
        for (String lineStr : lineList) {
            if (lineStr.startsWith("Start_Time")) {
                // Everything after the first '=' is split on commas, each piece being one start
                // time. For example, Start_Time=a,b adds a and b.
                String testTimeStr = lineStr.substring(lineStr.indexOf('=') + 1);
                String[] testTimeArray = testTimeStr.split(",");
                testTimes.addAll(Arrays.asList(testTimeArray));
            } else if (lineStr.startsWith("Statics_Interval")) {
                // One separator character after the key is skipped, and the value is taken as
                // minutes. For example, Statics_Interval=5 gives 300,000 ms.
                period = Long.parseLong(lineStr.substring("Statics_Interval".length()+1)) * SIXTY_THOUSAND;
            } else if (lineStr.startsWith("TEST SESSION")) {
                // example TEST SESSION 1:
                String[] strs = lineStr.split(" ");
                // The third space-separated token with its last character removed is the id, so
                // "1:" becomes "1". The id stays a string and is checked for being numeric later.
                String sessionIdStr = strs[2];
                sessionIdStr = sessionIdStr.substring(0, sessionIdStr.length() - 1);
                sessionIds.add(sessionIdStr);
            } else if (lineStr.startsWith("Value:")) {
                // isResult is never reset, so every later line that matches none of the prefixes
                // counts as a result row.
                isResult = true;
            } else {
                if (isResult) {
                    results.add(lineStr);
                }
            }
        }
        return persistResult(testTimes, period, sessionIds, results, ip);
    }

    /**
     * Rows are laid out by start time, then by session, so row = i * size + j. With 2 sessions,
     * time 1 and session 0 read row 2. Sessions that are skipped still count in size, which keeps
     * the rows aligned. A row missing from a short file is skipped.
     */
    private List<TwampTestResult> persistResult(List<String> testTimes, long period, List<String> sessionIds, List<String> results, long ip) {
        List<TwampTestResult> resultsList = new ArrayList<>(20);
        int size = sessionIds.size();
         
        for (int i = 0; i < testTimes.size(); i++) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            long deviceTime = 0L;
            try {
                // Times are parsed as UTC "yyyy-MM-dd HH:mm". The results of an unparseable time
                // are skipped.
                deviceTime = simpleDateFormat.parse(testTimes.get(i)).getTime();
            } catch (ParseException e) {
                LOGGER.error("parse timer error,time is {}", testTimes.get(i));
                continue;
            }
            for (int j = 0; j < size; j++) {
                String idStr = sessionIds.get(j);
                if (!NumberUtils.isCreatable(idStr)) {
                    // skip caculator,cause sessionId is not a number
                    continue;
                }
                int sessionId = Integer.parseInt(idStr);
                // A test is found by the number from the file name together with the session id.
                // Sessions with no entry, or with a test id below 1, are skipped.
                OwnerRelationVo vo = TwampSessionCache.INSTANCE.get(ip, sessionId);
                if (null == vo) {
                    LOGGER.error("cannot find twamptest id ip:{},sessionId:{}", ip, sessionId);
                    continue;
                }
                if (1 > vo.getTestId()) {
                    LOGGER.error("twamptest id < 1, ip:{},sessionId:{}", ip, sessionId);
                    continue;
                }
                int index = i * size + j;
                if (index >= results.size()) {
                    continue;
                }
                String resultStr = results.get(index);
                // The result is stamped at the end of its interval. For example, a start at 10:00
                // UTC with a 5 minute interval gives 10:05 UTC.
                TwampTestResult result = parse(vo, deviceTime + period, resultStr);
                if (null != result) {
                    resultsList.add(result);
                }
            }
        }
        return resultsList;
    }

    private TwampTestResult parse(OwnerRelationVo vo, long time, String resultStr) {
        TwampTestResult result = new TwampTestResult();
        result.setSuperTestId(vo.getSuperTestId());
        long testid = vo.getTestId();
        result.setTestId(testid);
        // The instance id is fixed at -1, and the insert time is the moment of parsing.
        result.setResInsId(-1L);
        result.setInsertTimeId(System.currentTimeMillis());
        
        // A row beginning with E3 yields null, so the caller drops it.
        if (resultStr.startsWith("E3")) {
            LOGGER.error("Invalid twamp results! TestId:" + testid);
            result.setTestFinished(EnumTestFinished.FINISH);
            result.setCompletions(EnumTestCompletions.NO_RESULT);
            result.setResultState(EnumTestResultState.FAILED);
            return null;
        }
        
        result.setTestFinished(EnumTestFinished.FINISH);
        result.setCompletions(EnumTestCompletions.SUCCESS);
        result.setResultState(EnumTestResultState.OK);
        result.setTestTime(time);
        
        String[] resultArray = resultStr.split(",");
        // Field 0 is the probes sent. A non-numeric or non-positive value yields null.
        int sentProbes = NumberUtils.isCreatable(resultArray[0]) ?  Integer.parseInt(resultArray[0]) : 0;
        if (sentProbes <= 0) {
            LOGGER.error("sentProbes <= 0 twamp test fail! TestId:" + testid);
            return null;
        }
        result.setSentProbes(sentProbes);
        // Field 1 is the probe responses. calculate() is called only after both counts are set,
        // and the loss ratio used for the thresholds below is read after it.
        result.setProbeResponses(NumberUtils.isCreatable(resultArray[1]) ?  Integer.parseInt(resultArray[1]) : 0);
        result.calculate();
        // E3 appearing later in the row keeps the result as a failure with its probe counts, but
        // with no delay, jitter or threshold data. Its error packet count is set to -2 when the
        // row has more than 20 fields.
        if (resultStr.contains("E3")) {
            LOGGER.error("twamp test fail! TestId:" + testid);
            result.setCompletions(EnumTestCompletions.FAILURE);
            result.setResultState(EnumTestResultState.FAILED);
            if (hasErrorPktCount(resultArray)) {
                result.setErrorPktCount(NEG_TWO);
            }
            return result;
        }
        setDelayData(result, resultArray);
        // Loss, delay and jitter are each checked against their own thresholds, under indicator
        // ids 10001, 10002 and 10003.
        result.setNumOfOutThresholdLossRatio(overThresholdUtil.computeOverThreshold(result.getTestType(), result.getTestId(), result.getPacketLossRatio(), LOSSRATIO_INDICATOR_ID));
        result.setNumOfOutThresholdDelay(overThresholdUtil.computeOverThreshold(result.getTestType(), result.getTestId(), result.getDelay(), DELAY_INDICATOR_ID));
        result.setNumOfOutThresholdJitter(overThresholdUtil.computeOverThreshold(result.getTestType(), result.getTestId(), result.getJitter(), JITTER_INDICATOR_ID));
        
        return result;
    }

    /**
     * Reads fixed positions in the row. Delay is field 4 divided by field 5; for example, 120 over
     * 40 packets gives 3.0. Fields 6 and 7 are the RTT maximum and minimum. Jitter is field 8 over
     * field 9, with fields 10 and 11 its maximum and minimum. The row must have at least 12
     * fields, or indexing throws.
     */
    private void setDelayData(TwampTestResult result, String[] resultArray) {
        float totalDelay = getFloatResult(resultArray, 4);
        int pkts = getIntResult(resultArray, 5);
        float delay = getFloatResult(totalDelay, pkts);
        result.setDelay(delay);
        
        float rttMax = getFloatResult(resultArray, 6);
        result.setRttMax(rttMax);
        
        float rttMin = getFloatResult(resultArray, 7);
        result.setRttMin(rttMin);
        
        float totalJitter = getFloatResult(resultArray, 8);
        pkts = getIntResult(resultArray, 9);
        float jitter = getFloatResult(totalJitter, pkts);
        result.setJitter(jitter);
        
        float jitterMax = getFloatResult(resultArray, 10);
        result.setJitterMax(jitterMax);
        
        float jitterMin = getFloatResult(resultArray, 11);
        result.setJitterMin(jitterMin);
        if (hasErrorPktCount(resultArray)) {
            // The error packet count comes from field 20 only when that field exists. A
            // non-numeric value there gives 0.
            result.setErrorPktCount(NumberUtils.isCreatable(resultArray[20]) ?  Integer.parseInt(resultArray[20]) : 0);
        }
    }

    /**
     * A zero count gives -1 instead of the Infinity or NaN that float division would produce.
     */
    private float getFloatResult(float totalDelay, int pkts) {
        return (0 == pkts) ? -1 : totalDelay / pkts;
    } 

    /**
     * A non-numeric field reads as 0.
     */
    private float getFloatResult(String[] resultArray, int numberParam) {
        return NumberUtils.isCreatable(resultArray[numberParam]) ?  Float.parseFloat(resultArray[numberParam]) : 0;
    }
    
    private int getIntResult(String[] resultArray, int numberParam) {
        return NumberUtils.isCreatable(resultArray[numberParam]) ?  Integer.parseInt(resultArray[numberParam]) : 0;
    }

    /**
     * True when the row has at least 21 fields, so index 20 can be read.
     */
    private boolean hasErrorPktCount(String[] resultArray) {
        return resultArray.length > 20;
    }
    
    public void setMaxFileSize(long maxFileSize) {
        this.maxFileSize = maxFileSize;
    }   
}
