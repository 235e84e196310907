/*
 * Turns an NQA server model into a Data payload under the NQA IPv4 section, holding one server
 * entry inside a servers container. adapt builds the outer containers, sets the edit operation on
 * the entry, then picks an index builder by server type. TCP and UDP share one builder and differ
 * only in which setter receives its result. Both TWAMP kinds share the TWAMP builder. Both
 * builders copy IP, port and an optional VRF, and fix the address type to IPv4.
 */
package com.syberel.srv.probemgr.adaptor;

import com.huawei.neu100s.schema.EditCfgRequestType.Data;
import com.huawei.neu100s.schema.EditOperation;
import com.huawei.neu100s.schema.Nqaip4CfgNqaServerIndexType;
import com.huawei.neu100s.schema.Nqaip4CfgNqaServerType;
import com.huawei.neu100s.schema.Nqaip4CfgNqaServersType;
import com.huawei.neu100s.schema.Nqaip4CfgNqaTwampServerIndexType;
import com.huawei.neu100s.schema.Nqaip4CfgNqaip4Type;
import com.huawei.neu100s.schema.Nqaip4IpAddrType;
import com.syberel.cbb.probe.model.NqaServer;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class NqaServerAdaptor implements Adaptor {

    @Override
    public Data adapt(Object param, EditOperation editType) {
        NqaServer nqaserver = (NqaServer)param;

        Data data = new Data();
        Nqaip4CfgNqaip4Type nqaip4CfgNqaip4Type = new Nqaip4CfgNqaip4Type();
        data.setNQAIP4(nqaip4CfgNqaip4Type);
        nqaip4CfgNqaip4Type.setContentVersion(CONTENT_VERSION);
        // The section holds a mixed-type list, and the servers container is added to it rather
        // than set. The container is filled in after it is added, which works because the list
        // keeps the reference.
        List<Object> list = nqaip4CfgNqaip4Type.getNqaDeleteAllOrNqaip4OrBasicTestSchs();
        Nqaip4CfgNqaServersType nqaip4CfgNqaServersType = new Nqaip4CfgNqaServersType();
        list.add(nqaip4CfgNqaServersType);

        Nqaip4CfgNqaServerType nqaip4CfgNqaServerType = new Nqaip4CfgNqaServerType();
        nqaip4CfgNqaServersType.getNqaServer().add(nqaip4CfgNqaServerType);
        nqaip4CfgNqaServerType.setOperation(EditOperation.valueOf(editType.toString()));

        switch (nqaserver.getSvrType()) {
            case TCP:
                Nqaip4CfgNqaServerIndexType nqaip4CfgNqaServerIndexType = createTcpOrUdpNqaServerIndexType(nqaserver);
                nqaip4CfgNqaServerType.setNqaTcpServer(nqaip4CfgNqaServerIndexType);
                break;

            case UDP:
                nqaip4CfgNqaServerIndexType = createTcpOrUdpNqaServerIndexType(nqaserver);
                nqaip4CfgNqaServerType.setNqaUdpServer(nqaip4CfgNqaServerIndexType);
                break;

            case TWAMP:
                Nqaip4CfgNqaTwampServerIndexType nqaip4CfgNqaTwampServerIndexType
                        = createTwampServerIndexType(nqaserver);
                nqaip4CfgNqaServerType.setNqaTWAMPServer(nqaip4CfgNqaTwampServerIndexType);
                break;

            case TWAMP_CONTROL:
                nqaip4CfgNqaTwampServerIndexType
                        = createTwampServerIndexType(nqaserver);
                nqaip4CfgNqaServerType.setNqaTWAMPServer(nqaip4CfgNqaTwampServerIndexType);
                break;
            // Any other server type leaves the entry with only its operation set and no server
            // index.
            default:
                break;
        }

        return data;
    }

    /**
     * Used for both TWAMP and TWAMP_CONTROL, so the two server types produce identical payloads.
     */
    private Nqaip4CfgNqaTwampServerIndexType createTwampServerIndexType(NqaServer nqaserver) {
        Nqaip4CfgNqaTwampServerIndexType nqaip4CfgNqaTwampServerIndexType
            = new Nqaip4CfgNqaTwampServerIndexType();
        Nqaip4CfgNqaTwampServerIndexType.Index index = new Nqaip4CfgNqaTwampServerIndexType.Index();
        nqaip4CfgNqaTwampServerIndexType.setIndex(index);
        index.setServerIpAddr(nqaserver.getSvrIP());
        index.setServerPort(nqaserver.getSvrPort());
        // VRF is copied only when it is non-empty, so null or "" leaves the field unset.
        if (!StringUtils.isEmpty(nqaserver.getVrf())) {
            index.setVrfName(nqaserver.getVrf());
        }
        // These flags are sent as enum ordinals, so the first constant is sent as 0, and
        // reordering the constants of those enums changes the numbers the probe receives.
        index.setServerSDLFlag(nqaserver.getServerSDLFlag().ordinal());
        index.setServerFullMode(nqaserver.getNegotiate().ordinal());
        nqaip4CfgNqaTwampServerIndexType.setIndex(index);
        nqaip4CfgNqaTwampServerIndexType.setSeverIpAddrType(Nqaip4IpAddrType.IPV_4);
        return nqaip4CfgNqaTwampServerIndexType;
    }

    /**
     * Copies the same IP, port and optional VRF as the TWAMP builder, but sets no SDL or full-mode
     * fields. The caller decides whether the result goes into the TCP slot or the UDP slot.
     */
    private Nqaip4CfgNqaServerIndexType createTcpOrUdpNqaServerIndexType(NqaServer nqaServer) {
        Nqaip4CfgNqaServerIndexType nqaip4CfgNqaServerIndexType = new Nqaip4CfgNqaServerIndexType();
        Nqaip4CfgNqaServerIndexType.Index index = new Nqaip4CfgNqaServerIndexType.Index();
        index.setServerIpAddr(nqaServer.getSvrIP());
        index.setServerPort(nqaServer.getSvrPort());

        if (!StringUtils.isEmpty(nqaServer.getVrf())) {
            index.setVrfName(nqaServer.getVrf());
        }
        nqaip4CfgNqaServerIndexType.setIndex(index);
        nqaip4CfgNqaServerIndexType.setSeverIpAddrType(Nqaip4IpAddrType.IPV_4);
        return nqaip4CfgNqaServerIndexType;
    }

}
