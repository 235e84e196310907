/*
 * Reads every CSV file in a directory into rows, deletes each file, and reduces the rows to one
 * NodebModel per nodebName holding the largest rxMeanSpeed seen. Column 0 is the time, 1 the name
 * and 2 the speed; a row whose time or speed fails to parse is skipped. The reduction goes through
 * a HashMap keyed by name, so the returned list has no set order.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class NodebModel {
    private static final Logger logger = OssLogFactory.getLogger(NodebModel.class);

    private long startTime;

    private String nodebName;

    private long rxMeanSpeed;

    public static List<NodebModel> analysisNodebModel(String path, String[] header) {
        List<String[]> results = analysisCsv(path, header);
        Map<String, NodebModel> nodebModelMap = new HashMap<>();
        for (String[] result : results) {
            String nodebName = result[1];
            NodebModel model = new NodebModel();
            long rxMeanSpeed = 0;
            try {
                model.parseToStartTime(result[0]);
                rxMeanSpeed = Long.parseLong(result[2]);
            }  catch (ParseException e) {
                logger.error("Failed to convert date format from flow report");
                continue;
            } catch (RuntimeException ee) {
                continue;
            }

            model.setNodebName(nodebName);
            // The first valid row for a name becomes the stored model and keeps its startTime;
            // later rows only raise its rxMeanSpeed, for example speeds 120 then 80 leave 120 with
            // the first row's time.
            NodebModel existing = nodebModelMap.get(nodebName);
            if (existing != null) {
                rxMeanSpeed = Math.max(rxMeanSpeed, existing.getRxMeanSpeed());
                existing.setRxMeanSpeed(rxMeanSpeed);
            } else {
                model.setRxMeanSpeed(rxMeanSpeed);
                nodebModelMap.put(nodebName, model);
            }
        }
        return new ArrayList<>(nodebModelMap.values());
    }

    /**
     * Same directory scan as IPPMModel.analysisCsv: each file is read then deleted, the first
     * non-file entry stops the scan, and a missing or non-directory path gives an empty list.
     */
    private static List<String[]> analysisCsv(String path, String[] header) {
        File file = new File(path);
        List<String[]>  result = new ArrayList<>();
        if (file.exists()) {
            File[] files = file.listFiles();
            if (null == files) {
                return result;
            }
            for (File f : files) {
                if (!f.isFile()) {
                    logger.error("flow csv file is not existed, filename");
                    return result;
                }
                CSVReaderEx reader = new CSVReaderEx(f, header);
                result.addAll(reader.readAll());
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
     * @param timeString
     * @throws ParseException
     */
    public void parseToStartTime(String timeString) throws ParseException {
        // Uses the JVM default locale and time zone, unlike the fixed English locale in IPPMModel;
        // the result is epoch milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = sdf.parse(timeString);
        startTime = date.getTime();
    }
}
