/*
 * Base for validators whose vali parses and checks a JSON payload.
 */
package com.syberel.app.probemgr.vali;

/**
 * 探针校验
 * 
 */
public abstract class ProbeAttachVali
{

    public abstract void vali(String json);

}
