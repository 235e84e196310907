/*
 * Receives raw binary reports from network probes, optionally checks their signature, and routes
 * result messages to a processor chosen by test type. process reads a header from the byte array.
 * When security is on, it signs the whole array with the probe's key (HMAC-SHA256, or SHA-256 over
 * the key followed by the data) and compares that with the caller's hash; a mismatch locks the
 * remote address and drops the data. Keys come from a background task started by ini, which copies
 * decrypted keys from ProbeKeyCache into keyMap and defKey. setProcessorMap must register
 * processors before any result can be dispatched.
 */
package com.syberel.srv.probecollector.processor;

import com.huawei.sqm.common.EnumTestType;
import com.huawei.sqm.platform.SQMExecutors;
import com.huawei.sqm.util.HexCoder;
import com.huawei.sqm.util.SqmSecurityUtils;
import com.syberel.srv.probecollector.tool.BinaryStreamHeader;
import com.syberel.srv.probecollector.tool.DataInputStreamReader;
import com.syberel.srv.probecollector.tool.IPLocker;
import com.syberel.srv.probemgr.cache.ProbeKeyCache;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class BinaryStreamProcessor {
    private static final Logger LOGGER = LoggerFactory.getLogger(BinaryStreamProcessor.class);

    /**
     * Pause in milliseconds before each key refresh: 30000 ms, or 30 seconds.
     */
    private static final int KEY_REFRESH_INTERVAL = 30000;

    /**
     * Maps the numeric probe test type read from a result message to its processor; a later
     * processor with the same type replaces the earlier one.
     */
    private final ConcurrentMap<Integer, IBinaryStreamProcessor> processorMap = new ConcurrentHashMap<>();

    /**
     * Per-probe keys, indexed by probe id, held as the UTF-8 bytes of the decrypted text; this
     * class only adds or overwrites entries.
     */
    private final Map<String, byte[]> keyMap = new ConcurrentHashMap<>();

    /**
     * <pre> get lower-case hex encode string by encryption algorithm HMACSHA256
     *
     * @param probeKey
     *            a byte array.
     * @param strin
     *            a byte array.
     * @return encode HMACSHA256 string hex
     * </pre>
     */
    private static String encryptByHmacSHA256(byte[] probeKey, byte[] strin) {
        String strDes = null;
        try {
            // Returns null instead of throwing when the algorithm is unavailable or the key is
            // rejected.
            SecretKey secretKey = new SecretKeySpec(probeKey, "HmacSHA256");
            Mac mac = Mac.getInstance(secretKey.getAlgorithm());
            mac.init(secretKey);
            // 使用十六进制编码，避免依赖平台默认字符集
            strDes = HexCoder.encode(mac.doFinal(strin)).toLowerCase(Locale.getDefault());
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            return null;
        }
        return strDes;
    }

    /**
     * <pre> get lower-case hex encode string by encryption algorithm SHA256
     *
     * @param strin
     *            a byte array.
     * @return encode SHA256 string hex
     * </pre>
     */
    private static String encryptBySHA256(byte[] strin) {
        MessageDigest md = null;
        String strDes = null;
        try {
            // Plain digest with no key; in SHA-256 mode the caller prepends the key to the data
            // before calling this.
            md = MessageDigest.getInstance("SHA-256");
            md.update(strin);
            // 使用十六进制编码，避免依赖平台默认字符集
            strDes = HexCoder.encode(md.digest()).toLowerCase(Locale.getDefault());
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        return strDes;
    }

    /**
     * Fallback key for probes with no entry in keyMap, null until the first refresh. It is
     * volatile so that request threads see the array assigned by the refresh thread.
     */
    private volatile byte[] defKey;

    // 配置项中取出的安全参数
    private boolean security;

    @Autowired
    private ProbeKeyCache probeKeyCache;

    @PostConstruct
    public void ini() {
        // A single worker runs a loop with no exit, so the refresh lasts as long as the process;
        // shutdown below only stops new submissions and does not end this loop.
        ExecutorService executor = SQMExecutors.newFixedThreadPool(1, "longpolling for get probekey");
        Future<?> future = executor.submit((Runnable) () -> {
            // 循环定时刷新密钥信息
            while (true) {
                try {
                    TimeUnit.MILLISECONDS.sleep(KEY_REFRESH_INTERVAL);
                    Map<String, String> kMap = probeKeyCache.getKeyMap();
                    // Keys are refreshed only when both the key map and the default key are
                    // present; otherwise the keys loaded earlier stay in use.
                    if (null != kMap && null != probeKeyCache.getDefKey()) {
                        defKey = SqmSecurityUtils.decryptWithNoException(probeKeyCache.getDefKey())
                                .getBytes(StandardCharsets.UTF_8);

                        for (Map.Entry<String, String> entry : kMap.entrySet()) {
                            keyMap.put(entry.getKey(),
                                    SqmSecurityUtils.decryptWithNoException(entry.getValue())
                                    .getBytes(StandardCharsets.UTF_8));
                        }

                    }
                } catch (IllegalArgumentException | InterruptedException e) {
                    LOGGER.error("getProbeKey failed");
                }
            }
        });
        executor.shutdown();
        LOGGER.warn("Futrue result is {}", future);
    }

    /**
     * <pre>register the result processors by their probe test type
     *
     * @param testTypeList
     *            the result processors.
     * </pre>
     */
    public void setProcessorMap(List<IBinaryStreamProcessor> testTypeList) {
        // A null list leaves the registry unchanged, and null processors are skipped.
        if (null == testTypeList) {
            return;
        }
        for (IBinaryStreamProcessor processor : testTypeList) {
            if (null == processor) {
                continue;
            }
            EnumTestType testType = processor.getTestType();
            Integer probeTestType = testType.getProbeTestType();
            // A processor whose test type has no probe code could never match a message, so it is
            // logged and not registered.
            if (null == probeTestType) {
                LOGGER.error("IBinaryStreamProcessor probeTestType is null.{}.{}", processor.getClass().getName(),
                        testType);
                continue;
            }
            processorMap.put(probeTestType, processor);
        }
    }

    /**
     * <pre> 处理网络探针采集的性能数据
     *
     * @param data
     *            byte数组的原始数据
     * @param url
     *            原始数据URL
     * @param hashValue
     *            前端报文传过来的hash值
     * @param algorType
     *            算法类型
     * @param remoteAddr
     *            请求方地址，校验失败时被锁定
     * </pre>
     */
    public void process(byte[] data, String url, String hashValue, boolean algorType, String remoteAddr)
            throws IOException {
        // The same stream is passed on after the header, so the message body is read from where
        // header parsing stopped.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        BinaryStreamHeader header = BinaryStreamHeader.importFromBinaryStream(in);
        String probeId = header.getProbeId();
        // The signature covers the whole array, header included; the header is parsed first only
        // to learn the probe id that selects the key.
        if (security && !checkValid(hashValue, algorType, data, probeId)) {
            LOGGER.error("sorry,the resultvalue is not valid,and remoteAddr is locked");
            IPLocker.INSTANCE.lock(remoteAddr);
            return;
        }

        // Guarded so the hex dump is built only when info logging is on; for example, bytes 0x0A
        // and 0xFF give "0a ff ".
        if (LOGGER.isInfoEnabled()) {
            StringBuilder strBytes = new StringBuilder();
            for (byte b : data) {
                strBytes.append(String.format(Locale.ROOT, "%02x", b));
                strBytes.append(' ');
            }

            LOGGER.info(header.getProbeId() + ": " + strBytes);
        }

        // Only result messages are parsed further; other message types end here after validation.
        switch (header.getMsgType()) {
        case BinaryStreamHeader.MSG_TYPE_RESULT:
            processResult(in, header);
            break;
        default:
        }
    }

    /**
     * Returns the per-probe key if one exists, otherwise the default key; the result is null when
     * neither has been loaded.
     */
    private byte[] getProbeKey(String probeId) {
        byte[] key = keyMap.get(probeId);
        return key != null ? key : defKey;
    }

    /**
     * <pre> 计算数字签名，用于和http请求中的签名比较
     *
     * @param data
     *            a byte array.
     * @param algorType
     *            a boolean.
     * @param probeId
     *            str.
     * @return 数字签名字符串，无密钥或计算失败时为null
     * </pre>
     */
    private String getEncodeStr(byte[] data, boolean algorType, String probeId) {
        byte[] probeKey = getProbeKey(probeId);
        if (probeKey == null) {
            return null;
        }

        String encodeStr;
        // algorType ==TRUE，密钥算法 HMACSHA256;FALSE，加签算法SHA256
        if (algorType) {
            encodeStr = encryptByHmacSHA256(probeKey, data);
        } else {
            // For example, a 16-byte key and 100 bytes of data give a 116-byte digest input.
            encodeStr = encryptBySHA256(byteMerger(probeKey, data));
        }
        return encodeStr;
    }

    /**
     * Concatenates byte1 then byte2 into a new array; lengths 3 and 2 give an array of 5, with
     * byte2 starting at index 3.
     */
    private byte[] byteMerger(byte[] byte1, byte[] byte2) {
        byte[] byte3 = new byte[byte1.length + byte2.length];
        System.arraycopy(byte1, 0, byte3, 0, byte1.length);
        System.arraycopy(byte2, 0, byte3, byte1.length, byte2.length);
        return byte3;
    }

    private boolean checkValid(String strin, boolean algorType, byte[] data, String probeId) {
        String encodeStr = getEncodeStr(data, algorType, probeId);

        // The comparison is an exact string match against lowercase hex, so a hash sent in
        // uppercase does not match.
        if (StringUtils.equals(strin, encodeStr)) {
            return true;
        }

        StringBuilder strBytes = new StringBuilder();
        for (byte b : data) {
            strBytes.append(String.format(Locale.ROOT, "%02x", b));
            strBytes.append(' ');
        }

        byte[] probeKey = getProbeKey(probeId);
        // A mismatch when no key is available returns false without the detailed error log.
        if (probeKey == null) {
            return false;
        }

        LOGGER.error("checkValid false,encodeStr:{},strin:{},data:{}", encodeStr, strin, strBytes.toString());

        return false;
    }

    /**
     * Reads the four one-byte fields that follow the header: test type, body content, preserved
     * value and failure cause. Only the test type and the preserved value are kept.
     */
    private void processResult(DataInputStream in, BinaryStreamHeader header) throws IOException {
        // process test type
        int testType = DataInputStreamReader.readInt8(in);
        header.setTestType(testType);

        // message body content
        DataInputStreamReader.readInt8(in);

        // preserved
        int msgBodyPreserved = DataInputStreamReader.readInt8(in);
        header.setPreserved(msgBodyPreserved);

        // process test failure cause
        DataInputStreamReader.readInt8(in);

        // The chosen processor reads the rest of the stream; when none is registered, the
        // remaining bytes are left unread.
        IBinaryStreamProcessor processor = processorMap.get(testType);
        if (null != processor) {
            processor.process(header, in);
        } else {
            LOGGER.error("Failed to get the processor for the result. The parsing stop.");
        }
    }

    /**
     * Turns signature checking in process on or off; the field defaults to false.
     */
    public void setSecurity(boolean security) {
        this.security = security;
    }

}
