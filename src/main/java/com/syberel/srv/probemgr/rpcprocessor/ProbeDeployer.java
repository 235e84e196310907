/*
 * Turns a probe configuration object into a JSON deploy request and hands it to RpcProcessor. The
 * target's registered id comes from ProbeIdMapper, which holds entries only for probes recorded by
 * ProbeSynchronizer.startSynchronize, so unregistered probes fail fast. The payload is the
 * adaptor's output for the given edit operation, serialized with Jackson, and it travels with the
 * handler inside a TaskDeployedToOtherService.
 */
package com.syberel.srv.probemgr.rpcprocessor;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.jsontype.BasicPolymorphicTypeValidator;
import com.fasterxml.jackson.databind.jsontype.PolymorphicTypeValidator;
import com.huawei.neu100s.schema.EditCfgRequestType;
import com.huawei.neu100s.schema.EditOperation;
import com.huawei.sqm.platform.deploy.Handler;
import com.huawei.sqm.platform.deploy.TaskDeployedToOtherService;
import com.syberel.srv.probemgr.adaptor.Adaptor;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class ProbeDeployer 
{ 
    private static final Logger LOGGER = LoggerFactory.getLogger(ProbeDeployer.class);
	
    @Autowired
    protected RpcProcessor rpcProcessor;

	public void deploy(long probeDBId,Adaptor adaptor,Object obj,EditOperation deployType,Handler handler) {
		
		// A missing or empty registered id reports failure through the handler and sends nothing.
		String probeId = ProbeIdMapper.INSTANCE.getProbeId(probeDBId);
		if(StringUtils.isEmpty(probeId)) {
			handler.handFail("probe is not exist or probe is not online");
			return ;
		}
		Map<String,String> originalObjs = new HashMap<>();
		originalObjs.put("probeId", probeId);
		// A serialization failure comes back as null, so it also ends in handFail rather than an
		// exception.
		String deployStr = getJson(adaptor, obj,deployType);
		if(StringUtils.isEmpty(deployStr)) {
			handler.handFail("deployStr is null");
			return ;
		}
        
        originalObjs.put("deployStr", deployStr);
        // The task carries the two-key map, probeId and deployStr, together with the caller's
        // handler.
        TaskDeployedToOtherService task =  TaskDeployedToOtherService.createTask(originalObjs, null, null, handler);
		rpcProcessor.deploy(task);
	}
	
	private String getJson(Adaptor adaptor,Object obj,EditOperation deployType) {
		EditCfgRequestType.Data data = adaptor.adapt(obj, deployType);
		// Each call builds and configures its own ObjectMapper, so no mapper state is shared
		// between deploys.
		ObjectMapper mapper = new ObjectMapper();
		PolymorphicTypeValidator ptv = BasicPolymorphicTypeValidator.builder().allowIfSubType(ProbeDeployer.class).build();
		mapper.activateDefaultTyping(ptv);
		try {
			// writeValueAsString throws JsonProcessingException, a subclass of IOException, which
			// the catch turns into a null result after logging.
			return mapper.writeValueAsString(data);
		} catch (IOException e) {
		    LOGGER.error("ProbeDeployer IOException map error");
			return null;
		}
	}
}
