/*
 * Stand-in for the analyzer platform's distributed file system client (com.huawei.nce.hfs): a file
 * on the HFS server, which here is the folder <hfs>/server (see HFSUtil).
 */
package com.huawei.nce.hfs.api;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.EnumSet;
import java.util.Set;

/**
 * A file or folder named by its HFS path; the File methods work on its place on the server.
 */
public class HFSFile extends File {
    private static final long serialVersionUID = 1L;

    private static final PosixFilePermission[] BITS = {
        PosixFilePermission.OTHERS_EXECUTE, PosixFilePermission.OTHERS_WRITE, PosixFilePermission.OTHERS_READ,
        PosixFilePermission.GROUP_EXECUTE, PosixFilePermission.GROUP_WRITE, PosixFilePermission.GROUP_READ,
        PosixFilePermission.OWNER_EXECUTE, PosixFilePermission.OWNER_WRITE, PosixFilePermission.OWNER_READ
    };

    private final String hfsPath;

    public HFSFile(String hfsPath) {
        super(HFSUtil.serverPath(hfsPath).toString());
        this.hfsPath = hfsPath;
    }

    public String getHFSPath() {
        return hfsPath;
    }

    /**
     * The entries of this folder, each an HFSFile, or null when this is not a readable folder.
     */
    @Override
    public File[] listFiles() {
        String[] names = list();
        if (names == null) {
            return null;
        }
        String prefix = hfsPath.endsWith("/") ? hfsPath : hfsPath + "/";
        File[] files = new File[names.length];
        for (int i = 0; i < names.length; i++) {
            files[i] = new HFSFile(prefix + names[i]);
        }
        return files;
    }

    /**
     * Sets the permission bits, given as an octal mode such as 0770.
     *
     * @return whether they were set
     */
    public boolean chmod(int mode) {
        Set<PosixFilePermission> permissions = EnumSet.noneOf(PosixFilePermission.class);
        for (int bit = 0; bit < BITS.length; bit++) {
            if ((mode & (1 << bit)) != 0) {
                permissions.add(BITS[bit]);
            }
        }
        try {
            Files.setPosixFilePermissions(toPath(), permissions);
            return true;
        } catch (IOException | UnsupportedOperationException e) {
            return false;
        }
    }
}
