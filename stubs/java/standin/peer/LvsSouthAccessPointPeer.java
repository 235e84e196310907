/*
 * Stand-in for the south system access point, an outside REST service that manages the LVS in
 * front of the collectors: it answers the LVS virtual address and keeps the LVS registrations it
 * is sent.
 */
package standin.peer;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.huawei.cloudsop.sqmnetworkservice.lvsmgr.LvsInteractUtil;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.springframework.stereotype.Component;

/**
 * The LVS information at {@code /rest/system-access/v1/accesspoint/configuration/lvsinfo}:
 * <ul>
 * <li>GET answers {@code {"retCode":"00000000","data":{"vipAddress":..}}} with the virtual address
 * last registered, else the LVS address named by the platform's node list (read as this service
 * reads it); without either, {@code data} is left out (no LVS);</li>
 * <li>POST with a registration as JSON ({@code vipAddress}, {@code typeId}, {@code lvsPort}, ..)
 * keeps it and answers {@code {"retCode":"00000000"}};</li>
 * <li>GET {@code registrations} answers the JSON array of the registrations kept.</li>
 * </ul>
 */
@Component
@com.huawei.bsp.roa.annotation.Path("/rest/system-access/v1/accesspoint/configuration/lvsinfo")
public class LvsSouthAccessPointPeer {
    static final String OK = "00000000";

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final List<JsonNode> registrations = new CopyOnWriteArrayList<>();

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public String query() {
        ObjectNode ret = MAPPER.createObjectNode().put("retCode", OK);
        String vip = vip();
        if (!vip.isEmpty()) {
            ret.putObject("data").put("vipAddress", vip);
        }
        return ret.toString();
    }

    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public String register(String json) throws IOException {
        registrations.add(MAPPER.readTree(json));
        return MAPPER.createObjectNode().put("retCode", OK).toString();
    }

    @GET
    @javax.ws.rs.Path("/registrations")
    @Produces(MediaType.APPLICATION_JSON)
    public String registrations() {
        return MAPPER.valueToTree(registrations).toString();
    }

    /**
     * The LVS virtual address: the one last registered, else the node list's LVS address, else
     * empty.
     */
    String vip() {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            String vip = registrations.get(i).path("vipAddress").asText("");
            if (!vip.isEmpty()) {
                return vip;
            }
        }
        return LvsInteractUtil.getLvsIp();
    }
}
