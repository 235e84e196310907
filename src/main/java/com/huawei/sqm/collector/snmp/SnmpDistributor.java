/*
 * Runs one SNMP task per call to distribute. It picks the NE's adaptation from a registry loaded
 * on first use, opens a session and hands it to an Execution that walks the operation's actions.
 * Each action builds its row index from the request object or constants, then sends a SET, a GET
 * or a table walk. Values read are converted by syntax or binder and bound onto a fresh entity
 * through bean property paths, and action outcomes steer a flow through the process table. The
 * handler gets either one error or the collected results, the latter only after the session is
 * closed.
 */
package com.huawei.sqm.collector.snmp;

import com.huawei.sqm.SqmException;
import com.huawei.sqm.collector.adaption.ActionInfo;
import com.huawei.sqm.collector.adaption.Adaptation;
import com.huawei.sqm.collector.adaption.ITestProperty;
import com.huawei.sqm.collector.adaption.MediationRegistry;
import com.huawei.sqm.collector.adaption.OperInfo;
import com.huawei.sqm.collector.adaption.snmp.DataBindingType;
import com.huawei.sqm.collector.adaption.snmp.DerivedDataBinder;
import com.huawei.sqm.collector.adaption.snmp.SnmpActionInfo;
import com.huawei.sqm.collector.adaption.snmp.SnmpIndexInfo;
import com.huawei.sqm.collector.adaption.snmp.SnmpOperInfo;
import com.huawei.sqm.collector.adaption.snmp.SnmpSyntax;
import com.huawei.sqm.collector.adaption.snmp.SnmpVbInfo;
import com.huawei.sqm.common.IPAddress;
import com.huawei.sqm.network.inventory.EnumSnmpVersion;
import com.huawei.sqm.network.inventory.NetworkElement;
import com.huawei.sqm.network.inventory.SnmpProtocolPara;
import com.huawei.sqm.platform.deploy.Distributor;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.PDU;
import org.snmp4j.ScopedPDU;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.SMIConstants;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.util.DefaultPDUFactory;
import org.snmp4j.util.RetrievalEvent;
import org.snmp4j.util.TableEvent;
import org.snmp4j.util.TableUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.NullValueInNestedPathException;
import org.springframework.core.convert.support.DefaultConversionService;

/**
 * Runs the operations of the SNMP mediation registers on NEs (bean {@code snmpDistributor}). The
 * operation is looked up in the adaptation that fits the NE's product type and version, then in
 * its bases; so is each of its actions. Writes give one {@link SnmpOperResult} each, reads one
 * entity per row (entities that decide the next action are kept back); the handler gets them
 * before {@link #distribute} returns.
 */
public class SnmpDistributor implements Distributor {
    private static final Logger LOGGER = LoggerFactory.getLogger(SnmpDistributor.class);

    /**
     * Outcome keys that write, read and readBulk return and that next looks up in the process
     * table; an ITestProperty entity supplies its own key instead.
     */
    private static final String SUCCESS = "success";

    private static final String FAIL = "fail";

    /**
     * TruthValue codes: a BOOLEAN is written as 1 for true and 2 for anything else, and read as
     * true only when the device sends 1.
     */
    private static final int TRUTH_TRUE = 1;

    private static final int TRUTH_FALSE = 2;

    /**
     * Loaded on first use by registry() and then reused by every task this distributor runs;
     * guarded by this object's monitor.
     */
    private MediationRegistry registry;

    /**
     * Synchronized so that tasks starting together load the registry once; if load throws, the
     * field stays null and the next task tries again.
     */
    private synchronized MediationRegistry registry() throws IOException {
        if (registry == null) {
            registry = new MediationRegistry().load();
        }
        return registry;
    }

    /**
     * The handler gets handleError or handleResponse, never both; on failure the results gathered
     * by earlier actions are dropped and only the error is passed on.
     */
    @Override
    public void distribute(SnmpTask task) {
        ResponseHandler handler = task.getHandler();
        List<Object> results = new ArrayList<>();
        Snmp snmp = null;
        try {
            NetworkElement ne = task.getNe();
            Adaptation adaptation = registry().select(ne.getProductType(), ne.getVersion());
            OperInfo oper = adaptation.findOper(task.getOperName());
            // An operation unknown to the adaptation ends the task before any session is opened,
            // so the finally block finds nothing to close.
            if (oper == null) {
                throw new SqmException(EnumSnmpExecCode.NO_SUCH_OPERATION.name(),
                    "no operation " + task.getOperName() + " in adaptation " + adaptation.getId());
            }
            String ip = ne.getSystemIp().getIp();
            snmp = SnmpUtil.createSnmp(SnmpUtil.getTransportMapping(ip, task.getSnmpPara().getPort()));
            SnmpUtil.addUser(snmp, task.getSnmpPara());
            LOGGER.info("run {} on {} with adaptation {}", oper.getName(), ip, adaptation.getId());
            // The Execution appends to results as actions run; the list is only handed over when
            // the run ends without an exception.
            new Execution(snmp, task, adaptation, oper, results).run();
        } catch (SqmException e) {
            LOGGER.error("SNMP task {} failed", task.getOperName(), e);
            if (handler != null) {
                handler.handleError(e);
            }
            return;
        } catch (IOException | RuntimeException e) {
            LOGGER.error("SNMP task {} failed", task.getOperName(), e);
            if (handler != null) {
                handler.handleError(new SqmException(EnumSnmpExecCode.SNMP_ERROR.name(), String.valueOf(e)));
            }
            return;
        } finally {
            // Runs after handleError in the catch blocks but before handleResponse below.
            close(snmp);
        }
        if (handler != null) {
            handler.handleResponse(results);
        }
    }

    private static void close(Snmp snmp) {
        // Null when the task failed before the session was made, for instance on an unknown
        // operation.
        if (snmp == null) {
            return;
        }
        try {
            snmp.close();
        } catch (IOException e) {
            LOGGER.error("close SNMP session failed", e);
        }
    }

    /**
     * One run of an operation on one NE.
     */
    private static final class Execution {
        private final Snmp snmp;

        private final SnmpProtocolPara para;

        private final String ip;

        /**
         * The task's request object: PROP index parts and written varbinds read their values from
         * it by path, and read entities copy its index properties.
         */
        private final Object request;

        private final Adaptation adaptation;

        private final OperInfo oper;

        /**
         * Shared with distribute, which hands it to the handler; writes add one SnmpOperResult
         * each, reads add entities, and a flow may end by adding the process table's result.
         */
        private final List<Object> results;

        /**
         * Two targets built once per run from the same IP and parameters, one for gets and table
         * walks, one for sets; the boolean passed to createTarget sets them apart.
         */
        private final Target readTarget;

        private final Target writeTarget;

        Execution(Snmp snmp, SnmpTask task, Adaptation adaptation, OperInfo oper, List<Object> results) {
            this.snmp = snmp;
            this.para = task.getSnmpPara();
            this.ip = task.getNe().getSystemIp().getIp();
            this.request = task.getRequestObj();
            this.adaptation = adaptation;
            this.oper = oper;
            this.results = results;
            this.readTarget = SnmpUtil.createTarget(ip, para, false);
            this.writeTarget = SnmpUtil.createTarget(ip, para, true);
        }

        /**
         * Runs the action list in order, or the flow from the first action through the process
         * table.
         */
        void run() throws IOException {
            // With no first action the list runs in full whatever each outcome; a failed write
            // then only shows in its own SnmpOperResult.
            if (oper.getFirstAction() == null) {
                for (String name : oper.getActions()) {
                    runAction(findAction(name));
                }
                return;
            }
            // Example: first action A fails a write, the table maps A/fail to B, B succeeds and
            // its entry is an SnmpOperResult; that result is added after A's and B's and ends the
            // run.
            String current = oper.getFirstAction();
            while (current != null) {
                SnmpActionInfo action = findAction(current);
                String outcome = runAction(action);
                Object next = next(action, outcome);
                // A result object ends the flow at once; a null next ends the loop; any other
                // value is taken as the next action's name.
                if (next instanceof SnmpOperResult) {
                    results.add(next);
                    return;
                }
                current = (String) next;
            }
        }

        /**
         * The operation's table wins over the action's defaults; containsKey is used so an entry
         * mapped to null ends the flow instead of falling back to the action.
         */
        private Object next(SnmpActionInfo action, String outcome) {
            Map<String, Object> table = oper.getActProcessDef(action.getName());
            if (table != null && table.containsKey(outcome)) {
                return table.get(outcome);
            }
            return action.getNextActions().get(outcome);
        }

        private SnmpActionInfo findAction(String name) {
            // Anything that is not an SnmpActionInfo, null included, counts as a missing action
            // and ends the task with NO_SUCH_OPERATION.
            ActionInfo action = adaptation.findAction(name);
            if (!(action instanceof SnmpActionInfo)) {
                throw new SqmException(EnumSnmpExecCode.NO_SUCH_OPERATION.name(), "no action " + name
                    + " of operation " + oper.getName() + " in adaptation " + adaptation.getId());
            }
            return (SnmpActionInfo) action;
        }

        private String runAction(SnmpActionInfo action) throws IOException {
            // The index is built before the type is looked at, so an unset index property fails
            // every kind of action before any request is sent.
            OID index = index(action);
            switch (action.getType()) {
                case READ:
                    return read(action, index);
                case READ_BULK:
                    return readBulk(action, index);
                // Every type other than READ and READ_BULK is sent as a SET.
                default:
                    return write(action, index);
            }
        }

        private List<SnmpIndexInfo> indexParts(SnmpActionInfo action) {
            // An own index uses its parts in the order added; otherwise the operation's parts
            // sorted by column OID. A plain OperInfo has none, which makes the action scalar.
            if (action.isOwnIndex()) {
                return action.getIndexes();
            }
            return oper instanceof SnmpOperInfo ? ((SnmpOperInfo) oper).getIndexes() : Collections.emptyList();
        }

        /**
         * The row index: each part's value, a number as one sub-identifier and a string as its
         * length followed by its bytes; {@code .0} for a scalar.
         */
        private OID index(SnmpActionInfo action) {
            // Example: parts INT 3 then ADMIN_STR "ab" give .3.2.97.98, the number as one
            // sub-identifier, then length 2 and the UTF-8 bytes.
            List<SnmpIndexInfo> parts = indexParts(action);
            if (parts.isEmpty()) {
                return new OID(new int[] {0});
            }
            OID index = new OID();
            for (SnmpIndexInfo part : parts) {
                // A FIXED part uses its constant, any other type reads the request by path; the
                // binder only ever sees non-null values.
                Object value = part.getType() == DataBindingType.FIXED ? part.getArg()
                    : property(request, (String) part.getArg());
                if (value != null && part.getBinder() != null) {
                    value = part.getBinder().toIndexSegment(value);
                }
                // An unset part would address the wrong row, so the action fails before anything
                // is sent.
                if (value == null) {
                    throw new SqmException(EnumSnmpExecCode.SNMP_ERROR.name(),
                        "index " + part.getArg() + " of action " + action.getName() + " is not set");
                }
                if (part.getSyntax() == SnmpSyntax.ADMIN_STR || part.getSyntax() == SnmpSyntax.DISP_STR) {
                    byte[] bytes = text(value).getBytes(StandardCharsets.UTF_8);
                    index.append(bytes.length);
                    for (byte b : bytes) {
                        // Masking with 0xFF keeps bytes above 127 positive, since sub-identifiers
                        // are unsigned.
                        index.append(b & 0xFF);
                    }
                } else {
                    // Numbers, enums (by ordinal) and booleans (1 or 0) all become one
                    // sub-identifier through toLong.
                    index.append((int) toLong(value));
                }
            }
            return index;
        }

        private String write(SnmpActionInfo action, OID index) throws IOException {
            PDU pdu = newPdu(PDU.SET);
            for (SnmpVbInfo vb : action.getVbs()) {
                // TRANSIENT varbinds only feed reads and derived properties, so they are never
                // sent.
                if (vb.getType() == DataBindingType.TRANSIENT) {
                    continue;
                }
                Object value = vb.getType() == DataBindingType.FIXED ? vb.getArg()
                    : property(request, (String) vb.getArg());
                // An unset property or one equal to the skip value is left out; with sendSkipValue
                // the skip value is null, so only null is left out.
                if (value == null || Objects.equals(value, vb.getSkipValue())) {
                    continue;
                }
                // A binder replaces the syntax conversion and may return null to drop the varbind.
                Variable variable = vb.getBinder() == null ? toVariable(vb.getSyntax(), value)
                    : vb.getBinder().toVariable(value);
                if (variable != null) {
                    // The instance OID is the column OID followed by the index: column 1.2.3 and
                    // index .5 give 1.2.3.5.
                    pdu.add(new VariableBinding(new OID(vb.getOid()).append(index), variable));
                }
            }
            // The varbinds are only formatted when debug is on, and values of security OIDs are
            // masked in that text.
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("set {} on {}: {}", action.getName(), ip, masked(pdu));
            }
            // A timeout or REPORT throws from response(), so FAIL is only returned when the device
            // answered with an error status.
            PDU response = response(snmp.set(pdu, writeTarget), action);
            SnmpOperResult result = new SnmpOperResult();
            int status = response.getErrorStatus();
            if (status == PDU.noError) {
                result.setSuccess(EnumSnmpExecCode.SUCCESS);
                results.add(result);
                return SUCCESS;
            }
            // The error index is 1-based over the varbinds actually sent: with three sent and
            // index 2, pdu.get(1) is named and the code is VARIABLE_BINDING_ERROR; 0 or out of
            // range gives SNMP_ERROR with no varbind.
            int errorIndex = response.getErrorIndex();
            boolean named = errorIndex > 0 && errorIndex <= pdu.size();
            result.setSuccess(named ? EnumSnmpExecCode.VARIABLE_BINDING_ERROR : EnumSnmpExecCode.SNMP_ERROR);
            result.setErrCode(status);
            result.setMsg(response.getErrorStatusText());
            if (named) {
                result.setErrorVB(pdu.get(errorIndex - 1).getOid().toDottedString());
            }
            LOGGER.error("set {} on {} failed: {} at {}", action.getName(), ip, result.getMsg(), result.getErrorVB());
            // The failed result is still added, and FAIL lets the process table choose what runs
            // next.
            results.add(result);
            return FAIL;
        }

        private String read(SnmpActionInfo action, OID index) throws IOException {
            // Every varbind is requested, TRANSIENT ones included, since their values feed derived
            // properties.
            PDU pdu = newPdu(PDU.GET);
            for (SnmpVbInfo vb : action.getVbs()) {
                pdu.add(new VariableBinding(new OID(vb.getOid()).append(index)));
            }
            PDU response = response(snmp.get(pdu, readTarget), action);
            // Unlike a write, a refused read ends the whole task, as no entity can be built.
            if (response.getErrorStatus() != PDU.noError) {
                throw new SqmException(EnumSnmpExecCode.SNMP_ERROR.name(),
                    "read " + action.getName() + " refused: " + response.getErrorStatusText());
            }
            Map<String, Object> row = new LinkedHashMap<>();
            List<SnmpVbInfo> vbs = action.getVbs();
            // Values pair with varbinds by position, relying on the response keeping the request's
            // order; the loop stops at the shorter list.
            for (int i = 0; i < vbs.size() && i < response.size(); i++) {
                row.put(vbs.get(i).getName(), fromVariable(vbs.get(i), response.get(i).getVariable()));
            }
            // The outcome comes from deliver, so an ITestProperty entity can steer the flow.
            return deliver(action, row);
        }

        /**
         * Varbinds sharing a column OID are requested once; the list order fixes each column's
         * cell position in every row.
         */
        private String readBulk(SnmpActionInfo action, OID index) {
            List<OID> columns = new ArrayList<>();
            for (SnmpVbInfo vb : action.getVbs()) {
                OID column = new OID(vb.getOid()).append(index);
                if (!columns.contains(column)) {
                    columns.add(column);
                }
            }
            // The table walk builds its own GETBULK PDUs through this factory, so the context name
            // is set here as newPdu does.
            DefaultPDUFactory factory = new DefaultPDUFactory(PDU.GETBULK);
            if (StringUtils.isNotEmpty(para.getContextName())) {
                factory.setContextName(new OctetString(para.getContextName()));
            }
            // Null lower and upper bounds walk all rows; each column OID already carries the
            // index, .0 when there are no parts.
            List<TableEvent> rows = new TableUtils(snmp, factory).getTable(readTarget, columns.toArray(new OID[0]),
                null, null);
            for (TableEvent row : rows) {
                // Any failing row ends the task, a timeout keeping its own code; rows already
                // delivered are dropped with the other results.
                if (row.isError()) {
                    throw new SqmException(row.getStatus() == RetrievalEvent.STATUS_TIMEOUT
                        ? EnumSnmpExecCode.TIMEOUT.name() : EnumSnmpExecCode.SNMP_ERROR.name(),
                        "read " + action.getName() + " from " + ip + " failed: " + row.getErrorMessage());
                }
                VariableBinding[] cells = row.getColumns();
                Map<String, Object> data = new LinkedHashMap<>();
                for (SnmpVbInfo vb : action.getVbs()) {
                    // Each varbind finds its cell by its column's position; a missing cell gives
                    // null, so the property stays unset.
                    VariableBinding cell = cells[columns.indexOf(new OID(vb.getOid()).append(index))];
                    data.put(vb.getName(), cell == null ? null : fromVariable(vb, cell.getVariable()));
                }
                // The outcome of deliver is ignored here: a table read reports success once every
                // row is in.
                deliver(action, data);
            }
            return SUCCESS;
        }

        /**
         * Fills the action's entity from one row: index properties of the request, bound
         * properties, then derived ones. An entity that decides the next action gives the
         * outcome; any other is a result.
         */
        private String deliver(SnmpActionInfo action, Map<String, Object> row) {
            // With no entity class the row is dropped and the action counts as a success.
            if (action.getEntity() == null) {
                return SUCCESS;
            }
            Object entity;
            try {
                // Needs an accessible no-argument constructor; any reflective failure becomes
                // SNMP_ERROR.
                entity = action.getEntity().getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new SqmException(EnumSnmpExecCode.SNMP_ERROR.name(), "cannot make " + action.getEntity());
            }
            BeanWrapper bean = new BeanWrapperImpl(entity);
            // The shared conversion service lets a value read, such as a Long or String, be set on
            // a property of another type.
            bean.setConversionService(DefaultConversionService.getSharedInstance());
            for (SnmpIndexInfo part : indexParts(action)) {
                // Index properties come from the request, not the row, and are only copied when
                // the entity has a writable property of that path.
                if (part.getType() == DataBindingType.PROP && bean.isWritableProperty((String) part.getArg())) {
                    set(bean, (String) part.getArg(), property(request, (String) part.getArg()));
                }
            }
            // Only PROP varbinds map to properties; FIXED and TRANSIENT values stay in the row,
            // where derived binders can read them.
            for (SnmpVbInfo vb : action.getVbs()) {
                if (vb.getType() == DataBindingType.PROP) {
                    set(bean, (String) vb.getArg(), row.get(vb.getName()));
                }
            }
            // Derived properties run last, in the order added, each seeing the whole row.
            for (Map.Entry<String, DerivedDataBinder> derived : action.getDerivedProps().entrySet()) {
                set(bean, derived.getKey(), derived.getValue().makeDerived(row, derived.getKey()));
            }
            // An ITestProperty entity is not a result: its condition becomes the outcome that
            // picks the next action.
            if (entity instanceof ITestProperty) {
                return ((ITestProperty) entity).getNextActionCond();
            }
            results.add(entity);
            return SUCCESS;
        }

        private PDU newPdu(int type) {
            PDU pdu;
            // SNMPv3 requests need a ScopedPDU, which carries the context name when one is
            // configured; other versions use a plain PDU.
            if (para.getVersionID() == EnumSnmpVersion.SNMP_VERSION_V3) {
                ScopedPDU scoped = new ScopedPDU();
                if (StringUtils.isNotEmpty(para.getContextName())) {
                    scoped.setContextName(new OctetString(para.getContextName()));
                }
                pdu = scoped;
            } else {
                pdu = new PDU();
            }
            pdu.setType(type);
            return pdu;
        }

        private PDU response(ResponseEvent event, SnmpActionInfo action) {
            // A null event and a null response both mean no answer, so either gives TIMEOUT.
            PDU response = event == null ? null : event.getResponse();
            if (response == null) {
                throw new SqmException(EnumSnmpExecCode.TIMEOUT.name(),
                    "no answer from " + ip + " to " + action.getName());
            }
            // A REPORT is not an answer to the request, so its varbinds go into the error text
            // instead.
            if (response.getType() == PDU.REPORT) {
                throw new SqmException(EnumSnmpExecCode.SNMP_ERROR.name(),
                    ip + " reported " + response.getVariableBindings() + " to " + action.getName());
            }
            return response;
        }
    }

    /**
     * Reads a property path on the runtime types of the object; null when a step is null.
     */
    private static Object property(Object obj, String path) {
        // Other property errors, such as an unknown name, are not caught and end the task as
        // SNMP_ERROR.
        try {
            return new BeanWrapperImpl(obj).getPropertyValue(path);
        } catch (NullValueInNestedPathException e) {
            return null;
        }
    }

    private static void set(BeanWrapper bean, String prop, Object value) {
        // Null never overwrites: the entity keeps its default when a value is missing or a binder
        // returns null.
        if (value == null) {
            return;
        }
        Class<?> type = bean.getPropertyType(prop);
        // A Date bound to a long or Long property is stored as the milliseconds from getTime().
        if (value instanceof Date && (type == long.class || type == Long.class)) {
            bean.setPropertyValue(prop, ((Date) value).getTime());
        } else {
            bean.setPropertyValue(prop, value);
        }
    }

    private static long toLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        // Enums go by ordinal, so the constant order has to match the device's numbering.
        if (value instanceof Enum) {
            return ((Enum<?>) value).ordinal();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        // Anything else goes through its text; text that is not a number throws
        // NumberFormatException.
        return Long.parseLong(String.valueOf(value));
    }

    private static String text(Object value) {
        // IP addresses are written as the text from getIp rather than toString.
        return value instanceof IPAddress ? ((IPAddress) value).getIp() : String.valueOf(value);
    }

    private static Variable toVariable(SnmpSyntax syntax, Object value) {
        switch (syntax) {
            case INT:
                return new Integer32((int) toLong(value));
            case GAUGE:
                return new Gauge32(toLong(value));
            case COUNTER:
                return new Counter32(toLong(value));
            case BOOLEAN:
                // A value whose toLong is 1, such as true, sends 1; false or any other number
                // sends 2.
                return new Integer32(toLong(value) == 1 ? TRUTH_TRUE : TRUTH_FALSE);
            // DISP_STR and ADMIN_STR both land here and are sent as octet strings of the text.
            default:
                return new OctetString(text(value));
        }
    }

    private static Object fromVariable(SnmpVbInfo vb, Variable variable) {
        // Exception values such as noSuchInstance, and NULL syntax, read as null, so the property
        // keeps its default.
        if (variable == null || variable.isException() || variable.getSyntax() == SMIConstants.SYNTAX_NULL) {
            return null;
        }
        // A binder, when given, takes the raw variable and replaces the syntax conversion.
        if (vb.getBinder() != null) {
            return vb.getBinder().parseVariable(variable);
        }
        switch (vb.getSyntax()) {
            case INT:
                return variable.toInt();
            case GAUGE:
            case COUNTER:
                return variable.toLong();
            case BOOLEAN:
                return variable.toInt() == TRUTH_TRUE;
            default:
                // Octet strings are decoded as UTF-8, as string index parts are encoded; other
                // variable types fall back to toString.
                return variable instanceof OctetString
                    ? new String(((OctetString) variable).getValue(), StandardCharsets.UTF_8) : variable.toString();
        }
    }

    /**
     * The varbinds of a request for the log, with secret values masked.
     */
    private static String masked(PDU pdu) {
        StringBuilder text = new StringBuilder();
        for (VariableBinding vb : pdu.getVariableBindings()) {
            // Values of OIDs SnmpUtil reports as security-related print as ******; the OIDs
            // themselves stay visible.
            text.append(vb.getOid()).append('=')
                .append(SnmpUtil.isSecurityOid(vb.getOid()) ? "******" : vb.getVariable()).append(' ');
        }
        return text.toString().trim();
    }
}
