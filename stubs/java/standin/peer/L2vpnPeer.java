/*
 * Stand-in for the IP L2VPN service (ipl2vpnservice), an outside REST service: answers EVPN link
 * details from the data file <sqm.data.dir>/peer/l2vpn-evpn-links.json, a JSON array of link
 * objects (evpnResId, resName, vpnId, showName, serviceType, srcDeviceID, snkDeviceID, srcIfmFdn,
 * snkIfmFdn, srcIfmVlan, snkIfmVlan, srcVpnNodeType, snkVpnNodeType, srcVpnNodeId, snkVpnNodeId).
 * No file means no links.
 */
package standin.peer;

import com.huawei.bsp.roa.annotation.Path;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.springframework.stereotype.Component;

/**
 * The EVPN link query of the L2VPN service; the file is read anew on every call.
 */
@Component
@Path("/rest/ipl2vpnservice/v1")
public class L2vpnPeer {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * The links of the data file, in file order.
     */
    static List<Map<String, Object>> readLinks() {
        File file = new File(System.getProperty("sqm.data.dir", "data"), "peer/l2vpn-evpn-links.json");
        if (!file.isFile()) {
            return Collections.emptyList();
        }
        try {
            return MAPPER.readValue(file, new TypeReference<List<Map<String, Object>>>() { });
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The details of the asked links, in the order asked; unknown ids are left out.
     *
     * @param ids one {"evpnResId": id} per link
     * @return the links' details
     */
    @POST
    @javax.ws.rs.Path("/l2evpn/service/vpn/utraffic/link")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public List<Map<String, Object>> queryLinks(List<Map<String, String>> ids) {
        Map<Object, Map<String, Object>> byId = new HashMap<>();
        for (Map<String, Object> link : readLinks()) {
            byId.put(link.get("evpnResId"), link);
        }
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, String> id : ids) {
            Map<String, Object> link = byId.get(id.get("evpnResId"));
            if (link != null) {
                found.add(link);
            }
        }
        return found;
    }
}
