/*
 * Turns a TaskReq into an SnmpTask and hands it to the injected snmpDistributor. SNMP is the only
 * protocol handled; any other protocol is logged and gets back an empty TaskResp. Each part of the
 * request's value object is converted by a JSON round trip into inventory and test types. The obj
 * field is read as a TwampTestReflector only for the two reflector operation names, and as a Test
 * otherwise. A DistributorHandler attached to the task writes results or errors into the
 * SnmpTaskResp that the returned TaskResp carries.
 */
package com.huawei.cloudsop.sqmnetworkservice.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.sqmnetworkservice.delegate.TestDeployerResourceDelegate;
import com.huawei.cloudsop.sqmnetworkservice.model.SnmpTaskResp;
import com.huawei.cloudsop.sqmnetworkservice.model.TaskReq;
import com.huawei.cloudsop.sqmnetworkservice.model.TaskResp;
import com.huawei.sqm.SqmException;
import com.huawei.sqm.collector.snmp.ResponseHandler;
import com.huawei.sqm.collector.snmp.SnmpOperResult;
import com.huawei.sqm.collector.snmp.SnmpTask;
import com.huawei.sqm.collector.snmp.SnmpTaskVo;
import com.huawei.sqm.common.Test;
import com.huawei.sqm.network.inventory.NetworkElement;
import com.huawei.sqm.network.inventory.SnmpProtocolPara;
import com.huawei.sqm.network.test.TwampTestReflector;
import com.huawei.sqm.platform.deploy.Distributor;
import com.huawei.sqm.platform.deploy.EnumDeployType;
import com.utraffic.cbb.common.util.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class TestDeployerResourceDelegateImpl implements
        TestDeployerResourceDelegate {
    private static final Logger LOG = LoggerFactory.getLogger(TestDeployerResourceDelegateImpl.class);
    private static final String CRT_REFLECTOR = "createTwampReflector";
    private static final String DEL_REFLECTOR = "deleteTwampReflector";
    /**
     * Only the key set matters in this file: an operation name found here makes distribute parse
     * obj as a TwampTestReflector.
     */
    private static final Map<String, EnumDeployType> REFLECTOR_ACT = new HashMap<String, EnumDeployType>(2);

    static {
        REFLECTOR_ACT.put(DEL_REFLECTOR, EnumDeployType.DELETE);
        REFLECTOR_ACT.put(CRT_REFLECTOR, EnumDeployType.CREATE);
    }

    @Autowired
    @Qualifier(value="snmpDistributor")
    private Distributor snmpDistributor;

    @Override
    public TaskResp distribute(HttpContext context, TaskReq taskReq)
            throws ServiceException {
        // The check below compares with ==, so a null protocol falls into the unsupported branch
        // and is logged.
        TaskReq.ProtocolEnum protocol = taskReq.getProtocol();
        TaskResp rsp = new TaskResp();
        
        if(TaskReq.ProtocolEnum.SNMP == protocol){
            SnmpTaskVo vo = taskReq.getSnmpTaskVo();
            // The operation name decides how obj is read. "createTwampReflector" or
            // "deleteTwampReflector" gives a TwampTestReflector; any other name, such as one for a
            // test, gives a Test. The last constructor argument is passed as null.
            SnmpTask snmpTask = new SnmpTask(JsonUtil.fromJson(JsonUtil.toJson(vo.getNe()), NetworkElement.class), 
                    JsonUtil.fromJson(JsonUtil.toJson(vo.getSnmpPara()), SnmpProtocolPara.class),
                    REFLECTOR_ACT.containsKey(vo.getOperName())?JsonUtil.fromJson(JsonUtil.toJson(vo.getObj()), TwampTestReflector.class):
                    JsonUtil.fromJson(JsonUtil.toJson(vo.getObj()), Test.class),
                    vo.getOperName(), null);
            distributeBySnmp(snmpTask,rsp);
        }else{
            LOG.error("{} protocol is not supported currently!", protocol);
        }

        return rsp;
    }
    
    private void distributeBySnmp(SnmpTask snmpTask,TaskResp rsp) throws ServiceException {
        String opName = snmpTask.getOperName();
        // The log call dereferences the NE and its system IP, so a missing NE or system IP throws
        // NullPointerException before anything is distributed.
        LOG.warn("[Distribute-Begin-Request]ne is {}, opName is {}.", snmpTask.getNe().getSystemIp().getIp(),
                opName);
        SnmpTaskResp resp = new SnmpTaskResp();
        
        // The handler keeps the same SnmpTaskResp object that is placed on rsp afterwards. Results
        // written through the handler therefore land in the object returned to the caller.
        snmpTask.setHandler(new DistributorHandler(resp));
        
        snmpDistributor.distribute(snmpTask);
        // The SNMP part is attached only after distribute returns. If distribute throws, rsp never
        // gets it.
        rsp.setSnmpResp(resp);
        rsp.setProtocol(TaskResp.ProtocolEnum.SNMP);
    }
    
    /**
     * Connects distributor callbacks to one SnmpTaskResp. Results fill its operation-result list,
     * and errors fill its error message.
     */
    private static class DistributorHandler implements ResponseHandler {
        private final SnmpTaskResp resp;

        @Override
        public void handleResponse(List<?> results) {
            // The results are serialized here only for the log line that follows; the list itself
            // is stored unchanged.
            String respStr = JsonUtil.toJson(results, "{0}<{1}>", List.class,
                    SnmpOperResult.class);
            LOG.warn("[Distribute-handleResponse]results is {}.", respStr);
            @SuppressWarnings("unchecked")
			List<SnmpOperResult> lst = (List<SnmpOperResult>)results;
            resp.setSnmpOperResults(lst);
        }

        @Override
        public void handleError(SqmException sqmException) {
            LOG.error("[Distribute-handleError]SqmException", sqmException);
            // The message joins the special error code, "___" and the exception message; for
            // example, code "E1" and message "timeout" give "E1___timeout". A null code or message
            // makes concat throw NullPointerException.
            resp.setErrMsg(sqmException.getSpecialErrCode().concat("___").concat(sqmException.getMessage()));
        }

        DistributorHandler(SnmpTaskResp resp) {
            this.resp = resp;
        }
    }

}
