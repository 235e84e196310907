/*
 * Stand-in for the north system access point, an outside REST service that keeps the real
 * servers registered behind the LVS: it answers the registered real servers and assigns a new one
 * to the LVS of the south access point.
 */
package standin.peer;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The real servers at {@code /rest/ies/systemaccesspoint/v1/lvs-config}:
 * <ul>
 * <li>GET answers {@code {"retCode":"00000000","data":[..]}}: the real servers registered by the
 * platform's other services, a JSON array in {@code <data folder>/peer/lvs-config.json} (read on
 * each call; each with at least {@code backendIp} and {@code backendPort}), then those it was
 * sent;</li>
 * <li>POST with a real server as JSON keeps it (in place of one with the same {@code typeId}) and
 * answers {@code {"retCode":"00000000","data":{"lvsIp":..,"lvsPort":..}}}: the south access
 * point's LVS address and the real server's {@code lvsPort}.</li>
 * </ul>
 */
@Component
@com.huawei.bsp.roa.annotation.Path("/rest/ies/systemaccesspoint/v1/lvs-config")
public class LvsNorthAccessPointPeer {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final Map<String, JsonNode> realServers = new ConcurrentHashMap<>();

    @Autowired
    private LvsSouthAccessPointPeer south;

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public String query() throws IOException {
        ObjectNode ret = MAPPER.createObjectNode().put("retCode", LvsSouthAccessPointPeer.OK);
        ArrayNode data = ret.putArray("data");
        Path file = Paths.get(System.getProperty("sqm.data.dir", "data"), "peer", "lvs-config.json");
        if (Files.isRegularFile(file)) {
            MAPPER.readTree(file.toFile()).forEach(data::add);
        }
        realServers.values().forEach(data::add);
        return ret.toString();
    }

    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public String register(String json) throws IOException {
        JsonNode realServer = MAPPER.readTree(json);
        realServers.put(realServer.path("typeId").asText(), realServer);
        ObjectNode ret = MAPPER.createObjectNode().put("retCode", LvsSouthAccessPointPeer.OK);
        ret.putObject("data").put("lvsIp", south.vip()).put("lvsPort", realServer.path("lvsPort").asText());
        return ret.toString();
    }
}
