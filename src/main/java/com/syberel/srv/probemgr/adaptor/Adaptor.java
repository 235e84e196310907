/*
 * Contract for turning a management-side model object into the Data payload of an edit-config
 * request.
 */
package com.syberel.srv.probemgr.adaptor;

import com.huawei.neu100s.schema.EditCfgRequestType.Data;
import com.huawei.neu100s.schema.EditOperation;

public interface Adaptor {

    public static final String CONTENT_VERSION = "1.1";

    Data adapt(Object sqmModel, EditOperation deployType);

}
