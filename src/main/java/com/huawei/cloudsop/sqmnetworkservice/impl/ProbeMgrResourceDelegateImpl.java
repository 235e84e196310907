/*
 * Adapts REST delegate calls to the injected ProbeMgrService and converts between JSON strings and
 * that service's model types. Most methods parse a JSON string argument (a page, an id array or an
 * entity), call the service once, and convert the result back. To convert, they serialize the
 * result to JSON and parse it into the REST model class of the same name, so fields are matched by
 * their JSON names. When an entity is parsed, the thread's context class loader is set to this
 * class's loader for the parse and restored in a finally block. The only state is the injected
 * service, and no method passes the HttpContext on.
 */
package com.huawei.cloudsop.sqmnetworkservice.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.sqmnetworkservice.delegate.ProbeMgrResourceDelegate;
import com.huawei.cloudsop.sqmnetworkservice.model.ExternalProbe;
import com.huawei.cloudsop.sqmnetworkservice.model.OperationResult;
import com.huawei.cloudsop.sqmnetworkservice.model.ProbeNTPInfo;
import com.huawei.cloudsop.sqmnetworkservice.model.ProbeNtpParam;
import com.huawei.sqm.common.Page;
import com.huawei.sqm.probe.mgmt.TimeZoneInfo;
import com.huawei.sqm.util.SQMCastUtils;
import com.syberel.cbb.probe.model.ProbeInterface;
import com.syberel.srv.probemgr.rpcprocessor.ProbeMgrService;
import com.utraffic.cbb.common.util.JsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class ProbeMgrResourceDelegateImpl implements ProbeMgrResourceDelegate {
    /**
     * Only the starting capacity of the result lists built below; the lists still grow past ten
     * entries.
     */
    private static final int DEFAULT_CAPACITY = 10;

    @Autowired
    private ProbeMgrService probemgrService;

    @Override
    public String queryIfWithVrf(HttpContext context, long externalProbeId, String vrfNameArr) throws ServiceException {
        // The VRF names arrive as a JSON array, so ["a","b"] becomes the array {"a","b"} given to
        // the service.
        String[] vrfName = JsonUtil.fromJson(vrfNameArr, String[].class);
        return probemgrService.queryIfWithVrf(externalProbeId, vrfName);
    }

    @Override
    public String getAllProbeAndifs(HttpContext context, String page) throws ServiceException {
        // The page is parsed from JSON and the service's result is serialized back to a JSON
        // string rather than converted to a model.
        return JsonUtil.toJson(probemgrService.getAllProbeAndifs(JsonUtil.fromJson(page, Page.class)));
    }

    @Override
    public List<List<String>> getIfAvgSpeed(HttpContext context, long externalProbeId, String interfaceName,
                                            long startTime, long endTime) throws ServiceException {
        // Each row is an Object array, and each cell is converted on its own with JsonUtil.toJson,
        // so a two-cell row becomes a list of two strings.
        List<Object[]> objList = probemgrService.getIfAvgSpeed(externalProbeId, interfaceName, startTime, endTime);
        List<List<String>> resList = new ArrayList<>(DEFAULT_CAPACITY);
        // Spring's isEmpty treats null and empty alike, so the caller gets an empty list and never
        // null.
        if (CollectionUtils.isEmpty(objList)) {
            return resList;
        }
        for (Object[] objs : objList) {
            List<String> list = new ArrayList<>(DEFAULT_CAPACITY);
            for (Object obj : objs) {
                list.add(JsonUtil.toJson(obj));
            }
            resList.add(list);
        }

        return resList;
    }


    @Override
    public com.huawei.cloudsop.sqmnetworkservice.model.Page getIfByIpNotNulls(HttpContext context, String page)
            throws ServiceException {
        Page oldPage = probemgrService.getIfByIpNotNulls(JsonUtil.fromJson(page, Page.class));
        // The service Page and the REST Page are different classes; the JSON round trip copies
        // every field whose name appears in both.
        return JsonUtil.fromJson(JsonUtil.toJson(oldPage), com.huawei.cloudsop.sqmnetworkservice.model.Page.class);
    }

    @Override
    public void updateInterface(HttpContext context, String param) throws ServiceException {
        // Deserialize with this bundle's class loader so the model classes resolve
        ClassLoader oldClassLoader = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());

        ProbeInterface proInf;
        try {
            proInf = JsonUtil.fromJson(param, ProbeInterface.class);
        } finally {
            // Restoring in finally keeps the caller's loader even when parsing throws, and the
            // service call below runs under the original loader.
            Thread.currentThread().setContextClassLoader(oldClassLoader);
        }
        probemgrService.updateInterface(proInf);
    }

    @Override
    public void saveInterface(HttpContext context, String param) throws ServiceException {
        ClassLoader oldClassLoader = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());

        ProbeInterface proInf;
        try {
            proInf = JsonUtil.fromJson(param, ProbeInterface.class);
        } finally {
            Thread.currentThread().setContextClassLoader(oldClassLoader);
        }
        // Runs after the loader is restored, like the update path above.
        probemgrService.saveInterface(proInf);
    }

    @Override
    public com.huawei.cloudsop.sqmnetworkservice.model.Page getInterfaces(HttpContext context, String page)
            throws ServiceException {
        Page oldPage = probemgrService.getInterfaces(JsonUtil.fromJson(page, Page.class));
        return JsonUtil.fromJson(JsonUtil.toJson(oldPage), com.huawei.cloudsop.sqmnetworkservice.model.Page.class);
    }

    @Override
    public void delInterface(HttpContext context, String ids) throws ServiceException {
        // ids is a JSON array such as [3,7], which reaches the service as a fixed-size list of 3L
        // and 7L.
        Long[] idArray = JsonUtil.fromJson(ids, Long[].class);
        probemgrService.delInterface(Arrays.asList(idArray));
    }

    @Override
    public String getLineChart(HttpContext context, long externalProbeId, String interfaceName, String type,
                               long startTime, long endTime) throws ServiceException {
        return JsonUtil.toJson(probemgrService.getLineChart(externalProbeId, interfaceName, type, startTime, endTime));
    }

    @Override
    public ProbeNTPInfo queryTheNtpClockInfoList(HttpContext context, long ntpInfoId) throws ServiceException {
        // The service's NTP record is turned into the REST ProbeNTPInfo through JSON, and the two
        // are matched by field name.
        return JsonUtil.fromJson(JsonUtil.toJson(probemgrService.queryProbeNTPInfoById(ntpInfoId)), ProbeNTPInfo.class);
    }

    @Override
    public OperationResult operProbeNtpServer(HttpContext context, ProbeNtpParam probeNtpParam) throws ServiceException {
        ClassLoader oldClassLoader = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());
        Thread.currentThread().setContextClassLoader(oldClassLoader);

        // The parameter carries the NTP data as a nested JSON string, which is parsed into the
        // probe-model ProbeNTPInfo rather than the REST class of the same name.
        com.syberel.cbb.probe.model.ProbeNTPInfo probeNtp = JsonUtil.fromJson(probeNtpParam.getNtpInfo(), com.syberel.cbb.probe.model.ProbeNTPInfo.class);
        return JsonUtil.fromJson(JsonUtil.toJson(probemgrService.operNtpServer(probeNtpParam.getExternalProbeId(), probeNtp)), OperationResult.class);
    }

    @Override
    public OperationResult delProbeNtpServer(HttpContext context, String ntpInfoIds) throws ServiceException {
        // Unlike delInterface, the parsed ids go to the service as an array, not a list.
        Long[] ntpInfoIdArray = JsonUtil.fromJson(ntpInfoIds, Long[].class);
        return JsonUtil.fromJson(JsonUtil.toJson(probemgrService.delNtpServer(ntpInfoIdArray)), OperationResult.class);
    }

    @Override
    public com.huawei.cloudsop.sqmnetworkservice.model.Page queryNtpClockInfoList(HttpContext context, String page)
            throws ServiceException {
        Page oldPage = probemgrService.queryNtpClockInfoList(JsonUtil.fromJson(page, Page.class));
        return JsonUtil.fromJson(JsonUtil.toJson(oldPage), com.huawei.cloudsop.sqmnetworkservice.model.Page.class);
    }

    @Override
    public com.huawei.cloudsop.sqmnetworkservice.model.Page getOnlineProbeAndifs(HttpContext context, String page)
            throws ServiceException {
        Page oldPage = probemgrService.getOnlineProbeAndifs(JsonUtil.fromJson(page, Page.class));
        return JsonUtil.fromJson(JsonUtil.toJson(oldPage), com.huawei.cloudsop.sqmnetworkservice.model.Page.class);
    }

    @Override
    public com.huawei.cloudsop.sqmnetworkservice.model.Page getOnlineProbes(HttpContext context, String page)
            throws ServiceException {
        Page oldPage = probemgrService.getOnlineProbes(JsonUtil.fromJson(page, Page.class));
        return JsonUtil.fromJson(JsonUtil.toJson(oldPage), com.huawei.cloudsop.sqmnetworkservice.model.Page.class);
    }

    @Override
    public ExternalProbe getProInfo(HttpContext context, long id) throws ServiceException {
        return JsonUtil.fromJson(JsonUtil.toJson(probemgrService.getProInfo(id)), ExternalProbe.class);
    }

    @Override
    public void updateProInfo(HttpContext context, String pro) throws ServiceException {
        ClassLoader oldClassLoader = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());

        com.huawei.sqm.probe.mgmt.ExternalProbe probe;
        try {
            probe = JsonUtil.fromJson(pro, com.huawei.sqm.probe.mgmt.ExternalProbe.class);
        } finally {
            Thread.currentThread().setContextClassLoader(oldClassLoader);
        }
        probemgrService.updateProInfo(probe);
    }


    @Override
    public String getProLineChart(HttpContext context, long externalProbeId, String type, long startTime, long endTime,
                                  long slotId) throws ServiceException {
        return JsonUtil.toJson(probemgrService.getProLineChart(externalProbeId, type, startTime, endTime, slotId));
    }

    @Override
    public com.huawei.cloudsop.sqmnetworkservice.model.Page getDetailList(HttpContext context, String page)
            throws ServiceException {
        Page oldPage = probemgrService.getDetailList(JsonUtil.fromJson(page, Page.class));
        return JsonUtil.fromJson(JsonUtil.toJson(oldPage), com.huawei.cloudsop.sqmnetworkservice.model.Page.class);
    }

    @Override
    public List<Map<String, String>> getProbeInterface(HttpContext context, String probeId) throws ServiceException {
        // Every map value is serialized to a JSON string and keys are kept as they are; HashMap
        // does not keep the service map's key order.
        List<Map<String, Object>> oldList = probemgrService.getProbeInterface(probeId);
        List<Map<String, String>> list = new ArrayList<>(DEFAULT_CAPACITY);
        for (Map<String, Object> map : oldList) {
            Map<String, String> m = new HashMap<>();
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                m.put(entry.getKey(), JsonUtil.toJson(entry.getValue()));
            }
            list.add(m);
        }

        return list;
    }

    @Override
    public List<com.huawei.cloudsop.sqmnetworkservice.model.ProbeInterface> getProbeInterfaceByIds(HttpContext context,
            String idStr) throws ServiceException {
        // The ids are a JSON array, and the service's list is converted into REST ProbeInterface
        // objects through one JSON string.
        Long[] ids = JsonUtil.fromJson(idStr, Long[].class);
        return JsonUtil.jsonToList(JsonUtil.toJson(probemgrService.getProbeInterfaceByIds(Arrays.asList(ids))),
                com.huawei.cloudsop.sqmnetworkservice.model.ProbeInterface.class);
    }

    @Override
    public void saveProbeKey(HttpContext context, String param) throws ServiceException {
        // param is a JSON object such as {"ids":[1,2],"keys":["k1","k2"]}; the generic map parse
        // leaves the values untyped.
        Map<String, String> probeKeyMap =
                SQMCastUtils.castObject(JsonUtil.fromJson(param, Map.class));
        // Each value is serialized again and parsed into a typed array, so ids becomes {1L,2L} and
        // keys becomes {"k1","k2"}.
        Long[] idArray = JsonUtil.fromJson(JsonUtil.toJson(probeKeyMap.get("ids")), Long[].class);
        String[] keyArray = JsonUtil.fromJson(JsonUtil.toJson(probeKeyMap.get("keys")), String[].class);
        probemgrService.saveProbeKey(idArray, keyArray);
    }

    @Override
    public void handleAllProbeKey(HttpContext context, long time) {
        // The only method here that declares no ServiceException.
        probemgrService.handleAllProbeKey(time);
    }

    @Override
    public OperationResult operProbeTimeZone(HttpContext context, long externalProbeId, String timeZoneInfo) throws ServiceException {
        ClassLoader oldClassLoader = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());
        Thread.currentThread().setContextClassLoader(oldClassLoader);

        // The time zone arrives as JSON and is parsed into the management TimeZoneInfo before the
        // service call.
        TimeZoneInfo timeZone = JsonUtil.fromJson(timeZoneInfo, TimeZoneInfo.class);
        return JsonUtil.fromJson(JsonUtil.toJson(probemgrService.operProbeTimeZone(externalProbeId, timeZone)), OperationResult.class);

    }

    @Override
    public com.huawei.cloudsop.sqmnetworkservice.model.Page getList(HttpContext context, String page) throws ServiceException {
        // Written with its full name, but it is the same service Page class as the import.
        com.huawei.sqm.common.Page oldPage = probemgrService.getList(JsonUtil.fromJson(page, com.huawei.sqm.common.Page.class));
        return JsonUtil.fromJson(JsonUtil.toJson(oldPage), com.huawei.cloudsop.sqmnetworkservice.model.Page.class);
    }

    @Override
    public void synall(HttpContext context) throws ServiceException {
        // Takes no arguments and returns nothing, so nothing is converted.
        probemgrService.synall();
    }
}
