/*
 * Pushes a one-off service and certificate setup to a certificate-management REST service, using a
 * JSON config and two keystore files under the application root. preset checks through Files that
 * all three inputs exist and reads the config. It then posts the service definition, and only
 * after that succeeds it posts the certificate body, with the passwords and the Base64 file
 * contents substituted in. The inputs are deleted only when both posts return returnCode 0, so a
 * failed run leaves them in place for the next call to preset.
 */
package com.huawei.sqm.collector.probe.neu100s;

import com.fasterxml.jackson.core.io.JsonStringEncoder;
import com.fasterxml.jackson.core.type.TypeReference;
import com.huawei.bsp.deploy.util.DefaultEnvUtil;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.sqm.util.SqmSecurityUtils;
import com.syberel.cbb.common.api.RestSender;
import com.utraffic.cbb.common.util.JsonUtil;

import java.io.File;
import java.io.IOException;
import java.util.Base64;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import lombok.Data;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 预置服务和证书
 *
 */

public final class PresetServiceAndCert {

    private static final Logger LOGGER = LoggerFactory.getLogger(PresetServiceAndCert.class);

    private PresetServiceAndCert() {

    }

    public static void preset() {
        Files files = new Files();
        if (!files.exists()) {
            LOGGER.warn("no need preset Service and Cert");
            return;
        }
        //读取配置
        Map<String, Object> conf = JsonUtil.fromFile(files.getConfFile(),
            new TypeReference<Map<String, Object>>() {
            });
        // The chain short-circuits: a null config skips both posts, and presetCert runs only after
        // presetService returned true. Any false result skips clean.
        if (Objects.isNull(conf) ||
            !presetService(conf) ||
            !presetCert(files.getTrustFile(), files.getKeyFile(), conf)) {
            return;
        }
        //如果成功就删除配置文件和证书文件,下次不再预置
        files.clean();
    }

    /**
     * 预置证书
     *
     * @param trustFile trustFile
     * @param keyFile keyFile
     * @param conf conf
     *
     * @return 是否预置成功
     */
    private static boolean presetCert(File trustFile, File keyFile, Map<String, Object> conf) {
        // A missing presetCert key falls back to an empty string, so the body then holds none of
        // the placeholders and nothing is substituted.
        String presetCertJson = JsonUtil.toJson(conf.getOrDefault("presetCert", ""));

        // Placeholders are replaced in the serialised JSON text, at every occurrence; the passwords
        // go in escaped as JSON string content. If either cert file cannot be read,
        // readCertContent throws IllegalStateException, which is not caught here and leaves preset.
        presetCertJson = presetCertJson.replace("${truststorePass}", jsonText(
            SqmSecurityUtils.decryptWithNoException(conf.getOrDefault("truststorePass", "").toString())))
            .replace("${truststoreContent}", readCertContent(trustFile))
            .replace("${keystorePass}", jsonText(
                SqmSecurityUtils.decryptWithNoException(conf.getOrDefault("keystorePass", "").toString())))
            .replace("${keystoreContent}", readCertContent(keyFile));
        try {
            //调用预置接口
            PresetResponse response = RestSender
                .postParamWithBody("/rest/snbcertmgmt/v1/preseted-cert", presetCertJson, PresetResponse.class);
            LOGGER.error("presetCert returnCode:{}", response.getReturnCode());
            // Only returnCode 0 counts as success. Any other code, like a ServiceException, gives
            // false, and preset keeps the files.
            return response.getReturnCode() == 0;
        } catch (ServiceException e) {
            LOGGER.error("presetCert error", e);
            return false;
        }
    }

    /**
     * 预置服务
     *
     * @param conf conf
     *
     * @return 是否预置成功
     */
    private static boolean presetService(Map<String, Object> conf) {
        // Serialised once before the loop, so every retry posts the same body.
        String presetServiceJson = JsonUtil.toJson(conf.getOrDefault("presetService", ""));
        //循环直到预置成功
        while (true) {
            // Retries without limit: a non-zero returnCode or a ServiceException falls through to
            // a one-minute sleep and another attempt. It returns false only when the sleep is
            // interrupted, so preset blocks for as long as this loops.
            try {
                //调用预置接口
                PresetResponse response = RestSender
                    .postParamWithBody("/rest/snbcertmgmt/v1/service", presetServiceJson, PresetResponse.class);
                LOGGER.error("presetService returnCode:{}", response.getReturnCode());
                if (response.getReturnCode() == 0) {
                    return true;
                }
            } catch (ServiceException e) {
                LOGGER.error("presetService error", e);
            }
            try {
                TimeUnit.MINUTES.sleep(1);
            } catch (InterruptedException e) {
                LOGGER.warn("presetService interrupted", e);
                return false;
            }
        }
    }

    /**
     * The text as the content of a JSON string: quotes, backslashes and control characters escaped.
     */
    private static String jsonText(String text) {
        // The escaped text has no surrounding quotes, so it must land inside a quoted placeholder
        // in the template; for example a"b becomes a\"b.
        return new String(JsonStringEncoder.getInstance().quoteAsString(text));
    }

    /**
     * Base64 output uses only letters, digits, +, / and =, so unlike the passwords it goes into
     * the JSON text unescaped. An IOException becomes an IllegalStateException.
     */
    private static String readCertContent(File certFile) {
        try {
            return Base64.getEncoder().encodeToString(com.google.common.io.Files.toByteArray(certFile));
        } catch (IOException e) {
            throw new IllegalStateException("read cert error");
        }
    }

    /**
     * Input locations resolved from the application root when preset creates an instance:
     * conf/neu_cert.json, plus a .jks and a .p12 file under etc/ssl/NEU.
     */
    private static class Files {

        private final File confFile = new File(DefaultEnvUtil.getAppRoot() + File.separator + "conf"
            + File.separator + "neu_cert.json");

        private final String certFolder = DefaultEnvUtil.getAppRoot() + File.separator + "etc" + File.separator
            + "ssl" + File.separator + "NEU" + File.separator;

        private final File trustFile = new File(certFolder + "huaweineuserver.jks");

        private final File keyFile = new File(certFolder + "huaweineuserver.p12");

        public boolean exists() {
            return confFile.exists() && trustFile.exists() && keyFile.exists();
        }

        /**
         * Each delete is tried whatever the others return, and failures are only logged. Removing
         * any one of the three makes exists false next time.
         */
        public void clean() {
            boolean confFileDeleteFlag = confFile.delete();
            boolean trustFileDeleteFlag = trustFile.delete();
            boolean keyFileDeleteFlag = keyFile.delete();
            File neuDir = FileUtils.getFile(trustFile.getParent());
            boolean deleteNEUDir = false;
            File[] listFiles = neuDir.listFiles();
            // 目录为空时才能删除
            if (trustFileDeleteFlag &&
                keyFileDeleteFlag &&
                listFiles != null &&
                listFiles.length == 0) {
                // The NEU folder goes only when both keystores were deleted and its listing is
                // empty. A null listing also keeps it.
                deleteNEUDir = neuDir.delete();
            }
            LOGGER.warn(
                "confFileDeleteFlag:{},trustFileDeleteFlag:{},keyFileDeleteFlag:{},deleteNEUDir{}",
                confFileDeleteFlag,
                trustFileDeleteFlag,
                keyFileDeleteFlag,
                deleteNEUDir);
        }

        public File getConfFile() {
            return confFile;
        }

        public String getCertFolder() {
            return certFolder;
        }

        public File getTrustFile() {
            return trustFile;
        }

        public File getKeyFile() {
            return keyFile;
        }
    }

    /**
     * 预置接口返回结果
     */
    @Data
    private static class PresetResponse {

        /**
         * 预置结果
         */
        private int returnCode;
    }
}
