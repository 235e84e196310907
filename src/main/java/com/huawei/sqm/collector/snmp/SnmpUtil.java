package com.huawei.sqm.collector.snmp;

import com.huawei.sqm.network.inventory.EnumSnmpVersion;
import com.huawei.sqm.network.inventory.SnmpProtocolPara;
import com.huawei.sqm.util.SqmSecurityUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.snmp4j.CommunityTarget;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.TransportMapping;
import org.snmp4j.UserTarget;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.MessageProcessingModel;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.AuthHMAC192SHA256;
import org.snmp4j.security.AuthHMAC256SHA384;
import org.snmp4j.security.AuthHMAC384SHA512;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.Priv3DES;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.PrivAES192;
import org.snmp4j.security.PrivAES256;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * SNMP sessions and targets for NEs (snmp4j), v2c and v3.
 */
public final class SnmpUtil {
    private static final long TIMEOUT_MS = 3000L;

    private static final int RETRIES = 1;

    /**
     * OIDs whose values are secret, such as passwords; their values are masked in logs.
     */
    private static final Set<String> SECURITY_OIDS = ConcurrentHashMap.newKeySet();

    private SnmpUtil() {
    }

    /**
     * Marks an OID whose values are secret.
     *
     * @param oid the column or scalar OID
     */
    public static void addSecurityOid(String oid) {
        SECURITY_OIDS.add(oid);
    }

    /**
     * Tells whether a varbind OID lies under an OID marked secret.
     *
     * @param oid the varbind's OID
     * @return true when its value must not be logged
     */
    static boolean isSecurityOid(OID oid) {
        for (String secret : SECURITY_OIDS) {
            if (oid.startsWith(new OID(secret))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The target of an NE's agent.
     *
     * @param ip the NE's address
     * @param para its SNMP parameters
     * @param write whether the target is for writes (v2c: the write community, else the read one)
     * @return a community target (v2c) or a user target (v3)
     */
    public static Target createTarget(String ip, SnmpProtocolPara para, boolean write) {
        Target target;
        if (para.getVersionID() == EnumSnmpVersion.SNMP_VERSION_V3) {
            UserTarget userTarget = new UserTarget();
            userTarget.setVersion(SnmpConstants.version3);
            userTarget.setSecurityName(new OctetString(para.getSecureUserName()));
            userTarget.setSecurityLevel(securityLevel(para));
            target = userTarget;
        } else {
            CommunityTarget communityTarget = new CommunityTarget();
            communityTarget.setVersion(SnmpConstants.version2c);
            String community = write ? para.getWriteCommunity() : para.getReadCommunity();
            communityTarget.setCommunity(new OctetString(community == null ? "" : community));
            target = communityTarget;
        }
        target.setAddress(GenericAddress.parse("udp:" + ip + "/" + para.getPort()));
        target.setTimeout(TIMEOUT_MS);
        target.setRetries(RETRIES);
        return target;
    }

    private static int securityLevel(SnmpProtocolPara para) {
        if (para.getAuthProtocal() == null) {
            return SecurityLevel.NOAUTH_NOPRIV;
        }
        return para.getEncryptProtocal() == null ? SecurityLevel.AUTH_NOPRIV : SecurityLevel.AUTH_PRIV;
    }

    /**
     * A UDP transport on any free local port, of the address family of the NE.
     *
     * @param ip the NE's address
     * @param port the NE's agent port
     * @return the transport
     * @throws IOException when no socket can be opened
     */
    public static TransportMapping<UdpAddress> getTransportMapping(String ip, int port) throws IOException {
        InetAddress any = InetAddress.getByName(InetAddress.getByName(ip).getAddress().length == 4 ? "0.0.0.0" : "::");
        return new DefaultUdpTransportMapping(new UdpAddress(any, 0));
    }

    /**
     * A listening session on a transport, with the v1, v2c and v3 message models.
     *
     * @param transportMapping the transport
     * @return the session
     * @throws IOException when the transport cannot listen
     */
    public static Snmp createSnmp(TransportMapping<?> transportMapping) throws IOException {
        Snmp snmp = new Snmp(transportMapping);
        snmp.listen();
        return snmp;
    }

    /**
     * Gives a session its own v3 message model that knows the NE's user; nothing for v2c.
     *
     * @param snmp the session
     * @param para the NE's SNMP parameters, passwords encrypted
     */
    static void addUser(Snmp snmp, SnmpProtocolPara para) {
        if (para.getVersionID() != EnumSnmpVersion.SNMP_VERSION_V3) {
            return;
        }
        byte[] localEngineId = MPv3.createLocalEngineID();
        USM usm = new USM(SecurityProtocols.getInstance(), new OctetString(localEngineId), 0);
        MessageProcessingModel old = snmp.getMessageDispatcher().getMessageProcessingModel(MessageProcessingModel.MPv3);
        if (old != null) {
            snmp.getMessageDispatcher().removeMessageProcessingModel(old);
        }
        OctetString name = new OctetString(para.getSecureUserName());
        usm.addUser(name, new UsmUser(name, authProtocol(para), passphrase(para.getAuthPassword()),
            privProtocol(para), passphrase(para.getEncryptPassword())));
        snmp.getMessageDispatcher().addMessageProcessingModel(new MPv3(usm));
    }

    private static OctetString passphrase(String encrypted) {
        return encrypted == null ? null : new OctetString(SqmSecurityUtils.decryptWithNoException(encrypted));
    }

    private static OID authProtocol(SnmpProtocolPara para) {
        if (para.getAuthProtocal() == null) {
            return null;
        }
        switch (para.getAuthProtocal()) {
            case HMAC_MD5:
                return AuthMD5.ID;
            case HMAC_SHA:
                return AuthSHA.ID;
            case SHA2_256:
                return AuthHMAC192SHA256.ID;
            case SHA2_384:
                return AuthHMAC256SHA384.ID;
            default:
                return AuthHMAC384SHA512.ID;
        }
    }

    private static OID privProtocol(SnmpProtocolPara para) {
        if (para.getEncryptProtocal() == null) {
            return null;
        }
        switch (para.getEncryptProtocal()) {
            case DES56:
                return PrivDES.ID;
            case DES3:
                return Priv3DES.ID;
            case AES128:
                return PrivAES128.ID;
            case AES192:
                return PrivAES192.ID;
            default:
                return PrivAES256.ID;
        }
    }
}
