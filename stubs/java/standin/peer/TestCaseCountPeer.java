/*
 * Stand-in for the SQM network test manager's count of test cases per NEU200 probe, an outside
 * REST service: it answers the counts it was sent, or those of a data file.
 */
package standin.peer;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.springframework.stereotype.Component;

/**
 * The test-case counts at {@code /rest/svc/sqm_network/v1/testmgr/testcaseCount/NEU200} (a path of
 * its own, below the test manager stand-in's): GET answers a JSON object from probe id to its
 * number of test cases; PUT with such an object adds to the counts. Counts not sent come from the
 * JSON object in {@code <data folder>/peer/testcasecount-NEU200.json} (read on each call).
 */
@Component
@com.huawei.bsp.roa.annotation.Path("/rest/svc/sqm_network/v1/testmgr/testcaseCount/NEU200")
public class TestCaseCountPeer {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final ObjectNode counts = MAPPER.createObjectNode();

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public synchronized String getCounts() throws IOException {
        ObjectNode answer = MAPPER.createObjectNode();
        Path file = Paths.get(System.getProperty("sqm.data.dir", "data"), "peer", "testcasecount-NEU200.json");
        if (Files.isRegularFile(file)) {
            answer.setAll((ObjectNode) MAPPER.readTree(file.toFile()));
        }
        answer.setAll(counts);
        return MAPPER.writeValueAsString(answer);
    }

    @PUT
    @Consumes(MediaType.APPLICATION_JSON)
    public synchronized void setCounts(String json) throws IOException {
        for (Iterator<Map.Entry<String, JsonNode>> it = MAPPER.readTree(json).fields(); it.hasNext();) {
            Map.Entry<String, JsonNode> count = it.next();
            counts.put(count.getKey(), count.getValue().asInt());
        }
    }
}
