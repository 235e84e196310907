/*
 * Stores a probe's location as an upsert. create looks for existing ProbeLocation rows with the
 * same externalProbeId and calls the mapper's update when any are found, or insert otherwise.
 */
package com.syberel.srv.probemgr.rpcprocessor;

import com.huawei.sqm.platform.persist.genericdao.Criterion;
import com.huawei.sqm.platform.persist.genericdao.Restrictions;
import com.syberel.cbb.probe.model.ProbeAttachObj;
import com.syberel.cbb.probe.model.ProbeLocation;
import com.syberel.srv.probemgr.mapper.ProbeAttachMapper;

import java.util.List;

import org.springframework.util.CollectionUtils;

public class LocationOperator extends BasicOperator
{
    @Override
    public void create(ProbeAttachObj obj)
    {
        // Objects of any other attachment type are ignored without an error.
        if (!(obj instanceof ProbeLocation))
        {
            return;
        }

        ProbeLocation location = (ProbeLocation) obj;
        List<ProbeLocation> locationList = dao.findByCriteria(
                ProbeLocation.class, new Criterion[] {Restrictions.equal("externalProbeId",
                        Long.valueOf(location.getExternalProbeId()))});

        ProbeAttachMapper mapper = myBatisDao
                .getMapper(ProbeAttachMapper.class);

        // The lookup only decides between update and insert; the found rows themselves are not
        // used.
        if (!CollectionUtils.isEmpty(locationList))
        {
            mapper.updateProbeLocation(location);
        }
        else
        {
            mapper.insertProbeLocation(location);
        }

    }
}
