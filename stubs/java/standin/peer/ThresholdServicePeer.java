/*
 * Stand-in for the IP RAN poor-quality threshold service, an outside REST service: it is told the
 * probes (NEU2000) whose thresholds it is to serve, and keeps them, in memory.
 */
package standin.peer;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

import org.springframework.stereotype.Component;

/**
 * The thresholds at {@code /rest/svc/sqm_ipran/v1/poorQuality/threshold}: PUT {@code threshold}
 * with {@code probeId} keeps the probe; GET {@code threshold} answers the kept probe ids as a JSON
 * array.
 */
@Component
@com.huawei.bsp.roa.annotation.Path("/rest/svc/sqm_ipran/v1/poorQuality/threshold")
public class ThresholdServicePeer {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final Set<String> probeIds = new LinkedHashSet<>();

    @PUT
    @javax.ws.rs.Path("/threshold")
    public synchronized void addProbe(@QueryParam("probeId") String probeId) {
        probeIds.add(probeId);
    }

    @GET
    @javax.ws.rs.Path("/threshold")
    @Produces(MediaType.APPLICATION_JSON)
    public synchronized String getProbes() throws IOException {
        return MAPPER.writeValueAsString(probeIds);
    }
}
