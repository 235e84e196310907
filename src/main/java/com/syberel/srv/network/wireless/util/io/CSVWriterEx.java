/*
 * Writes rows of arbitrary objects to a UTF-8 CSV file, and separately sends a finished file to a
 * dataset file connection. The two static methods do not depend on each other, and both log
 * failures instead of throwing.
 */
package com.syberel.srv.network.wireless.util.io;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.cloudsop.odaehelper.api.conn.DatasetConnHelper;
import com.huawei.cloudsop.odaehelper.api.conn.file.FileEvent;
import com.huawei.cloudsop.odaehelper.api.conn.file.IFileDatasetConn;
import com.huawei.cloudsop.odaehelper.api.exception.DatasetNotFoundException;
import com.huawei.cloudsop.odaehelper.api.exception.ServerException;
import com.opencsv.CSVWriter;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CSVWriterEx {
    private static final Logger LOGGER = OssLogFactory.getLogger(CSVWriterEx.class);
    public static void writeToCsv(String filePath, String[] header, List<Object[]> content) {
        // With no open options the file is created or truncated; try-with-resources flushes and
        // closes it.
        try (CSVWriter writer = new CSVWriter(Files.newBufferedWriter(Paths.get(filePath), StandardCharsets.UTF_8))) {
            // false turns off quoting every field, so opencsv quotes only values that need it; the
            // header is written first.
            writer.writeNext(header, false);
            for (Object[] row : content) {
                String[] line = new String[row.length];
                for (int i = 0; i < row.length; i++) {
                    // Null cells become empty strings and anything else goes through
                    // String.valueOf, e.g. Integer 5 becomes "5".
                    line[i] = (row[i] == null) ? "" : String.valueOf(row[i]);
                }
                writer.writeNext(line, false);
            }
        } catch (IOException ex) {
            LOGGER.error("write csv file[{}] failed.", filePath);
            LOGGER.error("", ex);
        }
    }
    public static int uploadCSV2Odae(String filePath) {
        try {
            // The file connection is created with an empty parameter map.
            Map<String, Object> parms = new HashMap<>();
            DatasetConnHelper helper = DatasetConnHelper.getInstance();
            // Policy and dataset names are fixed here, so every uploaded file goes to the same
            // dataset.
            String policyName = "time_floor_1H";
            FileEvent fileEvent = new FileEvent(filePath, policyName);
            IFileDatasetConn fileDataSetConn = helper.createFileConn("csv_data_res_8040_60_wire", parms);
            // sendEvent's int result is returned unchanged.
            return fileDataSetConn.sendEvent(fileEvent, false, false);
        } catch (DatasetNotFoundException | ServerException | IOException ex) {
            LOGGER.error("upload resource file[{}] failed.", filePath);
            LOGGER.error("", ex);
            // Any of the three caught failures returns 0 after logging the path and stack trace.
            return 0;
        }
    }
}
