/*
 * Stand-in for the probes' factory default key and for the installer that lays it, encrypted with
 * the installation's cipher, in <app root>/module/ProDefKey.json before the service starts (the
 * service reads that file once, 5 s after its start).
 */
package standin.probe;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.bsp.deploy.util.DefaultEnvUtil;
import com.huawei.sqm.util.SqmSecurityUtils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Collections;

import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;

/**
 * The default key as the probes know it is kept in {@code <sqm.data.dir>/probe/default-key} (16
 * letters and digits, made on first use); a probe with no key of its own signs its results with
 * it. As a bean it writes {@code ProDefKey.json} ({@code {"proKey": <encrypted key>}}) when missing,
 * before any other bean is made, as the installer does before the start.
 */
public class ProbeDefaultKey implements BeanFactoryPostProcessor {
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    /**
     * The probes' default key, made when there is none yet.
     *
     * @return the key
     * @throws IOException when the key file cannot be read or written
     */
    public static synchronized String key() throws IOException {
        Path file = Paths.get(System.getProperty("sqm.data.dir", "data"), "probe", "default-key");
        if (!Files.isRegularFile(file)) {
            SecureRandom random = new SecureRandom();
            StringBuilder key = new StringBuilder();
            for (int i = 0; i < 16; i++) {
                key.append(CHARS.charAt(random.nextInt(CHARS.length())));
            }
            Files.createDirectories(file.getParent());
            Files.write(file, key.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8).trim();
    }

    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) {
        Path file = Paths.get(DefaultEnvUtil.getAppRoot(), "module", "ProDefKey.json");
        if (Files.isRegularFile(file)) {
            return;
        }
        try {
            Files.createDirectories(file.getParent());
            new ObjectMapper().writeValue(file.toFile(),
                Collections.singletonMap("proKey", SqmSecurityUtils.encryptWithNoException(key())));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
