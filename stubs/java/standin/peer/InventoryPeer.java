/*
 * Stand-in for the platform inventory service, an outside REST service: network elements (with
 * their SNMP parameters), the access data of non-gateway NEs, and rows of inventory classes,
 * answered from what it was sent or from data files.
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
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

import org.springframework.stereotype.Component;

/**
 * The inventory at {@code /rest/inventory/v1}. Data files, in {@code <data folder>/peer/}, are
 * read when a thing was not sent:
 * <ul>
 * <li>{@code nes}: GET with {@code neIds} (JSON array of UUIDs) and {@code withSnmpPara} answers
 * the JSON array of those NEs ("snmpProtocolPara" left out unless asked for); POST with a JSON
 * array of NEs keeps them. File {@code inventory-nes.json}: a JSON array of NEs.</li>
 * <li>{@code nes/nongatewayconfig}: GET with {@code neId} answers the NE's non-gateway access
 * data, nothing for an NE reached directly; POST with {@code neId} and the data as JSON keeps it.
 * File {@code inventory-nongatewayconfig.json}: a JSON object from NE UUID to access data.</li>
 * <li>{@code instances/<class>}: GET with {@code fields} (comma separated, all when absent) and
 * {@code filter} (JSON object of field values, an array meaning any of them) answers the matching
 * rows; POST with a JSON array of rows adds them (a row without "uuid" gets one); PUT with a JSON
 * array of rows updates the rows of the same "dsrcResID"; DELETE with {@code showNames} (JSON
 * array) removes the rows of those "showName"s. File {@code inventory-<class>.json}: the class's
 * first rows, a JSON array.</li>
 * </ul>
 */
@Component
@com.huawei.bsp.roa.annotation.Path("/rest/inventory/v1")
public class InventoryPeer {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final Map<String, JsonNode> nes = new ConcurrentHashMap<>();

    private final Map<String, JsonNode> nonGatewayConfigs = new ConcurrentHashMap<>();

    private final Map<String, List<ObjectNode>> instances = new ConcurrentHashMap<>();

    @GET
    @javax.ws.rs.Path("/nes")
    @Produces(MediaType.APPLICATION_JSON)
    public String getNes(@QueryParam("neIds") String neIds, @QueryParam("withSnmpPara") boolean withSnmpPara)
        throws IOException {
        JsonNode file = readFile("inventory-nes.json");
        ArrayNode found = MAPPER.createArrayNode();
        for (JsonNode id : MAPPER.readTree(neIds == null ? "[]" : neIds)) {
            JsonNode ne = nes.get(id.asText());
            for (JsonNode candidate : ne == null && file != null ? file : MAPPER.createArrayNode()) {
                if (id.asText().equals(candidate.path("uuid").asText())) {
                    ne = candidate;
                }
            }
            if (ne != null) {
                ObjectNode copy = ne.deepCopy();
                if (!withSnmpPara) {
                    copy.remove("snmpProtocolPara");
                }
                found.add(copy);
            }
        }
        return MAPPER.writeValueAsString(found);
    }

    @POST
    @javax.ws.rs.Path("/nes")
    @Consumes(MediaType.APPLICATION_JSON)
    public void addNes(String json) throws IOException {
        for (JsonNode ne : MAPPER.readTree(json)) {
            nes.put(ne.path("uuid").asText(), ne);
        }
    }

    @GET
    @javax.ws.rs.Path("/nes/nongatewayconfig")
    @Produces(MediaType.APPLICATION_JSON)
    public String getNonGatewayConfig(@QueryParam("neId") String neId) throws IOException {
        JsonNode config = neId == null ? null : nonGatewayConfigs.get(neId);
        JsonNode file = readFile("inventory-nongatewayconfig.json");
        if (config == null && file != null && neId != null) {
            config = file.get(neId);
        }
        return config == null ? null : MAPPER.writeValueAsString(config);
    }

    @POST
    @javax.ws.rs.Path("/nes/nongatewayconfig")
    @Consumes(MediaType.APPLICATION_JSON)
    public void setNonGatewayConfig(@QueryParam("neId") String neId, String json) throws IOException {
        nonGatewayConfigs.put(neId, MAPPER.readTree(json));
    }

    @GET
    @javax.ws.rs.Path("/instances/{invClass}")
    @Produces(MediaType.APPLICATION_JSON)
    public String getInstances(@PathParam("invClass") String invClass, @QueryParam("fields") String fields,
        @QueryParam("filter") String filter) throws IOException {
        JsonNode wanted = MAPPER.readTree(filter == null ? "{}" : filter);
        ArrayNode found = MAPPER.createArrayNode();
        List<ObjectNode> rows = rows(invClass);
        synchronized (rows) {
            for (ObjectNode row : rows) {
                if (!matches(row, wanted)) {
                    continue;
                }
                ObjectNode copy = row.deepCopy();
                if (fields != null && !fields.isEmpty()) {
                    copy.retain(fields.split(","));
                }
                found.add(copy);
            }
        }
        return MAPPER.writeValueAsString(found);
    }

    @POST
    @javax.ws.rs.Path("/instances/{invClass}")
    @Consumes(MediaType.APPLICATION_JSON)
    public void addInstances(@PathParam("invClass") String invClass, String json) throws IOException {
        List<ObjectNode> rows = rows(invClass);
        synchronized (rows) {
            for (JsonNode row : MAPPER.readTree(json)) {
                ObjectNode added = row.deepCopy();
                if (!added.hasNonNull("uuid")) {
                    added.put("uuid", UUID.randomUUID().toString());
                }
                rows.add(added);
            }
        }
    }

    @PUT
    @javax.ws.rs.Path("/instances/{invClass}")
    @Consumes(MediaType.APPLICATION_JSON)
    public void updateInstances(@PathParam("invClass") String invClass, String json) throws IOException {
        List<ObjectNode> rows = rows(invClass);
        synchronized (rows) {
            for (JsonNode update : MAPPER.readTree(json)) {
                for (ObjectNode row : rows) {
                    if (row.path("dsrcResID").asText().equals(update.path("dsrcResID").asText())) {
                        row.setAll((ObjectNode) update);
                    }
                }
            }
        }
    }

    @DELETE
    @javax.ws.rs.Path("/instances/{invClass}")
    public void deleteInstances(@PathParam("invClass") String invClass, @QueryParam("showNames") String showNames)
        throws IOException {
        List<String> names = new ArrayList<>();
        for (JsonNode name : MAPPER.readTree(showNames == null ? "[]" : showNames)) {
            names.add(name.asText());
        }
        List<ObjectNode> rows = rows(invClass);
        synchronized (rows) {
            rows.removeIf(row -> names.contains(row.path("showName").asText()));
        }
    }

    private List<ObjectNode> rows(String invClass) {
        return instances.computeIfAbsent(invClass, name -> {
            List<ObjectNode> rows = new ArrayList<>();
            try {
                JsonNode file = readFile("inventory-" + name + ".json");
                if (file != null) {
                    file.forEach(row -> rows.add((ObjectNode) row));
                }
            } catch (IOException e) {
                throw new IllegalStateException("cannot read the rows of " + name, e);
            }
            return rows;
        });
    }

    /**
     * A row matches when each filter field equals its value, or one of them for an array.
     */
    private static boolean matches(JsonNode row, JsonNode filter) {
        for (Iterator<Map.Entry<String, JsonNode>> it = filter.fields(); it.hasNext();) {
            Map.Entry<String, JsonNode> field = it.next();
            String value = row.path(field.getKey()).asText();
            boolean any = false;
            for (JsonNode wanted : field.getValue().isArray() ? field.getValue() : MAPPER.createArrayNode()
                .add(field.getValue())) {
                any |= wanted.asText().equals(value);
            }
            if (!any) {
                return false;
            }
        }
        return true;
    }

    private static JsonNode readFile(String name) throws IOException {
        Path file = Paths.get(System.getProperty("sqm.data.dir", "data"), "peer", name);
        return Files.isRegularFile(file) ? MAPPER.readTree(file.toFile()) : null;
    }
}
