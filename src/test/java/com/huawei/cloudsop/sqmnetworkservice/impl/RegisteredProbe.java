package com.huawei.cloudsop.sqmnetworkservice.impl;

import com.huawei.cloudsop.sqmnetworkservice.RunningService;
import com.huawei.neu100s.schema.EditCfgRequestType;
import com.huawei.neu100s.schema.EditCfgResponsesType;
import com.huawei.neu100s.schema.NotifyInfoType;
import com.huawei.neu100s.schema.NotifyRequestType;
import com.huawei.neu100s.schema.RegisterRequestType;
import com.huawei.neu100s.schema.RpcAck;
import com.huawei.neu100s.schema.RpcType;
import com.huawei.sqm.platform.persist.genericdao.GenericDao;
import com.huawei.sqm.platform.persist.genericdao.Restrictions;
import com.huawei.sqm.probe.mgmt.EnumProbeClass;
import com.huawei.sqm.probe.mgmt.ExternalProbe;
import com.syberel.srv.probemgr.mapper.ProbeMapper;
import com.syberel.srv.probemgr.rpcprocessor.RpcProcessor;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import standin.probe.ProbeStandIn;

/**
 * A probe of the running program, as the SOAP server makes one: it registers with RpcProcessor,
 * reports the probe stand-in's base configuration (two interfaces, one in VRF vpn-a), says done and
 * is online; it pulls and acknowledges what is deployed to it.
 */
final class RegisteredProbe {
    private static final String MGR = "/rest/sqm_probemgr/v1/probemgr/";

    private static final String VRFS = "/rest/sqm_probemgr/v1/probeattachmgr/ProbeVrfs?externalProbeId=";

    private static final long STARTUP_RESET_MILLIS = 15000;

    private static int messageId;

    final String probeId;

    final long id;

    final String name;

    private final RpcProcessor rpcProcessor;

    private RegisteredProbe(String probeId, long id, String name, RpcProcessor rpcProcessor) {
        this.probeId = probeId;
        this.id = id;
        this.name = name;
        this.rpcProcessor = rpcProcessor;
    }

    /**
     * Registers a new NEU200 probe and waits until its configuration is stored and it is online.
     */
    static RegisteredProbe online() throws Exception {
        // RpcProcessor sets every stored probe offline about 5 s after it starts
        long reset = RunningService.context().getStartupDate() + STARTUP_RESET_MILLIS;
        TimeUnit.MILLISECONDS.sleep(Math.max(0, reset - System.currentTimeMillis()));
        RpcProcessor rpcProcessor = RunningService.context().getBean(RpcProcessor.class);
        String probeId = "T" + UUID.randomUUID().toString().substring(0, 8);
        RegisterRequestType register = new RegisterRequestType();
        register.setMessageId(nextMessageId());
        register.setProbeId(probeId);
        register.setProbeVersion("NEU200");
        register.setProbeName(probeId);
        register.setImageVersion(ProbeStandIn.IMAGE_VERSION);
        register.setMacAddress("02:00:00:00:00:02");
        register.setSysfilename("flash/neu200-" + ProbeStandIn.IMAGE_VERSION + ".cc");
        rpcProcessor.register(EnumProbeClass.NEU200, register);

        NotifyRequestType config = notification(probeId);
        config.setProbeCfgID(1L);
        config.setBaseCfg(ProbeStandIn.baseConfig(probeId));
        rpcProcessor.notification(config);
        NotifyRequestType done = notification(probeId);
        NotifyInfoType info = new NotifyInfoType();
        info.setInfo("done");
        done.setInfo(info);
        rpcProcessor.notification(done);

        GenericDao dao = RunningService.context().getBean(GenericDao.class);
        ExternalProbe probe = dao.<ExternalProbe>findByCriteria(ExternalProbe.class,
            Restrictions.equal("probeId", probeId)).get(0);
        String name = probeId + "-name";
        for (int i = 0; i < 100 && !(RunningService.get(MGR + "proInfo?id=" + probe.getId()).body().contains(name)
            && !RunningService.get(MGR + "interfaces?externalProbeId=" + probe.getId()).body()
            .contains("\"recordSum\":0") && RunningService.get(VRFS + probe.getId()).body().contains("vpn-a")); i++) {
            TimeUnit.MILLISECONDS.sleep(100);
        }
        // the database says online 20 s after done, RpcProcessor at once
        RunningService.context().getBean(ProbeMapper.class).updateExternalProbeStatus("ON_LINE", probeId);
        return new RegisteredProbe(probeId, probe.getId(), name, rpcProcessor);
    }

    /**
     * Pulls what is deployed to the probe and acknowledges it as applied.
     */
    List<EditCfgRequestType.Data> pull() {
        RpcType rpc = new RpcType();
        rpc.setMessageId(nextMessageId());
        rpc.setProbeId(probeId);
        List<EditCfgRequestType.Data> data = rpcProcessor.rpc(rpc).getEditCfgReply().getData();
        RpcAck ack = new RpcAck();
        ack.setMessageId(nextMessageId());
        ack.setProbeId(probeId);
        ack.setEditCfgAck(new EditCfgResponsesType());
        for (EditCfgRequestType.Data item : data) {
            EditCfgResponsesType.Result result = new EditCfgResponsesType.Result();
            result.setDataId(item.getDataId());
            result.setOk("");
            ack.getEditCfgAck().getResult().add(result);
        }
        rpcProcessor.rpcAck(ack);
        return data;
    }

    private static NotifyRequestType notification(String probeId) {
        NotifyRequestType notify = new NotifyRequestType();
        notify.setMessageId(nextMessageId());
        notify.setProbeId(probeId);
        return notify;
    }

    private static synchronized int nextMessageId() {
        return ++messageId;
    }
}
