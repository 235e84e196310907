/*
 * Stand-in for the analyzer platform's distributed file system client (com.huawei.nce.hfs): the
 * file system is the local folder sqm.hfs.dir (default <data>/hfs, data folder: sqm.data.dir,
 * default "data"). Its "server" side, where HFSFile paths point, is <hfs>/server; this node's local
 * copy, the HFS root, is <hfs>/local. Syncing copies files between the two.
 */
package com.huawei.nce.hfs.api;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * HFS paths, the local HFS root, and syncing between it and the server.
 */
public final class HFSUtil {
    private static final Logger LOGGER = LoggerFactory.getLogger(HFSUtil.class);

    private static final int OK = 0;

    private static final int FAILED = -1;

    private HFSUtil() {
    }

    /**
     * The local HFS root, made when missing; a file at HFS path p is copied to root + p.
     */
    public static String getHFSRoot() {
        return dir("local").toString();
    }

    /**
     * Joins two HFS paths with exactly one "/" between them; the ends stay as given.
     */
    public static String combineHFSDir(String base, String sub) {
        String head = base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
        String tail = sub.startsWith("/") ? sub.substring(1) : sub;
        return head + "/" + tail;
    }

    /**
     * Copies the server folder at an HFS path, with everything below it, to the same path under
     * the local HFS root.
     *
     * @param hfsDir the HFS path of the folder
     * @param overwrite whether local files of the same name are replaced
     * @return 0 on success, -1 when the folder is missing on the server or copying fails
     */
    public static int syncFromServer(String hfsDir, boolean overwrite) {
        return copy(serverPath(hfsDir), localPath(hfsDir), overwrite);
    }

    /**
     * Copies the file or folder at a path below the local HFS root to the same path on the server.
     *
     * @param relativePath the path below the local HFS root
     * @param overwrite whether server files of the same name are replaced
     * @return 0 on success, -1 when the local path is missing or copying fails
     */
    public static int syncToServer(String relativePath, boolean overwrite) {
        return copy(localPath(relativePath), serverPath(relativePath), overwrite);
    }

    /**
     * Marks a write to an HFS path as finished. Writes here go straight to the server folder, so
     * this only reports whether the path is there.
     *
     * @return 0 when the path exists on the server, else -1
     */
    public static int afterWrite(String hfsPath) {
        return Files.exists(serverPath(hfsPath)) ? OK : FAILED;
    }

    /**
     * Where an HFS path lies in the server folder.
     */
    static Path serverPath(String hfsPath) {
        return below(dir("server"), hfsPath);
    }

    private static Path localPath(String hfsPath) {
        return below(dir("local"), hfsPath);
    }

    private static Path below(Path root, String hfsPath) {
        return Paths.get(root.toString(), hfsPath).normalize();
    }

    private static Path dir(String side) {
        String base = System.getProperty("sqm.hfs.dir",
            System.getProperty("sqm.data.dir", "data") + File.separator + "hfs");
        Path dir = Paths.get(base, side).toAbsolutePath().normalize();
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return dir;
    }

    private static int copy(Path from, Path to, boolean overwrite) {
        if (!Files.exists(from)) {
            LOGGER.error("hfs sync source missing: {}", from);
            return FAILED;
        }
        StandardCopyOption[] options = overwrite
            ? new StandardCopyOption[] {StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES}
            : new StandardCopyOption[] {StandardCopyOption.COPY_ATTRIBUTES};
        try {
            Files.walkFileTree(from, new SimpleFileVisitor<Path>() {
                @Override
                public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
                    Files.createDirectories(to.resolve(from.relativize(dir).toString()));
                    return FileVisitResult.CONTINUE;
                }

                @Override
                public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                    Path target = to.resolve(from.relativize(file).toString());
                    Files.createDirectories(target.getParent());
                    if (overwrite || !Files.exists(target)) {
                        Files.copy(file, target, options);
                    }
                    return FileVisitResult.CONTINUE;
                }
            });
            return OK;
        } catch (IOException e) {
            LOGGER.error("hfs sync from {} to {} failed", from, to, e);
            return FAILED;
        }
    }
}
