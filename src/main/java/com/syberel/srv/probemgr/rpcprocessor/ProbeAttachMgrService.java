/*
 * Serves probe attachment data through three paged queries on ProbeAttachMapper, a by-id lookup
 * through GenericDao, and saves and deletes handed to the BasicOperator registered for a type
 * name. Each paged query writes the current page's rows and the total count into the caller's Page
 * and returns that same object. A type name both picks the operator and, prefixed with the model
 * package, names the entity class, so the keys of operatorMap are expected to be those simple
 * class names.
 */
package com.syberel.srv.probemgr.rpcprocessor;

import com.huawei.sqm.common.Page;
import com.huawei.sqm.platform.persist.genericdao.Criterion;
import com.huawei.sqm.platform.persist.genericdao.GenericDao;
import com.huawei.sqm.platform.persist.genericdao.MyBatisDao;
import com.huawei.sqm.platform.persist.genericdao.Restrictions;
import com.huawei.sqm.util.ClassMapper;
import com.huawei.sqm.util.SQMCastUtils;
import com.syberel.cbb.probe.model.ProbeAttachObj;
import com.syberel.srv.probemgr.inf.IProbeAttachMgrService;
import com.syberel.srv.probemgr.mapper.ProbeAttachMapper;
import com.utraffic.cbb.common.util.JsonUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 接口实现类
 */
public class ProbeAttachMgrService implements IProbeAttachMgrService
{
    
    private static final Logger LOGGER = LoggerFactory.getLogger(ProbeAttachMgrService.class);
    
    @Autowired
    private GenericDao dao;
    
    @Autowired
    private MyBatisDao myBatisDao;
    
    /**
     * Maps a type name to its operator. A type with no entry makes saveProbeAttach and
     * delProbeAttach do nothing.
     */
    private final ConcurrentMap<String, BasicOperator> operatorMap = new ConcurrentHashMap<>();
    
    /**
     * 列表类型和操作类结合
     *
     * @param operatorMap the map
     */
    public void setOperatorMap(Map<String, BasicOperator> operatorMap) {
        // Adds to the current entries instead of replacing them. The concurrent map rejects null
        // keys and values.
        this.operatorMap.putAll(operatorMap);
    }
    
    @Override
    public Page getNqaServers(Page page) {
        ProbeAttachMapper mapper = myBatisDao.getMapper(ProbeAttachMapper.class);
        // The same Page object is the input to both the row query and the count query, and it is
        // also the result.
        page.setCurPageViewList(mapper.getNqaServers(page));
        page.setRecordSum(mapper.countNqaServers(page));
        LOGGER.info("getNqaServers success!");
        return page;
    }
    
    @Override
    public Page getProbeStaticRoutes(Page page) {
        ProbeAttachMapper mapper = myBatisDao.getMapper(ProbeAttachMapper.class);
        page.setCurPageViewList(mapper.getProbeStaticRoutes(page));
        page.setRecordSum(mapper.countProbeStaticRoutes(page));
        LOGGER.info("getProbeStaticRoutes success!");
        return page;
    }
    
    @Override
    public Page getProbeVrf(Page page) {
        ProbeAttachMapper mapper = myBatisDao.getMapper(ProbeAttachMapper.class);
        page.setCurPageViewList(mapper.getProbeVrf(page));
        page.setRecordSum(mapper.countProbeVrf(page));
        LOGGER.info("getProbeVrf success!");
        return page;
    }
    
    /**
     * type must be a simple class name in com.syberel.cbb.probe.model, and only entities whose "id" is
     * in idLst are returned.
     */
    @Override
    public List<?> getList(String type, List<Long> idLst) {
        Class<?> cls = ClassMapper.getClass("com.syberel.cbb.probe.model." + type);
        return dao.findByCriteria(SQMCastUtils.castObject(cls),
            new Criterion[] {Restrictions.inCriterion("id", idLst)});
    }
    
    @Override
    public void saveProbeAttach(String type, String json) {
        Class<?> cls = ClassMapper.getClass("com.syberel.cbb.probe.model." + type);
        // The JSON is parsed before the operator check, so it is parsed even for a type that is
        // then ignored. The cast below requires the class to be a ProbeAttachObj.
        Object obj = JsonUtil.fromJson(json, cls);
        BasicOperator operator = operatorMap.get(type);
        if (null != operator)
        {
            ProbeAttachObj pObj = (ProbeAttachObj)obj;
            operator.create(pObj);
            LOGGER.info("saveProbeAttach {} success!", type);
        }
        
    }
    
    @Override
    public void delProbeAttach(String type, Long[] ids) {
        // Unlike saveProbeAttach, no class is resolved here; the ids go straight to the operator.
        BasicOperator operator = operatorMap.get(type);
        if (null != operator)
        {
            operator.delete(ids);
            LOGGER.info("delProbeAttach {} success!", type);
        }
    }
}
