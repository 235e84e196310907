package com.syberel.srv.necollector.collector;

import com.huawei.sqm.SqmException;
import com.huawei.sqm.platform.SQMExecutors;
import com.huawei.sqm.util.SQMCastUtils;
import com.utraffic.cbb.common.util.JsonUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;

import javax.annotation.PreDestroy;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * watchFile
 */
public class PathWatcher {
    /**
     * Logger.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(PathWatcher.class);

    /**
     * Two threads are shared by the watch loop, the initial folder scans and every event task. The
     * watch loop holds one thread while it blocks in take, so the other tasks queue on the second
     * thread.
     */
    private final ExecutorService executor = SQMExecutors.newFixedThreadPool(2, "PathWatcher");

    private WatchService watcher;
    private String[] watchedFolders;
    private FileProcessor fileProcessor;

    /**
     * 文件变化监听方法
     *
     * @param folders 监听路径列表
     */
    public void watch(String[] folders) {
        LOGGER.warn("watch floders {}", JsonUtil.toJson(folders));
        // Calling again with an equal array, in the same order, changes nothing once every folder
        // of it is watched.
        if (Arrays.equals(folders, watchedFolders)) {
            return;
        }
        watchedFolders = null;
        if (watcher != null) {
            try {
                // Closing the old service makes the previous watch loop's take throw
                // ClosedWatchServiceException, so that thread exits.
                watcher.close();
            } catch (IOException e) {
                LOGGER.error("close watcher error");
            }
        }
        try {
            watcher = FileSystems.getDefault().newWatchService();
        } catch (IOException e) {
            LOGGER.error("create watcher error");
            return;
        }
        // Each folder is registered before it is scanned, so files created during the scan still
        // raise events. Such a file may then be processed twice.
        boolean isAllRegistered = true;
        for (String folder : folders) {
            Path path = Paths.get(folder);
            try {
                path.register(watcher, StandardWatchEventKinds.ENTRY_CREATE);
            } catch (IOException e) {
                LOGGER.error("path {} register watcher error", Arrays.toString(folders));
                // The other folders are still watched; the folders are not recorded, so a later
                // call with the same folders tries this one again.
                isAllRegistered = false;
                continue;
            }
            folderArrThread(folders, folder);
        }
        if (isAllRegistered) {
            watchedFolders = folders.clone();
        }
        watchKeyThread();
    }

    private void watchKeyThread() {
        // Each loop reads the service it was started for, so a later watch call, which closes it,
        // ends this loop.
        WatchService service = watcher;
        executor.execute(() -> {
            // The loop ends when its service is closed. A key that becomes invalid, for example
            // when its folder is removed, is dropped while the other folders are still read.
            while (true) {
                WatchKey key = null;
                try {
                    key = service.take();
                } catch (InterruptedException e) {
                    LOGGER.error("watcher.take is Interrupted", e);
                    continue;
                } catch (ClosedWatchServiceException e) {
                    LOGGER.error("watcher is closed", e);
                    break;
                }
                processEvents(key);
                // reset returns false once the key is invalid, for example when its directory was
                // removed; the loop then goes on for the other folders.
                key.reset();
            }
        });
    }

    private void folderArrThread(String[] folders, String folder) {
        executor.execute(() -> {
            LOGGER.info("floder is " + Arrays.toString(folders));
            // list returns null when the path is not a directory or cannot be read.
            String[] folderArr = new File(folder).list();
            if (folderArr == null) {
                return;
            }
            if (ArrayUtils.isEmpty(folderArr)) {
                return;
            }
            for (String oldfile : folderArr) {
                LOGGER.info("process oldfile " + oldfile);
                String fileName = folder + File.separator + oldfile;
                // If validateFilename throws, the remaining files in this scan are not processed.
                fileProcessor.process(validateFilename(fileName, folder));
            }
        });
    }

    private void processEvents(WatchKey key) {
        for (WatchEvent<?> event : key.pollEvents()) {
            WatchEvent<Path> e = SQMCastUtils.castObject(event);
            // Each event is handled as its own pool task, so processing order is not guaranteed.
            executor.execute(() -> {
                Path dir = (Path) key.watchable();
                Path path = dir.resolve(e.context());
                Path parentPath = path.getParent();
                if (null == parentPath) {
                    LOGGER.error("parentPath is null");
                    return;
                }
                String parent = parentPath.toString();
                String fileName = parent + File.separator + e.context();
                fileProcessor.process(validateFilename(fileName, parent));
                LOGGER.info("Event {} has happened,which fileName is {}%n", e.kind().name(), e.context());
            });

        }
    }

    /**
     * Returns the canonical path, which resolves "..", "." and symbolic links. For example,
     * /in/../x with intended dir /in becomes /x and is rejected. Throws IllegalStateException when
     * the path is outside the directory, and SqmException on I/O errors.
     */
    private String validateFilename(String filename, String intendedDir) {
        try {
            File f = new File(filename);
            String canonicalPath = f.getCanonicalPath();

            File iD = new File(intendedDir);
            String canonicalID = iD.getCanonicalPath();

            // The separator stops a sibling such as "/in2" passing as inside "/in".
            if (!canonicalPath.startsWith(canonicalID + File.separator)) {
                throw new IllegalStateException("File is outside extraction target directory.");
            }
            return canonicalPath;

        } catch (IOException e) {
            throw new SqmException("getCanonicalPath error");
        }
    }

    @PreDestroy
    public void destroy() {
        // Closing the service ends the watch loop blocked in take, so the pool can terminate.
        if (watcher != null) {
            try {
                watcher.close();
            } catch (IOException e) {
                LOGGER.error("close watcher error");
            }
        }
        executor.shutdown();
    }

    public void setFileProcessor(FileProcessor fileProcessor) {
        this.fileProcessor = fileProcessor;
    }
}
