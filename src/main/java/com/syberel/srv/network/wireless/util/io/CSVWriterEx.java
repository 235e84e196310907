package com.syberel.srv.network.wireless.util.io;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.cloudsop.odaehelper.api.conn.DatasetConnHelper;
import com.huawei.cloudsop.odaehelper.api.conn.file.FileEvent;
import com.huawei.cloudsop.odaehelper.api.conn.file.IFileDatasetConn;
import com.huawei.cloudsop.odaehelper.api.exception.DatasetNotFoundException;
import com.huawei.cloudsop.odaehelper.api.exception.ServerException;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CSVWriterEx {
    private static final Logger LOGGER = OssLogFactory.getLogger(CSVWriterEx.class);
    public static void writeToCsv(String filePath, String[] header, List<Object[]> content) {
    }
    public static int uploadCSV2Odae(String filePath) {
        try {
            Map<String, Object> parms = new HashMap<>();
            DatasetConnHelper helper = DatasetConnHelper.getInstance();
            String policyName = "time_floor_1H";
            FileEvent fileEvent = new FileEvent(filePath, policyName);
            IFileDatasetConn fileDataSetConn = helper.createFileConn("csv_data_res_8040_60_wire", parms);
            return fileDataSetConn.sendEvent(fileEvent, false, false);
        } catch (DatasetNotFoundException | ServerException | IOException ex) {
            LOGGER.error("upload resource file[{}] failed.", filePath);
            LOGGER.error("", ex);
            return 0;
        }
    }
}
