/*
 * Runs one inventory sync end to end for a resource type. It wipes and recreates a local csv
 * directory, pages EVPN link data into CSV files, zips them to a path inside the HFS root and
 * uploads that path. Each stage advances the task's progress (1, 10, up to 60, 80, 90), and the
 * task always ends at 100. A failure in any stage, including the HFS path check or a nonzero
 * upload result, leaves errcode 1002; success keeps the default.
 */
package com.syberel.srv.invcollector.ipran;

import com.huawei.bsp.deploy.util.DefaultEnvUtil;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.cloudsop.invidgenerator.sdk.IDGenerator;
import com.huawei.nce.analyzer.util.AnlyServiceException;
import com.huawei.nce.analyzer.util.Logger;
import com.huawei.nce.analyzer.util.LoggerFactory;
import com.huawei.nce.hfs.api.HFSUtil;
import com.huawei.sqm.util.JsonUtil;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

public class ResSyncHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(ResSyncHandler.class);
    /**
     * Number of ids requested per resource-id page.
     */
    private static final int PAGE_SIZE = 5000;
    private static final int PMS_RESID = 7015;
    private static final String ALL = "All";
    /**
     * Sixteen CSV columns: resId is a newly generated id for each row, and the rest are the keys
     * FileUtil.convert fills.
     */
    private static final List<String> HEAD =
        Arrays
            .asList("resId", "evpnResId", "resName", "vpnId", "showName", "serviceType", "srcDeviceID", "snkDeviceID",
                "srcIfmFdn", "snkIfmFdn", "srcIfmVlan", "snkIfmVlan", "srcVpnNodeType", "snkVpnNodeType", "srcVpnNodeId", "snkVpnNodeId");

    /**
     * Computed once at class load from the app share directory; the csv directory is this path
     * plus the resource type.
     */
    private static final String SYNC_ROOT_DIR = DefaultEnvUtil.getAppShareDir() + File.separator + "sync";
    private final String invResType;

    public void sync(final InvSyncTask syncTask) {
        boolean success = false;
        try {
            syncTask.setProgress(InvSyncTask.PROGRESS_START_SYNC);
            final String syncResCsvFileDir = getSyncResCsvFileDir();
            // The directory is emptied first so files from an earlier sync are not zipped again,
            // since CsvWriter numbers files from _0 and opens them for append.
            rmAndMkDir(syncResCsvFileDir, syncTask);
            if (!generateResDataCsvs(syncResCsvFileDir, syncTask)) {
                success = true;
                return;
            }

            final String hfsRelativePath = syncTask.getReq().getHfsPath();
            final String syncResZipFilePath = getSyncResZipFilePath(hfsRelativePath);
            // The path check runs before zipping, so a request path that leads outside the HFS
            // root writes nothing.
            checkInHfsRoot(syncResZipFilePath);
            zipCsvFiles(syncResCsvFileDir, syncResZipFilePath, syncTask);
            uploadHfs(hfsRelativePath, syncTask);
            success = true;
        }
        catch (IOException | ServiceException ex) {
            LOGGER.error("sync EVPNLink ex.");
        }
        finally {
            // Progress reaches 100 in every outcome, so a caller must read errcode to tell success
            // from failure.
            syncTask.setProgress(InvSyncTask.PROGRESS_FINISH);
            if (!success) {
                syncTask.setErrcode(1002);
            }
        }
    }

    private void rmAndMkDir(final String syncResCsvFileDir, final InvSyncTask syncTask) {
        final File file = new File(syncResCsvFileDir);
        if (file.exists()) {
            // deleteQuietly removes the tree recursively and ignores failures. A failed mkdirs is
            // only logged; CsvWriter then tries to create the directory itself and throws if it
            // cannot.
            FileUtils.deleteQuietly(file);
        }
        final boolean isSuccess = file.mkdirs();
        LOGGER.warn("create csv dir result:{}, isExist={}", isSuccess, file.exists());
        syncTask.setProgress(InvSyncTask.PROGRESS_FINISH_PREPARE_CSV_DIR);
    }

    private String getHfsRootDir() {
        final String hfsRoot = HFSUtil.getHFSRoot();
        LOGGER.warn("hfsRoot={}", hfsRoot);
        return hfsRoot;
    }

    private void checkInHfsRoot(final String zipFilePath) throws IOException {
        // Canonical paths resolve .. and symbolic links before the comparison, and Path.startsWith
        // matches whole name elements. With root /hfs, /hfs/a/x.zip passes, while
        // /hfs/../etc/x.zip and /hfs2/x.zip fail.
        final File root = new File(getHfsRootDir()).getCanonicalFile();
        final File target = new File(zipFilePath).getCanonicalFile();
        if (!target.toPath().startsWith(root.toPath())) {
            throw new IOException("hfs path is outside hfs root");
        }
    }

    private void uploadHfs(final String relativeHfsFilePath, final InvSyncTask syncTask) throws IOException {
        // The relative path is passed, not the absolute zip path. Any result other than 0 becomes
        // an IOException, so the sync is marked failed.
        final int result = HFSUtil.syncToServer(relativeHfsFilePath, true);
        LOGGER.warn("syncToServer result={}", result);
        if (result != 0) {
            throw new IOException("syncToServer failed");
        }
        syncTask.setProgress(InvSyncTask.PROGRESS_FINISH_UPLOAD_FILE);
    }

    private boolean generateResDataCsvs(final String syncResCsvFileDir, final InvSyncTask syncTask) throws IOException,
        ServiceException {
        int genCsvEndProgress = InvSyncTask.PROGRESS_FINISH_CONVERT_FILE;
        // The per-page increment starts at 20 and grows by one each page (21, then 22), with
        // progress capped at 60.
        int eachProgress = InvSyncTask.QUERY_DATA;

        CsvWriter csvWriter = null;
        try {
            csvWriter = createCsvWriter(syncResCsvFileDir);

            int pageNum = 1;
            List<String> resIDs;
            // Pages through resource ids until a page returns fewer than PAGE_SIZE ids. A final
            // page of exactly 5000 costs one more query that returns empty. A failed query throws
            // and fails the sync.
            do {
                final QueryParam queryPara = new QueryParam();
                queryPara.setResTypeID(PMS_RESID);
                queryPara.setPageSize(PAGE_SIZE);
                queryPara.setQueryType(ALL);
                queryPara.setPageNum(pageNum++);
                resIDs = FileUtil.queryResID(queryPara);
                LOGGER.warn("evpn resId size= {}, sample= {}", resIDs.size(), JsonUtil.toJson(resIDs));
                final List<List<String>> splitResID = FileUtil.splitListString(resIDs);
                for (List<String> resID : splitResID) {
                    List<LinkDetail> invList = FileUtil.queryInv(resID);
                    List<Map<String, Object>> convertList = FileUtil.convert(invList);
                    for (final Map<String, Object> invData : convertList) {
                        // Every written row gets a freshly generated id in the resId column, so
                        // the same link gets different ids in different syncs.
                        final String commonUuid = IDGenerator.getInstance().createID();
                        invData.put("resId", commonUuid);
                        csvWriter.addRow(invData);
                    }
                }

                ++eachProgress;
                syncTask.addProgressIfLessThanMax(eachProgress, genCsvEndProgress);
            } while (resIDs.size() >= PAGE_SIZE);
        }
        finally {
            // The writer is closed even when a query throws, which flushes rows already written;
            // if closing also throws, that exception replaces the one in flight.
            if (csvWriter != null) {
                csvWriter.close();
            }
        }
        return true;
    }

    private void zipCsvFiles(final String syncResCsvFileDir, String zipFilePath, final InvSyncTask syncTask)
        throws IOException {
        // A false result, meaning the csv directory is missing, is only logged; progress still
        // moves to 80 and the upload goes ahead.
        final boolean result = FileUtil.zip(zipFilePath, syncResCsvFileDir);
        LOGGER.warn("zip file result={}", result);
        syncTask.setProgress(InvSyncTask.PROGRESS_FINISH_ZIP_FILE);
    }

    private CsvWriter createCsvWriter(final String syncResDir) throws AnlyServiceException {
        CsvWriter csvWriter = new CsvWriter(new File(syncResDir), invResType);
        // setHeaders opens the first file at once, so even a sync that finds no links leaves one
        // CSV holding only the header row.
        csvWriter.setHeaders(ResSyncHandler.HEAD);
        return csvWriter;
    }

    String getSyncResCsvFileDir() {
        return SYNC_ROOT_DIR + File.separator + invResType;
    }

    String getSyncResZipFilePath(String hfsRelativePath) {
        // The relative path is joined without normalization; checkInHfsRoot is what keeps the
        // result inside the root.
        return getHfsRootDir() + File.separator + hfsRelativePath;
    }

    public ResSyncHandler(final String invResType) {
        this.invResType = invResType;
    }
}
