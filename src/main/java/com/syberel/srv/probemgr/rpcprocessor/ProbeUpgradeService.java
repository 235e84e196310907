/*
 * Manages probe image upgrades and roll-backs: it lists stored image files and upgrade logs in
 * pages, records new images, deletes image files with their rows, and starts upgrades or
 * roll-backs on probes. Eligible probes are found in three steps: the image header decides the
 * probe classes, online probes of those classes not already on that file are kept, and their
 * upgrade history decides which are free. Each upgrade or roll-back stores an UpgradeLog in
 * UNDEPLOYED state and then hands it to ProbeDeployer twice, once per adaptor, and either failure
 * handler marks the log failed. ini must be called to start the background work: a per-minute
 * timeout sweep over unfinished logs, and a one-off update of the stored image file path.
 */
package com.syberel.srv.probemgr.rpcprocessor;

import com.huawei.bsp.deploy.util.DefaultEnvUtil;
import com.huawei.neu100s.schema.EditOperation;
import com.huawei.sqm.common.Page;
import com.huawei.sqm.platform.SQLPrinter;
import com.huawei.sqm.platform.SQMExecutors;
import com.huawei.sqm.platform.deploy.Handler;
import com.huawei.sqm.platform.persist.genericdao.Criterion;
import com.huawei.sqm.platform.persist.genericdao.GenericDao;
import com.huawei.sqm.platform.persist.genericdao.MyBatisDao;
import com.huawei.sqm.platform.persist.genericdao.Order;
import com.huawei.sqm.platform.persist.genericdao.Restrictions;
import com.huawei.sqm.probe.mgmt.EnumProbeClass;
import com.huawei.sqm.probe.mgmt.EnumProbeRunStatus;
import com.huawei.sqm.probe.mgmt.ExternalProbe;
import com.huawei.sqm.probe.mgmt.ExternalProbeExt;
import com.syberel.cbb.probe.model.EnumUpgradeOperState;
import com.syberel.cbb.probe.model.EnumUpgradeStateType;
import com.syberel.cbb.probe.model.ImageFileInfo;
import com.syberel.cbb.probe.model.UpdateFileVersion;
import com.syberel.cbb.probe.model.UpgradeLog;
import com.syberel.srv.probemgr.adaptor.ProbeSaveAdaptor;
import com.syberel.srv.probemgr.adaptor.ProbeUpgradeAdaptor;
import com.syberel.srv.probemgr.inf.IProbeUpgradeService;
import com.syberel.srv.probemgr.mapper.ProbeUpgradeMapper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.PreDestroy;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class ProbeUpgradeService implements IProbeUpgradeService {
    /**
     * Header values that fillProbeClass maps to a probe class; any other value falls through to
     * the fallback class.
     */
    public static final int BYTE_1_PASSIVE_HEADER = 1;
    public static final int BYTE_2_PASSIVE_HEADER = 2;
    public static final int BYTE_4_PASSIVE_HEADER = 4;
    public static final int BYTE_8_PASSIVE_HEADER = 8;
    //线程结束等待时间
    private static final int TIMEOUT = 5000;


    //一天超时时间
    private static final long ATOM_UPGRADE_TIMEOUT = 24 * 60 * 60 * 1000;


    //一个小时超时时间
    private static final long PROBE_UPGRADE_TIMEOUT = 60 * 60 * 1000;

    /**
     * Number of bytes read from the start of an image file; only the last of them is used.
     */
    private static final int IMAGE_HEADER_LENGTH = 4;

    /**
     * Zero-based index of the header byte holding the probe class value.
     */
    private static final int PROBE_CLASS_BYTE_INDEX = 3;

    /**
     * BYTE_7, BYTE_127 and BYTE_128 serve only byteToInt, splitting a byte into its top bit and
     * its low seven bits.
     */
    private static final int BYTE_7 = 7;

    private static final int BYTE_127 = 127;

    private static final int BYTE_128 = 128;




    /**
     * Entity property name used in the criteria that filter logs by state.
     */
    private static final String STR_UPGRADESTATE = "upgradeState";

    /**
     * Map key under which the mapper calls receive their id list.
     */
    private static final String STR_LIST = "list";

    private static final Logger LOGGER = LoggerFactory.getLogger(ProbeUpgradeService.class);
    /**
     * One worker thread, used only for the startup retry loop in ini.
     */
    private final ExecutorService executor = SQMExecutors.newFixedThreadPool(1, "ini");
    /**
     * One scheduler thread that runs the timeout sweep.
     */
    private final ScheduledExecutorService timer = SQMExecutors.newScheduledThreadPool(1, "upgrade Timer");
    /**
     * Timeout in milliseconds for logs that carry an atom id; it starts at one day (86,400,000 ms)
     * and can be changed through its setter.
     */
    private long atomrouterUpgradeTimeout = ATOM_UPGRADE_TIMEOUT;
    /**
     * Timeout in milliseconds for plain probe logs; it starts at one hour (3,600,000 ms). The
     * sweep reads both fields on every run, so a new value takes effect from the next run.
     */
    private long probeUpgradeTimeout = PROBE_UPGRADE_TIMEOUT;
    /**
     * Entity-level DAO used for lookups by id or criteria and for persist and update.
     */
    @Autowired
    private GenericDao dao;
    /**
     * Used only to obtain ProbeUpgradeMapper for the mapper-backed queries and updates.
     */
    @Autowired
    private MyBatisDao myBatisDao;
    @Autowired
    private ProbeDeployer probeDeployer;
    @Autowired
    private ProbeUpgradeAdaptor adaptor;
    @Autowired
    private ProbeSaveAdaptor probeSaveAdaptor;

    /**
     * Returns the byte read as unsigned, 0 to 255. The top bit adds 128 and the low seven bits add
     * their value. For byte -1 (0xFF): 0x80 >>> 7 is 1, times 128 gives 128, plus 0x7F (127) gives
     * 255. For 0x04 the result is 0 + 4 = 4.
     */
    public static int byteToInt(byte bInput) {
        return ((bInput & 0x80) >>> BYTE_7) * BYTE_128 + (bInput & BYTE_127);
    }

    /**
     * Starts both background jobs and returns at once. destroy stops them.
     */
    public void ini() {
        // The first run comes one minute after ini and each later run one minute after the
        // previous one ends, so runs never overlap.
        timer.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // A run that throws would cancel every later run, so its failure is only logged.
                try {
                    // Logs in none of the three end states (failed download, failed upgrade,
                    // success) count as still in progress.
                    List<UpgradeLog> logs = dao.<UpgradeLog>findByCriteria(UpgradeLog.class, new Criterion[] {Restrictions
                            .neCriterion(STR_UPGRADESTATE, EnumUpgradeStateType.FAIL_DOWNLOAD.name()),
                            Restrictions.neCriterion(STR_UPGRADESTATE, EnumUpgradeStateType.FAILD_UPGRADE.name()),
                            Restrictions.neCriterion(STR_UPGRADESTATE, EnumUpgradeStateType.SUCCESS_UPGRADE.name())});
                    for (UpgradeLog log : logs) {
                        long timeout = probeUpgradeTimeout;
                        // A log with an atom id gets the longer atom timeout instead of the probe
                        // timeout.
                        if (log.getAtomId() != null) {
                            timeout = atomrouterUpgradeTimeout;
                        }
                        // Elapsed time runs from the log's start time. For example, with the
                        // one-hour default, a log started 61 minutes ago is closed as a failed
                        // upgrade and given an end time.
                        if (System.currentTimeMillis() - log.getStartTime() > timeout) {
                            LOGGER.error("probe:{},atomrouter {} upgrdade timeout", log.getProbeName(), log.getAtomName());
                            log.setUpgradeState(EnumUpgradeStateType.FAILD_UPGRADE);
                            log.setEndTime(System.currentTimeMillis());
                            dao.updateById(log);
                        }

                    }
                } catch (RuntimeException e) {
                    LOGGER.error("upgrade timeout check error", e);
                }
            }
        }, 1, 1, TimeUnit.MINUTES);



        // Waits five seconds and then writes the image file path once.
        executor.execute(() -> {
            boolean isConnFail = true;
            // InterruptedException can only come from the sleep, so the loop repeats only when the
            // sleep is interrupted; otherwise it ends after one pass.
            do {
                try {
                    Thread.sleep(TIMEOUT);
                    handleImageFilePath();
                    isConnFail = false;
                } catch (InterruptedException e) {
                    isConnFail = true;
                }
                LOGGER.error("IsConnFail is {}.", isConnFail);
            } while (isConnFail);
        });
    }

    /**
     * Stops each pool in turn, gives each up to five seconds to finish, then forces it. An
     * interrupt while waiting also forces shutdown.
     */
    @PreDestroy
    public void destroy() {
        try {
            executor.shutdown();
            if (!executor.awaitTermination(TIMEOUT, TimeUnit.MILLISECONDS)) {
                executor.shutdownNow();
            }
        } catch (InterruptedException e) {
            LOGGER.error("awaitTermination interrupted");
            executor.shutdownNow();
        }
        try {
            timer.shutdown();
            if (!timer.awaitTermination(TIMEOUT, TimeUnit.MILLISECONDS)) {
                timer.shutdownNow();
            }
        } catch (InterruptedException e) {
            LOGGER.error("awaitTermination interrupted");
            timer.shutdownNow();
        }
    }

    /**
     * Passes the application log directory from DefaultEnvUtil to the mapper's
     * updateImageFileInfo.
     */
    private void handleImageFilePath() {
        ProbeUpgradeMapper mapper = myBatisDao.getMapper(ProbeUpgradeMapper.class);

        String imageFilePath = DefaultEnvUtil.getAppLogDir();
        LOGGER.warn("update image file path {}", imageFilePath);
        mapper.updateImageFileInfo(imageFilePath);
    }

    /**
     * Value in milliseconds, read by the timeout sweep.
     */
    public void setAtomrouterUpgradeTimeout(long atomrouterUpgradeTimeout) {
        this.atomrouterUpgradeTimeout = atomrouterUpgradeTimeout;
    }

    public void setProbeUpgradeTimeout(long probeUpgradeTimeout) {
        this.probeUpgradeTimeout = probeUpgradeTimeout;
    }

    /**
     * Fills the page with the current rows and the total count from two separate mapper queries,
     * both driven by the same page object.
     */
    @Override
    public Page imageFileInfoList(Page page) {
        ProbeUpgradeMapper mapper = myBatisDao.getMapper(ProbeUpgradeMapper.class);
        page.setCurPageViewList(mapper.imageFileInfoList(page));
        page.setRecordSum(mapper.countImageFileInfoList(page));
        LOGGER.info("get imageFileInfoList success!");
        return page;
    }

    @Override
    public Page logList(Page page) {
        ProbeUpgradeMapper mapper = myBatisDao.getMapper(ProbeUpgradeMapper.class);
        page.setCurPageViewList(mapper.logList(page));
        page.setRecordSum(mapper.countlogList(page));
        // The page is returned with its query parameters and sort cleared, unlike
        // imageFileInfoList.
        page.setQryParaMap(null);
        page.setSort(null);
        LOGGER.info("get logList success!");
        return page;
    }

    /**
     * Returns how many stored image rows match both the name and the version string, so 0 means no
     * such image.
     */
    @Override
    public int existsImage(String name, UpdateFileVersion version) {
        List<ImageFileInfo> imageFiles = dao.<ImageFileInfo>findByCriteria(ImageFileInfo.class, new Criterion[] {Restrictions.equal("name", name), Restrictions.equal("imageVersion", version.getVersionStr())});
        return imageFiles.size();
    }

    @Override
    public void saveImageFileInfo(ImageFileInfo imageFileInfo) {
        // The probe type is the one class the image header names (a ".u" image names three).
        List<EnumProbeClass> probeClass = new ArrayList<>();
        handleProbeClassByImageFile(probeClass, imageFileInfo);
        // If the header gives no class, the stored probe type is null.
        imageFileInfo.setProbeType(probeClass.size() == 1 ? probeClass.get(0) : null);
        dao.persist(imageFileInfo);
        LOGGER.info("saveImageFileInfo success!");
    }

    /**
     * Removes each image file from disk before removing the rows; null or empty input does
     * nothing.
     */
    @Override
    public void deleteGhost(Long[] ghoFileIds) {
        if (ghoFileIds == null || ghoFileIds.length == 0) {
            return;
        }
        List<Long> idList = new ArrayList<>(ghoFileIds.length);
        for (long id : ghoFileIds) {
            idList.add(id);
            // Each id must name a stored record, since its name and path build the file to delete.
            ImageFileInfo imageFileInfo = dao.findById(ImageFileInfo.class, id);
            String fileName = imageFileInfo.getName();
            String filePath = imageFileInfo.getImageFilePath();
            File ghoFile = new File(filePath + File.separator + fileName);
            if (ghoFile.exists()) {
                // If one file cannot be deleted, the method returns at once and no row in the
                // batch is removed from the table.
                if (!ghoFile.delete()) {
                    LOGGER.error("Error delete  GhostFile : {}", ghoFile.getName());
                    return;
                }
            }
        }
        // The rows go in one mapper call that takes the entity's simple class name as table name
        // and the id list.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("tableName", ImageFileInfo.class.getSimpleName());
        map.put(STR_LIST, idList);
        ProbeUpgradeMapper mapper = myBatisDao.getMapper(ProbeUpgradeMapper.class);
        mapper.deleteById(map);
        LOGGER.info("get deleteGhost success!");
    }

    /**
     * Lists the probes that upgradeAllProbes would upgrade with this image, using the same id
     * selection.
     */
    @Override
    public Page probeList(Page page, long ghoFileId) {
        List<Long> upgradeProbeIds = getAllUpgradeProbeIds(ghoFileId);
        // With no eligible probe, the page is returned as it came in, without rows or count.
        if (upgradeProbeIds.isEmpty()) {
            return page;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("page", page);
        map.put(STR_LIST, upgradeProbeIds);
        // Both SQL texts are rendered from the same parameter map and logged before the queries
        // run.
        LOGGER.info("sql:{}", SQLPrinter.getNamespaceSql(myBatisDao.getMapperMgr().getSqlSession(), "com.syberel.srv.probemgr.mapper.ProbeUpgradeMapper.probeList", map));
        LOGGER.info("sql:{}", SQLPrinter.getNamespaceSql(myBatisDao.getMapperMgr().getSqlSession(), "com.syberel.srv.probemgr.mapper.ProbeUpgradeMapper.countProbeList", map));
        ProbeUpgradeMapper mapper = myBatisDao.getMapper(ProbeUpgradeMapper.class);
        page.setCurPageViewList(mapper.probeList(map));
        page.setRecordSum(mapper.countProbeList(map));
        LOGGER.info("get probeList success!");
        return page;
    }

    /**
     * Converts the array to a list and upgrades exactly those probes, without the eligibility
     * filter used by upgradeAllProbes. Null or empty input does nothing.
     */
    @Override
    public void upgradeProbes(long ghoFileId, Long[] probeIds, String userName) {
        if (null == probeIds || probeIds.length == 0) {
            return;
        }
        List<Long> idList = new ArrayList<>(probeIds.length);
        for (long id : probeIds) {
            idList.add(id);
        }
        upgradeProbe(ghoFileId, idList, userName);
        LOGGER.info("upgradeProbes success!");
    }

    /**
     * Upgrades every eligible probe; an unknown image id or no match gives an empty list and only
     * logs an error.
     */
    @Override
    public void upgradeAllProbes(long ghoFileId, String userName) {
        List<Long> upgradeProbeIds = getAllUpgradeProbeIds(ghoFileId);
        if (upgradeProbeIds.isEmpty()) {
            LOGGER.error("id is error ");
            return;
        }
        upgradeProbe(ghoFileId, upgradeProbeIds, userName);
        LOGGER.info("upgradeAllProbes success!");
    }

    /**
     * Pages the probes whose upgrade history makes them eligible for roll-back, in the same result
     * layout as probeList.
     */
    @Override
    public Page rebackProbeList(Page page) {
        List<Long> probeIds = getAllRebackProbeIds();
        if (probeIds.isEmpty()) {
            LOGGER.error("Can find the probes that can be rebacked.");
            return page;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("page", page);
        map.put(STR_LIST, probeIds);
        ProbeUpgradeMapper mapper = myBatisDao.getMapper(ProbeUpgradeMapper.class);
        page.setCurPageViewList(mapper.probeList(map));
        page.setRecordSum(mapper.countProbeList(map));
        LOGGER.info("get rebackProbeList success!");
        return page;
    }

    /**
     * For each probe that is online and has a successful upgrade, starts a roll-back to the image
     * that upgrade replaced. Probes that do not qualify are skipped in silence.
     */
    @Override
    public void rebackProbe(final Long[] probeIds, final String userName) {
        for (long probeId : probeIds) {
            ExternalProbe probe = dao.findById(ExternalProbe.class, probeId);
            if (!canRebackProbe(probe)) {
                continue;
            }
            // Runs the same query as canRebackProbe, so the log used here is the most recent
            // successful one.
            UpgradeLog oldUpgradeLog = findLastSucceedLog(probe);
            if (null == oldUpgradeLog) {
                continue;
            }
            // May return null when the old log has no old file name, leaving the new log without
            // image info.
            ImageFileInfo oldImageFileInfo = findGhoByLog(oldUpgradeLog, userName);
            UpgradeLog upgradeLog = new UpgradeLog();
            upgradeLog.setImageFileInfo(oldImageFileInfo);
            // New and old names and versions are swapped from the successful log, so the roll-back
            // targets what that upgrade replaced.
            upgradeLog.setNewImageFileName(oldUpgradeLog.getOldImageFileName());
            upgradeLog.setNewVersion(oldUpgradeLog.getOldVersion());
            upgradeLog.setOldVersion(oldUpgradeLog.getNewVersion());
            upgradeLog.setOldImageFileName(oldUpgradeLog.getNewImageFileName());
            upgradeLog.setImageFilePath(oldUpgradeLog.getImageFilePath());
            upgradeLog.setStartTime(System.currentTimeMillis());
            upgradeLog.setExternalProbeId(probeId);
            upgradeLog.setProbeName(probe.getName());
            upgradeLog.setUpgradeState(EnumUpgradeStateType.UNDEPLOYED);
            upgradeLog.setOperator(EnumUpgradeOperState.REBACK);
            upgradeLog.setOwner(userName);
            upgradeLog.setReboot(oldUpgradeLog.isReboot());
            // The log is stored before deployment, so the failure handlers find a row in
            // UNDEPLOYED state.
            dao.persist(upgradeLog);
            // FTP user, password and work path are set only after the log is stored, on the object
            // handed to the deployers.
            upgradeLog.setFtpUser(FtpUtil.getFtpUser());
            upgradeLog.setFtpPassword(FtpUtil.getFtpPassword());
            upgradeLog.setFtpPath(FtpUtil.getFtpWorkPath());
            this.deployUpgradeToProbe(upgradeLog);
        }
    }

    /**
     * Deploys the log through the upgrade adaptor and then the probe save adaptor, each with its
     * own failure handler.
     */
    private void deployUpgradeToProbe(final UpgradeLog upgradeLog) {
        // On failure the log is set to FAILD_UPGRADE, with UNDEPLOYED passed as the expected old
        // state.
        probeDeployer.deploy(upgradeLog.getExternalProbeId(), adaptor, upgradeLog, EditOperation.CREATE, new Handler() {
            @Override
            public void handFail(String errorMsg) {
                LOGGER.error("rebackProbe Deploy Fail.");
                updateUpgradeState(UpgradeLog.class.getSimpleName(), EnumUpgradeStateType.FAILD_UPGRADE.name(), upgradeLog.getId(), EnumUpgradeStateType.UNDEPLOYED.name());
                LOGGER.error("rebackProbe deploy error!");
            }
        });
        probeDeployer.deploy(upgradeLog.getExternalProbeId(), probeSaveAdaptor, upgradeLog, EditOperation.CREATE, new Handler() {
            @Override
            public void handFail(String errorMsg) {
                LOGGER.error("rebackProbe Save Config Fail.");
                updateUpgradeState(UpgradeLog.class.getSimpleName(), EnumUpgradeStateType.FAILD_UPGRADE.name(), upgradeLog.getId(), EnumUpgradeStateType.UNDEPLOYED.name());
                LOGGER.error("rebackProbe deploy probeSave error!");
            }
        });
    }

    /**
     * Thin wrapper that passes the table name, new state, row id and expected old state to the
     * mapper.
     */
    private void updateUpgradeState(String tableName, String newState, long id, String oldState) {
        ProbeUpgradeMapper mapper = myBatisDao.getMapper(ProbeUpgradeMapper.class);
        mapper.updateUpgradeState(tableName, newState, id, oldState);
    }

    /**
     * Keeps only probes whose deciding log row is a success. The deciding row is the first row, in
     * mapper order, that is not a failure.
     */
    private List<Long> getAllRebackProbeIds() {
        List<Long> notCanUseprobeIds = new ArrayList<Long>();
        List<Long> useProbeIds = new ArrayList<Long>();
        ProbeUpgradeMapper mapper = myBatisDao.getMapper(ProbeUpgradeMapper.class);
        List<Map<String, Object>> allProbeIds = mapper.getAllRebackProbeIds();
        handleCanUseProbeIds(notCanUseprobeIds, useProbeIds, allProbeIds);
        return useProbeIds;
    }

    /**
     * Returns online probes that run a probe class matching this image, whose ext row names a
     * different file, and whose history does not block an upgrade. Unknown image ids give an empty
     * list.
     */
    private List<Long> getAllUpgradeProbeIds(long ghoFileId) {
        List<Long> ids = new LinkedList<>();
        ImageFileInfo imageFileInfo = dao.findById(ImageFileInfo.class, ghoFileId);
        if (null == imageFileInfo) {
            return ids;
        }
        // The class list comes from the file name or the header byte of the stored file.
        List<EnumProbeClass> probeClass = new ArrayList<>();
        handleProbeClassByImageFile(probeClass, imageFileInfo);

        List<String> probeClassStrList = new ArrayList<String>(probeClass.size());
        for (EnumProbeClass enumProbeClass : probeClass) {
            probeClassStrList.add(enumProbeClass.name());
        }
        // Only probes that are online and of a class derived from the image are candidates.
        List<ExternalProbe> probes = dao.<ExternalProbe>findByCriteria(ExternalProbe.class, new Criterion[] {Restrictions.inCriterion("probeClass", probeClassStrList), Restrictions.equal("runStatus", EnumProbeRunStatus.ON_LINE.name())});
        if (CollectionUtils.isEmpty(probes)) {
            return ids;
        }
        for (ExternalProbe externalProbe : probes) {
            ids.add(externalProbe.getId());
        }
        // The file name is lower-cased with a fixed locale before the comparison, so the result
        // does not depend on the default locale.
        String name = imageFileInfo.getName().toLowerCase(Locale.ENGLISH);
        List<ExternalProbeExt> probesExt =
                dao.<ExternalProbeExt>findByCriteria(ExternalProbeExt.class, new Criterion[] {Restrictions.neCriterion("sysFileName", name), Restrictions.inCriterion("id", ids)});
        // A new empty list is returned because ids still holds every online candidate at this
        // point.
        if (CollectionUtils.isEmpty(probesExt)) {
            return new LinkedList<Long>();
        }
        // Only the candidates whose ext row names another image file remain.
        ids.clear();
        for (ExternalProbeExt probeExt : probesExt) {
            ids.add(probeExt.getId());
        }
        List<Long> notCanUseprobeIds = new ArrayList<Long>();
        List<Long> useProbeIds = new ArrayList<Long>();
        ProbeUpgradeMapper mapper = myBatisDao.getMapper(ProbeUpgradeMapper.class);
        // Candidates with no history rows are not placed in either list, so removeAll keeps them.
        // For example, with ids [3, 5, 9], rows for 5 in UNDEPLOYED and for 9 in SUCCESS_UPGRADE,
        // 5 is removed and [3, 9] is returned.
        List<Map<String, Object>> allProbeIds = mapper.getAllUpgradeProbeIds(ids);
        handleCanUseProbeIds(notCanUseprobeIds, useProbeIds, allProbeIds);
        ids.removeAll(notCanUseprobeIds);
        return ids;
    }

    /**
     * Adds the classes this image fits to probeClass. It adds nothing when the name is null, the
     * path check fails, or the file cannot be read.
     */
    private void handleProbeClassByImageFile(List<EnumProbeClass> probeClass, ImageFileInfo image) {
        if (null == image.getName()) {
            return;
        }
        // The name is NFKC-normalised, so width or compatibility variants of the ".u" suffix still
        // match.
        String fileName = Normalizer.normalize(image.getName(), Normalizer.Form.NFKC);
        // A ".u" name alone decides three classes, and the file is not opened.
        if (fileName.endsWith(".u")) {
            probeClass.add(EnumProbeClass.RAU2000);
            probeClass.add(EnumProbeClass.NEU20);
            probeClass.add(EnumProbeClass.NEU20S);
            return;
        }
        String fpath = Normalizer.normalize(image.getImageFilePath() + File.separator + fileName, Normalizer.Form.NFKC);
        File file = new File(fpath);
        try {
            // A path that does not begin with its canonical form is rejected unless the stored
            // type is the eight-header class. An IOException from the canonical path is only
            // logged, and the header is still read.
            if (!fpath.startsWith(file.getCanonicalPath()) && !image.getProbeType().equals(EnumProbeClass.NEU8000)) {
                LOGGER.error("path error");
                return;
            }
        } catch (IOException e) {
            LOGGER.error("getCanonicalPath error");
        }
        // Starts at 1, so a read returning no bytes maps to the class for header value 1.
        int num = 1;
        InputStream in = null;
        try {
            in = Files.newInputStream(Paths.get(file.getPath()));
            byte[] b = new byte[IMAGE_HEADER_LENGTH];
            // read may return fewer than four bytes. If it returns one to three, index 3 keeps its
            // zero fill and num becomes 0, which maps to the fallback class.
            int readByte = in.read(b, 0, IMAGE_HEADER_LENGTH);
            if (readByte > 0) {
                num = byteToInt(b[PROBE_CLASS_BYTE_INDEX]);
            }
        } catch (IOException ex) {
            LOGGER.error("ProbeUpgradeService::handleProbeClassByImageFile IOException");
            return;
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    LOGGER.error("ProbeUpgradeService::handleProbeClassByImageFile close IOExceptio");
                }
            }
        }

        // Exactly one class is added on this path, based on the unsigned header byte, for example
        // 0x08 gives the class for value 8.
        fillProbeClass(probeClass, num);
    }

    /**
     * Values 1, 2, 4 and 8 each map to their own class; any other value, such as 0, 3 or 255, adds
     * the fallback class.
     */
    private void fillProbeClass(List<EnumProbeClass> probeClass, int num) {
        if (num == BYTE_1_PASSIVE_HEADER) {
            probeClass.add(EnumProbeClass.NEU100);
        } else if (num == BYTE_2_PASSIVE_HEADER) {
            probeClass.add(EnumProbeClass.NEU200);
        } else if (num == BYTE_4_PASSIVE_HEADER) {
            probeClass.add(EnumProbeClass.NEU2000);
        } else if (num == BYTE_8_PASSIVE_HEADER) {
            probeClass.add(EnumProbeClass.NEU8000);
        } else {
            probeClass.add(EnumProbeClass.NEU1000);
        }
    }

    /**
     * Sorts history rows into usable and blocked probe ids, reading the externalProbeId and
     * upgradeState keys of each row. Enum.valueOf throws if a state string is null or not a
     * constant name.
     */
    private void handleCanUseProbeIds(List<Long> notCanUseprobeIds, List<Long> canUseprobeIds, List<Map<String, Object>> allProbeIds) {
        for (Iterator<Map<String, Object>> iterator = allProbeIds.iterator(); iterator.hasNext();) {
            Map<String, Object> currentlog = iterator.next();
            long probeId = (long) currentlog.get("externalProbeId");
            String upgradeState = (String) currentlog.get("upgradeState");
            // A probe already placed in either list ignores its later rows.
            if (!notCanUseprobeIds.contains(probeId) && !canUseprobeIds.contains(probeId)) {
                EnumUpgradeStateType firstUpgradeState = Enum.valueOf(EnumUpgradeStateType.class, upgradeState);
                // Failure states add the probe to neither list, so its next row is checked. For
                // example, rows for one probe in the order FAIL_DOWNLOAD then SUCCESS_UPGRADE make
                // it usable, while UNDEPLOYED then SUCCESS_UPGRADE block it.
                if (firstUpgradeState == EnumUpgradeStateType.FAIL_DOWNLOAD || firstUpgradeState == EnumUpgradeStateType.FAILD_UPGRADE
                        || firstUpgradeState == EnumUpgradeStateType.SUCCESS_UPGRADE) {
                    if (firstUpgradeState == EnumUpgradeStateType.SUCCESS_UPGRADE) {
                        canUseprobeIds.add(probeId);
                    }
                } else {
                    // Any state that is not an end state means an operation is still open, so the
                    // probe is blocked.
                    notCanUseprobeIds.add(probeId);
                }
            }
        }
    }

    /**
     * Loads the image once and upgrades each listed probe that has both a probe row and an ext
     * row; missing ones are logged and skipped.
     */
    private void upgradeProbe(long ghoId, List<Long> upgradeProbeIds, String userName) {
        ImageFileInfo imageFileInfo = dao.findById(ImageFileInfo.class, ghoId);
        for (Long probeId : upgradeProbeIds) {
            ExternalProbe probe = dao.findById(ExternalProbe.class, probeId);
            if (probe == null) {
                LOGGER.error("Can not find the probe.");
                continue;
            }
            ExternalProbeExt probeExt = this.dao.findById(ExternalProbeExt.class, probeId);
            if (probeExt == null) {
                LOGGER.error("Can not find the probeExt.");
                continue;
            }
            // The ext row's system file name becomes the old image file name in the new log.
            upgradeOneProbe(imageFileInfo, probe, probeExt.getSysFileName(), userName);
        }
    }

    /**
     * Builds an UNDEPLOYED CREATE log for one probe and this image, stores it, then runs the same
     * two-step deployment as deployUpgradeToProbe.
     */
    private void upgradeOneProbe(ImageFileInfo imageFileInfo, final ExternalProbe probe, String sysFileName, final String userName) {
        String imageName = imageFileInfo.getName();
        String imageVersion = imageFileInfo.getImageVersion();
        String imageFilePath = imageFileInfo.getImageFilePath();

        final UpgradeLog upgradeLog = new UpgradeLog();
        upgradeLog.setImageFileInfo(imageFileInfo);
        upgradeLog.setNewImageFileName(imageName);
        upgradeLog.setNewVersion(imageVersion);
        upgradeLog.setImageFilePath(imageFilePath);
        upgradeLog.setStartTime(System.currentTimeMillis());
        upgradeLog.setExternalProbeId(probe.getId());
        upgradeLog.setProbeName(probe.getName());
        // The old version is the last space-separated token of the probe's version, for example
        // "V1 R2 C10" gives "C10", and a version with no space is kept whole.
        String[] oldVerStrArr = probe.getVersion().split(" ");
        upgradeLog.setOldVersion(oldVerStrArr[oldVerStrArr.length - 1]);
        upgradeLog.setOldImageFileName(sysFileName);
        upgradeLog.setUpgradeState(EnumUpgradeStateType.UNDEPLOYED);
        upgradeLog.setOperator(EnumUpgradeOperState.CREATE);
        upgradeLog.setOwner(userName);
        upgradeLog.setReboot(imageFileInfo.isRebootFlag());
        ProbeUpgradeMapper mapper = myBatisDao.getMapper(ProbeUpgradeMapper.class);
        // Stored through the mapper before either deploy, so the failure handlers have a row to
        // move to FAILD_UPGRADE.
        mapper.persistUpgradeLog(upgradeLog);
        // FTP details are added only for images whose stored type is the eight-header class, and
        // only after the log is stored.
        if (imageFileInfo.getProbeType() == EnumProbeClass.NEU8000) {
            upgradeLog.setFtpUser(FtpUtil.getFtpUser());
            upgradeLog.setFtpPassword(FtpUtil.getFtpPassword());
            upgradeLog.setFtpPath(FtpUtil.getFtpWorkPath());
        }
        probeDeployer.deploy(upgradeLog.getExternalProbeId(), adaptor, upgradeLog, EditOperation.CREATE, new Handler() {
            @Override
            public void handFail(String errorMsg) {
                LOGGER.error("upgradeOneProbe Deploy Fail.:{}", errorMsg);
                updateUpgradeState(UpgradeLog.class.getSimpleName(), EnumUpgradeStateType.FAILD_UPGRADE.name(), upgradeLog.getId(), EnumUpgradeStateType.UNDEPLOYED.name());
            }
        });
        probeDeployer.deploy(upgradeLog.getExternalProbeId(), probeSaveAdaptor, upgradeLog, EditOperation.CREATE, new Handler() {
            @Override
            public void handFail(String errorMsg) {
                LOGGER.error("upgradeOneProbe Save Config Fail:{}", errorMsg);
                updateUpgradeState(UpgradeLog.class.getSimpleName(), EnumUpgradeStateType.FAILD_UPGRADE.name(), upgradeLog.getId(), EnumUpgradeStateType.UNDEPLOYED.name());
            }
        });
    }

    /**
     * A probe can be rolled back only if it has at least one successful upgrade and is online. The
     * upgrade check runs first.
     */
    private boolean canRebackProbe(ExternalProbe probe) {
        UpgradeLog upgradeLog = findLastSucceedLog(probe);
        if (upgradeLog == null) {
            LOGGER.warn("Probe have not upgraded, so it can not be rebacked");
            return false;
        }
        EnumProbeRunStatus runStatus = probe.getRunStatus();
        if (runStatus != EnumProbeRunStatus.ON_LINE) {
            LOGGER.warn("Probe {}, RunStatus: {} can not upgrade!", probe.getName(), runStatus);
            return false;
        }
        return true;
    }

    private UpgradeLog findLastSucceedLog(ExternalProbe probe) {
        UpgradeLog upgradeLog = null;

        // All of the probe's logs are fetched newest first by start time, so the first success
        // found is the latest one.
        List<UpgradeLog> upgradeLogs = dao.<UpgradeLog>findByCriteria(UpgradeLog.class, 0, Integer.MAX_VALUE, Order.desc("startTime"),
                new Criterion[] {Restrictions.equal("externalProbeId", Long.valueOf(probe.getId()))});
        if (upgradeLogs.isEmpty()) {
            return upgradeLog;
        }
        for (UpgradeLog log : upgradeLogs) {
            EnumUpgradeStateType upgradeState = log.getUpgradeState();
            if (upgradeState == EnumUpgradeStateType.SUCCESS_UPGRADE) {
                upgradeLog = log;
                break;
            }
        }
        return upgradeLog;
    }

    /**
     * Finds the image record for the log's old file name; with no old name it returns null.
     */
    private ImageFileInfo findGhoByLog(UpgradeLog upgradeLog, String userName) {
        String oldImageFileName = upgradeLog.getOldImageFileName();
        if (oldImageFileName == null) {
            return null;
        }
        List<ImageFileInfo> list = dao.<ImageFileInfo>findByCriteria(ImageFileInfo.class, new Criterion[] {Restrictions.equal("name", oldImageFileName)});
        ImageFileInfo imageFile = null;
        // With several records of that name, the first one returned is used.
        if (CollectionUtils.isNotEmpty(list)) {
            imageFile = list.get(0);
        } else {
            // When no record exists, an unsaved object is built from the log's name and version,
            // with file length and version CRC both set to 1000.
            imageFile = new ImageFileInfo();
            imageFile.setName(upgradeLog.getOldImageFileName());
            imageFile.setImageVersion(upgradeLog.getOldVersion());
            int fileLen = 1000;
            imageFile.setImageFileLen(Long.valueOf(fileLen));
            imageFile.setOwner(userName);
            int versionCrc = 1000;
            imageFile.setImageVersionCrc(versionCrc);
        }
        // The reboot flag is set to true on both paths, including on a record loaded from the DAO.
        imageFile.setRebootFlag(true);
        return imageFile;
    }


}
