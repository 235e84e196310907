/*
 * Checks a static-route JSON: bean validation, a mask range of 0 to 32, then a remote lookup of
 * the probe's outgoing interface by name, whose VRF must match the route's VRF. Every failure
 * throws SqmException.
 */
package com.syberel.app.probemgr.vali;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.sqm.SqmException;
import com.huawei.sqm.common.Page;
import com.huawei.sqm.util.SQMCastUtils;
import com.syberel.app.probemgr.validation.ProbeValidation;
import com.syberel.cbb.common.api.RestSender;
import com.syberel.cbb.probe.model.ProbeStaticRoute;
import com.utraffic.cbb.common.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;
import javax.validation.ValidatorFactory;

/**
 * 探针关联的静态路由校验,关注接口、VRF的合法性
 */
public class ProbeStaticRouteVali extends ProbeAttachVali
{
    /**
     * Page size of the interface query; only the first page is used.
     */
    private static final int NUM_10 = 10;

    /**
     * Largest allowed mask: 24 passes, while 33 and -1 are rejected.
     */
    private static final int NUM_32 = 32;

    /**
     * 校验静态路由
     */
    @Override
    public void vali(String json)
    {
        ProbeStaticRoute sr = JsonUtil.fromJson(json, ProbeStaticRoute.class);
        ValidatorFactory factory = Validation.buildDefaultValidatorFactory();
        Validator validator = factory.getValidator();

        Set<ConstraintViolation<ProbeStaticRoute>> srViolations = validator.validate(sr);
        if (!srViolations.isEmpty())
        {
            throw new SqmException(srViolations.toString());
        }

        if (sr.getIpAddrMask() > NUM_32 || sr.getIpAddrMask() < 0)
        {
            throw new SqmException("the mask of Static Route is error.");
        }
        // The interface query runs only after the local checks pass. It throws when nothing
        // matches, so get(0) always has an element.
        Page page = queryInterface(sr);
        Map<String, Object> ifInfo = SQMCastUtils.castObject(page.getCurPageViewList().get(0));
        String inputVRF = sr.getVrf();
        String realVRF = (String) ifInfo.get("vrf");
        // The route's VRF must equal the VRF of its outgoing interface, as compared by
        // ProbeValidation.isStringEquals.
        if (!ProbeValidation.isStringEquals(inputVRF, realVRF))
        {
            throw new SqmException("Static Route,vrf is not belong to if");
        }

    }

    private Page queryInterface(ProbeStaticRoute sr)
    {
        String externalProbeId = String.valueOf(sr.getExternalProbeId());

        Page page = new Page();

        page.setCurPageIndex(1);
        page.setRecNumPerPage(NUM_10);
        page.getQryParaMap().put("externalProbeId", externalProbeId);
        // The interface is matched by name within the same probe.
        page.getQryParaMap().put("name", sr.getOutInterfaceName());

        Map<String, Object> param = new HashMap<>();
        param.put("page", page);
        try
        {
            page = RestSender.get("/rest/svc/sqm_probemgr/v1/probemgr/interfaces", param,
                    Page.class);
        }
        catch (ServiceException e)
        {
            throw new SqmException("get interfaces error", e);
        }
        if (page.getCurPageViewList().size() == 0)
        {
            throw new SqmException("the OutInterfaceName of Static Route is error.");
        }
        return page;
    }

}
