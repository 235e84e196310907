/*
 * Stand-in for the provisioning service's FTP operations, an outside REST service: it answers the
 * account of the collector SFTP server that gateway NEs put non-gateway NEs' result files on.
 */
package standin.peer;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.bsp.encrypt.cbb.CipherException;
import com.huawei.bsp.encrypt.cbb.CipherManager;
import com.huawei.bsp.encrypt.cbb.KeyType;

import java.io.IOException;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.springframework.stereotype.Component;

/**
 * The FTP operations at {@code /rest/provisionservice/ftpoperation}: GET {@code getsftp} answers
 * the collector SFTP account ({@code ftpServerAddress}, {@code sftpPort}, {@code ftpName},
 * {@code ftpEncP}, {@code ftpHomeDir}, {@code ftpWorkDir}); PUT with such an account as JSON
 * replaces it. Until then it is the account of the SFTP stand-in as the README starts it:
 * 127.0.0.1 port 2222, user {@code sqmcollector}, password {@code sqmcollector-password}
 * (encrypted with the shared key {@code common_shared}), home {@code /}, work folder
 * {@code ftproot}.
 */
@Component
@com.huawei.bsp.roa.annotation.Path("/rest/provisionservice/ftpoperation")
public class ProvisionFtpPeer {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private JsonNode account;

    @GET
    @javax.ws.rs.Path("/getsftp")
    @Produces(MediaType.APPLICATION_JSON)
    public synchronized String getSftp() throws IOException, CipherException {
        if (account == null) {
            account = MAPPER.createObjectNode()
                .put("ftpServerAddress", "127.0.0.1")
                .put("sftpPort", 2222)
                .put("ftpName", "sqmcollector")
                .put("ftpEncP", new String(CipherManager.getInstance().encrypt("sqmcollector-password".toCharArray(),
                    KeyType.SHARE, "common_shared")))
                .put("ftpHomeDir", "/")
                .put("ftpWorkDir", "ftproot");
        }
        return MAPPER.writeValueAsString(account);
    }

    @PUT
    @Consumes(MediaType.APPLICATION_JSON)
    public synchronized void setSftp(String json) throws IOException {
        account = MAPPER.readTree(json);
    }
}
