/*
 * Processes files that arrive in an upload directory. deleteOtherFile removes any file without one
 * of the listed upload suffixes. unzip rejects an oversized archive, then waits until the archive
 * shows a first entry. It then writes each .txt entry beside the archive and deletes the archive
 * in every case. Each written entry must resolve inside that directory and is cut off once it
 * passes the size limit.
 */
package com.syberel.srv.necollector.collector;

import com.google.common.base.Strings;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Bulk采集实现
 */
final class BulkCollectorHelper {
    private static final int DEFAULT_FILE_SIZE = 1024;
    /**
     * 单个压缩包内最大文件数
     */
    private static final int TOOMANY = 1024;
    /**
     * 最多等待次数
     */
    private static final int MAX_RETRY_TIME = 15;
    /**
     * 间隔时间(秒)
     */
    private static final int ONCE_WAIT_TIME = 2;
    private static final Logger LOGGER = LoggerFactory.getLogger(BulkCollectorHelper.class);

    private BulkCollectorHelper() {
    }


    /**
     * 删除文件
     *
     * @param file 处理对象,不应为null
     */
    static void deleteFile(File file) {
        boolean isDelete = file.delete();
        if (!isDelete) {
            LOGGER.error("delete file failed !");
        }
    }


    /**
     * Polls for a readable first entry, sleeping ONCE_WAIT_TIME seconds between tries; retry runs
     * from 15 down to 0, so up to 16 waits, about 32 seconds. An interrupted sleep is only logged
     * and the polling goes on. Any IO failure yields false.
     */
    private static boolean uploadZipFinish(File zipFile) {
        long startTime = System.currentTimeMillis();
        try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(Paths.get(zipFile.getPath())));) {
            int retry = MAX_RETRY_TIME;
            ZipEntry entry = zin.getNextEntry();
            while (null == entry && retry >= 0) {
                retry--;
                // 等待文件上传完成
                try {
                    TimeUnit.SECONDS.sleep(ONCE_WAIT_TIME);
                } catch (InterruptedException ie) {
                    LOGGER.error("wait result file upload exception.", ie);
                }
                zin.closeEntry();
                entry = zin.getNextEntry();
            }
            zin.closeEntry();
            if (LOGGER.isErrorEnabled()) {
                LOGGER.error("get upload zip file success:{}:{}(ms)", (null != entry),
                        (System.currentTimeMillis() - startTime));
            }
            return null != entry;
        } catch (FileNotFoundException e) {
            LOGGER.error("Zip file not found!");
        } catch (IOException e) {
            LOGGER.error("UnZip file failed!");
        }
        return false;
    }

    /**
     * 删除非压缩文件文件
     *
     * @param file 处理对象,不应为null
     */
    static void deleteOtherFile(File file) {
        // Files with these suffixes are left in place; every other name is deleted, and the
        // message is logged even when the delete failed.
        if (StringUtils.endsWithAny(file.getName(), ".zip.tmp", ".txt.tmp", ".tmp!", ".zip.hw!", ".txt.hw!")) {
            return;
        }
        boolean isDelete = file.delete();
        if (!isDelete) {
            LOGGER.error("delete file failed !");
        }
        LOGGER.error("file {} is not zip or txt,delete", file.getName());
    }

    /**
     * 解压zip文件,解压出来以txt结尾的文件
     *
     * @param file 处理对象,不应为null
     * @param maxFileSize 文件大小上限
     */
    static void unzip(File file, long maxFileSize) {
        // The archive size is checked before any waiting, so an oversized archive is deleted at
        // once.
        if (file.length() > maxFileSize) {
            deleteFile(file);
            LOGGER.error("file {} is too big", file.getName());
            return;
        }
        if (!uploadZipFinish(file)) {
            deleteFile(file);
            return;
        }
        // 读取zip文件
        try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(Paths.get(file.getPath())))) {
            String outPath = file.getParent();
            ZipEntry entry = zin.getNextEntry();
            int entrysCount = 0;
            while (entry != null) {
                // Only non-directory entries whose NFKC-normalized name ends in ".txt" are
                // written, into the archive's own directory; a file with no parent directory
                // extracts nothing.
                if (!entry.isDirectory()
                        && Normalizer.normalize(entry.getName(), Normalizer.Form.NFKC).endsWith(".txt")
                        && !Strings.isNullOrEmpty(outPath)) {
                    unzip(zin, outPath, entry, maxFileSize);
                    entrysCount++;
                }
                // Going past TOOMANY stops the extraction; the entries after it are not written.
                if (entrysCount > TOOMANY) {
                    LOGGER.error("Too many files! The current number of files {} exceeds the maximum number {}.",
                            entrysCount, TOOMANY);
                    break;
                }
                zin.closeEntry();
                entry = zin.getNextEntry();
            }
        } catch (FileNotFoundException e) {
            LOGGER.error("Zip file not found!");
        } catch (IOException e) {
            LOGGER.error("UnZip file failed!");
        }
        // Reached after success, the entry limit or an IO error, so the archive is always removed
        // after unzip tries it.
        deleteFile(file);
    }

    /**
     * Writes one entry to outPath, skipping it if its resolved path leaves that directory.
     */
    private static void unzip(ZipInputStream zin, String outPath, ZipEntry entry, long maxFileSize) {
        File resultFile = FileUtils.getFile(outPath + File.separator + entry.getName());
        try {
            if (null == resultFile) {
                LOGGER.error("resultFile is null !");
                return;
            }
            // The trailing separator matters: without it "/data/out2/a.txt" would pass for outPath
            // "/data/out". A name such as "../a.txt" resolves outside and is skipped.
            String canonicalOutPath = new File(outPath).getCanonicalPath() + File.separator;
            if (!resultFile.getCanonicalPath().startsWith(canonicalOutPath)) {
                LOGGER.error("File is outside extraction target directory.");
                return;
            }
        } catch (IOException e) {
            LOGGER.error("getCanonicalPath failed!");
            return;
        }
        // Files.newOutputStream with no options creates or truncates, so an existing file of the
        // same name is overwritten.
        try (OutputStream fout = Files.newOutputStream(Paths.get(resultFile.getPath()));
             DataOutputStream dout = new DataOutputStream(fout)) {
            long total = 0L;
            byte[] b = new byte[1024];
            int len = zin.read(b);
            while (len != -1) {
                dout.write(b, 0, len);
                total += len;
                // The check runs after the write, so a cut file keeps the chunk that crossed the
                // limit: with maxFileSize 1000 and a first read of 1024 bytes, all 1024 are
                // written before the loop stops. The shortened file is left in place.
                if (total > maxFileSize) {
                    LOGGER.error("unzip file is too big");
                    break;
                }
                len = zin.read(b);
            }
        } catch (FileNotFoundException e) {
            LOGGER.error("Zip file not found!");
        } catch (IOException e) {
            LOGGER.error("UnZip file failed!");
        }
    }
}
