/*
 * Stand-in for the other service that wants to hear when a probe comes online or goes offline
 * (the URLs of the OtherServerListener bean), an outside REST service: it answers "ok" and keeps
 * the notices, in memory.
 */
package standin.peer;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;

import java.io.IOException;

import javax.ws.rs.GET;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

import org.springframework.stereotype.Component;

/**
 * The probe status notices at {@code /rest/svc/probe-listener/v1}: GET {@code online} or
 * {@code offline} with {@code probeId} and {@code probeClass} answers {@code ok} and keeps the
 * notice; GET {@code notices} answers them as a JSON array of
 * {@code {"status":"online"|"offline","probeId":..,"probeClass":..}}, in the order received.
 */
@Component
@com.huawei.bsp.roa.annotation.Path("/rest/svc/probe-listener/v1")
public class ProbeStatusListenerPeer {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final ArrayNode notices = MAPPER.createArrayNode();

    @GET
    @javax.ws.rs.Path("/online")
    @Produces(MediaType.TEXT_PLAIN)
    public String online(@QueryParam("probeId") String probeId, @QueryParam("probeClass") String probeClass) {
        return keep("online", probeId, probeClass);
    }

    @GET
    @javax.ws.rs.Path("/offline")
    @Produces(MediaType.TEXT_PLAIN)
    public String offline(@QueryParam("probeId") String probeId, @QueryParam("probeClass") String probeClass) {
        return keep("offline", probeId, probeClass);
    }

    @GET
    @javax.ws.rs.Path("/notices")
    @Produces(MediaType.APPLICATION_JSON)
    public synchronized String getNotices() throws IOException {
        return MAPPER.writeValueAsString(notices);
    }

    private synchronized String keep(String status, String probeId, String probeClass) {
        notices.addObject().put("status", status).put("probeId", probeId).put("probeClass", probeClass);
        return "ok";
    }
}
