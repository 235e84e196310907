/*
 * Gives the IpMgrResource REST path a per-process suffix and saves dual IP settings by forwarding
 * them to the probe manager. The static block runs once, when the class loads. It reads the
 * procname system property to choose the suffix, then replaces the @Path annotation cached on
 * IpMgrResource with one whose value ends in that suffix. The replacement is done through
 * reflection on Class internals. saveIp is unrelated to that rewrite: it posts the given address
 * to a fixed REST URL and turns a ServiceException into a failed result.
 */
package com.huawei.cloudsop.sqmnetworkservice.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.annotation.Path;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.sqmnetworkservice.delegate.IpMgrResourceDelegate;
import com.huawei.cloudsop.sqmnetworkservice.model.DualIp;
import com.huawei.cloudsop.sqmnetworkservice.model.OperationResultForIp;
import com.huawei.cloudsop.sqmnetworkservice.service.IpMgrResource;
import com.huawei.sqm.util.SQMCastUtils;
import com.syberel.cbb.common.api.RestSender;
import com.syberel.srv.probecollector.binary.BinaryService;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.ReflectionUtils;

/**
 * ip资源实现
 *
 */
@Component
public class IpMgrResourceDelegateImpl implements IpMgrResourceDelegate {
    private static final Logger LOGGER = LoggerFactory.getLogger(IpMgrResourceDelegateImpl.class);

    @Autowired
    private BinaryService server;

    /*
      collector0的端口为13808
     */
    private static final int COLLECTOR0_PORT = 13808;

    /**
     * Path suffix for IpMgrResource: it stays -1 unless the process name matches the expected
     * pattern, in which case it becomes the collector0 port.
     */
    private static int index = -1;

    static {
        String procName = System.getProperty("procname");
        Pattern pattern = Pattern.compile("sqmnetworkservice-(\\d+)-(\\d+)");
        // A missing procname is matched as "", leaving index at -1.
        Matcher matcher = pattern.matcher(procName == null ? "" : procName);
        // Example: procname sqmnetworkservice-1-2 matches, so the suffix becomes 13808; any other
        // name keeps -1. The captured digit groups are not used.
        if (matcher.matches()) {
            index = COLLECTOR0_PORT;
        }
        final Path oldPath = IpMgrResource.class.getAnnotation(Path.class);
        // The replacement annotation reuses the first value of the old path and appends the
        // suffix, giving the old base followed by /13808 or /-1.
        Path newPath = new Path() {
            @Override
            public String[] value() {
                return new String[] {oldPath.value()[0] + "/" + index};
            }

            @Override
            public Class<? extends Annotation> annotationType() {
                return oldPath.annotationType();
            }
        };
        try {
            // Reads the private annotationData cache of Class and its annotations field. On a JDK
            // without these members the exception lands in the catch below, and the original path
            // stays in effect.
            Method method = Class.class.getDeclaredMethod("annotationData");
            ReflectionUtils.makeAccessible(method);
            Object annotationData = method.invoke(IpMgrResource.class);
            Field annotations = annotationData.getClass().getDeclaredField("annotations");
            ReflectionUtils.makeAccessible(annotations);
            Map<Class<? extends Annotation>, Annotation> map = SQMCastUtils.<Map<Class<? extends Annotation>,
                    Annotation>>castObject(annotations.get(annotationData));
            // Overwriting the cached entry makes later getAnnotation(Path.class) calls on
            // IpMgrResource return the new path. Code that read the annotation before this class
            // loaded still sees the old value.
            map.put(Path.class, newPath);
        } catch (NoSuchMethodException | NoSuchFieldException | SecurityException | IllegalArgumentException
                | IllegalAccessException | InvocationTargetException reason) {
            LOGGER.error("set annotation error", reason);
        }
    }

    @Override
    public OperationResultForIp saveIp(HttpContext context, DualIp ip) throws ServiceException {
        String url = "/rest/svc/sqm_probemgr/v1/ipmgr/save";
        OperationResultForIp opRst = new OperationResultForIp();
        // A ServiceException is logged and turned into a result with success set to false; it is
        // not rethrown.
        try {
            opRst = RestSender.postParamWithBody(url, ip, OperationResultForIp.class);
        } catch (ServiceException reason) {
            opRst.setSuccess(false);
            LOGGER.error("update ip occured ServiceException", reason);
        }
        return opRst;
    }
}
