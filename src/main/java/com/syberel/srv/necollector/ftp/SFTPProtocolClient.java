package com.syberel.srv.necollector.ftp;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.sqm.util.SQMCastUtils;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpATTRS;
import com.jcraft.jsch.SftpException;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SFTPProtocolClient {
    private static final Logger LOGGER = LoggerFactory.getLogger(SFTPProtocolClient.class);

    /**
     * @param host String
     * @param port int
     * @param username String
     * @param password String
     * @return Session
     * @throws JSchException
     */
    public Session connect(String host, int port, String username, String password) throws JSchException {
        JSch jsch = new JSch();
        // Only hosts whose key is in this known_hosts file are trusted, as FTPTestManager has it.
        jsch.setKnownHosts("/home/ossuser/.ssh/known_hosts");

        Session sshSession = jsch.getSession(username, host, port);
        sshSession.setConfig("StrictHostKeyChecking", "yes");

        sshSession.setPassword(password);

        sshSession.connect();

        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("Connected to {}", host);
        }
        return sshSession;
    }

    /**
     * Checks whether a regular file with the given name exists in the remote directory.
     */
    public boolean isFileExistInServer(String remoteDirectory, String fileName, ChannelSftp sftp) {
        if (sftp == null) {
            LOGGER.error("", new ServiceException("isFileExistInServer error.sftp is null."));
            return false;
        }
        try {
            List<ChannelSftp.LsEntry> files = SQMCastUtils.castObject(sftp.ls(remoteDirectory));
            SftpATTRS attr;
            for (ChannelSftp.LsEntry file : files) {
                attr = file.getAttrs();
                if (!attr.isDir() && file.getFilename().equals(fileName)) {
                    return true;
                }
            }
            return false;
        } catch (SftpException e) {
            LOGGER.error("upload error in sftp.", e);
            return false;
        }
    }

    /**
     * Downloads a remote file to a local path, optionally deleting it on the server. The file is
     * written under a ".tmp!" name and then renamed, so a folder watcher sees it only complete.
     */
    public void download(String remoteDirectory, String fileName, String localFilePath, ChannelSftp sftp,
        boolean isDelete) {
        if (sftp == null) {
            LOGGER.error("download error.sftp is null.");
            return;
        }
        Path part = Paths.get(localFilePath + ".tmp!");
        try (OutputStream out = Files.newOutputStream(part)) {
            sftp.cd(remoteDirectory);
            sftp.get(fileName, out);
            out.close();
            Files.move(part, Paths.get(localFilePath));
            if (isDelete) {
                sftp.rm(fileName);
            }
        } catch (SftpException | IOException e) {
            LOGGER.error("download error in sftp.", e);
            // No empty or partial file is left behind.
            try {
                Files.deleteIfExists(part);
            } catch (IOException ex) {
                LOGGER.error("delete {} failed.", part);
            }
        }
    }
}
