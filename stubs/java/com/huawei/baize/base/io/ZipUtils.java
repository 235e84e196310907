/*
 * Stand-in for the platform's zip helpers (com.huawei.baize.base.io): real ZIP archives with
 * java.util.zip.
 */
package com.huawei.baize.base.io;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs files and folders into ZIP archives. The archive's folder is made when missing, and an
 * existing archive is replaced.
 */
public final class ZipUtils {
    private ZipUtils() {
    }

    /**
     * Packs everything below a folder, with entry names relative to that folder.
     *
     * @param srcDir the folder
     * @param zipFilePath the archive to write
     * @param withBaseDir whether the entry names start with the folder's own name
     * @throws IOException when reading or writing fails
     */
    public static void zipFiles(String srcDir, String zipFilePath, boolean withBaseDir) throws IOException {
        Path dir = Paths.get(srcDir);
        Path base = withBaseDir ? dir.toAbsolutePath().getParent() : dir;
        pack(dir, base, Paths.get(zipFilePath), false);
    }

    /**
     * Packs a file, or a folder with everything below it, as one entry named after it.
     *
     * @param srcPath the file or folder
     * @param zipFilePath the archive to write
     * @param withBaseDir whether the entry name starts with the name of the folder holding the path
     * @throws IOException when reading or writing fails
     */
    public static void zip(String srcPath, String zipFilePath, boolean withBaseDir) throws IOException {
        Path src = Paths.get(srcPath).toAbsolutePath();
        Path parent = src.getParent();
        Path base = withBaseDir && parent.getParent() != null ? parent.getParent() : parent;
        pack(src, base, Paths.get(zipFilePath), true);
    }

    private static void pack(Path src, Path base, Path zipFile, boolean includeSrc) throws IOException {
        Path target = zipFile.toAbsolutePath();
        if (target.getParent() != null) {
            Files.createDirectories(target.getParent());
        }
        List<Path> paths;
        try (Stream<Path> walk = Files.walk(src)) {
            paths = walk.filter(p -> includeSrc || !p.equals(src))
                .filter(p -> !p.toAbsolutePath().equals(target))
                .sorted()
                .collect(Collectors.toList());
        }
        Path absBase = base.toAbsolutePath();
        try (OutputStream out = Files.newOutputStream(target); ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Path path : paths) {
                String name = absBase.relativize(path.toAbsolutePath()).toString().replace('\\', '/');
                if (Files.isDirectory(path)) {
                    zip.putNextEntry(new ZipEntry(name + "/"));
                } else {
                    zip.putNextEntry(new ZipEntry(name));
                    Files.copy(path, zip);
                }
                zip.closeEntry();
            }
        }
    }
}
