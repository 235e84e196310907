/*
 * Stand-in for the system configuration service's FTP settings, an outside REST service: it
 * answers the FTP accounts of this node, as it was sent them, from a data file, or a default
 * account.
 */
package standin.peer;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.huawei.bsp.encrypt.cbb.CipherException;
import com.huawei.bsp.encrypt.cbb.CipherManager;
import com.huawei.bsp.encrypt.cbb.KeyType;
import com.huawei.sqm.platform.IPUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.springframework.stereotype.Component;

/**
 * The FTP settings at {@code /rest/utraffic/srv/sysconfig/ftpconfig}: GET or POST
 * {@code getFTPAttr} answers the settings ({@code {"hostInfoLst":[{"hostName":..,"ftpdetails":[..]}]}});
 * PUT with such settings as JSON replaces them. Until set, they are read once from
 * {@code <data folder>/peer/ftpconfig.json}, or else are one SFTP account of type 0: user
 * {@code sqmftp} (password encrypted with the shared key {@code common_shared}), work folder
 * {@code pm}, port 22, server address this node's first non-loopback address, NAT address
 * 127.0.0.2 (a loopback address, so NEs are told to upload to LOCALHOST_FLOATSERVERNAME).
 */
@Component
@com.huawei.bsp.roa.annotation.Path("/rest/utraffic/srv/sysconfig/ftpconfig")
public class FtpConfigPeer {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private JsonNode config;

    @GET
    @javax.ws.rs.Path("/getFTPAttr")
    @Produces(MediaType.APPLICATION_JSON)
    public synchronized String getFtpAttr() throws IOException, CipherException {
        if (config == null) {
            Path file = Paths.get(System.getProperty("sqm.data.dir", "data"), "peer", "ftpconfig.json");
            config = Files.isRegularFile(file) ? MAPPER.readTree(file.toFile()) : defaultConfig();
        }
        return MAPPER.writeValueAsString(config);
    }

    @POST
    @javax.ws.rs.Path("/getFTPAttr")
    @Produces(MediaType.APPLICATION_JSON)
    public String postFtpAttr() throws IOException, CipherException {
        return getFtpAttr();
    }

    @PUT
    @Consumes(MediaType.APPLICATION_JSON)
    public synchronized void setFtpAttr(String json) throws IOException {
        config = MAPPER.readTree(json);
    }

    private static JsonNode defaultConfig() throws CipherException {
        Collection<String> ips = IPUtils.getAllIp();
        ObjectNode account = MAPPER.createObjectNode()
            .put("ftpAccountType", 0)
            .put("ftpServerAddress", ips.isEmpty() ? "127.0.0.1" : ips.iterator().next())
            .put("natIP", "127.0.0.2")
            .put("ftpName", "sqmftp")
            .put("ftpEncP", new String(CipherManager.getInstance().encrypt("sqmftp-password".toCharArray(),
                KeyType.SHARE, "common_shared")))
            .put("ftpHomeDir", new File(System.getProperty("sqm.data.dir", "data"), "ftp").getAbsolutePath())
            .put("ftpWorkDir", "pm")
            .put("sftpPort", 22);
        ObjectNode host = MAPPER.createObjectNode().put("hostName", "localhost");
        host.putArray("ftpdetails").add(account);
        ObjectNode settings = MAPPER.createObjectNode();
        settings.putArray("hostInfoLst").add(host);
        return settings;
    }
}
