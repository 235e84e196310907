/*
 * Stand-in for the alarm service, an outside REST service: it keeps the alarm static information
 * and the alarms it was sent, in memory, and answers them back.
 */
package standin.peer;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

import org.springframework.stereotype.Component;

/**
 * The alarm service at {@code /rest/fault/v1}:
 * <ul>
 * <li>POST {@code alarm-static-info} with the static information (JSON) keeps it; GET answers the
 * last one kept;</li>
 * <li>POST {@code alarms} with an alarm (JSON; notificationType 1 raises, 2 clears) keeps it; GET
 * answers the JSON array of the alarms kept, in the order sent, only those of {@code alarmId} when
 * given.</li>
 * </ul>
 */
@Component
@com.huawei.bsp.roa.annotation.Path("/rest/fault/v1")
public class AlarmServicePeer {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final List<JsonNode> alarms = new ArrayList<>();

    private String staticInfo;

    @POST
    @javax.ws.rs.Path("/alarm-static-info")
    @Consumes(MediaType.APPLICATION_JSON)
    public synchronized void registerStaticInfo(String json) throws IOException {
        MAPPER.readTree(json);
        staticInfo = json;
    }

    @GET
    @javax.ws.rs.Path("/alarm-static-info")
    @Produces(MediaType.APPLICATION_JSON)
    public synchronized String getStaticInfo() {
        return staticInfo;
    }

    @POST
    @javax.ws.rs.Path("/alarms")
    @Consumes(MediaType.APPLICATION_JSON)
    public synchronized void notifyAlarm(String json) throws IOException {
        alarms.add(MAPPER.readTree(json));
    }

    @GET
    @javax.ws.rs.Path("/alarms")
    @Produces(MediaType.APPLICATION_JSON)
    public synchronized String getAlarms(@QueryParam("alarmId") Integer alarmId) throws IOException {
        ArrayNode found = MAPPER.createArrayNode();
        for (JsonNode alarm : alarms) {
            if (alarmId == null || alarm.path("alarmId").asInt() == alarmId) {
                found.add(alarm);
            }
        }
        return MAPPER.writeValueAsString(found);
    }
}
