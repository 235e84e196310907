/*
 * Stand-in for the platform's certificate service answer (com.huawei.sqm.platform): a service's
 * key store, trust store and their password, with the label of that certificate version.
 */
package com.huawei.sqm.platform;

import java.security.KeyStore;

/**
 * A certificate handed out by {@link QueryCert}.
 */
public class CertRsp {
    private final String lastLabel;

    private final KeyStore keyStore;

    private final KeyStore trustStore;

    private final char[] password;

    /**
     * @param lastLabel the label of this certificate version
     * @param keyStore the key store: the service's key and certificate chain
     * @param trustStore the trust store: the CA certificates the service trusts
     * @param password the password of both stores and of the key
     */
    public CertRsp(String lastLabel, KeyStore keyStore, KeyStore trustStore, char[] password) {
        this.lastLabel = lastLabel;
        this.keyStore = keyStore;
        this.trustStore = trustStore;
        this.password = password.clone();
    }

    public String getLastLabel() {
        return lastLabel;
    }

    public KeyStore getKeyStore() {
        return keyStore;
    }

    public KeyStore getTrustStore() {
        return trustStore;
    }

    public char[] getPassCharArray() {
        return password.clone();
    }
}
