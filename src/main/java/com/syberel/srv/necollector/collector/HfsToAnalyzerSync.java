/*
 * Moves data files from five HFS work directories to local directories on the AnalyzerServer. A
 * static map ties each remote HFS directory to a pair of paths: the node-local HFS copy (key 0)
 * and the copy target (key 1). At class load the map is filled, and missing HFS directories are
 * created, only when the host reports exactly one IP. sync pulls each non-empty remote directory
 * into its local HFS copy, copies that copy to the target, then deletes the copied remote files
 * and every local HFS file. expire removes remote files older than 100 minutes, and
 * modifyDirsMapCache points the two twamp entries at a new target base.
 */
package com.syberel.srv.necollector.collector;

import com.huawei.nce.hfs.api.HFSFile;
import com.huawei.nce.hfs.api.HFSUtil;
import com.huawei.sqm.platform.IPUtils;
import com.utraffic.cbb.common.util.JsonUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@code HfsToAnalyzerSync} HFS文件系统和AnalyzerServer文件系统同步任务。
 **/
public final class HfsToAnalyzerSync {
    private static final Logger LOG = LoggerFactory.getLogger(HfsToAnalyzerSync.class);

    /**
     * nodebUtraffic数据临时存放目录
     */
    private static final String FLOW_DIR = "nodebUtraffic";

    /**
     * SFTP到HFS的临时存放目录，格式： xxx/xxx/.../xxx(/)，效果：/xxx/xxx/.../xxx
     */
    private static final String HFS_SFTP_WORK_DIR;

    /**
     * AnalyzerServer本地目录，格式： xxx/xxx/.../xxx(/)，效果：/xxx/xxx/.../xxx
     */
    private static final String LOCAL_DIR;

    /**
     * HFS文件系统twamp0数据临时存放目录，格式： xxx/xxx/.../xxx，效果：(/)xxx/xxx/.../xxx(/)
     */
    private static final String TWAMP0_DIR;

    /**
     * HFS文件系统twamp1数据临时存放目录，格式： xxx/xxx/.../xxx，效果：(/)xxx/xxx/.../xxx(/)
     */
    private static final String TWAMP1_DIR;

    /**
     * HFS文件系统nodebUtraffic关联数据临时存放目录，格式： xxx/xxx/.../xxx，效果：(/)xxx/xxx/.../xxx(/)
     */
    private static final String TS_REL_DIR;

    /**
     * HFS文件系统nodebUtraffic基站数据临时存放目录，格式： xxx/xxx/.../xxx，效果：(/)xxx/xxx/.../xxx(/)
     */
    private static final String TS_NODEB_DIR;

    /**
     * HFS文件系统nodebUtraffic ippm数据临时存放目录，格式： xxx/xxx/.../xxx，效果：(/)xxx/xxx/.../xxx(/)
     */
    private static final String TS_IPPM_DIR;

    /**
     * HFS文件权限
     */
    private static final int FILE_PERMISSION = 0770;

    /**
     * HFS文件系统保留时间（100分钟）
     */
    private static final int EXPIRED_TIME = 6000 * 1000;

    /**
     * HFS远端目录与本地目录的映射缓存
     */
    private static final Map<String, Map<Integer, String>> DIRS_MAP;

    static {
        // Splitting on the separator and rejoining with a leading separator and no trailing one
        // turns "hfs_protect" into "/hfs_protect" where the separator is "/". The backslash
        // escapes the separator for the regex split.
        HFS_SFTP_WORK_DIR = Arrays.stream(("hfs_protect").split("\\" + File.separator))
            .collect(Collectors.joining(File.separator, File.separator, ""));

        // Gives "/opt/backup/ftpboot/ftproot" with a "/" separator and no trailing separator, so
        // the directory suffixes below supply the joining slash.
        LOCAL_DIR = Arrays.stream(("opt" + File.separator + "backup" + File.separator + "ftpboot" + File.separator + "ftproot").split("\\" + File.separator))
            .collect(Collectors.joining(File.separator, File.separator, ""));

        // With a trailing separator as well, "twamp0" becomes "/twamp0/", ready to append to a
        // base without a trailing slash. The three nodebUtraffic directories below take the same
        // form, e.g. "/nodebUtraffic/nodeb/".
        TWAMP0_DIR = Arrays.stream(("twamp0").split("\\" + File.separator))
            .collect(Collectors.joining(File.separator, File.separator, File.separator));

        TWAMP1_DIR = Arrays.stream(("twamp1").split("\\" + File.separator))
            .collect(Collectors.joining(File.separator, File.separator, File.separator));

        TS_REL_DIR = Arrays.stream((FLOW_DIR + File.separator + "releation").split("\\" + File.separator))
            .collect(Collectors.joining(File.separator, File.separator, File.separator));

        TS_NODEB_DIR = Arrays.stream((FLOW_DIR + File.separator + "nodeb").split("\\" + File.separator))
            .collect(Collectors.joining(File.separator, File.separator, File.separator));

        TS_IPPM_DIR = Arrays.stream((FLOW_DIR + File.separator + "ippm").split("\\" + File.separator))
                .collect(Collectors.joining(File.separator, File.separator, File.separator));

        DIRS_MAP = new HashMap<>(5);

        // With any IP count other than one the map stays empty, so sync and expire iterate nothing
        // and no HFS directory is created, until modifyDirsMapCache adds the two twamp entries.
        if (1 == IPUtils.getAllIp().size()) {
            initDirsMapCache();
            checkExistsAndCrtHfsDir();
        }
    }

    private HfsToAnalyzerSync() {}

    private static void checkExistsAndCrtHfsDir() {
        DIRS_MAP.keySet().stream()
            .forEach(hfsPath -> {
                HFSFile hfsFile = new HFSFile(hfsPath);
                LOG.warn("[CheckExistsAndCrtHFSDir]RemoteHfsDir {} {}", hfsPath, hfsFile.exists() ? "Exist" : "NotExist");
                if (hfsFile == null || !hfsFile.exists()) {
                    crtHfsDirs(hfsPath);
                }
            });
    }

    /**
     * Creates each missing ancestor of hfsPath top-down. The path is split on "/", and for each
     * level from 1 the earlier segments plus the current one are rebuilt with separators and a
     * trailing separator. An existing level is logged and skipped, and a deeper level is only
     * created after its parent.
     */
    private static void crtHfsDirs(String hfsPath) {
        String[] dirs = hfsPath.split("\\/");
        for (int level = 1; level < dirs.length; level++) {
            String dir = dirs[level];
            StringBuilder sb = new StringBuilder();
            for (int levelDir = 0; levelDir < level; levelDir++) {
                sb.append(File.separator).append(dirs[levelDir]);
            }
            sb.append(File.separator).append(dir).append(File.separator);
            HFSFile curr = new HFSFile(sb.toString());
            if (curr.exists()) {
                LOG.warn("[CrtHFSDirs]RemoteHfsDir {} {}", sb.toString(), curr.exists() ? "Exist" : "NotExist");
                continue;
            }
            // The mkdir, the chmod to 0770 and afterWrite run as log arguments, evaluated left to
            // right, so removing or reordering this log statement changes the directory creation
            // itself. afterWrite is passed the full hfsPath, not the level just made.
            LOG.warn("[CrtHFSDirs]CreateHFSDir {} {}, ChmodResult {}, AfterWriteResult {}.",
                hfsPath,
                curr.mkdir(),
                curr.chmod(FILE_PERMISSION),
                HFSUtil.afterWrite(hfsPath));
        }
    }

    private static void initDirsMapCache() {
        // Each key is the HFS work directory combined with one data subdirectory, and that same
        // subdirectory ends both paths in its value pair.
        DIRS_MAP.put(HFSUtil.combineHFSDir(HFS_SFTP_WORK_DIR, TWAMP0_DIR), newMap(LOCAL_DIR, TWAMP0_DIR));
        DIRS_MAP.put(HFSUtil.combineHFSDir(HFS_SFTP_WORK_DIR, TWAMP1_DIR), newMap(LOCAL_DIR, TWAMP1_DIR));
        DIRS_MAP.put(HFSUtil.combineHFSDir(HFS_SFTP_WORK_DIR, TS_REL_DIR), newMap(LOCAL_DIR, TS_REL_DIR));
        DIRS_MAP.put(HFSUtil.combineHFSDir(HFS_SFTP_WORK_DIR, TS_NODEB_DIR), newMap(LOCAL_DIR, TS_NODEB_DIR));
        DIRS_MAP.put(HFSUtil.combineHFSDir(HFS_SFTP_WORK_DIR, TS_IPPM_DIR), newMap(LOCAL_DIR, TS_IPPM_DIR));
        LOG.warn("[DirsMapCache]InitDirsMapCache DirsMapCache is {}.", JsonUtil.toJson(DIRS_MAP));
    }

    /**
     * 0：HFS本地目录，1：同步目标目录
     */
    private static Map<Integer, String> newMap(String localDir, String dir) {
        Map<Integer, String> map = new HashMap<>(2);
        // Example: for dir "/twamp0/", key 0 is the HFS root followed by "/hfs_protect/twamp0/",
        // and with LOCAL_DIR key 1 is "/opt/backup/ftpboot/ftproot/twamp0/".
        map.put(0, HFSUtil.getHFSRoot().concat(HFS_SFTP_WORK_DIR).concat(dir));
        map.put(1, localDir.concat(dir));
        return map;
    }

    /**
     * Only the two twamp entries are replaced, each with a target of homeDir, a separator, workDir
     * and the twamp subdirectory; the nodebUtraffic entries keep LOCAL_DIR. The put runs
     * regardless of the IP check, so this can fill an otherwise empty map, but it does not create
     * the HFS directories.
     */
    public static void modifyDirsMapCache(String homeDir, String workDir) {
        DIRS_MAP.remove(HFSUtil.combineHFSDir(HFS_SFTP_WORK_DIR, TWAMP0_DIR));
        DIRS_MAP.remove(HFSUtil.combineHFSDir(HFS_SFTP_WORK_DIR, TWAMP1_DIR));
        DIRS_MAP.put(HFSUtil.combineHFSDir(HFS_SFTP_WORK_DIR, TWAMP0_DIR), newMap(homeDir.concat(File.separator).concat(workDir), TWAMP0_DIR));
        DIRS_MAP.put(HFSUtil.combineHFSDir(HFS_SFTP_WORK_DIR, TWAMP1_DIR), newMap(homeDir.concat(File.separator).concat(workDir), TWAMP1_DIR));
        LOG.warn("[DirsMapCache]ModifyDirsMapCache DirsMapCache is {}.", JsonUtil.toJson(DIRS_MAP));
    }

    /**
     * 同步数据
     */
    public static void sync() {
        LOG.warn("[SYNC]BeginTimeIs {}.", System.currentTimeMillis());
        DIRS_MAP.keySet().stream()
            .forEach(remoteHFSDir -> {
                HFSFile remoteHfsDirectory = new HFSFile(remoteHFSDir);
                if (remoteHfsDirectory == null || !remoteHfsDirectory.exists()) {
                    LOG.error("[SYNC]RemoteHfsDir is null or notExists.");
                    return;
                }

                // A directory holding only temp-suffixed files is treated as still being written
                // and is left for a later run.
                File[] subLst = remoteHfsDirectory.listFiles();
                if (subLst == null || subLst.length == 0 || assertIsAllTmpFile(subLst)) {
                    LOG.warn("[SYNC]RemoteHfsDir {} Empty or IsAllTmpFile.", remoteHFSDir);
                    return;
                }
                LOG.warn("[SYNC]BeginSyncFromServer.");
                // Pulls the remote directory into the node-local HFS path stored under key 0. Any
                // non-zero result skips the copy and every deletion for this directory, so its
                // remote files remain for the next sync.
                int syncRet = HFSUtil.syncFromServer(remoteHFSDir, true);
                LOG.warn("[SYNC]SyncFromServerDir {}. SyncRet is {}, it must be zero.", remoteHFSDir, syncRet);
                if (syncRet != 0) {
                    return;
                }

                String localHfsDir = DIRS_MAP.get(remoteHFSDir).get(0);
                String targetDir = DIRS_MAP.get(remoteHFSDir).get(1);
                LOG.warn("[SYNC]BeginCopyFrom {} To {}.", localHfsDir, targetDir);

                File localHfsDirectory = new File(localHfsDir);
                // Temp files are removed from the local HFS copy first so they are not copied to
                // the target. If listFiles returns null, because the directory is missing or
                // unreadable, this step is skipped.
                Optional.ofNullable(localHfsDirectory.listFiles())
                    .ifPresent(files -> {
                        Arrays.stream(files)
                            .filter(file -> assertIsTmpFile(file.getName()))
                            .forEach(file -> LOG.warn("[SYNC]DeleteTempFileOnLocalHfsDir {} {}.", file.getName(), file.delete()));
                    });

                File targetDirectory = new File(targetDir);
                try {
                    // preserveFileDate is false, so the copies get the current time as their
                    // modification time. Same-named files already in the target are overwritten.
                    FileUtils.copyDirectory(localHfsDirectory, targetDirectory, false);
                    LOG.warn("[SYNC]EndCopy.");
                    // Only remote files that were copied are deleted: temp-suffixed files, and files
                    // that arrived after the sync, stay for the next run. Every local file is
                    // deleted.
                    deleteRemoteHfsFiles(remoteHfsDirectory, localHfsDirectory);
                    deleteLocalHfsFiles(localHfsDirectory);
                    LOG.warn("[SYNC]EndDelete.");
                } catch (IOException e) {
                    // On a copy failure neither remote nor local files are deleted, so the data is
                    // retried on the next sync, unless expire removes the remote files after 100
                    // minutes.
                    LOG.error("[SYNC]IOExcption .");
                }
            });
        LOG.warn("[SYNC]EndTimeIs {}.", System.currentTimeMillis());
    }

    /**
     * Returns true when every name carries a temp suffix, e.g. ["a.zip.tmp", "b.txt.hw!"] gives
     * true while ["a.zip.tmp", "b.zip"] gives false. Both the full name list and the non-temp name
     * list are logged.
     */
    private static boolean assertIsAllTmpFile(File[] subLst) {
        List<String> names = new ArrayList<>(subLst.length);
        List<String> allNames = new ArrayList<>(subLst.length);
        String name;
        for (File file : subLst) {
            name = file.getName();
            allNames.add(name);
            if (assertIsTmpFile(name)) {
                continue;
            }
            names.add(name);
        }
        LOG.warn("[SYNC]AllFileOnRemoteHfsDir is {}.", JsonUtil.toJson(allNames));
        LOG.warn("[SYNC]NotTmpFileOnRemoteHfsDir is {}.", JsonUtil.toJson(names));
        return names.isEmpty();
    }

    /**
     * A remote file is deleted only if it is not temp-suffixed and a same-named file exists in the
     * local HFS copy, so this must run before deleteLocalHfsFiles empties that copy. The cast
     * requires listFiles of an HFSFile to return HFSFile elements.
     */
    private static void deleteRemoteHfsFiles(HFSFile remoteHfsDir, File localHfsDir) {
        Optional.ofNullable(remoteHfsDir.listFiles())
            .ifPresent(files -> {
                Arrays.stream(files)
                    .filter(file -> !assertIsTmpFile(file.getName()))
                    .filter(file -> new File(localHfsDir, file.getName()).exists())
                    .forEach(file -> {
                        HFSFile hfsFile = (HFSFile) file;
                        LOG.warn("[SYNC]DeleteFileOnRemoteHfsDir {} {}.", hfsFile.getName(), hfsFile.delete());
                    });
            });
    }

    /**
     * Matches by suffix only: "x.zip.tmp" and "x.tmp!" count as temp, while "x.tmp" and "x.zip" do
     * not.
     */
    private static boolean assertIsTmpFile(String fileName) {
        return StringUtils.endsWithAny(fileName,
            ".zip.tmp",
            ".txt.tmp",
            ".tmp!",
            ".zip.hw!",
            ".txt.hw!");
    }

    /**
     * Deletes every direct entry without recursion. A non-empty subdirectory fails to delete, and
     * the false result is only logged.
     */
    private static void deleteLocalHfsFiles(File localHfsDir) {
        Optional.ofNullable(localHfsDir.listFiles())
            .ifPresent(files -> {
                Arrays.stream(files)
                    .forEach(file -> {
                        LOG.warn("[SYNC]DeleteFileOnLocalHfsDir {} {}.", file.getName(), file.delete());
                    });
            });
    }

    /**
     * Unlike sync, this deletes by age regardless of suffix, so within this class it is the path
     * that clears temp files left on the remote side.
     */
    public static void expire() {
        DIRS_MAP.keySet()
            .stream()
            .forEach(remoteHfsDir -> {
                HFSFile remoteHfsDirectory = new HFSFile(remoteHfsDir);
                if (remoteHfsDirectory == null || !remoteHfsDirectory.exists() || !remoteHfsDirectory.isDirectory() || ArrayUtils.isEmpty(remoteHfsDirectory.listFiles())) {
                    LOG.warn("[Expire]RemoteHfsDir is null or notExists or notDirectory or empty.");
                    return;
                }
                LOG.warn("[Expire]BeginTimeIs {}.", System.currentTimeMillis());
                Optional.ofNullable(remoteHfsDirectory.listFiles())
                    .ifPresent(files -> {
                        Arrays.stream(files)
                            .forEach(file -> {
                                HFSFile hfsFile = (file instanceof HFSFile) ? (HFSFile) file : null;
                                // Subdirectories and entries that are not HFSFile instances are
                                // skipped, so expiry touches only the directory's direct regular
                                // files.
                                if (hfsFile == null || !hfsFile.exists() || !hfsFile.isFile()) {
                                    return;
                                }
                                // EXPIRED_TIME is 6,000,000 ms. A file last modified exactly 100
                                // minutes ago is deleted, while one modified 5,999,999 ms ago is
                                // kept.
                                if (System.currentTimeMillis() - hfsFile.lastModified() >= EXPIRED_TIME) {
                                    LOG.warn("[Expire]DeleteFileOnRemoteHfsDir {} {}.", hfsFile.getHFSPath(), hfsFile.delete());
                                }
                            });
                    });
                LOG.warn("[Expire]EndTimeIs {}.", System.currentTimeMillis());
            });
    }
}
