/*
 * Stand-in for the SQM network test manager, an outside REST service: it is told when an NE
 * collector starts, and answers the definitions of the tests (with their thresholds) and the
 * TWAMP tests' client SDL flags from the tests it was given or from a data file.
 */
package standin.peer;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

import org.springframework.stereotype.Component;

/**
 * The test manager at {@code /rest/svc/sqm_network/v1/testmgr}:
 * <ul>
 * <li>POST {@code onNeCollectorStart?collectorIndex=<n>} answers {@code ok};</li>
 * <li>POST {@code tests} with a test as JSON (its class in "@class", with "testType" and "id")
 * keeps it;</li>
 * <li>GET {@code tests/<testType>/<id>} answers that test: one it was given, else one of the JSON
 * array in {@code <data folder>/peer/testmgr-tests.json} (read on each call); nothing when
 * unknown;</li>
 * <li>GET {@code clientSDLFlags/<id>} answers the client SDL flag of the TWAMP test with that id,
 * or of every TWAMP test for id -1, from those same tests: {@code {"<id>": <its "clientSDLFlag">}}
 * (false when it has none), {@code {}} when there is no such test.</li>
 * </ul>
 */
@Component
@com.huawei.bsp.roa.annotation.Path("/rest/svc/sqm_network/v1/testmgr")
public class TestManagerPeer {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final Map<String, JsonNode> tests = new ConcurrentHashMap<>();

    @POST
    @javax.ws.rs.Path("/onNeCollectorStart")
    @Produces(MediaType.TEXT_PLAIN)
    public String onNeCollectorStart(@QueryParam("collectorIndex") int index) {
        return "ok";
    }

    @POST
    @javax.ws.rs.Path("/tests")
    @Consumes(MediaType.APPLICATION_JSON)
    public void addTest(String json) throws IOException {
        JsonNode test = MAPPER.readTree(json);
        tests.put(key(test), test);
    }

    @GET
    @javax.ws.rs.Path("/tests/{testType}/{id}")
    @Produces(MediaType.APPLICATION_JSON)
    public String getTest(@PathParam("testType") String testType, @PathParam("id") long id) throws IOException {
        String key = testType + "/" + id;
        JsonNode test = tests.get(key);
        Path file = Paths.get(System.getProperty("sqm.data.dir", "data"), "peer", "testmgr-tests.json");
        if (test == null && Files.isRegularFile(file)) {
            for (JsonNode node : MAPPER.readTree(file.toFile())) {
                if (key.equals(key(node))) {
                    test = node;
                }
            }
        }
        return test == null ? null : MAPPER.writeValueAsString(test);
    }

    @GET
    @javax.ws.rs.Path("/clientSDLFlags/{id}")
    @Produces(MediaType.APPLICATION_JSON)
    public String getClientSDLFlags(@PathParam("id") long id) throws IOException {
        List<JsonNode> known = new ArrayList<>(tests.values());
        Path file = Paths.get(System.getProperty("sqm.data.dir", "data"), "peer", "testmgr-tests.json");
        if (Files.isRegularFile(file)) {
            MAPPER.readTree(file.toFile()).forEach(known::add);
        }
        Map<Long, Boolean> flags = new HashMap<>();
        for (JsonNode test : known) {
            long testId = test.path("id").asLong();
            if ("TWAMP".equals(test.path("testType").asText()) && (id == -1 || id == testId)) {
                flags.putIfAbsent(testId, test.path("clientSDLFlag").asBoolean());
            }
        }
        return MAPPER.writeValueAsString(flags);
    }

    private static String key(JsonNode test) {
        return test.path("testType").asText() + "/" + test.path("id").asLong();
    }
}
