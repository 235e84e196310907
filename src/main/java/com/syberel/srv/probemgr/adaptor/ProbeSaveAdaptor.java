/*
 * Produces a fixed probe-base payload whose only setting is the save flag, stamped with the
 * content version. Both arguments are ignored, so any input, even null, yields the same request.
 */
package com.syberel.srv.probemgr.adaptor;

import com.huawei.neu100s.schema.EditCfgRequestType.Data;
import com.huawei.neu100s.schema.EditOperation;
import com.huawei.neu100s.schema.ProbebaseCfgType;
import com.huawei.neu100s.schema.ProbebaseCfgsType;

public class ProbeSaveAdaptor implements Adaptor {

    @Override
    public Data adapt(Object param, EditOperation editType) {
        ProbebaseCfgType cfgType = new ProbebaseCfgType();
        cfgType.setSave(Boolean.TRUE);
        ProbebaseCfgsType cfgsType = new ProbebaseCfgsType();
        cfgsType.setContentVersion(CONTENT_VERSION);
        cfgsType.setProbebasecfg(cfgType);
        Data data = new Data();
        data.setPROBEBASE(cfgsType);
        return data;
    }

}
