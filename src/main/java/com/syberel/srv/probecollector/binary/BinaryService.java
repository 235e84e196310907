/*
 * Runs an embedded Jetty server over SSL that takes probe result posts and hands their bodies to
 * BinaryStreamProcessor on a thread pool. startServer builds a connector whose accept override
 * drops a socket when its host:port key connected under a second ago or too many keys are tracked;
 * it then builds the pool, so setThreadCount and setQueLen must be called first. A request goes
 * from handle to process, which checks the IP lock, method and path, then to isResultRefused,
 * which reads the body under a 1 MiB cap and queues it. Acceptor threads share lastConnectTimes,
 * and destroyServer and updateIp act on the connector startServer stored.
 */
package com.syberel.srv.probecollector.binary;

import com.huawei.bsp.biz.util.CollectionUtil;
import com.huawei.sqm.platform.SQMExecutors;
import com.syberel.srv.probecollector.processor.BinaryStreamProcessor;
import com.syberel.srv.probecollector.tool.CollectorPort;
import com.syberel.srv.probecollector.tool.IPLocker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Enumeration;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.Collectors;

import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jetty.http.HttpGenerator;
import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.eclipse.jetty.util.URIUtil;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * This class serves as service for application.
 *
 */
public final class BinaryService extends AbstractHandler {
    /**
     * Header values equal to this, ignoring case, are treated as absent.
     */
    private static final String UNKNOWN = "unknown";

    private static final Logger LOGGER = LoggerFactory.getLogger(BinaryService.class);

    private static final int BUFFER_SIZE = 1024;

    /**
     * Passed to IPLocker.tryUnLock on every request.
     */
    private static final long NUM_LOCKTIME = 300000L;

    /**
     * Milliseconds a connection may stay idle before Jetty closes it.
     */
    private static final int MAX_IDLE_TIME = 12000;

    private static final int LOW_RESOURCES_MAXIDLETIME = 30000;

    /**
     * Backlog of pending connections the listening socket may hold.
     */
    private static final int ACCEPT_QUEUE_SIZE = 1000;

    /**
     * 1 MiB cap on a result body; a larger body locks the sender's address.
     */
    private static final int INSTREAM_MAX_SIZE = 1048576;

    private static final String METHOD_POST = "post";

    /**
     * One buffer per Jetty thread, reused by every request handled on that thread.
     */
    private static final ThreadLocal<byte[]> THREAD_LOCAL_BUFFER = ThreadLocal.withInitial(() -> new byte[BUFFER_SIZE]);

    /**
     * Reset before each use; toByteArray copies the bytes, so the queued task keeps its own array
     * while this stream is reused.
     */
    private static final ThreadLocal<ByteArrayOutputStream> THREAD_LOCAL_OUTPUT_STREAM = ThreadLocal
            .withInitial(ByteArrayOutputStream::new);

    /**
     * Milliseconds that must pass between two accepts with the same host:port key.
     */
    private static final int CONN_TIME = 1000;

    /**
     * If more keys than this remain after pruning, the new connection is closed.
     */
    private static final int MAX_CONN_CNT = 3000;

    /**
     * Above this many tracked keys, stale entries are pruned during accept.
     */
    private static final int EXPIRED_CONN_CNT = 1000;

    /**
     * Age in milliseconds after which a key is pruned; also used as the connector's stop timeout.
     */
    private static final long EXPIRED_TIME = 30000L;

    /**
     * Maps a host:port key to its last accept time in epoch milliseconds; acceptor threads read
     * and write it concurrently.
     */
    private final ConcurrentHashMap<String, Long> lastConnectTimes = new ConcurrentHashMap<>();

    /**
     * Pool size and queue length, read only by startServer.
     */
    private int threadCount;

    private int queLen;

    private long lockTime = NUM_LOCKTIME;

    private ExecutorService binaryStreamExecutor;

    /**
     * Assigned by createConnector; null means startServer has not run.
     */
    private ServerConnector connector;

    @Autowired
    private BinaryStreamProcessor binaryStreamProcessor;

    /**
     * get Remote Ip
     */
    public static String getRemoteIp(HttpServletRequest request) {
        // Tried in order: x-forwarded-for, proxy-client-ip, wl-proxy-client-ip, then the socket
        // address in getHost; each later source is used only when the earlier one is null, empty
        // or "unknown".
        String ipAddress = request.getHeader("x-forwarded-for");
        if (ipAddress == null || ipAddress.length() == 0 || UNKNOWN.equalsIgnoreCase(ipAddress)) {
            ipAddress = getHeaderValue("proxy-client-ip", request);
        }

        if (ipAddress == null || ipAddress.length() == 0 || UNKNOWN.equalsIgnoreCase(ipAddress)) {
            ipAddress = getHeaderValue("wl-proxy-client-ip", request);
        }

        return getHost(ipAddress, request);
    }

    private static String getHeaderValue(String headerName, HttpServletRequest request) {
        String headerValue = null;
        // Names are compared ignoring case; if several match, the last one wins, and null means
        // none matched.
        Enumeration<String> headers = request.getHeaderNames();
        while (headers.hasMoreElements()) {
            String enumHeaderName = headers.nextElement();
            if (enumHeaderName.equalsIgnoreCase(headerName)) {
                headerValue = request.getHeader(enumHeaderName);
            }
        }
        return headerValue;
    }

    private static String getHost(String ipAddr, HttpServletRequest request) {
        String resIp = ipAddr;
        if (resIp == null || resIp.length() == 0 || UNKNOWN.equalsIgnoreCase(resIp)) {
            resIp = request.getRemoteAddr();
            // A loopback peer is replaced by this machine's address; if that lookup fails, the
            // loopback string is kept.
            if ("127.0.0.1".equals(resIp) || "0:0:0:0:0:0:0:1".equals(resIp)) {
                try {
                    // Can not obtain the actual IP for a loopback request, get
                    // the local host address instead
                    resIp = InetAddress.getLocalHost().getHostAddress();
                } catch (IOException e) {
                    LOGGER.error("get remote IP failed!");
                }

            }
        }
        // For multiple agents, the first IP is the real IP
        if (resIp != null && resIp.contains(",")) {
            // Nothing is trimmed, so "a, b" gives "a", but " a,b" keeps its leading space.
            resIp = resIp.substring(0, resIp.indexOf(','));
        }
        return resIp;
    }

    /**
     * destory server
     */
    public void destroyServer() throws Exception {
        // Stopping the server stops its connector, its thread pool and this handler, so a new
        // server can take this handler again.
        if (connector != null) {
            connector.getServer().stop();
        }
        if (binaryStreamExecutor != null) {
            // shutdown refuses new tasks but lets queued ones finish; the server is stopped first
            // so no request can add more.
            binaryStreamExecutor.shutdown();
        }
    }

    /**
     * start server
     */
    public void startServer(String ip, SslContextFactory sslContextFactory) throws Exception {
        LOGGER.warn("[ProbeCollector]begin startServer");
        // Both this and HttpGenerator.setJettyVersion make Jetty advertise a fixed version string.
        System.setProperty("jetty.version", "product only");
        Server server = new Server();

        // Must run first, because it assigns connector, which the following setters use.
        createConnector(sslContextFactory, server);
        connector.setStopTimeout(EXPIRED_TIME);
        connector.setIdleTimeout(MAX_IDLE_TIME);
        connector.setAcceptQueueSize(ACCEPT_QUEUE_SIZE);
        // The connector binds only this address; updateIp can change it later.
        connector.setHost(ip);
        connector.setPort(CollectorPort.getPort());
        HttpGenerator.setJettyVersion("product only");
        server.setConnectors(new Connector[] {connector});
        server.setHandler(this);
        server.start();
        LOGGER.info("server start sucess");
        LOGGER.info("end server start");
        // Built after the server starts, sized by the setters, with a handler that only logs
        // rejected tasks.
        binaryStreamExecutor = SQMExecutors.newFixedThreadPool(threadCount, queLen, "BinaryServlet",
                new ProbeRejectedExecutionHandler());
    }

    /**
     * Create a valid connector object Filter too frequently requests
     */
    private void createConnector(SslContextFactory sslContextFactory, Server server) {
        // Overrides accept so each socket is checked before Jetty's selector takes it.
        connector = new ServerConnector(server, sslContextFactory) {
            public void accept(int acceptorID) throws IOException {
                @SuppressWarnings("resource")
                ServerSocketChannel serverChannel = (ServerSocketChannel) getTransport();

                // A null or closed listening channel, as during stop, ends this accept round
                // quietly.
                if (serverChannel == null || !serverChannel.isOpen()) {
                    return;
                }

                // Accept the next connection
                SocketChannel channel = serverChannel.accept();
                InetSocketAddress remoteAddress = (InetSocketAddress) channel.getRemoteAddress();
                // The key includes the client port, so connections from one host on different
                // ports are tracked separately.
                String remoteHostKey = remoteAddress.getHostName() + ":" + remoteAddress.getPort();
                Long lastConnTime = lastConnectTimes.get(remoteHostKey);
                // An unseen key counts as time 0, so its first connection always passes the gap
                // check.
                long lastConnectTime = lastConnTime == null ? 0 : lastConnTime;
                // The time is stored before the check, so a refused attempt also restarts the
                // window: with attempts 600 ms apart, only the first is accepted.
                lastConnectTimes.put(remoteHostKey, System.currentTimeMillis());

                if (System.currentTimeMillis() - lastConnectTime < CONN_TIME) {
                    channel.close();
                    LOGGER.error("{} too offen connect", remoteAddress.getHostName());
                    return;
                }

                // Pruning runs only after the map passes 1000 keys, and only for a connection that
                // passed the gap check.
                if (lastConnectTimes.size() > EXPIRED_CONN_CNT) {
                    clearExpiredConn();
                }

                // After pruning, this trips only when more than 3000 keys are under 30 s old.
                if (lastConnectTimes.size() > MAX_CONN_CNT) {
                    channel.close();
                    LOGGER.error("{}:{} beyond the max conn cnt {}",
                            new Object[]{remoteAddress.getHostName(),
                                    remoteAddress.getPort(), MAX_CONN_CNT});
                    return;
                }

                // Setup the next connection
                channel.configureBlocking(false);
                // The channel must be non-blocking for the selector; configure applies the
                // connector's socket settings before the selector manager takes ownership.
                Socket socket = channel.socket();
                configure(socket);
                getSelectorManager().accept(channel);
            }
        };
    }

    /**
     * clear expired conn
     */
    private void clearExpiredConn() {
        LOGGER.warn("[input]probe conn cnt {} ", lastConnectTimes.size());
        // Keys over 30000 ms old are collected first and removed afterwards, so the map is not
        // changed while it is being streamed.
        Set<String> expiredConnKey = lastConnectTimes.entrySet().stream()
                .filter(t -> System.currentTimeMillis() - Optional.ofNullable(t.getValue()).orElseGet(() -> 0L) > EXPIRED_TIME)
                .map(Map.Entry::getKey).collect(Collectors.toSet());
        if (!CollectionUtil.isEmpty(expiredConnKey)) {
            LOGGER.warn("clear expired conn: {} ", expiredConnKey.size());
            expiredConnKey.forEach(lastConnectTimes::remove);
        }
        LOGGER.warn("[output]probe conn cnt {} ", lastConnectTimes.size());
    }

    /**
     * update Ip
     */
    public Boolean updateIp(String ip) {
        // Returns false if startServer has not run.
        if (connector == null) {
            return false;
        }
        LOGGER.warn("restart collector server");
        // stop
        try {
            // Only the connector restarts; the server, handler and pool keep running, so requests
            // resume on the new address at the same port.
            connector.stop();
        } catch (IOException e) {
            LOGGER.error("stop server has IOException{}", e);
            return false;
        } catch (Exception e) {
            LOGGER.error("stop server has Exception{}", e);
            return false;
        }

        // start
        try {
            // If start fails, the connector stays stopped and false is returned.
            connector.setHost(ip);
            connector.start();
        } catch (IOException e) {
            LOGGER.error("start server has IOException{}", e);
            return false;
        } catch (Exception e) {
            LOGGER.error("start server has Exception{}", e);
            return false;
        }
        return true;
    }

    /**
     * handle all request
     */
    public void handle(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {
        LOGGER.warn("connector handle success");
        // Every refusal, whatever its cause, gives 404; no body is written.
        if (process(request)) {
            response.setStatus(HttpServletResponse.SC_OK);
        } else {
            response.setStatus(HttpServletResponse.SC_NOT_FOUND);
        }

        // set response content type
        response.setContentType("text/html;charset=utf-8");
        // Marks the request done so Jetty runs no further handler.
        baseRequest.setHandled(true);
        writeSecurityResponseHeader(response);
    }

    private void writeSecurityResponseHeader(HttpServletResponse httpResponse) {
        // Turns off caching and content sniffing, and sends an empty server header.
        httpResponse.setHeader("pragma", "no-cache");
        httpResponse.setHeader("cache-control", "no-cache, no-store, max-age=0, must-revalidate");
        httpResponse.setHeader("expires", "0");
        httpResponse.setHeader("x-content-type-options", "nosniff");
        httpResponse.setHeader("strict-transport-security", "max-age=31536000 ; includeSubDomains");
        httpResponse.setHeader("x-frame-options", "SAMEORIGIN");
        httpResponse.setHeader("x-xss-protection", "1; mode=block");
        httpResponse.setHeader("x-content-security-policy", "default-src 'self'");
        httpResponse.setHeader("x-download-options", "noopen");
        httpResponse.setHeader("server", "");
    }

    private boolean process(HttpServletRequest req) throws IOException {
        // The sender is the connection's address: forwarded-for headers are the client's own word.
        String remoteAddr = getHost(null, req);
        // A locked address is refused before the method or body is read.
        if (!IPLocker.INSTANCE.tryUnLock(remoteAddr, NUM_LOCKTIME)) {
            LOGGER.error("remoteAddr is locked");
            return false;
        }
        if (!METHOD_POST.equalsIgnoreCase(req.getMethod())) {
            LOGGER.error("remoteAddr not send a post request");
            return false;
        }
        // canonicalPath resolves "." and ".." segments; a path that climbs above the root gives
        // null, which isEmpty also refuses.
        String pathInfo = URIUtil.canonicalPath(req.getPathInfo());
        if (StringUtils.isEmpty(pathInfo)) {
            return false;
        }
        // Matching is by prefix, so "/pqm/notify/keepalive/x" also counts; a keepalive reads no
        // body.
        if (pathInfo.startsWith("/pqm/notify/keepalive")) {
            return true;
        } else if (pathInfo.startsWith("/pqm/notify/result")) {
            // isResultRefused returns true to refuse, hence the negation.
            return !isResultRefused(req, remoteAddr, pathInfo);
        } else {
            LOGGER.error("remoteAddr not send a result request");
            return false;
        }
    }

    private boolean isResultRefused(HttpServletRequest req, String remoteAddr, String pathInfo)
            throws IOException {
        // Returns true to refuse, or false once the body is queued.
        ServletInputStream inputStream = req.getInputStream();
        byte[] buffer = THREAD_LOCAL_BUFFER.get();
        ByteArrayOutputStream bytOs = THREAD_LOCAL_OUTPUT_STREAM.get();
        bytOs.reset();
        int len;
        int totalLen = 0;
        while (true) {
            // Each read returns up to 1024 bytes, or -1 at end of stream.
            len = inputStream.read(buffer);
            totalLen += len;
            // The chunk that pushes the total past the cap is not stored: after 1024 full reads
            // totalLen is 1048576 and reading goes on, but one more byte makes it 1048577 and the
            // body is refused.
            if (len == -1 || totalLen > INSTREAM_MAX_SIZE) {
                break;
            } else {
                bytOs.write(buffer, 0, len);
            }
        }
        if (totalLen > INSTREAM_MAX_SIZE) {
            LOGGER.error("sorry,the inputStream is too big,and remoteAddr is locked");
            // After this, process refuses the address until tryUnLock lets it through again.
            IPLocker.INSTANCE.lock(remoteAddr);
            return true;
        }

        boolean hmac = false;
        // "hash" wins when both are sent; "hmac" alone sets algorType to true; if neither is
        // present, the request is refused.
        String algorValue = req.getParameter("hash");
        if (algorValue == null) {
            algorValue = req.getParameter("hmac");
            if (algorValue == null) {
                LOGGER.error("hashValue == null");
                return true;
            }
            hmac = true;
        }
        boolean algorType = hmac;
        String hashValue = algorValue;
        byte[] data = bytOs.toByteArray();
        // Processing runs after the response is sent, so a 200 only means the body was queued; an
        // IOException there is logged and dropped.
        binaryStreamExecutor.execute(() -> {
            try {
                binaryStreamProcessor.process(data, pathInfo, hashValue, algorType, remoteAddr);
            } catch (IOException e) {
                LOGGER.error("process error");
            }

        });
        return false;
    }

    /**
     * Must be set before startServer; a later change does not resize the pool.
     */
    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public void setQueLen(int queLen) {
        this.queLen = queLen;
    }

    public void setLockTime(long lockTime) {
        this.lockTime = lockTime;
    }

    /**
     * Called when the pool cannot take a task; it only logs, so that body is never processed.
     */
    private static class ProbeRejectedExecutionHandler implements RejectedExecutionHandler {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            LOGGER.error("binaryStreamExecutor queue full");
        }
    }
}
