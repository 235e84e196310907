/*
 * Runs a scripted loopback service at the FTP attribute path before each test and closes it after.
 * Each test sets the reply that FtpUtil reads its FTP account from.
 */
package com.syberel.srv.probemgr.rpcprocessor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.huawei.sqm.util.SqmSecurityUtils;
import com.syberel.cbb.common.api.ScriptedService;

import java.io.IOException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * FtpUtil against an FTP configuration service on loopback.
 */
class FtpUtilTest {
    private ScriptedService service;

    @BeforeEach
    void startService() throws IOException {
        service = new ScriptedService("/rest/utraffic/srv/sysconfig/ftpconfig/getFTPAttr");
    }

    @AfterEach
    void stopService() {
        service.close();
    }

    @Test
    void passwordStoredEncryptedIsDecryptedForTheFirstAccountOfTypeZero() {
        String stored = SqmSecurityUtils.encryptWithNoException("s3cret");
        service.status = 200;
        // The first account has type 1, and its ftpEncP would not decrypt to the expected value.
        // Only the type-0 account carries the encrypted password.
        service.reply = "{\"hostInfoLst\":[{\"ftpdetails\":[{\"ftpAccountType\":1,\"ftpEncP\":\"other\"},"
            + "{\"ftpAccountType\":0,\"ftpName\":\"probe\",\"ftpEncP\":\"" + stored + "\"}]}]}";

        // The stored password is decrypted before it is returned, so the result matches the plain
        // text that was encrypted above.
        assertEquals("s3cret", FtpUtil.getFtpPassword());
        // FtpUtil always asks for the FTP attributes with ftptype=2.
        assertEquals("ftptype=2", service.query);
    }

    @Test
    void errorStatusOfTheConfigServiceGivesNoAccount() {
        service.status = 500;
        service.reply = "unavailable";

        // A 500 reply yields null from both calls rather than an exception.
        assertNull(FtpUtil.getFtp());
        assertNull(FtpUtil.getFtpPassword());
    }
}
