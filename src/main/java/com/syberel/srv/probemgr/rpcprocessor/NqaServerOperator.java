/*
 * Maintains NQA server records for probes and reacts to probe online events. On each online event,
 * onLine deletes all of the probe's NqaServer rows and recreates default servers for every IP and
 * VRF pair on its active interfaces. autoCreateNqaServer fills in the negotiation type, port and
 * statuses for each server and passes the record to create. deploy runs deployments through
 * DeployOperHandler, which on handOk marks a newly created server's listen status ACTIVE.
 */
package com.syberel.srv.probemgr.rpcprocessor;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.neu100s.schema.EditOperation;
import com.huawei.sqm.common.EnumAsyncOperStatus;
import com.huawei.sqm.platform.SQLPrinter;
import com.huawei.sqm.platform.deploy.Handler;
import com.huawei.sqm.platform.persist.genericdao.Criterion;
import com.huawei.sqm.platform.persist.genericdao.GenericDao;
import com.huawei.sqm.platform.persist.genericdao.MyBatisDao;
import com.huawei.sqm.platform.persist.genericdao.Restrictions;
import com.huawei.sqm.probe.mgmt.EnumProbeClass;
import com.syberel.cbb.probe.model.EnumIfMode;
import com.syberel.cbb.probe.model.EnumNqaServerStatus;
import com.syberel.cbb.probe.model.EnumServerSDLFlag;
import com.syberel.cbb.probe.model.EnumServerType;
import com.syberel.cbb.probe.model.NQAServerType;
import com.syberel.cbb.probe.model.NqaServer;
import com.syberel.cbb.probe.model.ProbeAttachObj;
import com.syberel.srv.probemgr.listener.Listener;
import com.syberel.srv.probemgr.mapper.ProbeAttachMapper;
import com.syberel.srv.probemgr.mapper.ProbeMapper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NqaServerOperator extends BasicOperator implements Listener
{

    // SDL测量TWAMP-Control协议双向测量默认端口
    private static final int TWAMP_SERVER_PORT_TWOWAY = 862;

    // SDL测量TWAMP-Control协议单向测量默认端口
    private static final int TWAMP_SERVER_PORT_ONEWAY = 863;

    private static final Logger LOGGER = LoggerFactory
            .getLogger(NqaServerOperator.class);

    private static final String IP_ADDR = "ipAddr";

    private static final String VRF = "vrf";

    @Override
    public boolean isReliability()
    {
        return false;
    }

    @Override
    public void onLine(String probeId, EnumProbeClass probeClass)
            throws ServiceException
    {

        // 设备上线后，重建nqaServer记录
        Long probeDBId = ProbeIdMapper.INSTANCE.getProbeDBId(probeId);

        // A probe id with no database mapping is logged and skipped, and its existing server rows
        // stay in place.
        if (null == probeDBId)
        {
            LOGGER.error("getProbeDBId null.{}", probeId);
            return;
        }

        ProbeMapper mapper = this.myBatisDao.getMapper(ProbeMapper.class);
        List<Criterion> list = Collections.singletonList(Restrictions
                .equal("externalProbeId", probeDBId));

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("tableName", NqaServer.class.getSimpleName());
        map.put("list", list);
        LOGGER.info("sql:{}",
                SQLPrinter.getNamespaceSql(myBatisDao.getMapperMgr().getSqlSession(),
                        ProbeMapper.class.getName() + ".deleteAsMap", map));

        // Deleting before recreating means each online event starts from an empty server list for
        // the probe instead of adding duplicates.
        mapper.deleteAsMap(map);

        ProbeAttachMapper attachMapper = this.myBatisDao
                .getMapper(ProbeAttachMapper.class);

        Map<String, Object> paramMap = new HashMap<String, Object>();
        // The interface mode is passed as its ordinal, so the query receives a number rather than
        // the enum.
        paramMap.put("ifMode", EnumIfMode.ACTIVE.ordinal());
        paramMap.put("externalProbeId", probeDBId);
        LOGGER.info("sql: {}",
                SQLPrinter.getNamespaceSql(myBatisDao.getMapperMgr().getSqlSession(),
                        ProbeAttachMapper.class.getName() + ".selectIPAndVrf", paramMap));
        List<Map<String, String>> objs = attachMapper.selectIPAndVrf(paramMap);

        // Each row yields two servers (TCP and UDP, both two-way), or five on an NEU200. For
        // example, three active IP/VRF rows on an NEU200 produce 15 create calls.
        for (Map<String, String> row : objs)
        {

            // 创建 TCPFull服务器
            autoCreateNqaServer(row.get(IP_ADDR), row.get(VRF),
                    probeDBId, EnumServerType.TCP, EnumServerSDLFlag.TWO_WAY);

            // 创建 UDPFull服务器
            autoCreateNqaServer(row.get(IP_ADDR), row.get(VRF),
                    probeDBId, EnumServerType.UDP, EnumServerSDLFlag.TWO_WAY);

            // 200设备 默认创建三个sdl测量服务
            if (probeClass == EnumProbeClass.NEU200)
            {
                // 创建 TWAMPFull服务器 双向
                autoCreateNqaServer(row.get(IP_ADDR),
                        row.get(VRF), probeDBId, EnumServerType.TWAMP,
                        EnumServerSDLFlag.TWO_WAY);

                // 创建 TWAMP-Control服务器 双向
                autoCreateNqaServer(row.get(IP_ADDR),
                        row.get(VRF), probeDBId,
                        EnumServerType.TWAMP_CONTROL, EnumServerSDLFlag.TWO_WAY);

                // 创建 TWAMPFull服务器 单向
                autoCreateNqaServer(row.get(IP_ADDR),
                        row.get(VRF), probeDBId, EnumServerType.TWAMP,
                        EnumServerSDLFlag.ONE_WAY);

            }
        }
    }

    /**
     * Builds one server in CREATING state with listen status ACTIVE. Only TWAMP and two-way
     * TWAMP_CONTROL get a port here; TCP and UDP servers are created without one.
     */
    private void autoCreateNqaServer(String ip, String vrf, long probeDBid,
            EnumServerType type, EnumServerSDLFlag serverSDLFlag)
    {
        NqaServer nqaServer = new NqaServer();
        nqaServer.setExternalProbeId(probeDBid);
        nqaServer.setSvrIP(ip);
        nqaServer.setVrf(vrf);

        // 服务器默认是轻量级
        nqaServer.setNegotiate(NQAServerType.LIGHT);
        // 设定sdl测量默认端口
        if (type == EnumServerType.TWAMP)
        {
            // 如果是双向测量，默认端口号是862
            if (serverSDLFlag == EnumServerSDLFlag.TWO_WAY)
            {
                nqaServer.setSvrPort(TWAMP_SERVER_PORT_TWOWAY);
            }
            else
            {
                // 如果是单向测量，默认端口号是863
                nqaServer.setSvrPort(TWAMP_SERVER_PORT_ONEWAY);
            }
        }
        else if (type == EnumServerType.TWAMP_CONTROL
                && serverSDLFlag == EnumServerSDLFlag.TWO_WAY)
        {
            // 双向 Control-Client协议的测量端口为862
            nqaServer.setSvrPort(TWAMP_SERVER_PORT_TWOWAY);
            // TWAMP-Control is the only type switched from the LIGHT default to FULL negotiation.
            nqaServer.setNegotiate(NQAServerType.FULL);
        }

        nqaServer.setServerSDLFlag(serverSDLFlag);
        nqaServer.setOperateStatus(EnumAsyncOperStatus.CREATING);
        nqaServer.setListenStatus(EnumNqaServerStatus.ACTIVE);
        nqaServer.setSvrType(type);
        create(nqaServer);
    }

    /**
     * Going offline leaves the server rows untouched; they are rebuilt on the next onLine.
     */
    @Override
    public void offLine(String probeId, EnumProbeClass probeClass)
    {
        // currently no operation, do nothing.
    }

    @Override
    public void deploy(ProbeAttachObj obj, EditOperation deployType)
    {
        // Each deploy call builds a fresh handler bound to this object and operation.
        Handler handler = new DeployOperHandler(obj, dao, myBatisDao,
                deployType);
        super.deploy(obj, deployType, handler);
    }

    /**
     * Adds a single behaviour to AsyncOperHandler: setting a created server's listen status to
     * ACTIVE on success.
     */
    private static class DeployOperHandler extends AsyncOperHandler
    {
        private final ProbeAttachObj obj;

        private final EditOperation deployType;

        DeployOperHandler(ProbeAttachObj obj, GenericDao dao,
                MyBatisDao myBatisDao, EditOperation deployType)
        {
            super(obj, dao, myBatisDao, deployType);
            this.obj = obj;
            this.deployType = deployType;
        }

        @Override
        public void handOk()
        {
            // Only CREATE casts obj to NqaServer, so a create deploy must pass an NqaServer. Other
            // operations go straight to the base handling.
            if (deployType == EditOperation.CREATE)
            {
                NqaServer ns = (NqaServer) obj;
                ns.setListenStatus(EnumNqaServerStatus.ACTIVE);
            }

            // The status is set first, so it is already ACTIVE when the base handling runs.
            super.handOk();
        }
    }

}
