/*
 * Web-facing delegate that forwards requests to the application-level ProbeMgrService. That
 * service takes the HttpContext on most calls and returns JSON strings itself, so many methods are
 * plain pass-throughs. Incoming REST models are turned into probe-model objects, either by a JSON
 * round trip or with Spring BeanUtils.copyProperties. copyProperties copies only properties whose
 * types can be assigned, so nested objects (ext, IP address, external probe) and enums of
 * different types are copied or mapped by hand in the fill helpers.
 */
package com.huawei.cloudsop.sqmnetworkservice.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.sqmnetworkservice.delegate.ProbeMgrResourceWebsiteDelegate;
import com.huawei.cloudsop.sqmnetworkservice.model.Param;
import com.huawei.cloudsop.sqmnetworkservice.model.ProbeInterface;
import com.huawei.cloudsop.sqmnetworkservice.model.ProbeNTPClockVO;
import com.huawei.sqm.common.EnumDSTMode;
import com.huawei.sqm.common.IPAddress;
import com.huawei.sqm.common.OperationResult;
import com.huawei.sqm.probe.mgmt.ExternalProbe;
import com.huawei.sqm.probe.mgmt.ExternalProbeExt;
import com.syberel.app.probemgr.impl.ProbeMgrService;
import com.syberel.cbb.probe.model.EnumDhcpDataTransmissionType;
import com.syberel.cbb.probe.model.EnumIPAddrMode;
import com.syberel.cbb.probe.model.ProbeInterfaceExt;
import com.utraffic.cbb.common.util.JsonUtil;

import java.util.Locale;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ProbeMgrResourceWebsiteDelegateImpl implements ProbeMgrResourceWebsiteDelegate {

    /**
     * Package-private and injected by Spring. This is the application ProbeMgrService, a different
     * type from the one used by the other delegate.
     */
    @Autowired
    ProbeMgrService probemgrService;

    @Override
    public String queryIfWithVrf(HttpContext context, long externalProbeId, String vrfNames) throws ServiceException {
        // A comma-separated list, not JSON: "a,b" gives {"a","b"}, and spaces are not trimmed, so
        // "a, b" gives {"a"," b"}.
        String[] vrfNameArr = vrfNames.split(",");
        return probemgrService.queryIfWithVrf(externalProbeId, vrfNameArr);
    }

    @Override
    public void saveInterface(HttpContext context, ProbeInterface proIf) throws ServiceException {
        // The REST interface is converted through JSON by field name, and the context is passed on
        // to the service.
        com.syberel.cbb.probe.model.ProbeInterface inf = JsonUtil.fromJson(JsonUtil.toJson(proIf), com.syberel.cbb.probe.model.ProbeInterface.class);
        probemgrService.saveInterface(inf, context);
    }

    @Override
    public String getIfAvgSpeed(HttpContext context, long externalProbeId, String interfaceName, long startTime,
                                long endTime) throws ServiceException {
        return probemgrService.getIfAvgSpeed(externalProbeId, interfaceName, startTime, endTime);
    }

    @Override
    public String getIfByIpNotNulls(HttpContext context) throws ServiceException {
        return probemgrService.getIfByIpNotNulls(context);
    }

    @Override
    public void updateInterface(HttpContext context, ProbeInterface proIf) throws ServiceException {
        com.syberel.cbb.probe.model.ProbeInterface proIfNew = new com.syberel.cbb.probe.model.ProbeInterface();
        ProbeInterfaceExt proIfExtNew = new ProbeInterfaceExt();
        // Copies only top-level properties of matching names and assignable types. The getExt()
        // call below needs a non-null ext, because copyProperties rejects a null source.
        BeanUtils.copyProperties(proIf, proIfNew);
        BeanUtils.copyProperties(proIf.getExt(), proIfExtNew);
        // The enum fields are set on the new ext before it is attached. Enums of different types
        // are skipped by copyProperties and have to be mapped by name.
        fillIfExtIpAddrMode(proIf, proIfExtNew);
        fillIfExtDhcpDataType(proIf, proIfExtNew);
        proIfNew.setExt(proIfExtNew);
        // The IP address and external probe are also skipped by copyProperties because their types
        // differ, so they are copied into new objects here.
        fillIfAddr(proIf, proIfNew);
        fillIfExternalProbe(proIf, proIfNew);
        probemgrService.updateInterface(proIfNew, context);
    }

    /**
     * With no external probe on the source, the target's external probe is not set here. With no
     * ext, the probe is attached without one.
     */
    private void fillIfExternalProbe(ProbeInterface proIf, com.syberel.cbb.probe.model.ProbeInterface proIfNew) {
        if (Objects.isNull(proIf.getExternalProbe())) {
            return;
        }
        ExternalProbe newPro = new ExternalProbe();
        BeanUtils.copyProperties(proIf.getExternalProbe(), newPro);
        proIfNew.setExternalProbe(newPro);
        if (Objects.isNull(proIf.getExternalProbe().getExt())) {
            return;
        }
        ExternalProbeExt newProExt = new ExternalProbeExt();
        BeanUtils.copyProperties(proIf.getExternalProbe().getExt(), newProExt);
        proIfNew.getExternalProbe().setExt(newProExt);
    }

    private void fillIfAddr(ProbeInterface proIf, com.syberel.cbb.probe.model.ProbeInterface proIfNew) {
        IPAddress ipAddrNew = new IPAddress();
        // An absent IP address leaves the target's address unset rather than empty.
        if (null != proIf.getIpAddr()) {
            BeanUtils.copyProperties(proIf.getIpAddr(), ipAddrNew);
            proIfNew.setIpAddr(ipAddrNew);
        }
    }

    private void fillIfExtDhcpDataType(ProbeInterface proIf, ProbeInterfaceExt proIfExtNew) {
        // Maps between enum types by constant name, so a constant X in the REST enum becomes X in
        // EnumDhcpDataTransmissionType. valueOf throws IllegalArgumentException if the target has
        // no constant of that name.
        if (null != proIf.getExt().getDhcpDataType()) {
            String dhcpDataTypeStr = proIf.getExt().getDhcpDataType().name();
            if (null != dhcpDataTypeStr && !dhcpDataTypeStr.isEmpty()) {
                EnumDhcpDataTransmissionType dhcpDataType = EnumDhcpDataTransmissionType.valueOf(dhcpDataTypeStr);
                proIfExtNew.setDhcpDataType(dhcpDataType);
            }
        }
    }

    private void fillIfExtIpAddrMode(ProbeInterface proIf, ProbeInterfaceExt proIfExtNew) {
        if (null != proIf.getExt().getIpAddrMode()) {
            String ipAddrModeStr = proIf.getExt().getIpAddrMode().name();
            if (StringUtils.isNotEmpty(ipAddrModeStr)) {
                // The name is upper-cased before lookup, so a lowercase REST constant still
                // matches an upper-case target constant. Locale.ENGLISH keeps the result the same
                // on every default locale.
                EnumIPAddrMode ipAddrMode = EnumIPAddrMode.valueOf(ipAddrModeStr.toUpperCase(Locale.ENGLISH));
                proIfExtNew.setIpAddrMode(ipAddrMode);
            }
        }
    }

    @Override
    public String getInterfaces(HttpContext context) throws ServiceException {
        return probemgrService.getInterfaces(context);
    }

    @Override
    public void delInterface(HttpContext context, String ids) throws ServiceException {
        // ids is a JSON array such as [4,9], parsed to a Long array.
        probemgrService.delInterface(JsonUtil.fromJson(ids, Long[].class), context);
    }

    @Override
    public String getProbeInterfaceByIds(HttpContext context, long id) throws ServiceException {
        return probemgrService.getProbeInterfaceByIds(id);
    }

    @Override
    public String getLineChart(HttpContext context, long externalProbeId, String interfaceName, String type,
            long startTime, long endTime) throws ServiceException {
        return probemgrService.getLineChart(externalProbeId, interfaceName, type, startTime, endTime);
    }

    @Override
    public String deleteNtpServer(HttpContext context, String ids) throws ServiceException {
        // The service's OperationResult is returned to the caller as JSON.
        OperationResult result =  probemgrService.deleteNtpInfo(context, JsonUtil.fromJson(ids, Long[].class));
        return JsonUtil.toJson(result);
    }

    @Override
    public String queryNTPClockInfo(HttpContext context) throws ServiceException {
        return probemgrService.queryProbeNtpClockInfo(context);
    }

    @Override
    public String editNtpProbeNTPClock(HttpContext context, ProbeNTPClockVO clockVO) throws ServiceException {
        com.syberel.app.probemgr.vo.ProbeNTPClockVO clock = new com.syberel.app.probemgr.vo.ProbeNTPClockVO();
        BeanUtils.copyProperties(clockVO, clock);
        // Converts the daylight-saving mode by its String.valueOf text, which is the enum's
        // toString, while saveProbeNTPClock uses name().
        if(clockVO.getDstModel() !=null){
            clock.setDstModel(EnumDSTMode.valueOf(String.valueOf(clockVO.getDstModel()).toUpperCase(Locale.ENGLISH)));
        }

        // false marks an edit; saveProbeNTPClock passes true to create.
        OperationResult result = probemgrService.operNtpClock(context, clock, false);
        return JsonUtil.toJson(result);
    }

    @Override
    public String saveProbeNTPClock(HttpContext context, ProbeNTPClockVO clockVO) throws ServiceException {
        com.syberel.app.probemgr.vo.ProbeNTPClockVO clock = new com.syberel.app.probemgr.vo.ProbeNTPClockVO();
        BeanUtils.copyProperties(clockVO, clock);
        if(clockVO.getDstModel() !=null){
            // Maps the mode by constant name, upper-cased with the English locale.
            clock.setDstModel(EnumDSTMode.valueOf(clockVO.getDstModel().name().toUpperCase(Locale.ENGLISH)));
        }

        OperationResult result = probemgrService.operNtpClock(context, clock, true);
        return JsonUtil.toJson(result);
    }

    @Override
    public String getOnlineProbeAndifs(HttpContext context) throws ServiceException {
        return probemgrService.getOnlineProbeAndifs(context);
    }

    @Override
    public void updateProInfo(HttpContext context, com.huawei.cloudsop.sqmnetworkservice.model.ExternalProbe pro) throws ServiceException {
        ExternalProbe newPro = new ExternalProbe();
        ExternalProbeExt newExt = new ExternalProbeExt();
        BeanUtils.copyProperties(pro, newPro);
        // pro must carry an ext, because copyProperties rejects a null source. The copied ext is
        // attached because copyProperties skips the differently typed ext property.
        BeanUtils.copyProperties(pro.getExt(), newExt);
        newPro.setExt(newExt);
        probemgrService.updateProInfo(newPro, context);
    }

    @Override
    public String getProLineChart(HttpContext context, long externalProbeId, String type, long startTime, long endTime,
            long slotId) throws ServiceException {
        return probemgrService.getProLineChart(externalProbeId, type, startTime, endTime, slotId);
    }

    @Override
    public String saveProbeKey(HttpContext context, Param param) throws ServiceException {
        // The "ids" entry must be a String holding a JSON array such as "[1,2]"; any other type
        // fails the cast.
        String ids = (String)param.get("ids");
        return probemgrService.saveProbeKey(JsonUtil.fromJson(ids, Long[].class), context);
    }

    @Override
    public String getList(HttpContext context) throws ServiceException {
        return probemgrService.getList(context);
    }

    @Override
    public String getDetailList(HttpContext context) throws ServiceException {
        return probemgrService.getDetailList(context);
    }

    @Override
    public String getProInfo(HttpContext context, long id) throws ServiceException {
        // One of the few calls that does not pass the context on to the service.
        return probemgrService.getProInfo(id);
    }
}
