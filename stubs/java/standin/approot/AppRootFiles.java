/*
 * Stand-in for the platform's installer, which lays the files packaged with an application under
 * its app root (DefaultEnvUtil.getAppRoot()) before the application starts.
 */
package standin.approot;

import com.huawei.bsp.deploy.util.DefaultEnvUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.springframework.core.io.ClassPathResource;

/**
 * Copies each named file from {@code app/<name>} on the class path to {@code <app root>/<name>},
 * leaving a file that is there already; beans that read such a file depend on this bean.
 */
public class AppRootFiles {
    private List<String> files;

    public void setFiles(List<String> files) {
        this.files = files;
    }

    /**
     * Lays the files out.
     *
     * @throws IOException when a file is not packaged or cannot be written
     */
    public void install() throws IOException {
        Path root = Paths.get(DefaultEnvUtil.getAppRoot());
        for (String name : files) {
            Path target = root.resolve(name);
            if (Files.exists(target)) {
                continue;
            }
            Files.createDirectories(target.getParent());
            try (InputStream in = new ClassPathResource("app/" + name).getInputStream()) {
                Files.copy(in, target);
            }
        }
    }
}
