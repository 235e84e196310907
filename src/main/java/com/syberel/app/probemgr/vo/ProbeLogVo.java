package com.syberel.app.probemgr.vo;

import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.sqm.probe.mgmt.ExternalProbe;

/**
 * 用于记录日志和审计记录
 */

public class ProbeLogVo {
    /**
     * Only references are held: the probe and context passed in are stored as given, not copied.
     */
    private ExternalProbe probe;
    
    private String operName;
    
    private String actionName;
    
    private boolean successed;
    
    private HttpContext httpContext;
    
    /**
     * @return 返回 probe
     */
    public ExternalProbe getProbe() {
        return probe;
    }
    
    /**
     * @return 返回 operName
     */
    public String getOperName() {
        return operName;
    }
    
    /**
     * @return 返回 actionName
     */
    public String getActionName() {
        return actionName;
    }
    
    /**
     * @return 返回 successed
     */
    public boolean isSuccessed() {
        return successed;
    }
    
    /**
     * @return 返回 httpContext
     */
    public HttpContext getHttpContext() {
        return httpContext;
    }
    
    /**
     * @param 对probe进行赋值
     */
    public void setProbe(ExternalProbe probe) {
        this.probe = probe;
    }
    
    /**
     * @param 对operName进行赋值
     */
    public void setOperName(String operName) {
        this.operName = operName;
    }
    
    /**
     * @param 对actionName进行赋值
     */
    public void setActionName(String actionName) {
        this.actionName = actionName;
    }
    
    /**
     * @param 对successed进行赋值
     */
    public void setSuccessed(boolean successed) {
        this.successed = successed;
    }
    
    /**
     * @param 对httpContext进行赋值
     */
    public void setHttpContext(HttpContext httpContext) {
        this.httpContext = httpContext;
    }
    
    /**
     * @param probe
     *            probe
     * @param operName
     *            operName
     * @param actionName
     *            actionName
     * @param successed
     *            successed
     * @param httpContext
     *            httpContext
     */
    public ProbeLogVo(ExternalProbe probe, String operName, String actionName, boolean successed,
        HttpContext httpContext) {
        // This is the only constructor, so every instance starts with all five values set. The
        // setters can change them afterwards.
        super();
        this.probe = probe;
        this.operName = operName;
        this.actionName = actionName;
        this.successed = successed;
        this.httpContext = httpContext;
    }
}
