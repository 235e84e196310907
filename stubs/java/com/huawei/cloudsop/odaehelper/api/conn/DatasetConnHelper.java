/*
 * Stand-in for the platform's dataset service client (com.huawei.cloudsop.odaehelper): each
 * dataset is a folder <data>/dataset/<name> (data folder: system property sqm.data.dir, default
 * "data"), and loading a file copies it there.
 */
package com.huawei.cloudsop.odaehelper.api.conn;

import com.huawei.cloudsop.odaehelper.api.conn.file.IFileDatasetConn;
import com.huawei.cloudsop.odaehelper.api.exception.DatasetNotFoundException;
import com.huawei.cloudsop.odaehelper.api.exception.ServerException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Map;

/**
 * Opens connections to file datasets.
 */
public final class DatasetConnHelper {
    private static final DatasetConnHelper INSTANCE = new DatasetConnHelper();

    private DatasetConnHelper() {
    }

    public static DatasetConnHelper getInstance() {
        return INSTANCE;
    }

    /**
     * A connection to the named file dataset; its folder is made when missing.
     *
     * @param datasetName the dataset, a plain folder name
     * @param params connection options; none are used here
     * @throws DatasetNotFoundException when the name is empty or not a plain folder name
     * @throws ServerException when the dataset folder cannot be made
     */
    public IFileDatasetConn createFileConn(String datasetName, Map<String, Object> params)
        throws DatasetNotFoundException, ServerException {
        if (datasetName == null || datasetName.isEmpty() || datasetName.contains("/")
            || datasetName.contains("\\") || datasetName.startsWith(".")) {
            throw new DatasetNotFoundException("no dataset " + datasetName);
        }
        Path dir = Paths.get(System.getProperty("sqm.data.dir", "data"), "dataset", datasetName);
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new ServerException("cannot open dataset " + datasetName, e);
        }
        return (event, flagA, flagB) -> {
            Path source = Paths.get(event.getFilePath());
            Files.copy(source, dir.resolve(source.getFileName()), StandardCopyOption.REPLACE_EXISTING);
            return 1;
        };
    }
}
