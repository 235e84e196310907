/*
 * Manages network probes and their interfaces, keys, NTP servers and time zones. It reads through
 * a generic DAO and MyBatis mappers, and pushes configuration changes to probes through
 * ProbeDeployer or ProbeDeployTool. Interface and probe-info changes are written to the database
 * first and then deployed with a Handler. When the probe answers, the Handler's callbacks write
 * the final NORMAL or failure status, or roll the change back. Interface updates chain several
 * deploy steps, each starting only in the previous step's success callback. Two single-thread
 * executors run background work: one loads probe keys into ProbeKeyCache at startup, the other
 * runs inventory synchronisation, and destroy stops both.
 */
package com.syberel.srv.probemgr.rpcprocessor;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.bsp.deploy.util.DefaultEnvUtil;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.neu100s.schema.EditOperation;
import com.huawei.sqm.chart.LineChartData;
import com.huawei.sqm.common.EnumAsyncOperStatus;
import com.huawei.sqm.common.EnumInterfaceType;
import com.huawei.sqm.common.OperationResult;
import com.huawei.sqm.common.Page;
import com.huawei.sqm.platform.SQLPrinter;
import com.huawei.sqm.platform.SQMExecutors;
import com.huawei.sqm.platform.deploy.Handler;
import com.huawei.sqm.platform.persist.genericdao.Criterion;
import com.huawei.sqm.platform.persist.genericdao.GenericDao;
import com.huawei.sqm.platform.persist.genericdao.MyBatisDao;
import com.huawei.sqm.platform.persist.genericdao.Restrictions;
import com.huawei.sqm.probe.mgmt.EnumProbeRunStatus;
import com.huawei.sqm.probe.mgmt.ExternalProbe;
import com.huawei.sqm.probe.mgmt.ExternalProbeExt;
import com.huawei.sqm.probe.mgmt.TimeZoneInfo;
import com.huawei.sqm.util.SQMCastUtils;
import com.huawei.sqm.util.SqmSecurityUtils;
import com.syberel.cbb.common.api.RestSender;
import com.syberel.cbb.probe.model.EnumDuplexStatus;
import com.syberel.cbb.probe.model.EnumIPAddrMode;
import com.syberel.cbb.probe.model.EnumIfStatus;
import com.syberel.cbb.probe.model.ProDefKey;
import com.syberel.cbb.probe.model.ProbeInterface;
import com.syberel.cbb.probe.model.ProbeInterfaceExt;
import com.syberel.cbb.probe.model.ProbeKey;
import com.syberel.cbb.probe.model.ProbeNTPInfo;
import com.syberel.srv.probemgr.adaptor.Adaptor;
import com.syberel.srv.probemgr.cache.ProbeKeyCache;
import com.syberel.srv.probemgr.inf.IProbeMgrService;
import com.syberel.srv.probemgr.mapper.ProbeAttachMapper;
import com.syberel.srv.probemgr.mapper.ProbeInterfaceMapper;
import com.syberel.srv.probemgr.mapper.ProbeMapper;
import com.syberel.srv.probemgr.mapper.ProbePerformanceMapper;
import com.utraffic.cbb.common.util.JsonUtil;

import java.io.File;
import java.io.IOException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * ProbeMgrService
 */
public class ProbeMgrService implements IProbeMgrService {

    private static final Logger LOGGER = LoggerFactory.getLogger(ProbeMgrService.class);

    private static final int INITIAL_CAPACITY = 10;

    /**
     * Milliseconds. ini waits this long before each key-loading attempt, and destroy gives each
     * executor this long to finish.
     */
    private static final int SLEEP_TIME = 5000;

    /**
     * Key holding a probe's database id, used both in Page query maps and as the property name in
     * DAO and mapper restrictions.
     */
    private static final String STR_EXTERNALPROBEID = "externalProbeId";

    /**
     * Resolves to <app root>/module/ProDefKey.json; if the file is missing, the cache's default
     * key is left unset.
     */
    private static final String PRO_DEF_KEY_PATH =
        DefaultEnvUtil.getAppRoot() + File.separator + "module" + File.separatorChar +
            "ProDefKey.json";

    /**
     * Jackson mapper used by fromFile to parse the default-key JSON into a ProDefKey.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private static final String SQL_MSG = "sql:{}";

    /**
     * Single thread running the startup key-loading loop that ini submits.
     */
    private final ExecutorService iniExecutor = SQMExecutors.newFixedThreadPool(1, "ini");

    /**
     * Single thread for synall, so repeated synall calls queue behind each other instead of
     * running in parallel.
     */
    private final ExecutorService executor = SQMExecutors.newFixedThreadPool(1,
        "inv syn thread pool");

    /**
     * Entity DAO for findById, persist, merge, updateById and findByCriteria; myBatisDao supplies
     * the mapper interfaces used for paged lists and interface rows.
     */
    @Autowired
    private GenericDao dao;

    @Autowired
    private MyBatisDao myBatisDao;

    /**
     * Sends one edit to a probe, identified by its database id, through an Adaptor, and reports
     * the outcome to the given Handler.
     */
    @Autowired
    private ProbeDeployer probeDeployer;

    /**
     * The three adaptors select what is deployed: probe base info, probe interfaces, or probe
     * keys.
     */
    @Autowired
    @Qualifier("baseInfoAdaptor")
    private Adaptor baseInfoAdaptor;

    @Autowired
    @Qualifier("probeifAdaptor")
    private Adaptor probeifAdaptor;

    @Autowired
    @Qualifier("proKeyAdaptor")
    private Adaptor proKeyAdaptor;

    /**
     * Deploys NTP server and time-zone settings; unlike probeDeployer, the calls made to it here
     * take no Handler.
     */
    @Autowired
    private ProbeDeployTool probeDeployTool;

    /**
     * Cache of keys per probe id plus a default key; filled at startup by ini and updated by
     * saveProbeKey.
     */
    @Autowired
    private ProbeKeyCache probeKeyCache;

    /**
     * Only stores the row; nothing is deployed to the probe.
     */
    @Override
    public void save(ExternalProbe pro) {
        dao.persist(pro);
        LOGGER.info("saveProbe success!");
    }

    /**
     * Returns at once; the key loading runs on iniExecutor, after a delay of SLEEP_TIME ms.
     */
    @PostConstruct
    public void ini() {
        iniExecutor.execute(new Runnable() {
            @Override
            public void run() {
                boolean isConnFail = true;
                // The loop repeats only when the sleep is interrupted; once both loads return,
                // isConnFail becomes false and the task ends.
                do {
                    try {
                        Thread.sleep(SLEEP_TIME);
                        // The default key from the JSON file is set first, then every stored
                        // per-probe key is added.
                        setProDefKey();
                        setAllProbeKey();
                        isConnFail = false;
                    } catch (InterruptedException e) {
                        isConnFail = true;
                    }
                    LOGGER.error("IsConnFail is {}.", isConnFail);
                } while(isConnFail);
            }
        });
    }

    /**
     * Each executor is shut down, given up to SLEEP_TIME ms to finish, then forced with
     * shutdownNow. An interrupt during the wait goes straight to shutdownNow. The two run in
     * sequence, so the wait can reach about twice SLEEP_TIME.
     */
    @PreDestroy
    public void destroy() {
        try {
            executor.shutdown();
            if(!executor.awaitTermination(SLEEP_TIME, TimeUnit.MILLISECONDS)) {
                executor.shutdownNow();
            }
        } catch (InterruptedException e) {
            LOGGER.error("awaitTermination interrupted");
            executor.shutdownNow();
        }

        try {
            iniExecutor.shutdown();
            if(!iniExecutor.awaitTermination(SLEEP_TIME, TimeUnit.MILLISECONDS)) {
                iniExecutor.shutdownNow();
            }
        } catch (InterruptedException e) {
            LOGGER.error("awaitTermination interrupted");
            iniExecutor.shutdownNow();
        }

    }

    /**
     * A missing or unparsable file only logs; the cache's default key is left as it was.
     */
    private void setProDefKey() {
        ProDefKey proDefKey = readProDefKeyFromJson(PRO_DEF_KEY_PATH);
        if(null == proDefKey) {
            LOGGER.error("proDefKey is null!");
            return;
        }
        probeKeyCache.setDefKey(proDefKey.getProKey());
    }

    /**
     * Returns null both when the file does not exist and, through fromFile, when it cannot be
     * parsed.
     */
    private ProDefKey readProDefKeyFromJson(String path) {
        File proDefKeyJson = new File(path);
        if(proDefKeyJson.exists()) {
            return fromFile(proDefKeyJson, ProDefKey.class);
        }
        return null;
    }

    /**
     * Jackson's read and parse errors are IOExceptions, so each failure ends here and yields null
     * instead of an exception.
     */
    private <T> T fromFile(File file, Class<T> objClass) {
        try {
            return MAPPER.readValue(file, objClass);
        } catch (IOException ioe) {
            LOGGER.error("Parser ProDefKeyJson to object error");
        }
        return null;
    }

    /**
     * Every row of the ProbeKey table is added to the cache, keyed by its probe id.
     */
    private void setAllProbeKey() {
        List<ProbeKey> probeKeys = dao.findAll(ProbeKey.class);
        for(ProbeKey key: probeKeys) {
            probeKeyCache.add(key.getProbeId(), key.getProKey());
        }
    }

    /**
     * Fills the page with probe rows and their total, then adds testcase_num to each row from a
     * REST call that returns test-case counts per probe id. Example: an ON_LINE row for probe P1
     * with counts {P1: 4} gets 4. An OFF_LINE row gets 0. If the call throws ServiceException, no
     * row gets a testcase_num entry.
     */
    @Override
    public Page getList(Page page) {
        ProbeMapper mapper = myBatisDao.getMapper(ProbeMapper.class);
        List<Map<String, Object>> results = mapper.getList(page);
        int count = mapper.countGetList(page);
        try {
            // 获取TC总数
            String rsp = RestSender.get("/rest/svc/sqm_network/v1/testmgr/testcaseCount/NEU200", new HashMap<>());
            // The response body is read as a map from probe id to test-case count.
            Map<String,Integer> countMap = SQMCastUtils.castObject(JsonUtil.fromJson(rsp, Map.class));
            for (Map<String, Object> result : results) {
                //runStatus != ON_LINE 时 TC数为0
                if ("ON_LINE".equals(result.get("runStatus")) && countMap.containsKey(result.get("probeId"))) {
                    result.put("testcase_num", countMap.get(result.get("probeId")));
                } else {
                    result.put("testcase_num", 0);
                }
            }
        } catch (ServiceException e) {
            LOGGER.warn("get testcase_num failed", e);
        }
        page.setCurPageViewList(results);
        page.setRecordSum(count);
        // Query parameters and sort are cleared, so the returned page carries only the rows and
        // the count.
        page.setQryParaMap(null);
        page.setSort(null);
        LOGGER.info("getProList success!");
        return page;
    }

    @Override
    public Page getDetailList(Page page) {
        // List and count come from two separate queries that share the same page parameters.
        ProbePerformanceMapper mapper = myBatisDao.getMapper(ProbePerformanceMapper.class);
        page.setCurPageViewList(mapper.getDetailList(page));
        page.setRecordSum(mapper.countDetailList(page));
        LOGGER.info("getDetailList success!");
        return page;
    }

    /**
     * Returns null when no probe has this id. The ext is attached only when an ExternalProbeExt
     * row with the same id exists, so callers must handle getExt() returning null, as
     * updateProInfo does.
     */
    @Override
    public ExternalProbe getProInfo(Long id) {
        ExternalProbe pro = dao.findById(ExternalProbe.class, id);
        if(null == pro) {
            LOGGER.error("id is error !");
            return null;
        }

        ExternalProbeExt ext = dao.findById(ExternalProbeExt.class, id);
        if(null != ext) {
            pro.setExt(ext);
        }
        LOGGER.info("getProInfo success!");
        return pro;
    }

    @Override
    public Page getInterfaces(Page page) {
        // The page's query map is rewritten in place before the queries run, so the caller's map
        // holds the converted values afterwards.
        String externalProbeId =
            (String)(page.getQryParaMap()).get(ProbeMgrService.STR_EXTERNALPROBEID);
        // Accepts digits only, and also the empty string; on a mismatch a new empty Page is
        // returned, not the caller's page.
        Pattern pattern = Pattern.compile("^[0-9]*$");
        if(!pattern.matcher(externalProbeId).matches()) {
            LOGGER.error("getInterfaces fail! externalProbeId is not a number");
            return new Page();
        }

        String operateStatus = (String)(page.getQryParaMap()).get("operateStatus");
        if(!StringUtils.isEmpty(operateStatus)) {
            // operateStatus is checked against EnumAsyncOperStatus and kept as the constant name;
            // valueOf throws IllegalArgumentException for an unknown name, and nothing here
            // catches it.
            EnumAsyncOperStatus eos = EnumAsyncOperStatus.valueOf(operateStatus);
            page.getQryParaMap().put("operateStatus", eos.toString());
        }
        String ifType = (String)(page.getQryParaMap()).get("ifType");
        if(!StringUtils.isEmpty(ifType)) {
            EnumInterfaceType eos = EnumInterfaceType.valueOf(ifType);
            // The other three filters are sent as ordinal strings; for example, an ifType naming
            // the third constant of EnumInterfaceType becomes "2".
            page.getQryParaMap().put("ifType", Integer.toString(eos.ordinal()));
        }
        String duplexStatus = (String)(page.getQryParaMap()).get("duplexStatus");
        if(!StringUtils.isEmpty(duplexStatus)) {
            EnumDuplexStatus eos = EnumDuplexStatus.valueOf(duplexStatus);
            page.getQryParaMap().put("duplexStatus", Integer.toString(eos.ordinal()));
        }
        String interfaceStatus = (String)(page.getQryParaMap()).get("interfaceStatus");
        if(!StringUtils.isEmpty(interfaceStatus)) {
            EnumIfStatus eos = EnumIfStatus.valueOf(interfaceStatus);
            page.getQryParaMap().put("interfaceStatus", Integer.toString(eos.ordinal()));
        }
        ProbeInterfaceMapper mapper = myBatisDao.getMapper(ProbeInterfaceMapper.class);
        // Logs the SQL rendered from the named statement with the page as its parameter; the query
        // itself runs on the following lines.
        LOGGER.info(
            "sql:{}",
            SQLPrinter.getNamespaceSql(myBatisDao.getMapperMgr().getSqlSession(),
                "com.syberel.srv.probemgr.mapper.ProbeInterfaceMapper.getInterfaces", page));
        page.setCurPageViewList(mapper.getInterfaces(page));
        page.setRecordSum(mapper.countInterfaces(page));
        LOGGER.info("getInterfaces success!");
        return page;
    }

    /**
     * 查询所有的可用探针
     */
    @Override
    public Page getOnlineProbes(Page page) {
        ProbeMapper mapper = myBatisDao.getMapper(ProbeMapper.class);
        page.setCurPageViewList(mapper.getOnlineProbes(page));
        page.setRecordSum(mapper.countOnlineProbes(page));
        LOGGER.info("getOnlineProbes success!");
        return page;
    }

    @Override
    public Page getOnlineProbeAndifs(Page page) {
        // The sort keys "uuid" and "id" are both rewritten to the column name p.id before the
        // query.
        if("uuid".equals(page.getSort()) || "id".equals(page.getSort())) {
            page.setSort("p.id");
        }
        // Forces the online filter into the caller's query map, so the map still holds
        // runStatus=ON_LINE after the call.
        page.getQryParaMap().put("runStatus", "ON_LINE");
        ProbeMapper mapper = myBatisDao.getMapper(ProbeMapper.class);
        LOGGER.info(
            "sql:{}",
            SQLPrinter.getNamespaceSql(myBatisDao.getMapperMgr().getSqlSession(),
                "com.syberel.srv.probemgr.mapper.ProbeMapper.getOnlineProbeAndifs", page));
        page.setCurPageViewList(mapper.getOnlineProbeAndifs(page));
        LOGGER.info(
            "sql:{}",
            SQLPrinter.getNamespaceSql(myBatisDao.getMapperMgr().getSqlSession(),
                "com.syberel.srv.probemgr.mapper.ProbeMapper.countOnlineProbeAndifs", page));
        page.setRecordSum(mapper.countOnlineProbeAndifs(page));
        LOGGER.info("getOnlineProbeAndifs success!");
        return page;
    }

    /**
     * Runs the same two statements as getOnlineProbeAndifs but adds no runStatus and does not
     * rewrite the sort, so which probes come back depends only on the query map the caller sends.
     */
    @Override
    public Page getAllProbeAndifs(Page page) {
        ProbeMapper mapper = myBatisDao.getMapper(ProbeMapper.class);
        LOGGER.info(
            "sql:{}",
            SQLPrinter.getNamespaceSql(myBatisDao.getMapperMgr().getSqlSession(),
                "com.syberel.srv.probemgr.mapper.ProbeMapper.getOnlineProbeAndifs", page));
        page.setCurPageViewList(mapper.getOnlineProbeAndifs(page));

        page.setRecordSum(mapper.countOnlineProbeAndifs(page));
        return page;
    }

    /**
     * getLineChart
     */
    @Override
    public List<LineChartData> getLineChart(long externalProbeId, String interfaceName, String type,
        long startTime, long endTime) {
        // \w* allows only letters, digits and underscore, and also the empty string; a null or
        // non-matching type returns null, not an empty list.
        String typeReg = "\\w*";
        if((null == type) || (!type.matches(typeReg))) {
            LOGGER.error("getLineChart validate error.type=[{}]", typeReg);
            return null;
        }

        ProbePerformanceMapper mapper = myBatisDao.getMapper(ProbePerformanceMapper.class);

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("type", type);
        // Both chart methods call getProLineChart; the tableName entry picks the history table:
        // IfStatusDataHistory per interface here, and ProbeInspectDataHistory per slot in
        // getProLineChart.
        map.put("tableName", "IfStatusDataHistory");
        map.put(STR_EXTERNALPROBEID, externalProbeId);
        map.put("start", startTime);
        map.put("end", endTime);
        map.put("interfaceName", interfaceName);
        List<LineChartData> datas = mapper.getProLineChart(map);
        LOGGER.info("getLineChart success!");
        return datas;
    }

    @Override
    public List<LineChartData> getProLineChart(long externalProbeId, String type, long startTime,
        long endTime, long slotId) {
        // Same type check as getLineChart; this chart is keyed by probe, slot and time range
        // rather than by interface name.
        String typeReg = "\\w*";
        if((null == type) || (!type.matches(typeReg))) {
            LOGGER.error("getLineChart validate error.type=[{}]", typeReg);
            return null;
        }

        ProbePerformanceMapper mapper = myBatisDao.getMapper(ProbePerformanceMapper.class);

        Map<String, Object> map = new HashMap<String, Object>();
        map.put(STR_EXTERNALPROBEID, externalProbeId);
        map.put("start", startTime);
        map.put("end", endTime);
        map.put("type", type);
        map.put("tableName", "ProbeInspectDataHistory");
        map.put("slotId", slotId);
        List<LineChartData> datas = mapper.getProLineChart(map);

        LOGGER.info("getProLineChart success!");
        return datas;
    }

    @Override
    public List<Object[]> getIfAvgSpeed(long externalProbeId, String interfaceName, long startTime,
        long endTime) {
        LOGGER.info("param is :{}",
            JsonUtil.toJson(new Object[] {externalProbeId, interfaceName, startTime, endTime}));

        ProbePerformanceMapper mapper = myBatisDao.getMapper(ProbePerformanceMapper.class);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(STR_EXTERNALPROBEID, externalProbeId);
        map.put("interfaceName", interfaceName);
        map.put("startTime", startTime);
        map.put("endTime", endTime);
        // The logged SQL is rendered from map, while the mapper call below takes the same four
        // values as separate arguments.
        LOGGER.info(
            "sql:{}",
            SQLPrinter.getNamespaceSql(myBatisDao.getMapperMgr().getSqlSession(),
                "com.syberel.srv.probemgr.mapper.ProbePerformanceMapper.getIfAvgSpeed", map));

        List<Map<String, Object>> restList =
            mapper.getIfAvgSpeed(externalProbeId, interfaceName, startTime, endTime);

        LOGGER.info("getIfAvgSpeed success!");
        List<Object[]> avgObj = new ArrayList<Object[]>(INITIAL_CAPACITY);
        // A null or empty result gives an empty list, not null.
        if(CollectionUtils.isEmpty(restList)) {
            return avgObj;
        }
        for(Map<String, Object> objMap : restList) {
            // Each row becomes an eight-element array in fixed order: in rate, in unicast, in
            // multicast and in broadcast, then the same four for out; a missing column gives null
            // in its slot.
            Object[] objArr = new Object[] {objMap.get("inRate"), objMap.get("inUnicastrate"),
                    objMap.get("inMulticastrate"), objMap.get("inBroadcastrate"),
                    objMap.get("outRate"), objMap.get("outUnicastrate"),
                    objMap.get("outMulticastrate"), objMap.get("outBroadcastrate"),};
            avgObj.add(objArr);
        }
        return avgObj;
    }

    /**
     * 查询有ip地址的interface
     *
     * @param page
     *            Page
     * @return Page
     */
    @Override
    public Page getIfByIpNotNulls(Page page) {
        // Page rows and total come from two queries with the same page parameters.
        ProbeInterfaceMapper mapper = myBatisDao.getMapper(ProbeInterfaceMapper.class);
        page.setCurPageViewList(mapper.getIfByIpNotNull(page));
        page.setRecordSum(mapper.countIfByIpNotNull(page));
        LOGGER.info("getIfByIpNotNulls success!");
        return page;
    }

    /**
     * 保存探针接口
     *
     * @param proIf
     *            ProbeInterface
     */
    @Override
    public void saveInterface(ProbeInterface proIf) {
        // The row is stored as CREATING before deploying, and the handler later rewrites it as
        // NORMAL or FAIL_CREATE.
        proIf.setOperateStatus(EnumAsyncOperStatus.CREATING);
        ProbeInterfaceMapper mapper = myBatisDao.getMapper(ProbeInterfaceMapper.class);
        mapper.persist(proIf);
        ProbeInterfaceExt ext = proIf.getExt();
        // The ext row takes the id that persist set on proIf, so both rows share a key;
        // getProbeInterfaceByIds reads the ext back by that id. proIf.getExt() must be non-null.
        ext.setId(proIf.getId());
        dao.persist(ext);
        probeDeployer.deploy(proIf.getExternalProbeId(), probeifAdaptor, proIf,
            EditOperation.CREATE, new Handler() {

                @Override
                public void handOk() {
                    // Runs when the probe accepts the create; the whole row is rewritten from the
                    // captured proIf, not just its status.
                    proIf.setOperateStatus(EnumAsyncOperStatus.NORMAL);
                    ProbeInterfaceMapper infMapper =
                        myBatisDao.getMapper(ProbeInterfaceMapper.class);
                    infMapper.updateProbeInterfaceById(proIf);
                    LOGGER.info("saveInterface success!");
                    super.handOk();
                }

                @Override
                public void handFail(String errorMsg) {
                    proIf.setOperateStatus(EnumAsyncOperStatus.FAIL_CREATE);
                    ProbeInterfaceMapper infMapper =
                        myBatisDao.getMapper(ProbeInterfaceMapper.class);
                    infMapper.updateProbeInterfaceById(proIf);
                    LOGGER.error("saveInterface error!");
                    super.handFail(errorMsg);
                }
            });
    }

    /**
     * 删除探针接口
     *
     * @param idLst
     *            List<Long>
     */
    @Override
    public void delInterface(List<Long> idLst) {
        // Passes a null handler, so the outcome of the deletes on the probe is not written back
        // anywhere.
        delInterface(idLst, null);
    }

    /**
     * 删除探针接口
     *
     * @param idLst
     *            List<Long>
     * @param handler
     *            Handler
     */
    private void delInterface(List<Long> idLst, Handler handler) {
        ProbeInterfaceMapper mapper = myBatisDao.getMapper(ProbeInterfaceMapper.class);
        // The interfaces are read before their rows are deleted, because each DELETE deploy needs
        // the interface's probe id and data. Ids with no row are absent from ifs and so are not
        // deployed.
        List<ProbeInterface> ifs = this.getProbeInterfaceByIds(idLst);
        // The rows are removed before any probe confirms, and nothing here restores them if a
        // deploy fails.
        mapper.deleteProbeInterface(idLst);
        mapper.deleteProbeInterfaceExt(idLst);
        for(ProbeInterface proif : ifs) {
            probeDeployer.deploy(proif.getExternalProbeId(), probeifAdaptor, proif,
                EditOperation.DELETE, handler);
        }
        LOGGER.info("delInterface success!");
    }

    /**
     * 修改探针接口
     *
     * @param proIf
     *            ProbeInterface
     */
    @Override
    public void updateInterface(ProbeInterface proIf) {
        // infs.get(0) requires the interface to exist; an unknown id throws
        // IndexOutOfBoundsException before anything is deployed.
        List<Long> idLst = new ArrayList<Long>();
        idLst.add(proIf.getId());
        List<ProbeInterface> infs = this.getProbeInterfaceByIds(idLst);
        final ProbeInterface oldInf = infs.get(0);
        ProbeInterfaceExt ext = proIf.getExt();
        oldInf.getExt().setPppoePwd(SqmSecurityUtils.encryptWithNoException("***"));

        // The branch is chosen from the old record: a dotted name (a sub-interface), then a
        // non-empty VRF, then a set IP address mode, then none of these. NFKC folds full-width
        // dots to ".", so such names also count as sub-interfaces.
        if(null != oldInf.getName() &&
                Normalizer.normalize(oldInf.getName(), Normalizer.Form.NFKC).contains(".")) {
            deleteAndCreateSubIF(proIf, oldInf);
        } else if(!StringUtils.isEmpty(oldInf.getVrf())) {
            deleteAndCreateIFWithVRF(proIf, oldInf);
        } else if(oldInf.getExt().getIpAddrMode() != null) {
            deleteAndCreateIFWithIP(proIf, oldInf);
        } else {
            // With none of the three markers, the new interface is deployed with CREATE and no
            // delete step.
            deployIf(proIf, oldInf, EditOperation.CREATE);
        }

        // The new record is stored as UPDATING and its ext merged without waiting on the probe.
        // The last deploy step's handler sets NORMAL; any failed step marks the old record
        // FAIL_UPDATE through updateProbeIfFail.
        proIf.setOperateStatus(EnumAsyncOperStatus.UPDATING);
        mergeProbeInterface(proIf);
        ext.setId(proIf.getId());
        dao.merge(ext);
    }

    /**
     * mergeProbeInterface
     */
    private void mergeProbeInterface(ProbeInterface proIf) {
        ProbeInterfaceMapper mapper = myBatisDao.getMapper(ProbeInterfaceMapper.class);
        // An id of 0 means no row exists yet, so it is inserted; otherwise the existing row is
        // updated by id.
        if(0L == proIf.getId()) {
            mapper.persist(proIf);
        } else {
            mapper.updateProbeInterfaceById(proIf);
        }
    }

    /**
     * deleteAndCreateIFWithIP
     */
    private void deleteAndCreateIFWithIP(final ProbeInterface proIf, final ProbeInterface oldInf) {
        // The VRF is cleared on the old copy, so DELETE_ALL is sent without it; on success the new
        // interface is created, and on failure the old record is marked FAIL_UPDATE.
        oldInf.setVrf(null);
        probeDeployer.deploy(proIf.getExternalProbeId(), probeifAdaptor, oldInf,
            EditOperation.DELETE_ALL, new Handler() {
                @Override
                public void handOk() {
                    deployIf(proIf, oldInf, EditOperation.CREATE);
                }

                @Override
                public void handFail(String errorMsg) {
                    updateProbeIfFail(oldInf);
                }
            });
    }

    /**
     * deleteAndCreateIFWithVRF
     */
    private void deleteAndCreateIFWithVRF(final ProbeInterface proIf, final ProbeInterface oldInf) {
        // The VRF is saved before oldInf is changed. This path takes three deploys: DELETE_ALL
        // without the VRF, then deleteVrfAndCreateNew deletes again with the VRF restored, then
        // CREATE.
        final String oldVrf = oldInf.getVrf();
        oldInf.setVrf(null);
        probeDeployer.deploy(proIf.getExternalProbeId(), probeifAdaptor, oldInf,
            EditOperation.DELETE_ALL, new Handler() {
                @Override
                public void handOk() {
                    deleteVrfAndCreateNew(proIf, oldInf, oldVrf);
                }

                @Override
                public void handFail(String errorMsg) {
                    // The VRF is put back before FAIL_UPDATE is written, so the stored row keeps
                    // its VRF.
                    oldInf.setVrf(oldVrf);
                    updateProbeIfFail(oldInf);
                }
            });
    }

    /**
     * deleteAndCreateSubIF
     */
    private void deleteAndCreateSubIF(final ProbeInterface proIf, final ProbeInterface oldInf) {
        // 删除旧的
        probeDeployer.deploy(proIf.getExternalProbeId(), probeifAdaptor, oldInf,
            EditOperation.DELETE, new Handler() {
                // A sub-interface is removed with a plain DELETE, not DELETE_ALL, before the new
                // one is created.
                @Override
                public void handOk() {
                    // 创建新的
                    deployIf(proIf, oldInf, EditOperation.CREATE);
                }

                @Override
                public void handFail(String errorMsg) {
                    updateProbeIfFail(oldInf);
                }
            });
    }

    /**
     * deployIf
     */
    private void deployIf(final ProbeInterface proIf, final ProbeInterface oldInf,
        EditOperation operation) {
        // Final step of every update path: success stores proIf as NORMAL through
        // mergeProbeInterface, while failure marks oldInf, not proIf, as FAIL_UPDATE.
        probeDeployer.deploy(proIf.getExternalProbeId(), probeifAdaptor, proIf, operation,
            new Handler() {
                @Override
                public void handOk() {
                    proIf.setOperateStatus(EnumAsyncOperStatus.NORMAL);
                    mergeProbeInterface(proIf);
                    LOGGER.info("updateInterface success!");
                    super.handOk();
                }

                @Override
                public void handFail(String errorMsg) {
                    updateProbeIfFail(oldInf);
                }
            });
    }

    /**
     * 根据id查询出探针全部接口信息
     *
     * @param idLst
     *            List<Long>
     * @return List<ProbeInterface>
     */
    @Override
    public List<ProbeInterface> getProbeInterfaceByIds(List<Long> idLst) {
        // Runs one ext query per interface, and every ext found must be non-null.
        ProbeInterfaceMapper mapper = myBatisDao.getMapper(ProbeInterfaceMapper.class);
        List<ProbeInterface> infs = mapper.getProbeInterfaceByIds(idLst);
        for(ProbeInterface inf : infs) {
            ProbeInterfaceExt ext = mapper.getProbeInterfaceExtById(inf.getId());
            // The PPPoE password is cleared on each ext, so the returned objects carry none.
            ext.setPppoePwd(null);
            inf.setExt(ext);
        }
        LOGGER.info("getProbeInterfaceByIds success!");
        return infs;
    }

    /**
     * 根据探针ID查询出当前探针下的接口信息
     *
     * @param probeId
     *            String
     * @return List<Map<String, Object>>
     */
    @Override
    public List<Map<String, Object>> getProbeInterface(String probeId) {
        ProbeInterfaceMapper mapper = myBatisDao.getMapper(ProbeInterfaceMapper.class);
        // The external probe id is first turned into a database id by ProbeIdMapper, then used as
        // the filter.
        List<ProbeInterface> probeList =
            mapper.findProbeInterfaceByCriteria(Arrays.asList(Restrictions.equal(STR_EXTERNALPROBEID,
                ProbeIdMapper.INSTANCE.getProbeDBId(probeId))));
        List<Map<String, Object>> pList = new ArrayList<Map<String, Object>>(probeList.size());
        for(ProbeInterface inf : probeList) {
            Map<String, Object> m = new HashMap<String, Object>();
            m.put("id", inf.getId());
            m.put("name", inf.getName());
            m.put("vrf", inf.getVrf());
            // An interface without an address gets "" rather than null.
            m.put("ip", inf.getIpAddr() == null ? "" : inf.getIpAddr().getIp());
            pList.add(m);
        }
        LOGGER.info("getProbeInterface success!");
        return pList;
    }

    /**
     * 更新探针信息
     *
     * @param pro
     *            ExternalProbe
     */
    @Override
    public void updateProInfo(ExternalProbe pro) {
        // Only the name and description are copied from pro; an unknown id returns silently, and
        // pro.getExt() must be non-null.
        Long id = pro.getId();
        ExternalProbe oldPro = this.getProInfo(id);
        if(null == oldPro) {
            return;
        }
        // The old name and description are kept so handFail can write them back.
        final String oldName = oldPro.getName();
        // A probe without an ext row gets one, stored by the merge below.
        if(null == oldPro.getExt()) {
            oldPro.setExt(new ExternalProbeExt());
            oldPro.getExt().setId(id);
        }
        final String oldDescription = oldPro.getExt().getDescription();
        ExternalProbeExt ext = pro.getExt();
        oldPro.setName(pro.getName());
        oldPro.getExt().setDescription(ext.getDescription());
        ext.setId(id);
        // The database is updated before deploying, with MERGE sending the whole oldPro object.
        dao.merge(oldPro.getExt());
        dao.updateById(oldPro);
        // Only handFail is overridden; on success the already-stored values stay as they are.
        probeDeployer.deploy(id, baseInfoAdaptor, oldPro, EditOperation.MERGE, new Handler() {
            @Override
            public void handFail(String errorMsg) {
                // The in-memory values are restored and then written back to the ext and probe
                // rows.
                oldPro.getExt().setDescription(oldDescription);
                oldPro.setName(oldName);
                dao.updateById(oldPro.getExt());
                dao.updateById(oldPro);
                super.handFail(errorMsg);
                LOGGER.error("updateProInfo error!");
            }
        });
    }

    /**
     * 下发秘钥
     *
     * @param ids
     *            Long[]
     * @param keys
     *            String[]
     */
    @Override
    public void saveProbeKey(Long[] ids, String[] keys) {
        // ids and keys are paired by index, so keys must be at least as long as ids. Unknown probe
        // ids are skipped.
        for(int i = 0; i < ids.length; i++) {
            long id = ids[i];
            String key = keys[i];
            ExternalProbe probe = this.getProInfo(id);
            if(probe != null) {
                List<Criterion> list =
                    Arrays.asList(Restrictions.equal("probeId", probe.getProbeId()));
                Map<String, Object> map = new HashMap<String, Object>();
                // deleteAsMap takes the table name from the class's simple name, ProbeKey, plus
                // the criteria list, and removes every existing key row for this probe.
                map.put("tableName", ProbeKey.class.getSimpleName());
                map.put("list", list);
                ProbeMapper mapper = myBatisDao.getMapper(ProbeMapper.class);
                mapper.deleteAsMap(map);
                ProbeKey probeKey = new ProbeKey();
                probeKey.setProbeId(probe.getProbeId());
                probeKey.setProKey(key);
                dao.persist(probeKey);
                // The cache is updated even for offline probes, so the new key is stored before
                // any deploy happens.
                probeKeyCache.add(probe.getProbeId(), key);
                if(EnumProbeRunStatus.ON_LINE != probe.getRunStatus()) {
                    LOGGER.error("probe[{}] is offline", probe.getProbeId());
                } else {
                    // Only online probes receive the key; the plain Handler leaves the outcome
                    // unrecorded.
                    probeDeployer.deploy(probe.getId(), proKeyAdaptor, probeKey,
                        EditOperation.CREATE, new Handler());
                }
            }
        }
    }

    @Override
    public void handleAllProbeKey(long time) {
    }

    /**
     * Returns which of the given VRF names are used by interfaces of the probe.
     */
    @Override
    public String queryIfWithVrf(long externalProbeId, String[] vrfNameArr) {
        // A null or empty request returns "false" with an empty list; isUsed is a quoted string in
        // each reply, not a JSON boolean.
        if(null == vrfNameArr || vrfNameArr.length == 0) {
            return "{\"isUsed\":\"false\", \"vrfs\":[]}";
        }

        List<String> delVrfNames = new ArrayList<String>(vrfNameArr.length);
        for(String string : vrfNameArr) {
            delVrfNames.add(string);
        }

        ProbeInterfaceMapper mapper = myBatisDao.getMapper(ProbeInterfaceMapper.class);
        List<ProbeInterface> probeList =
            mapper.findProbeInterfaceByCriteria(Arrays.asList(Restrictions.equal(
                STR_EXTERNALPROBEID, externalProbeId), Restrictions.inCriterion("vrf",
                delVrfNames)));
        List<String> vrfFromDB = new ArrayList<String>(probeList.size());
        // Duplicates are skipped, since several interfaces can share one VRF.
        for(ProbeInterface probeInterface : probeList) {
            if(vrfFromDB.contains(probeInterface.getVrf())) {
                continue;
            } else {
                vrfFromDB.add(probeInterface.getVrf());
            }
        }

        List<String> usedVrf = new ArrayList<String>(delVrfNames.size());
        // Walks the request list, so the result keeps the caller's order. Example: request [a, b,
        // c] with interface VRFs a, a, c gives [a, c] and isUsed "true".
        for(String string : delVrfNames) {
            if(vrfFromDB.contains(string)) {
                usedVrf.add(string);
            }
        }

        if(CollectionUtils.isEmpty(usedVrf)) {
            return "{\"isUsed\":\"false\", \"vrfs\":" + JsonUtil.toJson(usedVrf) + "}";
        }
        return "{\"isUsed\":\"true\", \"vrfs\":" + JsonUtil.toJson(usedVrf) + "}";
    }

    @Override
    public void synall() {
        // Returns immediately; the sync runs on executor, one probe at a time.
        executor.execute(new Runnable() {

            @Override
            public void run() {
                LOGGER.info("begin synall");
                List<ExternalProbe> probes = dao.findAll(ExternalProbe.class);
                ProbeInterfaceMapper mapper = myBatisDao.getMapper(ProbeInterfaceMapper.class);
                // For each probe, its interfaces are loaded by database id and passed with it to
                // InventoryAdaptor.synProbeAndInterfaces.
                for(ExternalProbe probe : probes) {
                    List<ProbeInterface> probeifs =
                        mapper.findProbeInterfaceByCriteria(Arrays.asList(Restrictions.equal(
                            STR_EXTERNALPROBEID, probe.getId())));
                    InventoryAdaptor.synProbeAndInterfaces(probe, probeifs);
                }
                LOGGER.info("end synall");
            }
        });

    }

    /**
     * API接口：分页查询NTP时钟信息
     */
    @Override
    public Page queryNtpClockInfoList(Page page) {
        ProbeAttachMapper mapper = myBatisDao.getMapper(ProbeAttachMapper.class);
        // One extra time-zone query runs for each NTP row returned.
        List<Map<String, Object>> results = mapper.queryNtpClockInfoList(page);

        // 组装时区(timeZoneInfo)信息(根据探针id)
        for(Map<String, Object> result : results) {
            // The id is parsed from its string form, so any numeric type returned by the mapper
            // works.
            long externalProbeId = Long.parseLong(result.get(STR_EXTERNALPROBEID).toString());
            List<TimeZoneInfo> timeZoneList =
                dao.findByCriteria(TimeZoneInfo.class,
                    Restrictions.equal(STR_EXTERNALPROBEID, externalProbeId));
            if(!CollectionUtils.isEmpty(timeZoneList)) {
                try {
                    // The first time-zone row's properties are copied into the result as strings;
                    // "class" and "id" are dropped so the NTP row's own id is not overwritten.
                    Map<String, String> timeZoneMap = BeanUtils.describe(timeZoneList.get(0));
                    timeZoneMap.remove("class");
                    timeZoneMap.remove("id");
                    result.putAll(timeZoneMap);
                } catch(ReflectiveOperationException e) {
                    LOGGER.error("[ProbeNTPClock] convert timeZone to Map fail", e);
                }
            }

            // The NTP password is blanked in every returned row.
            result.put("ntpPassword", "");
        }
        page.setCurPageViewList(results);
        page.setRecordSum(mapper.countNtpClockInfoList(page));

        return page;
    }

    @Override
    public OperationResult operNtpServer(final long externalProbeId, final ProbeNTPInfo ntpInfo) {
        OperationResult operResult = new OperationResult();
        // Starts as failure, so each early return reports success false.
        operResult.setSuccess(false);

        // Check whether probe is existed
        List<ExternalProbe> probeList =
            dao.findByCriteria(ExternalProbe.class, Restrictions.equal("id", externalProbeId));
        if(CollectionUtils.isEmpty(probeList)) {
            LOGGER.error("[ProbeNTP] probeId[{}] is not existed", externalProbeId);
            operResult.setMsg("probe.ntp.clock.validate.probe.notexisted");
            return operResult;
        }

        // check whether ProbeNTPInfo is existed,
        List<ProbeNTPInfo> existedNtpInfoList =
            dao.findByCriteria(ProbeNTPInfo.class, Restrictions.equal("id", ntpInfo.getId()));
        ProbeNTPInfo existedNTPInfo = null;
        boolean isExisted = false;
        if(!CollectionUtils.isEmpty(existedNtpInfoList)) { // UPDATE
            isExisted = true;
            existedNTPInfo = existedNtpInfoList.get(0);
            ntpInfo.setId(existedNTPInfo.getId());
        }

        if(!isExisted) { // Add New
            dao.persist(ntpInfo);
            LOGGER.info("[ProbeNTP] new ntp has add success in DB.ntpserver[{}]",
                ntpInfo.getServerIp());
        } else {
            dao.updateById(ntpInfo);
            LOGGER.info("[ProbeNTP] ntp has update success in DB.ntpserver[{}]",
                ntpInfo.getServerIp());

            // delete ProbeNTP cfg first
            probeDeployTool.deployProbeNTP(probeList.get(0), existedNTPInfo, EditOperation.DELETE);
        }

        // new cfg ProbeNTP
        probeDeployTool.deployProbeNTP(probeList.get(0), ntpInfo, EditOperation.CREATE);

        // Deploy results are not checked; success is reported once the calls return.
        operResult.setSuccess(true);
        return operResult;
    }

    @Override
    public OperationResult operProbeTimeZone(long externalProbeId, TimeZoneInfo timeZoneInfo) {
        OperationResult operResult = new OperationResult();
        operResult.setSuccess(false);

        // Check whether probe is existed
        List<ExternalProbe> probeList =
            dao.findByCriteria(ExternalProbe.class, Restrictions.equal("id", externalProbeId));
        if(CollectionUtils.isEmpty(probeList)) {
            LOGGER.error("[ProbeNTP] probeId[{}] is not existed", externalProbeId);
            operResult.setMsg("probe.ntp.clock.validate.probe.notexisted");
            return operResult;
        }

        ExternalProbe probe = probeList.get(0);

        // check whether timeZone is existed,
        List<TimeZoneInfo> existedTimeZoneList =
            dao.findByCriteria(TimeZoneInfo.class,
                Restrictions.equal(STR_EXTERNALPROBEID, externalProbeId));

        boolean isExisted = false;
        if(!CollectionUtils.isEmpty(existedTimeZoneList)) { // has added
            isExisted = true;

            timeZoneInfo.setId(existedTimeZoneList.get(0).getId());
        }

        // add new
        if(!isExisted) {
            dao.persist(timeZoneInfo);
            LOGGER.info("[ProbeTimeZone] new timezone has add success.probeName[{}]", probe.getName());
        } else { // update
            dao.updateById(timeZoneInfo);
            LOGGER.info("[ProbeTimeZone] timezone has update success.", probe.getName());
        }

        // send to probe
        probeDeployTool.deployProbeTimeZone(probe, timeZoneInfo, EditOperation.MERGE);

        operResult.setSuccess(true);

        return operResult;
    }

    @Override
    public OperationResult delNtpServer(Long[] ntpInfoIds) {
        OperationResult operResult = new OperationResult();
        operResult.setSuccess(false);

        // A null or empty array returns failure without touching anything.
        if(ArrayUtils.isEmpty(ntpInfoIds)) {
            LOGGER.error("[ProbeNTP] ntpInfoIds is null");
            return operResult;
        }

        // Entries are handled in order. The first missing NTP entry or probe returns failure, and
        // entries before it stay deleted and deployed.
        for(long ntpInfoId : ntpInfoIds) {
            ProbeNTPInfo existedNtpInfo = dao.findById(ProbeNTPInfo.class, ntpInfoId);
            if(null == existedNtpInfo) {
                LOGGER.error("[ProbeNTP] ntpInfoId[{}] is not existed.", ntpInfoId);
                return operResult;
            }

            ExternalProbe probe =
                dao.findById(ExternalProbe.class, existedNtpInfo.getExternalProbeId());
            if(null == probe) {
                LOGGER.error("[ProbeNTP] probeId[{}] is not existed.",
                    existedNtpInfo.getExternalProbeId());
                return operResult;
            }

            // The row is removed before the DELETE is deployed; existedNtpInfo still holds the
            // values sent to the probe.
            dao.remove(ProbeNTPInfo.class, existedNtpInfo.getId());
            LOGGER.info("[ProbeNTP] delete probe[{}] ntp[{}] in DB success", probe.getName(),
                existedNtpInfo.getServerIp());

            // send delete to probe
            probeDeployTool.deployProbeNTP(probe, existedNtpInfo, EditOperation.DELETE);
        }

        operResult.setSuccess(true);
        return operResult;
    }

    @Override
    public ProbeNTPInfo queryProbeNTPInfoById(long ntpId) {
        return dao.findById(ProbeNTPInfo.class, ntpId);
    }

    /**
     * Shared failure path of the update steps: writes the old interface as FAIL_UPDATE, inserting
     * it if its id is 0.
     */
    private void updateProbeIfFail(ProbeInterface oldInf) {
        oldInf.setOperateStatus(EnumAsyncOperStatus.FAIL_UPDATE);
        mergeProbeInterface(oldInf);
        LOGGER.error("updateInterface error! delete error");
    }

    private void deleteVrfAndCreateNew(final ProbeInterface proIf, final ProbeInterface oldInf,
        final String oldVrf) {
        // Second step of the VRF path: the VRF is restored and the IP address mode cleared, so
        // this DELETE_ALL carries the VRF without the address mode.
        oldInf.setVrf(oldVrf);
        final EnumIPAddrMode oldIpAddrMode = oldInf.getExt().getIpAddrMode();
        oldInf.getExt().setIpAddrMode(null);
        probeDeployer.deploy(proIf.getExternalProbeId(), probeifAdaptor, oldInf,
            EditOperation.DELETE_ALL, new Handler() {

                @Override
                public void handOk() {
                    deployIf(proIf, oldInf, EditOperation.CREATE);
                }

                @Override
                public void handFail(String errorMsg) {
                    // The address mode is restored before FAIL_UPDATE is written, so the stored
                    // ext keeps it.
                    oldInf.getExt().setIpAddrMode(oldIpAddrMode);
                    updateProbeIfFail(oldInf);
                }

            });
    }

}
