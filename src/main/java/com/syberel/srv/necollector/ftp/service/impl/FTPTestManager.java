/*
 * Checks whether an SFTP channel can be opened with the server address, user name, port and
 * encrypted password held in an FTP settings object, and returns a status code instead of throwing
 * on connection errors. The one method builds a JSch session that checks the host key against a
 * known_hosts file, connects with fixed timeouts, opens an sftp channel and returns 0 only when
 * that channel reports itself connected. A JSchException is logged and gives 1, while a missing
 * password is refused up front with an IllegalArgumentException. Once a channel has been opened,
 * it and its session are disconnected in the finally block.
 */
package com.syberel.srv.necollector.ftp.service.impl;

import com.huawei.sqm.util.SqmSecurityUtils;
import com.syberel.srv.necollector.model.FTP;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class FTPTestManager {
    private static final String SFTP_CHANNEL_TYPE = "sftp";
    /**
     * Milliseconds given to session.connect as the connect timeout.
     */
    private static final int CONNECT_TIME_VALUE = 5000;
    /**
     * Milliseconds given to session.setTimeout, the socket timeout for the session once it is up.
     */
    private static final int TIME_OUT_VALUE = 10000;
    /**
     * Status codes returned by testsftp, so callers get an int, 0 or 1, not a boolean.
     */
    private static final int FAILURE = 1;
    private static final int SUCCESS = 0;

    private static final Logger LOGGER = LoggerFactory.getLogger(FTPTestManager.class);

    /**
     * Tests whether an SFTP channel can be opened with the given settings.
     *
     * @param ftp ftp settings
     * @return 0 on success, 1 on failure
     */
    int testsftp(FTP ftp) {
        String encryptedPassword = ftp.getFtpEncP();
        // isEmpty is true for both null and "", so either one stops the test before any network
        // work; this is the only path that throws instead of returning FAILURE.
        if (StringUtils.isEmpty(encryptedPassword)) {
            throw new IllegalArgumentException("I think this is your first time do NQA Test, please check your sftp password setting or not!!!!");
        }
        // Starts at FAILURE so every path that does not reach the connected branch, including a
        // caught exception, returns 1.
        int status = FAILURE;
        ChannelSftp sftpChannel = null;
        LOGGER.warn("Establishing connection to test SFTP");
        // A null or empty server address falls back to the loopback address.
        String ipString = StringUtils.defaultIfEmpty(ftp.getFtpServerAddress(), "127.0.0.1");
        try {
            LOGGER.warn("IP for test is: {}" , ipString);
            JSch jsch = new JSch();
            jsch.setKnownHosts("/home/ossuser/.ssh/known_hosts");
            char[] password = SqmSecurityUtils.decryptWithNoException(encryptedPassword.toCharArray());
            Session session = jsch.getSession(ftp.getFtpName(), ipString, ftp.getSftpPort());
            session.setPassword(String.valueOf(password));
            // String.valueOf has already copied the decrypted characters into a new String, so the
            // array can be passed to clear here.
            SqmSecurityUtils.clear(password);
            // With strict checking at "yes", a host whose key is not in the known_hosts file
            // loaded above makes JSch throw, and the result is FAILURE.
            session.setConfig("StrictHostKeyChecking", "yes");
            session.setTimeout(TIME_OUT_VALUE);
            // openChannel needs a connected session, so connect has to come first.
            session.connect(CONNECT_TIME_VALUE);
            sftpChannel = (ChannelSftp) session.openChannel(SFTP_CHANNEL_TYPE);
            sftpChannel.connect();
            if (!sftpChannel.isConnected()) {
                LOGGER.warn("SFtp channel create failed!");
            } else {
                LOGGER.warn("SFtp channel create success!");
                status = SUCCESS;
            }
        } catch (JSchException e) {
            // Only the message is logged and the exception does not propagate, so the caller sees
            // just status 1.
            LOGGER.error("JSchException occured while testing sftp\nexp is {}", e.getMessage());
        } finally {
            if (sftpChannel != null) {
                try {
                    // The session is taken from the channel before the channel is disconnected so
                    // that both can be closed; getSession may itself throw JSchException, hence
                    // the inner catch.
                    Session sftpSession = sftpChannel.getSession();
                    sftpChannel.disconnect();
                    if (sftpSession != null) {
                        sftpSession.disconnect();
                    }
                } catch (JSchException e) {
                    LOGGER.error(" JSchException occured\n exp is {}", e.getMessage());
                }
            }
        }
        LOGGER.warn("Establishing connection to test SFTP is ended");
        return status;
    }
}
