/*
 * Checks an NQA server JSON before it is attached to a probe; any failed check throws
 * SqmException, so a normal return means the payload passed. vali first runs bean validation and a
 * local port-range check. It then makes two remote lookups through RestSender. valiPort loads
 * existing NQA servers with the same probe and server IP to reject a UDP/TWAMP clash on one port.
 * valiVrfName finds the probe interface that owns the server IP and requires its VRF to match the
 * submitted one.
 */
package com.syberel.app.probemgr.vali;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.sqm.SqmException;
import com.huawei.sqm.common.Page;
import com.huawei.sqm.util.SQMCastUtils;
import com.syberel.app.probemgr.validation.ProbeValidation;
import com.syberel.cbb.common.api.RestSender;
import com.syberel.cbb.probe.model.EnumServerType;
import com.syberel.cbb.probe.model.NqaServer;
import com.utraffic.cbb.common.util.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;
import javax.validation.ValidatorFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 探针关联NQA校验
 */
public class ProbeNqaVali extends ProbeAttachVali
{
    /**
     * Upper bound for svrPort; the accepted range is 1 to 50000.
     */
    private static final int NUM_50000 = 50000;

    /**
     * Page size for both remote queries; only the first page of results is ever examined.
     */
    private static final int NUM_10 = 10;

    private static final Logger LOGGER = LoggerFactory.getLogger(ProbeNqaVali.class);

    @Override
    public void vali(String json)
    {
        NqaServer ns = JsonUtil.fromJson(json, NqaServer.class);

        // A new validator factory is built on every call.
        ValidatorFactory factory = Validation.buildDefaultValidatorFactory();
        Validator validator = factory.getValidator();

        Set<ConstraintViolation<NqaServer>> nsViolations = validator.validate(ns);
        if (!nsViolations.isEmpty())
        {
            throw new SqmException(nsViolations.toString());
        }
        // For example, 0 and 50001 are rejected, while 1 and 50000 pass.
        if (ns.getSvrPort() <= 0 || ns.getSvrPort() > NUM_50000)
        {
            throw new SqmException("the service port of NQA server is error.");
        }

        // The local checks come first so that malformed input never triggers the remote queries;
        // the port clash is checked before the VRF.
        valiPort(ns);
        valiVrfName(ns);

    }

    /**
     * 验证svrype 不能 同端口 不同udp twamp协议
     * 
     * @param ns ns
     */
    private void valiPort(NqaServer ns)
    {
        // Asks for the first 10 NQA servers on the same probe and server IP; matching servers
        // beyond that page are not compared.
        Page page = new Page();
        page.setCurPageIndex(1);
        page.setRecNumPerPage(NUM_10);
        page.getQryParaMap().put("externalProbeId", String.valueOf(ns.getExternalProbeId()));
        page.getQryParaMap().put("svrIP", ns.getSvrIP());
        Map<String, Object> param = new HashMap<>();
        param.put("page", page);
        try
        {
            page = RestSender.get("/rest/svc/sqm_probemgr/v1/probeattachmgr/NqaServers", param,
                    Page.class);
        }
        catch (ServiceException e)
        {
            // A failed lookup fails the validation, as in queryInterface.
            LOGGER.error("getNqaServers", e);
            throw new SqmException("get NqaServers error", e);
        }
        List<Map<String, Object>> nqas = SQMCastUtils.castObject(page.getCurPageViewList());
        for (Map<String, Object> nqa : nqas)
        {
            // Only entries on the same port matter. For example, an existing UDP server on 5000
            // with the same IP makes a new TWAMP server on 5000 fail, while UDP on 5000 or TWAMP
            // on 5001 passes.
            if (Integer.parseInt(nqa.get("svrPort").toString()) == ns.getSvrPort())
            {

                EnumServerType nsSvrType = ns.getSvrType();
                EnumServerType svrType = EnumServerType.valueOf(nqa.get("svrType").toString());
                if ((svrType == EnumServerType.UDP && nsSvrType == EnumServerType.TWAMP)
                        || (svrType == EnumServerType.TWAMP && nsSvrType == EnumServerType.UDP))
                {
                    throw new SqmException(String.format(
                            "the port for UDP and TWAMP can't same by same svrIP,exist NQASERVER svrType %s ",
                            svrType));

                }
            }
        }

    }

    /**
     * 验证接口和vrf的真实性
     * 
     * @param ns ns
     */
    private void valiVrfName(NqaServer ns)
    {

        Page page = queryInterface(ns);
        
        // queryInterface throws on an empty result, so element 0 always exists; only the first
        // matching interface's VRF is used.
        Map<String, Object> ifInfo = SQMCastUtils.castObject(page.getCurPageViewList().get(0));
        String inputVRF = ns.getVrf();
        String realVRF = (String) ifInfo.get("vrf");
        // The submitted VRF must equal the interface's VRF as judged by
        // ProbeValidation.isStringEquals.
        if (!ProbeValidation.isStringEquals(inputVRF, realVRF))
        {

            throw new SqmException("NQASERVER,vrf is not belong to ifIp[{}]", ns.getSvrIP());
        }
    }

    private Page queryInterface(NqaServer ns)
    {
        String externalProbeId = String.valueOf(ns.getExternalProbeId());

        Page page = new Page();

        page.setCurPageIndex(1);
        page.setRecNumPerPage(NUM_10);
        page.getQryParaMap().put("externalProbeId", externalProbeId);
        // Interfaces are matched by address: the server IP must belong to an interface on the same
        // probe.
        page.getQryParaMap().put("ipAddr", ns.getSvrIP());

        Map<String, Object> param = new HashMap<>();
        param.put("page", page);
        try
        {
            page = RestSender.get("/rest/svc/sqm_probemgr/v1/probemgr/interfaces", param,
                    Page.class);
        }
        catch (ServiceException e)
        {
            // A remote failure is rethrown as a validation failure.
            throw new SqmException("get interfaces error", e);
        }
        if (page.getCurPageViewList().size() == 0)
        {
            throw new SqmException("the server ip of NqaServer is error.");
        }
        return page;
    }

}
