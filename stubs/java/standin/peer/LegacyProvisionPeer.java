/*
 * Stand-in for the legacy provisioning service, an outside REST service that has a gateway NE put
 * a non-gateway NE's result file on the collector SFTP server: it accepts the collect requests and
 * keeps them; the file itself is put on the SFTP stand-in by whoever runs it.
 */
package standin.peer;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;

import java.io.IOException;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.springframework.stereotype.Component;

/**
 * The PM instances at {@code /rest/legacyprovision/pm}: POST {@code instance} with a request as
 * JSON ({@code requestData}, {@code urlPath}, {@code operationType}) keeps it and answers
 * {@code {"errcode":0}}; GET {@code instance} answers the requests kept, a JSON array.
 */
@Component
@com.huawei.bsp.roa.annotation.Path("/rest/legacyprovision/pm")
public class LegacyProvisionPeer {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final ArrayNode requests = MAPPER.createArrayNode();

    @POST
    @javax.ws.rs.Path("/instance")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public synchronized String collect(String json) throws IOException {
        requests.add(MAPPER.readTree(json));
        return "{\"errcode\":0}";
    }

    @GET
    @javax.ws.rs.Path("/instance")
    @Produces(MediaType.APPLICATION_JSON)
    public synchronized String requests() throws IOException {
        return MAPPER.writeValueAsString(requests);
    }
}
