/*
 * Generic create and delete for one probe-attached entity type, each followed by an asynchronous
 * deployment to the probe. The adaptor and entityClass must be set through their setters first,
 * since delete reads entityClass and every deploy passes adaptor to ProbeDeployer. Create inserts
 * the row first with status CREATING and then deploys. Delete removes the rows first and then
 * deploys each removed entity with DELETE. Unless a caller supplies its own, the callback is
 * AsyncOperHandler, which writes the final status only for creates.
 */
package com.syberel.srv.probemgr.rpcprocessor;

import com.huawei.neu100s.schema.EditOperation;
import com.huawei.sqm.common.EnumAsyncOperStatus;
import com.huawei.sqm.platform.SQLPrinter;
import com.huawei.sqm.platform.deploy.Handler;
import com.huawei.sqm.platform.persist.genericdao.Criterion;
import com.huawei.sqm.platform.persist.genericdao.GenericDao;
import com.huawei.sqm.platform.persist.genericdao.MyBatisDao;
import com.huawei.sqm.platform.persist.genericdao.Restrictions;
import com.huawei.sqm.util.SQMCastUtils;
import com.syberel.cbb.probe.model.ProbeAttachObj;
import com.syberel.srv.probemgr.adaptor.Adaptor;
import com.syberel.srv.probemgr.mapper.ProbeMapper;
import com.utraffic.cbb.common.util.JsonUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 功能描述: 基础业务处理
 */
public class BasicOperator {
    private static final Logger LOGGER = LoggerFactory.getLogger(BasicOperator.class);

    @Autowired
    protected GenericDao dao;
    @Autowired
    protected MyBatisDao myBatisDao;
    @Autowired
    private ProbeDeployer probeDeployer;

    private Adaptor adaptor;
    private Class<? extends ProbeAttachObj> entityClass;

    /**
     * create record of  Obj.
     *
     * @param obj obj
     */
    public void create(ProbeAttachObj obj) {
        // The status is set before serialising so the inserted row starts as CREATING;
        // AsyncOperHandler later moves it to NORMAL or FAIL_CREATE.
        obj.setOperateStatus(EnumAsyncOperStatus.CREATING);
        ProbeMapper mapper = myBatisDao.getMapper(ProbeMapper.class);
        Map<String, Object> insertMap = new HashMap<>();
        Map<Object, Object> paramMap = SQMCastUtils.castObject(
                JsonUtil.fromJson(JsonUtil.toJson(obj), Map.class));
        insertMap.put("tableName", obj.getClass().getSimpleName());
        insertMap.put("obj", paramMap);
        LOGGER.info("sql:{}", SQLPrinter.getNamespaceSql(myBatisDao.getMapperMgr().getSqlSession(),
                "com.syberel.srv.probemgr.mapper.ProbeMapper.insertAsMap", insertMap));
        mapper.insertAsMap(insertMap);
        ProbeAttachObj newObj = obj;
        // When the insert puts a generated id into insertMap, a copy of the object carrying that
        // id is rebuilt from paramMap, so the callback updates this row. Otherwise the original
        // object is deployed, and the callback inserts a new row if its id reads as 0.
        if (insertMap.get("id") != null) {
            // Parsed through its string form, so whatever numeric type the mapper stores there
            // becomes a long.
            paramMap.put("id", Long.parseLong(String.valueOf(insertMap.get("id"))));
            newObj = JsonUtil.fromJson(JsonUtil.toJson(paramMap), obj.getClass());
        }
        deploy(newObj, EditOperation.CREATE);
    }

    public void delete(Long[] idArray) {
        // Entities are loaded before the delete so they can still be deployed afterwards; ids with
        // no row simply yield no entity.
        List<? extends ProbeAttachObj> entities = dao.findByCriteria(entityClass,
                Restrictions.inCriterion("id", Arrays.asList(idArray)));
        ProbeMapper mapper = myBatisDao.getMapper(ProbeMapper.class);
        List<Criterion> list = Arrays.asList(Restrictions.inCriterion("id", Arrays.asList(idArray)));
        Map<String, Object> map = new HashMap<>();
        map.put("tableName", entityClass.getSimpleName());
        map.put("list", list);
        LOGGER.info("sql:{}", SQLPrinter.getNamespaceSql(myBatisDao.getMapperMgr().getSqlSession(),
                "com.syberel.srv.probemgr.mapper.ProbeMapper.deleteAsMap", map));
        mapper.deleteAsMap(map);

        // Each removal is deployed with DELETE, for which AsyncOperHandler writes no status back.
        for (ProbeAttachObj entity : entities) {
            deploy(entity, EditOperation.DELETE);
        }
    }

    /**
     * 部署对象，结果由默认回调处理
     *
     * @param obj  the obj
     * @param deployType the deploy type
     */
    public void deploy(ProbeAttachObj obj, EditOperation deployType) {
        probeDeployer.deploy(obj.getExternalProbeId(), adaptor, obj, deployType,
                new AsyncOperHandler(obj, dao, myBatisDao, deployType));
    }

    /**
     * 部署任务
     *
     * @param obj        任务信息
     * @param deployType 操作类型
     * @param handler    部署回调
     */
    public void deploy(ProbeAttachObj obj, EditOperation deployType, Handler handler) {
        // Lets the caller supply its own callback in place of AsyncOperHandler.
        probeDeployer.deploy(obj.getExternalProbeId(), adaptor, obj, deployType, handler);
    }

    /**
     * 设置适配器
     *
     * @param adaptor adaptor
     */
    public void setAdaptor(Adaptor adaptor) {
        this.adaptor = adaptor;
    }

    /**
     * Sets entity.
     *
     * @param entityClass entity
     */
    public void setEntityClass(Class<? extends ProbeAttachObj> entityClass) {
        this.entityClass = entityClass;
    }
}
