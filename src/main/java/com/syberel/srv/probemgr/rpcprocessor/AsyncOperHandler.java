/*
 * Deployment callback that records the outcome of a create on the probe object. On success it
 * marks the object NORMAL and on failure FAIL_CREATE. For any other deploy type it does nothing.
 * The status is written through merge, which inserts a row when the object's id reads as 0 and
 * otherwise updates the row with that id. Both paths go through ProbeMapper, with the object's
 * simple class name as the table name. The object given to the constructor is changed in place.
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
import com.syberel.srv.probemgr.mapper.ProbeMapper;
import com.utraffic.cbb.common.util.JsonUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 部署结果回调，创建完成后更新对象的操作状态
 *
 */
public class AsyncOperHandler extends Handler {
    private static final Logger LOGGER = LoggerFactory.getLogger(AsyncOperHandler.class);
    private final ProbeAttachObj newObj;
    private final GenericDao dao;
    private final MyBatisDao myBatisDao;
    /**
     * Only CREATE leads to a status write in either callback.
     */
    private final EditOperation deployType;

    @Override
    public void handOk() {
        if (deployType == EditOperation.CREATE) {
            newObj.setOperateStatus(EnumAsyncOperStatus.NORMAL);
            merge(newObj);
        }
    }

    @Override
    public void handFail(String errorMsg) {
        // The error message is not stored; only the status changes.
        if (deployType == EditOperation.CREATE) {
            newObj.setOperateStatus(EnumAsyncOperStatus.FAIL_CREATE);
            merge(newObj);
        }
    }

    private void merge(ProbeAttachObj mergeObj) {
        ProbeMapper mapper = myBatisDao.getMapper(ProbeMapper.class);
        long id = getId(mergeObj);
        // An id of 0 covers both an object without an id and a failed getId lookup, so either case
        // inserts instead of updating.
        if (0 == id) {
            Map<String, Object> insertMap = new HashMap<>();
            // The object becomes a column map through a JSON round trip, so only properties the
            // JSON mapper writes reach the SQL.
            Map<Object, Object> paramMap = SQMCastUtils
                    .castObject(JsonUtil.fromJson(JsonUtil.toJson(mergeObj), Map.class));
            insertMap.put("tableName", mergeObj.getClass().getSimpleName());
            insertMap.put("obj", paramMap);
            LOGGER.info("sql:{}", SQLPrinter.getNamespaceSql(myBatisDao.getMapperMgr().getSqlSession(),
                    "com.syberel.srv.probemgr.mapper.ProbeMapper.insertAsMap", insertMap));
            mapper.insertAsMap(insertMap);
        } else {
            // The update is limited to the row whose id equals the object's id.
            List<Criterion> list = Arrays.asList(Restrictions.equal("id", id));
            Map<String, Object> updateMap = new HashMap<>();
            updateMap.put("tableName", mergeObj.getClass().getSimpleName());
            updateMap.put("obj", JsonUtil.fromJson(JsonUtil.toJson(mergeObj), Map.class));
            updateMap.put("list", list);
            LOGGER.info("sql:{}", SQLPrinter.getNamespaceSql(myBatisDao.getMapperMgr().getSqlSession(),
                    "com.syberel.srv.probemgr.mapper.ProbeMapper.updateAsMap", updateMap));
            mapper.updateAsMap(updateMap);
        }
    }

    /**
     * Finds a public no-argument getId by reflection and returns 0 when it is missing, not
     * accessible or throws.
     */
    private <T> long getId(T entity) {
        try {
            Method method = entity.getClass().getMethod("getId");
            return (long) method.invoke(entity);
        } catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException |
                InvocationTargetException e) {
            return 0;
        }
    }

    /**
     * 构造函数
     */
    public AsyncOperHandler(ProbeAttachObj newObj, GenericDao dao, MyBatisDao myBatisDao, EditOperation deployType) {
        this.newObj = newObj;
        this.dao = dao;
        this.myBatisDao = myBatisDao;
        this.deployType = deployType;
    }
}
