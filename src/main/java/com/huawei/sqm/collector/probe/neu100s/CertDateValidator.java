/*
 * Holds the expiry dates of the key store's and the trust store's certificates in a shared
 * singleton; setCert must run before validate, which reports whether both dates are still in the
 * future.
 */
package com.huawei.sqm.collector.probe.neu100s;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.X509Certificate;
import java.util.Date;

/**
 * 判断证书和根证书的时间是否有效
 * 
 */
public enum CertDateValidator
{
    /**
     * 单例实例
     */
    INSTANCE;

    private Date keyNotAfterDate;

    private Date trustNotAfterDate;

    /**
     * 设置证书
     *
     * @param keyStore 密钥库
     * @param trustStore 信任库
     * @throws KeyStoreException 密钥库异常
     */
    public void setCert(KeyStore keyStore, KeyStore trustStore)
        throws KeyStoreException
    {
        // Only the certificate under each store's first alias counts, and it is cast to
        // X509Certificate.
        keyNotAfterDate = ((X509Certificate) keyStore.getCertificate(keyStore.aliases().nextElement())).getNotAfter();
        trustNotAfterDate =
            ((X509Certificate) trustStore.getCertificate(trustStore.aliases().nextElement())).getNotAfter();
    }

    /**
     * 校验值密钥库和信任库是否有效
     *
     * @return boolean 有效：true，无效：false
     */
    public boolean validate()
    {
        Date now = new Date();
        return now.before(keyNotAfterDate) && now.before(trustNotAfterDate);
    }
}
