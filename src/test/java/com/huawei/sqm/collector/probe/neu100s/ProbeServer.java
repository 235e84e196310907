package com.huawei.sqm.collector.probe.neu100s;

import com.huawei.cloudsop.sqmnetworkservice.RunningService;
import com.huawei.cloudsop.sqmnetworkservice.model.DualIp;
import com.huawei.neu100s.schema.RegisterResponseType;
import com.huawei.sqm.probe.mgmt.EnumProbeRunStatus;
import com.syberel.srv.probemgr.proxy.DualIpProxy;
import com.syberel.srv.probemgr.rpcprocessor.ExternalProbeCacheData;
import com.syberel.srv.probemgr.rpcprocessor.RpcProcessor;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.sql.DataSource;

import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

import standin.probe.ProbeClient;

/**
 * The running program with its probe SOAP server up, and probe stand-ins talking to it. IPCertPoller
 * starts the server once the probe scene is set and the manager IP saved here: on its first check, a
 * minute after the start, or on the next one when the manager IP is new. The certificates are made
 * first when missing. The server takes port 12208 (TLS) unless another program holds it when the
 * program is started here; then it takes a free port, served over plain http as RpcServer does on
 * any other port.
 */
public final class ProbeServer {
    public static final Path DATA = Paths.get(System.getProperty("sqm.data.dir", "data"));

    private static final AtomicInteger PROBES = new AtomicInteger();

    private static int port;

    private ProbeServer() {
    }

    /**
     * The program, with the server listening on the saved manager IP (127.0.0.1).
     */
    public static synchronized ConfigurableApplicationContext context() throws Exception {
        if (port == 0) {
            if (!Files.isRegularFile(DATA.resolve("certs/probe/truststore.p12"))) {
                Process script = new ProcessBuilder("stubs/make-certs.sh", DATA.toString()).inheritIO().start();
                if (script.waitFor() != 0) {
                    throw new IllegalStateException("stubs/make-certs.sh failed");
                }
            }
            if (System.getProperty("sqm.rest.port") == null && System.getProperty("sqm.probe.port") == null
                && !free(12208)) {
                System.setProperty("sqm.probe.port", String.valueOf(freePort()));
            }
            ConfigurableApplicationContext context = RunningService.context();
            new JdbcTemplate(context.getBean(DataSource.class)).update("MERGE INTO ProbeScene KEY (id) VALUES (1, 1)");
            DualIp manager = new DualIp();
            manager.setIpType(DualIp.IpTypeEnum.MANAGER);
            manager.setIpAddress("127.0.0.1");
            context.getBean(DualIpProxy.class).saveDualIp(manager);
            IPCertPoller poller = context.getBean(IPCertPoller.class);
            await(() -> "127.0.0.1".equals(field(poller, "lastManagerIp")), 150, "the SOAP server on 127.0.0.1");
            port = Integer.getInteger("sqm.probe.port", 12208);
        }
        return RunningService.context();
    }

    /**
     * The server's address.
     */
    public static String address() throws Exception {
        context();
        return (port == 12208 ? "https" : "http") + "://127.0.0.1:" + port + "/pqm/ws/rpc_neu100s";
    }

    /**
     * A probe stand-in with an id of its own, made of the given prefix (letters and digits).
     */
    public static ProbeClient probe(String prefix) throws Exception {
        return new ProbeClient(address(), prefix + System.currentTimeMillis() % 100000000 + PROBES.incrementAndGet(),
            DATA.resolve("certs"));
    }

    /**
     * Registers the probe as an NEU200 and reports "done", waiting until the program takes it as
     * online; returns the answer to the registration.
     */
    public static RegisterResponseType online(ProbeClient probe) throws Exception {
        RegisterResponseType registered = probe.register("NEU200", "V200R005C10SPC100", "flash/neu200.cc");
        probe.notifyInfo("done");
        await(() -> runStatus(probe.getProbeId()) == EnumProbeRunStatus.ON_LINE, 10, probe.getProbeId() + " online");
        return registered;
    }

    /**
     * The run status RpcProcessor holds for the probe, null when it holds none.
     */
    public static EnumProbeRunStatus runStatus(String probeId) {
        ExternalProbeCacheData data = cached(probeId);
        return data == null ? null : data.getRunningStatus();
    }

    /**
     * Makes the probe's last heartbeat 100 s old, as if it had been silent since.
     */
    public static void silence(String probeId) throws Exception {
        Field heartbeat = ExternalProbeCacheData.class.getDeclaredField("heartbeat");
        heartbeat.setAccessible(true);
        heartbeat.setLong(cached(probeId), System.currentTimeMillis() - 100000);
    }

    private static ExternalProbeCacheData cached(String probeId) {
        try {
            Map<?, ?> probes = (Map<?, ?>) field(context().getBean(RpcProcessor.class), "probeDatas");
            return (ExternalProbeCacheData) probes.get(probeId);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The rows of a query on the program's database.
     */
    public static List<Map<String, Object>> rows(String sql, Object... args) throws Exception {
        return new JdbcTemplate(context().getBean(DataSource.class)).queryForList(sql, args);
    }

    /**
     * The database id of the probe.
     */
    public static long dbId(String probeId) throws Exception {
        return ((Number) rows("SELECT id FROM ExternalProbe WHERE probeId = ?", probeId).get(0).get("id")).longValue();
    }

    /**
     * The answer to a GET on the program's REST host (the stand-in peers).
     */
    public static String rest(String path) throws Exception {
        return RunningService.get(path).body();
    }

    /**
     * Waits until the condition holds.
     */
    public static void await(BooleanSupplier condition, int seconds, String what) throws InterruptedException {
        long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(seconds);
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no " + what + " within " + seconds + " s");
            }
            TimeUnit.MILLISECONDS.sleep(200);
        }
    }

    /**
     * A field of the bean, whatever its access.
     */
    public static Object field(Object bean, String name) {
        try {
            Field field = bean.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(bean);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean free(int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", port), 500);
            return false;
        } catch (IOException e) {
            return true;
        }
    }

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
