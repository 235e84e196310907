package com.huawei.sqm.collector.snmp;

import com.huawei.sqm.common.IPAddress;
import com.huawei.sqm.network.inventory.EnumSnmpVersion;
import com.huawei.sqm.network.inventory.NetworkElement;
import com.huawei.sqm.network.inventory.SnmpProtocolPara;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramSocket;
import java.nio.file.Paths;

import standin.snmpagent.RouterAgent;

/**
 * The router stand-in on a free loopback port, filled from stubs/data/router.txt, and the NEs that
 * point at it (SNMP v2c, communities public and private).
 */
public final class LoopbackRouter implements Closeable {
    private final int port;

    private final RouterAgent agent;

    private LoopbackRouter(int port) throws IOException {
        this.port = port;
        this.agent = new RouterAgent(port, "public", "private").load(Paths.get("stubs/data/router.txt"));
        agent.start();
    }

    public static LoopbackRouter start() throws IOException {
        int port;
        try (DatagramSocket socket = new DatagramSocket(0)) {
            port = socket.getLocalPort();
        }
        return new LoopbackRouter(port);
    }

    public RouterAgent agent() {
        return agent;
    }

    /**
     * An NE at 127.0.0.1 of the given model, read with community public.
     */
    public NetworkElement ne(String productType, String version, String writeCommunity) {
        SnmpProtocolPara para = new SnmpProtocolPara();
        para.setVersionID(EnumSnmpVersion.SNMP_VERSION_V2C);
        para.setPort(port);
        para.setReadCommunity("public");
        para.setWriteCommunity(writeCommunity);
        NetworkElement ne = new NetworkElement();
        ne.setSystemIp(IPAddress.valueOf("127.0.0.1"));
        ne.setProductType(productType);
        ne.setVersion(version);
        ne.setSnmpProtocolPara(para);
        return ne;
    }

    @Override
    public void close() throws IOException {
        agent.close();
    }
}
