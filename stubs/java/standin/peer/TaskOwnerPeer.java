/*
 * Stand-in for another service that hands configuration tasks for probes over REST (the owner of
 * a task's ok and fail URLs), an outside REST service: it keeps the outcomes it is told, in memory.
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
 * The task outcomes at {@code /rest/svc/task-owner/v1}: GET {@code ok} with {@code taskIds} (a JSON
 * array of deploy ids) and GET {@code fail} with {@code taskIds} and {@code reason} keep the
 * outcome; GET {@code results} answers them as a JSON array of
 * {@code {"result":"ok"|"fail","taskIds":..,"reason":..}}, in the order received.
 */
@Component
@com.huawei.bsp.roa.annotation.Path("/rest/svc/task-owner/v1")
public class TaskOwnerPeer {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final ArrayNode results = MAPPER.createArrayNode();

    @GET
    @javax.ws.rs.Path("/ok")
    public void ok(@QueryParam("taskIds") String taskIds) throws IOException {
        keep("ok", taskIds, null);
    }

    @GET
    @javax.ws.rs.Path("/fail")
    public void fail(@QueryParam("taskIds") String taskIds, @QueryParam("reason") String reason)
        throws IOException {
        keep("fail", taskIds, reason);
    }

    @GET
    @javax.ws.rs.Path("/results")
    @Produces(MediaType.APPLICATION_JSON)
    public synchronized String getResults() throws IOException {
        return MAPPER.writeValueAsString(results);
    }

    private synchronized void keep(String result, String taskIds, String reason) throws IOException {
        results.addObject().put("result", result).put("reason", reason)
            .set("taskIds", MAPPER.readTree(taskIds == null ? "[]" : taskIds));
    }
}
