/*
 * Publishes the RpcPortType service over CXF. On the port equal to TLS_PORT it serves HTTPS and
 * requires client certificates; on any other port it serves plain HTTP. All setters must be called
 * before createServer, which reads them to build the endpoint. On the TLS port, createServer also
 * customises CXF's Jetty engine with a bounded thread pool, a connector whose accept throttles
 * peers through lastConnectTimes, and a handler that filters requests and adds headers. CXF
 * message logs go through writer to cxfLoggerManager, and destroyServer stops the endpoint, the
 * engine and the writer.
 */
package com.huawei.sqm.collector.probe.neu100s;

import com.huawei.bsp.biz.util.CollectionUtil;
import com.huawei.bsp.deploy.util.DefaultEnvUtil;
import com.huawei.sqm.util.SQMCastUtils;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.cxf.Bus;
import org.apache.cxf.configuration.jsse.TLSServerParameters;
import org.apache.cxf.configuration.security.ClientAuthentication;
import org.apache.cxf.endpoint.Server;
import org.apache.cxf.ext.logging.LoggingInInterceptor;
import org.apache.cxf.ext.logging.LoggingOutInterceptor;
import org.apache.cxf.jaxws.JaxWsServerFactoryBean;
import org.apache.cxf.transport.http_jetty.JettyHTTPServerEngine;
import org.apache.cxf.transport.http_jetty.JettyHTTPServerEngineFactory;
import org.apache.cxf.transport.http_jetty.ThreadingParameters;
import org.eclipse.jetty.http.HttpGenerator;
import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.eclipse.jetty.util.BlockingArrayQueue;
import org.eclipse.jetty.util.thread.QueuedThreadPool;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Description: Rpc服务初始化服务
 */
public class RpcServer {

    private static final Logger LOGGER = LoggerFactory.getLogger(RpcServer.class);

    private static final int CONN_TIME = 1000;

    private static final int MAX_CONN_CNT = 3000;

    private static final int EXPIRED_CONN_CNT = 1000;

    private static final long EXPIRED_TIME = 30000L;

    private static final int TLS_PORT = 12208;

    /**
     * Last accept time in epoch milliseconds per "host:port" peer. Acceptor threads write and
     * prune it, and its size is the count checked against MAX_CONN_CNT.
     */
    private final ConcurrentHashMap<String, Long> lastConnectTimes = new ConcurrentHashMap<>();

    /**
     * Only a value equal to TLS_PORT gets HTTPS and the customised engine.
     */
    private int port;

    private int threadCount;

    private int acceptQueueSize;

    /**
     * Serves both as the pool's idle timeout and as the connector's idle timeout.
     */
    private int maxIdleTime;

    private int maxMsgSize;

    private RpcPortType portType;

    private CXFLoggerManager cxfLoggerManager;

    private Server server;

    private PrintWriter writer;

    /**
     * Stays null unless the TLS branch ran, which destroyServer relies on.
     */
    private JettyHTTPServerEngine engine;

    /**
     * 初始化
     *
     * @param ip       地址
     * @param tlsParams tls参数
     * @throws Exception 异常
     */
    public void createServer(String ip, TLSServerParameters tlsParams) throws Exception {
        LOGGER.warn("[ProbeMgr]begin RpcServer ini");

        // required makes the handshake demand a client certificate; want is set as well.
        ClientAuthentication ca = new ClientAuthentication();
        ca.setRequired(true);
        ca.setWant(true);

        // 创建TLS服务
        if (null == tlsParams) {
            // Checked before any other setup, so a null tlsParams fails even for a plain HTTP
            // port, where the parameters are not otherwise used.
            throw new Exception("tlsParams can not be null");
        }

        tlsParams.setClientAuthentication(ca);
        // Only TLSv1.2 with the one ECDHE-RSA AES-256 suite is allowed, so a client offering
        // neither cannot complete the handshake.
        tlsParams.setSecureSocketProtocol("TLSv1.2");

        // ssl_cipher_list配置
        tlsParams.setCipherSuites(Collections.singletonList("TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA384"));

        //线程相关参数配置
        JaxWsServerFactoryBean bean = new JaxWsServerFactoryBean();
        Bus bus = bean.getBus();
        JettyHTTPServerEngineFactory serverEngineFactory = bus.getExtension(JettyHTTPServerEngineFactory.class);
        //设置消息大小
        bus.setProperty("org.apache.cxf.stax.maxXMLCharacters", maxMsgSize);

        // Order matters: the port's TLS parameters are registered first, then the engine for that
        // port is retrieved and customised, and only afterwards does bean.create publish the
        // endpoint.
        if (port == TLS_PORT) {
            serverEngineFactory.setTLSServerParametersForPort(ip, port, tlsParams);
            bean.setAddress(String.format(Locale.ROOT, "https://%s:%d/pqm/ws/rpc_neu100s", ip, port));
            createServerEngine(ip, serverEngineFactory);
        } else {
            bean.setAddress(String.format(Locale.ROOT, "http://%s:%d/pqm/ws/rpc_neu100s", ip, port));
        }
        bean.setServiceBean(portType);
        bean.setServiceClass(RpcPortType.class);
        //设置用户访问日志
        setCxfLogger(bean);
        // Builds and starts the endpoint; the returned Server is kept for destroyServer.
        server = bean.create();
        HttpGenerator.setJettyVersion("product only");
        LOGGER.warn("RpcServer ini end");
    }

    /**
     * createServer and createConnector are not public on the engine, so they are reached by
     * reflection. getDeclaredMethod sees only methods declared on the engine's own runtime class.
     */
    private void createServerEngine(String ip, JettyHTTPServerEngineFactory serverEngineFactory) throws
        NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        //获取引擎
        engine = serverEngineFactory.retrieveJettyHTTPServerEngine(port);
        //线程设置
        QueuedThreadPool pool = new QueuedThreadPool(threadCount, 1, maxIdleTime, 1,
            new BlockingArrayQueue(acceptQueueSize), null);
        // At most threadCount threads and at least one. Idle threads retire after maxIdleTime, and
        // pending jobs wait in a queue sized by acceptQueueSize.
        engine.setThreadPool(pool);
        //设置server链接
        Method method = engine.getClass().getDeclaredMethod("createServer");
        method.setAccessible(true);
        // The engine gets a Jetty Server first, because createConnector builds a connector on it
        // and the replacement connector reuses that server.
        engine.setServer((org.eclipse.jetty.server.Server) method.invoke(engine));

        //创建connector
        method = engine.getClass().getDeclaredMethod("createConnector", String.class, int.class);
        method.setAccessible(true);
        ServerConnector connector = (ServerConnector) method.invoke(engine, ip, port);
        //重写accept方法,可以判断异常连接
        ServerConnector newConnector = createConnector(connector);
        //用新的Connector
        engine.setConnector(newConnector);

        //设置不发送版本号
        engine.setSendServerVersion(false);
        engine.setReuseAddress(false);
        engine.setServer(null);

        //设置handler,通过设置handlers可以拦截http请求
        ArrayList<Handler> list = new ArrayList<>();
        // Only the TLS engine gets this handler, so plain HTTP requests skip the parameter check
        // and the extra headers.
        Handler h = new RpcServletHandler();
        list.add(h);
        engine.setHandlers(list);

        ThreadingParameters threadParams = new ThreadingParameters();
        threadParams.setMinThreads(1);
        threadParams.setMaxThreads(threadCount);
        engine.setThreadingParameters(threadParams);
    }

    /**
     * Wraps the engine-built connector: accept throttles each peer before handing the socket to
     * Jetty. Protocol, connection factories, host, port and reuse-address are copied from the
     * original, while idle timeout and accept queue size come from this class.
     */
    private ServerConnector createConnector(ServerConnector connector) {
        ServerConnector newConnector = new ServerConnector(connector.getServer()) {

            @Override
            public void accept(int acceptorID) throws IOException {
                // If the transport is not an open ServerSocketChannel, accept returns without
                // accepting.
                ServerSocketChannel serverChannel = SQMCastUtils.castObject(getTransport());
                if (serverChannel != null && serverChannel.isOpen()) {
                    SocketChannel channel = serverChannel.accept();
                    InetSocketAddress remoteAddress = SQMCastUtils.castObject(channel.getRemoteAddress());
                    // The key includes the remote port, so a peer reconnecting from a new source
                    // port gets a fresh key.
                    String remoteHostKey = remoteAddress.getHostName() + ":" + remoteAddress.getPort();
                    // An unseen key reads as 0, so its first connection is never refused by the
                    // interval check.
                    Long lastConnTime = lastConnectTimes.get(remoteHostKey);
                    long lastConnectTime = lastConnTime == null ? 0 : lastConnTime;
                    //更新连接时间
                    lastConnectTimes.put(remoteHostKey, System.currentTimeMillis());
                    //判断连接时间是否大于指定的间隔值,不够就断开
                    if (System.currentTimeMillis() - lastConnectTime < CONN_TIME) {
                        // The time is stored before this check, so refused attempts also restart
                        // the window. With attempts from one host:port at 0, 600 and 1200 ms, the
                        // ones at 600 and 1200 are closed, since each gap to the previous attempt
                        // is under 1000 ms.
                        channel.close();
                        LOGGER.error("{}:{} too offen connect", remoteAddress.getHostName(),
                            remoteAddress.getPort());
                        return;
                    }
                    //清楚过期连接
                    if (lastConnectTimes.size() > EXPIRED_CONN_CNT) {
                        // Pruning starts only once more than EXPIRED_CONN_CNT peers are tracked.
                        clearExpiredConn();
                    }
                    //如果总共的连接数超出限制就断开连接
                    if (lastConnectTimes.size() > MAX_CONN_CNT) {
                        // The count includes the peer just recorded and is taken after pruning.
                        // With 3001 peers all seen within 30 s, none are pruned, so this
                        // connection is closed.
                        channel.close();
                        LOGGER.error("{}:{} beyond the max conn cnt {}", remoteAddress.getHostName(),
                            remoteAddress.getPort(),
                            MAX_CONN_CNT);
                        return;
                    }

                    // Hand-off to Jetty: non-blocking mode, socket options from configure, then
                    // registration with the selector manager.
                    channel.configureBlocking(false);
                    Socket socket = channel.socket();
                    configure(socket);
                    getSelectorManager().accept(channel);
                }
            }
        };
        newConnector.setDefaultProtocol(connector.getDefaultProtocol());
        newConnector.setConnectionFactories(connector.getConnectionFactories());
        newConnector.setIdleTimeout(maxIdleTime);
        newConnector.setAcceptQueueSize(acceptQueueSize);
        newConnector.setPort(connector.getPort());
        newConnector.setHost(connector.getHost());
        newConnector.setReuseAddress(connector.getReuseAddress());
        return newConnector;
    }

    /**
     * 清除过期的连接信息
     */
    private void clearExpiredConn() {
        LOGGER.warn("[input]probe conn cnt {} ", lastConnectTimes.size());
        // Keys idle for more than EXPIRED_TIME ms are collected first and removed afterwards. For
        // example, a peer last seen 31000 ms ago is dropped, and one seen 29000 ms ago is kept.
        Set<String> expiredConnKey = lastConnectTimes.entrySet().stream().filter((entry) -> {
            long lastConnectTime = Optional.ofNullable(entry.getValue()).orElseGet(() -> 0L);
            return System.currentTimeMillis() - lastConnectTime > EXPIRED_TIME;
        }).map(Map.Entry::getKey).collect(Collectors.toSet());
        if (!CollectionUtil.isEmpty(expiredConnKey)) {
            LOGGER.warn("clear expired conn: {} ", expiredConnKey.size());
            expiredConnKey.forEach(lastConnectTimes::remove);
        }
        LOGGER.warn("[output]probe conn cnt {} ", lastConnectTimes.size());
    }

    /**
     * 设置cxf service请求日志
     *
     * @param bean JaxWsServerFactoryBean
     * @throws IOException IO异常
     */
    private void setCxfLogger(JaxWsServerFactoryBean bean) throws IOException {
        // 创建log文件夹中的cxf.log文件
        File logFile = new File(DefaultEnvUtil.getAppLogDir() + File.separatorChar + DefaultEnvUtil
            .getProcessName() + File.separatorChar + "log" + File.separatorChar + "cxf.log");
        // A failed createNewFile is only logged. If the file still cannot be opened, the
        // PrintWriter constructor throws FileNotFoundException out of createServer.
        if (!logFile.exists()) {
            boolean success = logFile.createNewFile();
            if (!success) {
                LOGGER.error("createNewFile failed");
            }
        }
        // Opening the PrintWriter truncates cxf.log. print(String) forwards to cxfLoggerManager
        // instead of writing, so that manager must be set before any message is logged.
        writer = new PrintWriter(logFile, "utf-8") {

            @Override
            public void print(String string) {
                cxfLoggerManager.log(string);
            }
        };
        // 添加Interceptor
        bean.getInInterceptors().add(new LoggingInInterceptor(writer));
        // Both interceptors share one writer, so inbound and outbound logs reach the same manager.
        bean.getOutInterceptors().add(new LoggingOutInterceptor(writer));

    }

    /**
     * 销毁server
     */
    public void destroyServer() {
        // server is null if bean.create never completed. writer is checked separately because
        // setCxfLogger may have created it even then.
        if (null != server) {
            server.destroy();
            // 非TLS端口时未创建引擎
            if (null != engine) {
                engine.shutdown();
            }
            LOGGER.error("destroyServer");
        }
        if (null != writer) {
            writer.close();
        }
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public void setAcceptQueueSize(int acceptQueueSize) {
        this.acceptQueueSize = acceptQueueSize;
    }

    public void setMaxIdleTime(int maxIdleTime) {
        this.maxIdleTime = maxIdleTime;
    }

    public void setMaxMsgSize(int maxMsgSize) {
        this.maxMsgSize = maxMsgSize;
    }


    public void setPortType(RpcPortType portType) {
        this.portType = portType;
    }

    public void setCxfLoggerManager(CXFLoggerManager cxfLoggerManager) {
        this.cxfLoggerManager = cxfLoggerManager;
    }

    /**
     * A request carrying any query or form parameter gets status 500 and is marked handled, which
     * stops it here. Any other request only receives the headers and is left unhandled, so
     * handling goes on past this handler.
     */
    private static class RpcServletHandler extends AbstractHandler {

        @Override
        public void handle(String target, Request baseRequest, HttpServletRequest request,
            HttpServletResponse response) throws IOException, ServletException {
            // 预防空值
            if (null == request) {
                LOGGER.error("rpc error, request is null");
                return;
            }

            // 理论上没有参数,进入时将请求丢弃
            Map<String, String[]> parameterMap = request.getParameterMap();
            if (!(parameterMap == null || parameterMap.isEmpty())) {
                LOGGER.error("rpc has param,may be attack ,{}", parameterMap);
                response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                baseRequest.setHandled(true);
                return;
            }
            // 添加必要的Header头参数
            response.addHeader("strict-transport-security", "max-age=31536000; includeSubDomains");
            response.addHeader("pragma", "no-cache");
            response.addHeader("cache-control", "no-cache, no-store, max-age=0");
            response.setHeader("expires", "0");
            response.addHeader("content-security-policy", "default-src 'self'");
            response.addHeader("x-xss-protection", "1;mode=block");
            response.addHeader("x-content-type-options", "nosniff");
            // 添加安全访问Header头参数
            response.setHeader("x-frame-options", "SAMEORIGIN");
            response.setHeader("x-download-options", "noopen");
            // setHeader replaces any value already present, leaving the server header empty.
            response.setHeader("server", "");
        }
    }

}
