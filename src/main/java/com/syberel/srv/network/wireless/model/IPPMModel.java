/*
 * Turns every CSV file in a directory into IPPMModel rows, one per data line, and deletes each
 * file after reading it. analysisIPPMModel gets the raw string rows from analysisCsv, then treats
 * each row's time and pool id as required fields and its two means as optional ones. Equality and
 * hash code use only neName, ipPoolId and ipPoolPHB, so two rows for the same pool at different
 * times or with different means compare equal.
 */
package com.syberel.srv.network.wireless.model;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.syberel.srv.network.wireless.util.io.CSVReaderEx;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.springframework.util.CollectionUtils;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@EqualsAndHashCode(of = {"neName", "ipPoolId", "ipPoolPHB"})
public class IPPMModel {
    private static final Logger logger = OssLogFactory.getLogger(IPPMModel.class);

    // Epoch milliseconds of the row's minute, read in the JVM default time zone by
    // parseToStartTime.
    private long startTime;

    private String neName;

    private int ipPoolId;

    private String ipPoolPHB;

    private double dropMeans;

    private double delayMeans;

    // Columns are 0 time, 1 neName, 2 pool id, 3 PHB, 4 drop mean, 5 delay mean. A row with a bad
    // time or pool id is dropped, while a bad or missing mean keeps the row with 0.0.
    public static List<IPPMModel> analysisIPPMModel(String path, String[] header) {
        List<String[]> results = analysisCsv(path, header);
        List<IPPMModel> ipPMModelList = new ArrayList<>(results.size());
        if (CollectionUtils.isEmpty(results)) {
            logger.error("analysisCsv result is empty");
            return ipPMModelList;
        }
        for (String[] result : results) {
            IPPMModel model = new IPPMModel();
            try {
                model.parseToStartTime(result[0]);
                model.setIpPoolId(Integer.parseInt(result[2]));
            } catch (ParseException e) {
                logger.error("Failed to convert date format from quality report");
                continue;
            } catch (RuntimeException ee) {
                // Catches a non-numeric pool id, a null time, or a row too short to reach index 2;
                // such rows are skipped without a log entry, unlike a bad time.
                continue;
            }
            try {
                model.setDropMeans(Double.parseDouble(result[4]));
            } catch (RuntimeException e) {
                logger.error("dropmeans convert failed,{}", e.getMessage());
            }
            try {
                model.setDelayMeans(Double.parseDouble(result[5]));
            } catch (RuntimeException e) {
                logger.error("delaymeans convert failed,{}", e.getMessage());
            }
            model.setNeName(result[1]);
            model.setIpPoolPHB(result[3]);
            ipPMModelList.add(model);
        }
        return ipPMModelList;
    }

    // Reads every entry of the directory at path in listFiles order, appending its rows and
    // deleting each file once read; a missing path, or a path that is a plain file, gives an empty
    // list. The first entry that is not a regular file ends the scan, returning what was read so
    // far and leaving the remaining files in place.
    private static List<String[]> analysisCsv(String path, String[] header) {
        File file = new File(path);
        List<String[]> result = new ArrayList<>();
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files == null) {
                return result;
            }
            for (File f : files) {
                if (!f.isFile()) {
                    logger.error("quality csv file is not existed, filename");
                    return result;
                }
                CSVReaderEx reader = new CSVReaderEx(f, header);
                result.addAll(reader.readAll());
                // A failed delete is only logged, so the same file's rows are read again on a
                // later call with the same path.
                boolean deleted = f.delete();
                if (!deleted) {
                    logger.error("delete the file error");
                }
            }
        }
        return result;
    }

    /**
     * 时间格式转换
     *
     * @param timeString
     * @throws ParseException
     */
    public void parseToStartTime(String timeString) throws ParseException {
        // Parsing matches only a prefix of the text, so trailing text such as seconds is ignored
        // rather than rejected.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
        Date date = sdf.parse(timeString);
        startTime = date.getTime();
    }
}
