/*
 * Stand-in for a router's SNMP agent, with the router's TWAMP, NQA and PM MIB tables: an SNMPv2c
 * agent on 127.0.0.1 over an OID table filled from a data file.
 */
package standin.snmpagent;

import java.io.Closeable;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.concurrent.ConcurrentSkipListMap;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageException;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * A router's SNMP agent on 127.0.0.1: GET, GETNEXT, GETBULK and SET over an OID table. Reads take
 * the read or the write community, SETs only the write community (else {@code noAccess}); other
 * communities get no answer. On the RowStatus columns of the router's tables a SET of
 * createAndGo(4) or createAndWait(5) creates the row (stored with every other varbind of the SET;
 * {@code inconsistentValue} when it exists), active(1) activates an existing row, destroy(6)
 * removes every column of the row (no error when it is absent), of a PM task also its task
 * instances. Like a router, it runs what it is given: a started TWAMP sender session and a
 * started NQA test get results, a PM task a result file.
 *
 * <p>Data file: one {@code oid type value} line per entry, type as snmpset's: i (integer),
 * u (gauge), c (counter), t (timeticks), a (IP address), o (OID), s (string: the rest of the line);
 * {@code #} starts a comment.
 */
public class RouterAgent implements CommandResponder, Closeable {
    private static final String H = "1.3.6.1.4.1.2011.5.25";

    private static final OID TWAMP_SENDER_ROW_STATUS = new OID(H + ".333.1.1.4.1.99");

    private static final OID NQA_ADMIN_ROW_STATUS = new OID(H + ".111.2.1.1.10");

    private static final OID NQA_SCHEDULE_START = new OID(H + ".111.2.3.1.1");

    private static final OID PM_TASK_ROW_STATUS = new OID(H + ".190.1.5.1.16");

    /**
     * The RowStatus columns: TWAMP client, sender and responder, NQA admin, PM server, upload
     * configuration, task and task instance.
     */
    private static final List<OID> ROW_STATUS_COLUMNS = Arrays.asList(new OID(H + ".333.1.1.3.1.99"),
        TWAMP_SENDER_ROW_STATUS, new OID(H + ".333.1.2.1.1.99"), NQA_ADMIN_ROW_STATUS,
        new OID(H + ".190.2.1.1.14"), new OID(H + ".190.2.2.1.3"), PM_TASK_ROW_STATUS,
        new OID(H + ".190.1.6.1.3"));

    private static final int ACTIVE = 1;

    private static final int NOT_IN_SERVICE = 2;

    private static final int CREATE_AND_GO = 4;

    private static final int CREATE_AND_WAIT = 5;

    private static final int DESTROY = 6;

    /**
     * NQA test schedule states: not running, running.
     */
    private static final int NQA_IDLE = 2;

    private static final int NQA_RUNNING = 4;

    /**
     * TWAMP sender session state: active.
     */
    private static final int TWAMP_ACTIVE = 2;

    /**
     * Results a started TWAMP session or NQA test has.
     */
    private static final int RESULTS = 3;

    /**
     * Delay, maximum and minimum round trip, jitter, maximum and minimum jitter of a TWAMP result.
     */
    private static final int[] DELAY_JITTER = {1000, 1500, 800, 100, 200, 50};

    private final NavigableMap<OID, Variable> table = new ConcurrentSkipListMap<>();

    private final int port;

    private final String readCommunity;

    private final String writeCommunity;

    private Snmp snmp;

    public RouterAgent(int port, String readCommunity, String writeCommunity) {
        this.port = port;
        this.readCommunity = readCommunity;
        this.writeCommunity = writeCommunity;
    }

    /**
     * Starts an agent: {@code RouterAgent <port> <data file> [<read community> <write community>]}
     * (communities public and private by default).
     */
    public static void main(String[] args) throws IOException, InterruptedException {
        if (args.length < 2) {
            System.err.println("usage: RouterAgent <port> <data file> [<read community> <write community>]");
            System.exit(1);
        }
        RouterAgent agent = new RouterAgent(Integer.parseInt(args[0]), args.length > 2 ? args[2] : "public",
            args.length > 3 ? args[3] : "private");
        agent.load(Paths.get(args[1])).start();
        System.out.println("router SNMP agent on 127.0.0.1/" + args[0] + ", " + agent.table.size() + " entries");
        Thread.currentThread().join();
    }

    /**
     * Adds the entries of a data file to the table.
     *
     * @param dataFile the file
     * @return this agent
     * @throws IOException when the file cannot be read
     */
    public RouterAgent load(Path dataFile) throws IOException {
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            String entry = line.trim();
            if (entry.isEmpty() || entry.startsWith("#")) {
                continue;
            }
            String[] parts = entry.split("\\s+", 3);
            String value = parts.length > 2 ? parts[2] : "";
            table.put(new OID(parts[0]), parse(parts[1], value));
        }
        return this;
    }

    private static Variable parse(String type, String value) {
        switch (type) {
            case "i":
                return new Integer32(Integer.parseInt(value));
            case "u":
                return new Gauge32(Long.parseLong(value));
            case "c":
                return new Counter32(Long.parseLong(value));
            case "t":
                return new TimeTicks(Long.parseLong(value));
            case "a":
                return new IpAddress(value);
            case "o":
                return new OID(value);
            case "s":
                return new OctetString(value.replaceAll("^\"|\"$", ""));
            default:
                throw new IllegalArgumentException("unknown type " + type);
        }
    }

    /**
     * Starts answering on 127.0.0.1 at the port.
     *
     * @throws IOException when the port cannot be bound
     */
    public synchronized void start() throws IOException {
        snmp = new Snmp(new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/" + port)));
        snmp.addCommandResponder(this);
        snmp.listen();
    }

    @Override
    public synchronized void close() throws IOException {
        if (snmp != null) {
            snmp.close();
            snmp = null;
        }
    }

    /**
     * The value of an entry.
     *
     * @param oid the entry's OID
     * @return its value, or null when absent
     */
    public Variable get(String oid) {
        return table.get(new OID(oid));
    }

    @Override
    public void processPdu(CommandResponderEvent event) {
        PDU request = event.getPDU();
        if (request == null) {
            return;
        }
        String community = new String(event.getSecurityName(), StandardCharsets.UTF_8);
        boolean write = writeCommunity.equals(community);
        if (!write && !readCommunity.equals(community)) {
            return;
        }
        PDU response = new PDU();
        response.setType(PDU.RESPONSE);
        response.setRequestID(request.getRequestID());
        switch (request.getType()) {
            case PDU.GET:
                for (VariableBinding vb : request.getVariableBindings()) {
                    Variable value = table.get(vb.getOid());
                    response.add(new VariableBinding(vb.getOid(), value == null ? Null.noSuchInstance : value));
                }
                break;
            case PDU.GETNEXT:
                for (VariableBinding vb : request.getVariableBindings()) {
                    response.add(next(vb.getOid()));
                }
                break;
            case PDU.GETBULK:
                bulk(request, response);
                break;
            case PDU.SET:
                response.addAll(request.getVariableBindings());
                if (write) {
                    set(request, response);
                } else {
                    response.setErrorStatus(PDU.noAccess);
                    response.setErrorIndex(1);
                }
                break;
            default:
                return;
        }
        try {
            event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(),
                event.getSecurityModel(), event.getSecurityName(), event.getSecurityLevel(), response,
                event.getMaxSizeResponsePDU(), event.getStateReference(), new StatusInformation());
        } catch (MessageException e) {
            System.err.println("cannot answer: " + e);
        }
        event.setProcessed(true);
    }

    private VariableBinding next(OID oid) {
        Map.Entry<OID, Variable> entry = table.higherEntry(oid);
        return entry == null ? new VariableBinding(oid, Null.endOfMibView)
            : new VariableBinding(entry.getKey(), entry.getValue());
    }

    private void bulk(PDU request, PDU response) {
        List<? extends VariableBinding> vbs = request.getVariableBindings();
        int nonRepeaters = Math.min(Math.max(request.getNonRepeaters(), 0), vbs.size());
        for (int i = 0; i < nonRepeaters; i++) {
            response.add(next(vbs.get(i).getOid()));
        }
        OID[] last = new OID[vbs.size() - nonRepeaters];
        for (int i = 0; i < last.length; i++) {
            last[i] = vbs.get(nonRepeaters + i).getOid();
        }
        for (int r = 0; r < request.getMaxRepetitions() && last.length > 0; r++) {
            boolean more = false;
            for (int i = 0; i < last.length; i++) {
                VariableBinding vb = next(last[i]);
                response.add(vb);
                last[i] = vb.getOid();
                more |= !vb.getVariable().isException();
            }
            if (!more) {
                break;
            }
        }
    }

    private static OID rowStatusColumn(OID oid) {
        for (OID column : ROW_STATUS_COLUMNS) {
            if (oid.size() > column.size() && oid.startsWith(column)) {
                return column;
            }
        }
        return null;
    }

    /**
     * Checks every varbind, then stores them all and runs the RowStatus changes.
     */
    private void set(PDU request, PDU response) {
        List<? extends VariableBinding> vbs = request.getVariableBindings();
        synchronized (table) {
            for (int i = 0; i < vbs.size(); i++) {
                OID oid = vbs.get(i).getOid();
                if (rowStatusColumn(oid) == null) {
                    continue;
                }
                int error = check(vbs.get(i).getVariable(), table.containsKey(oid));
                if (error != PDU.noError) {
                    response.setErrorStatus(error);
                    response.setErrorIndex(i + 1);
                    return;
                }
            }
            for (VariableBinding vb : vbs) {
                if (rowStatusColumn(vb.getOid()) == null) {
                    table.put(vb.getOid(), vb.getVariable());
                }
            }
            for (VariableBinding vb : vbs) {
                OID column = rowStatusColumn(vb.getOid());
                if (column != null) {
                    changeRow(column, new OID(vb.getOid().getValue(), column.size(), vb.getOid().size() - column.size()),
                        vb.getVariable().toInt());
                } else if (vb.getOid().startsWith(NQA_SCHEDULE_START) && vb.getVariable().toInt() == ACTIVE) {
                    startNqaTest(new OID(vb.getOid().getValue(), NQA_SCHEDULE_START.size(),
                        vb.getOid().size() - NQA_SCHEDULE_START.size()));
                }
            }
        }
    }

    private static int check(Variable value, boolean exists) {
        if (!(value instanceof Integer32)) {
            return PDU.wrongType;
        }
        switch (value.toInt()) {
            case ACTIVE:
                return exists ? PDU.noError : PDU.inconsistentValue;
            case CREATE_AND_GO:
            case CREATE_AND_WAIT:
                return exists ? PDU.inconsistentValue : PDU.noError;
            case DESTROY:
                return PDU.noError;
            default:
                return PDU.wrongValue;
        }
    }

    private void changeRow(OID column, OID index, int status) {
        OID entry = new OID(column).trim();
        if (status == DESTROY) {
            table.keySet().removeIf(oid -> oid.size() == column.size() + index.size() && oid.startsWith(entry)
                && index.equals(new OID(oid.getValue(), column.size(), index.size())));
            if (column.equals(TWAMP_SENDER_ROW_STATUS)) {
                table.remove(new OID(H + ".333.1.1.5.1.1").append(index));
            } else if (column.equals(PM_TASK_ROW_STATUS)) {
                OID instances = new OID(H + ".190.1.6.1.3").append(index);
                table.keySet().removeIf(oid -> oid.startsWith(instances));
            }
            return;
        }
        table.put(new OID(column).append(index), new Integer32(status == CREATE_AND_WAIT ? NOT_IN_SERVICE : ACTIVE));
        if (status != CREATE_AND_GO) {
            return;
        }
        if (column.equals(TWAMP_SENDER_ROW_STATUS)) {
            startTwampSession(index);
        } else if (column.equals(NQA_ADMIN_ROW_STATUS)) {
            table.put(new OID(H + ".111.2.3.1.9").append(index), new Integer32(NQA_IDLE));
        } else if (column.equals(PM_TASK_ROW_STATUS)) {
            String task = new String(text(index), StandardCharsets.UTF_8);
            table.put(new OID(H + ".190.1.5.1.1").append(index), new OctetString(task));
            table.put(new OID(H + ".190.1.5.1.7").append(index), new Gauge32(1));
            table.put(new OID(H + ".190.1.12.1.2").append(index).append(1), new OctetString(task + "1.txt"));
        }
    }

    /**
     * A started sender session: active, with loss and delay results for sequence numbers 1 to 3.
     */
    private void startTwampSession(OID session) {
        String twamp = H + ".333.1.1";
        table.put(new OID(twamp + ".5.1.1").append(session), new Integer32(TWAMP_ACTIVE));
        table.put(new OID(twamp + ".8.1.1").append(session), new Integer32(RESULTS));
        table.put(new OID(twamp + ".9.1.1").append(session), new Integer32(RESULTS));
        for (int seq = 1; seq <= RESULTS; seq++) {
            OID row = new OID(session).append(seq);
            table.put(new OID(twamp + ".7.1.2").append(row), new Integer32(seq - 1));
            table.put(new OID(twamp + ".7.1.3").append(row), new Integer32(100));
            for (int col = 0; col < DELAY_JITTER.length; col++) {
                table.put(new OID(twamp + ".6.1." + (col + 2)).append(row), new Integer32(DELAY_JITTER[col] + seq));
            }
        }
    }

    /**
     * A started NQA (trace) test: running, with one finished result row per hop.
     */
    private void startNqaTest(OID test) {
        table.put(new OID(H + ".111.2.3.1.9").append(test), new Integer32(NQA_RUNNING));
        for (int hop = 1; hop <= RESULTS; hop++) {
            OID row = new OID(test).append(1).append(hop);
            String results = H + ".111.4.1.1.";
            table.put(new OID(results + "3").append(row), new Integer32(1));
            table.put(new OID(results + "4").append(row), new Counter32(1));
            table.put(new OID(results + "5").append(row), new Gauge32(hop));
            table.put(new OID(results + "6").append(row), new Gauge32(RESULTS));
            for (String counter : new String[] {"14", "15", "17", "18"}) {
                table.put(new OID(results + counter).append(row), new Counter32(0));
            }
            table.put(new OID(results + "11").append(row), new Gauge32(hop));
            table.put(new OID(results + "12").append(row), new Gauge32(hop * 2L));
            table.put(new OID(results + "19").append(row), new Integer32(1));
            table.put(new OID(results + "20").append(row), new OctetString("10.0.0." + hop));
            table.put(new OID(results + "21").append(row), new Counter32(RESULTS));
            table.put(new OID(results + "22").append(row), new Counter32(RESULTS));
            table.put(new OID(results + "23").append(row), new OctetString("10.0.0." + hop));
            table.put(new OID(results + "24").append(row), new OctetString("10.0.0." + hop));
            table.put(new OID(results + "25").append(row), new Integer32(1));
            table.put(new OID(results + "26").append(row), new Gauge32(hop));
            table.put(new OID(results + "27").append(row), new Gauge32(0));
        }
    }

    /**
     * The bytes of a string index part (length, then bytes).
     */
    private static byte[] text(OID index) {
        byte[] bytes = new byte[index.get(0)];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) index.get(i + 1);
        }
        return bytes;
    }
}
