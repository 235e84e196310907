/*
 * Stand-in for the traffic inventory collector service (trafficinvcollectorservice), an outside
 * REST service: keeps every sync progress report it is sent, in memory, and hands them back on GET.
 */
package standin.peer;

import com.huawei.bsp.roa.annotation.Path;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * The sync progress endpoint of the traffic inventory collector.
 */
@Component
@Path("/rest/trafficinvcollectorservice/v1")
public class TrafficInvCollectorPeer {
    private static final Logger LOGGER = LoggerFactory.getLogger(TrafficInvCollectorPeer.class);

    private final List<Map<String, Object>> reports = new CopyOnWriteArrayList<>();

    /**
     * Keeps one progress report: task-uuid, progress and errcode.
     */
    @POST
    @javax.ws.rs.Path("/collectors/action/sync/progress")
    @Consumes(MediaType.APPLICATION_JSON)
    public void progress(Map<String, Object> report) {
        LOGGER.info("sync progress {}", report);
        reports.add(report);
    }

    /**
     * The reports received so far, oldest first.
     */
    @GET
    @javax.ws.rs.Path("/collectors/action/sync/progress")
    @Produces(MediaType.APPLICATION_JSON)
    public List<Map<String, Object>> getReports() {
        return reports;
    }
}
