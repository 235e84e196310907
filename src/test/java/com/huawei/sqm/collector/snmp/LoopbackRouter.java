package com.huawei.sqm.collector.snmp;

import com.huawei.sqm.common.IPAddress;
import com.huawei.sqm.network.inventory.EnumSnmpVersion;
import com.huawei.sqm.network.inventory.NetworkElement;
import com.huawei.sqm.network.inventory.SnmpProtocolPara;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramSocket;
import java.nio.file.Paths;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import standin.snmpagent.RouterAgent;

/**
 * The router stand-in on a free loopback port, filled from stubs/data/router.txt, and the NEs that
 * point at it (SNMP v2c, communities public and private).
 */
public final class LoopbackRouter implements Closeable {
    private final int port;

    private final RouterAgent agent;

    /**
     * The agent is loaded and started here, so an instance exists only with a running agent.
     */
    private LoopbackRouter(int port) throws IOException {
        this.port = port;
        this.agent = new RouterAgent(port, "public", "private").load(Paths.get("stubs/data/router.txt"));
        agent.start();
    }

    /**
     * Binding UDP port 0 lets the OS pick a free port; the socket is closed first so the agent can
     * bind that port itself.
     */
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
        // Reads always use public, while the write community is the caller's choice;
        // SnmpDistributorTest passes public to get a refused SET.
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

    /**
     * Sets entries as a manager does: one SNMP SET with community private.
     */
    public void set(VariableBinding... entries) throws IOException {
        // All entries travel in this one SET PDU.
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);
        pdu.addAll(entries);
        Snmp snmp = new Snmp(new DefaultUdpTransportMapping());
        try {
            // listen starts the transport so the agent's reply can be received.
            snmp.listen();
            CommunityTarget target =
                new CommunityTarget(new UdpAddress("127.0.0.1/" + port), new OctetString("private"));
            target.setVersion(SnmpConstants.version2c);
            // getResponse is null when no reply arrived. Both that and a non-noError status end in
            // an IOException that prints the response.
            PDU response = snmp.send(pdu, target).getResponse();
            if (response == null || response.getErrorStatus() != PDU.noError) {
                throw new IOException("SET refused: " + response);
            }
        } finally {
            // Closing in finally frees the transport's socket even when the SET fails.
            snmp.close();
        }
    }

    @Override
    public void close() throws IOException {
        agent.close();
    }
}
