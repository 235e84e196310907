package com.syberel.app.probemgr.impl;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.huawei.bsp.deploy.util.DefaultEnvUtil;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.sys.util.i18n.ResourceUtil;
import com.huawei.sqm.SqmException;
import com.huawei.sqm.common.Page;
import com.huawei.sqm.platform.records.IRecordsFetcher;
import com.huawei.sqm.probe.mgmt.ExternalProbe;
import com.huawei.sqm.uiframework.OperLogParams;
import com.huawei.sqm.uiframework.OperLogUtils;
import com.huawei.sqm.uiframework.security.AreaFilter;
import com.huawei.sqm.util.QueryUtils;
import com.huawei.sqm.util.SQMCastUtils;
import com.syberel.app.probemgr.inf.IProbeUpgradeService;
import com.syberel.app.probemgr.logger.ProbeAttachLog;
import com.syberel.app.probemgr.vo.UploadInfoVo;
import com.syberel.cbb.common.api.RestSender;
import com.syberel.cbb.probe.model.ImageFileInfo;
import com.syberel.cbb.probe.model.UpdateFileVersion;
import com.utraffic.cbb.common.log.LogLevel;
import com.utraffic.cbb.common.util.HttpContextUtil;
import com.utraffic.cbb.common.util.JsonUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 探针升级
 *
 */
public class ProbeUpgradeService implements IProbeUpgradeService {
    private static final int THREE = 3;

    private static final int FOUR = 4;

    private static final int TEN = 10;

    private static final int THOUSAND = 1000;

    private static final int KIBI = 1024;

    /**
     * Age in milliseconds after which temp files and slice directories count as expired: 300000 ms
     * = 5 minutes.
     */
    private static final long EXPIRE_MILLIS = 300000L;

    private static final String ID = "id";

    private static final String STATUS = "status";

    private static final String UPLOAD_TYPE = "upload-type";

    private static final String UPLOAD_NAME = "upload-name";

    private static final String UPLOAD_PATH = "upload-path";

    private static final String UPLOAD_TOTAL = "upload-total";

    private static final String UPLOAD_INDEX = "upload-index";

    private static final String UPLOAD = "upload";

    private static final String STR_PAGE = "page";

    private static final String STR_URL = "/rest/svc/sqm_probemgr/v1/upgrade/ghoFiles";

    private static final String ROLL_BACK_URL = "/rest/svc/sqm_probemgr/v1/rollback";

    private static final String UPGRADE_PROBES_URL = "/rest/svc/sqm_probemgr/v1/upgrade/probes";

    private static final String STR_FALSE = "false";

    private static final String STR_USERNAME = "userName";

    private static final String CHAR_UTF8 = "UTF-8";

    private static final String WRAP = System.lineSeparator();

    /**
     * Whole-string pattern for image names: word characters, then .cc or .sha. It admits no path
     * separators and no further dots.
     */
    private static final String REGEX_NAME = "\\w+\\.(cc|sha)$";

    private static final String STR_GHOFILEID = "ghoFileId";

    private static final String ERROR_MSG = "The ImageFile is incorrect.";

    private static final String SOURCENAME1 = "com.syberel.app.probe.probeImageMgr.imageFile";

    private static final String SOURCENAME2 = "com.syberel.app.probe.probeImageMgr.imageFileName";

    private static final String SOURCENAME3 = "com.syberel.app.probe.probeName";

    private static final String COLON = ":";

    private static final String COMMA = ",";

    //缓存路径
    private static final String SLICE_FILE_PATH = DefaultEnvUtil.getAppTmpDir() + File.separator + "%s_%s"
            + File.separator;

    //image
    private static final String IMAGE_FILE_PATH = DefaultEnvUtil.getAppLogDir() + File.separator + "%s";

    private static final String STATUS_ERROR = "-1";

    private static final String STATUS_REACH_MAX_IMAGES = "2";

    private static final String STATUS_IMAGES_EXIST = "3";

    private static final String STATUS_OK = "1";

    private static final long MAX_SIZE = 2097152L;

    /**
     * Upper bound, inclusive, for both the slice count and the slice index.
     */
    private static final int MAX_TOTAL_NUM = 200;

    private static final Logger LOGGER = LoggerFactory.getLogger(ProbeUpgradeService.class);

    private static volatile String ftpUser;

    private int maxGhostFileSize = 10;

    private IRecordsFetcher recordsFetcher;

    public void setMaxGhostFileSize(int maxGhostFileSize) {
        this.maxGhostFileSize = maxGhostFileSize;
    }

    public void setRecordsFetcher(IRecordsFetcher recordsFetcher) {
        this.recordsFetcher = recordsFetcher;
    }

    @Override
    public String imageFileInfoList(HttpContext httpContext) {
        try {
            Page page = QueryUtils.getPage(httpContext);
            Map<String, Object> param = new HashMap<String, Object>();
            param.put(STR_PAGE, page);
            // Returns the server's JSON text, or "-1" when the call fails, so callers must check
            // for "-1" before parsing.
            String imageStr = RestSender.get(STR_URL, param);
            LOGGER.info("imageFileInfoList success!");
            return imageStr;
        } catch (ServiceException e) {
            LOGGER.error("list error", e);
            return STATUS_ERROR;
        }
    }

    @Override
    public String logList(HttpContext httpContext) {
        try {
            Page page = QueryUtils.getPage(httpContext);
            Map<String, Object> param = new HashMap<String, Object>();
            param.put(STR_PAGE, page);
            String logStr = RestSender.get("/rest/svc/sqm_probemgr/v1/upgrade/logs", param);
            LOGGER.info("logList success!");
            return logStr;
        } catch (ServiceException e) {
            LOGGER.error("logList error", e);
            return STATUS_ERROR;
        }
    }

    @Override
    public String handleMultiFileUpload(HttpContext httpContext, long versionInt) {
        Map<String, String> response = new HashMap<>();
        final HttpServletRequest request = httpContext.getHttpServletRequest();
        if (!validateRequest(request)) {
            // A non-multipart or null request is logged as a failed upload and answered with
            // status "false". A null request reaching this path would fail on getSession.
            return returnRespWhenInvalidReq(httpContext, versionInt, response, request);
        }
        DiskFileItemFactory factory = new DiskFileItemFactory();
        factory.setRepository(new File(DefaultEnvUtil.getAppTmpDir()));
        ServletFileUpload handler = new ServletFileUpload(factory);
        handler.setHeaderEncoding(CHAR_UTF8);
        // Limits a single request to 2097152 bytes (2 * 1024 * 1024), so each slice must stay
        // under 2 MiB including form fields. Larger images need more slices, up to the limit of
        // 200 enforced in UploadImage.
        handler.setSizeMax(MAX_SIZE);
        UploadInfoListener uploadInfoListener = new UploadInfoListener(new UploadInfoVo());
        handler.setProgressListener(uploadInfoListener);
        UploadImage uploadImage = parseUploadRequest(handler, request).orElse(null);
        // Name and path are checked again here because parseFileItem only checks a field when it
        // is present. A request without them leaves them null, and is refused here too.
        if (uploadImage != null && uploadImage.getUploadName() != null
                && uploadImage.getUploadName().matches(REGEX_NAME) && uploadImage.getUploadPath() != null
                && uploadImage.getUploadPath().matches(REGEX_NAME)) {
            String ret = STATUS_OK;
            UploadStage uploadType = uploadImage.getUploadType();
            switch (uploadType) {
                // The client drives a three-step protocol. Init checks limits and creates the
                // slice directory, one data request is sent per slice, and merge joins the slices
                // and validates the image. A request without upload-type defaults to TYPE_INIT.
                case TYPE_INIT:
                    ret = uploadInit(uploadImage);
                    break;
                case TYPE_DATA:
                    ret = uploadData(uploadImage);
                    break;
                case TYPE_MERGE:
                    ret = uploadMerge(uploadImage, httpContext, versionInt);
                    break;
                // No work is done, so ret stays STATUS_OK and the response reports success.
                case TYPE_FAILED:
                    break;
                default:
                    throw new SqmException("invalid type " + uploadType);
            }
            // FileItem is @JsonIgnore on UploadImage, so only the form fields are serialised into
            // this log line.
            LOGGER.warn("uploadType = {}, UploadImage {}", uploadType, JsonUtil.toJson(uploadImage));
            if (!ret.equals(STATUS_OK)) {
                uploadInfoListener.getUploadInfoVo().setUploadRes(STR_FALSE);
                LOGGER.error("save ImageFileInfo error.");
                handFail(httpContext, versionInt);
                response.put(STATUS, "failed");
            } else {
                uploadInfoListener.getUploadInfoVo().setSuccess("true");
                response.put(STATUS, "success");
            }
            // Response is JSON like {"status":"success","index":"3","message":"1"}. message
            // carries one of the STATUS_* codes, for example "2" when the image limit is reached.
            response.put("index", String.valueOf(uploadImage.getUploadIndex()));
            response.put("message", ret);
            return JsonUtil.toJson(response);


        } else {
            LOGGER.error("Image Files Name or Path Error");
            return STATUS_ERROR;
        }
    }

    private String returnRespWhenInvalidReq(HttpContext httpContext, long versionInt, Map<String, String> response,
            HttpServletRequest request) {
        UploadInfoVo vo = new UploadInfoVo();
        vo.setUploadRes(STR_FALSE);
        // Stores a failed UploadInfoVo in the session for the client to read.
        request.getSession().setAttribute("uploadInfo", vo);
        LOGGER.error("validateRequest error.");
        handFail(httpContext, versionInt);
        response.put(STATUS, STR_FALSE);
        response.put("message", STATUS_ERROR);
        return JsonUtil.toJson(response);
    }

    private String uploadInit(UploadImage uploadImage) {
        //先判断镜像文件个数  过多直接报错
        try {
            //获取镜像文件信息总数
            Map<String, Object> param = new HashMap<String, Object>();
            param.put(STR_PAGE, new Page());
            Page page = RestSender
                    .get("/rest/svc/sqm_probemgr/v1/upgrade/ghoFiles", param, Page.class);
            //如果镜像文件达到上限 则返回错误状态
            if (page.getRecordSum() >= this.maxGhostFileSize) {
                LOGGER.error("ghostfile too much");
                return STATUS_REACH_MAX_IMAGES;
            }
        } catch (ServiceException e) {
            LOGGER.error("get ghoFiles error", e);
            return STATUS_ERROR;
        }
        return iniImage(uploadImage);
    }

    private String iniImage(UploadImage uploadImage) {
        String imageFilePath = String.format(IMAGE_FILE_PATH, uploadImage.getUploadName());
        File imageFile = FileUtils.getFile(imageFilePath);
        //判断同名文件是否存在
        if (imageFile.exists()) {
            return STATUS_IMAGES_EXIST;
        }
        //判断缓存路径权限等
        File file = new File(DefaultEnvUtil.getAppTmpDir());
        if (!file.exists()) {
            LOGGER.error("DefaultEnvUtil.getAppTmpDir not exists");
            return STATUS_ERROR;
        }
        File[] listFiles = file.listFiles();
        if (listFiles == null) {
            LOGGER.error("listFiles is null");
            return STATUS_ERROR;
        }
        int dirCount = 0;
        for (File tmp : listFiles) {
            if (tmp.isDirectory()) {
                dirCount++;
            }
        }
        // Any directory in the temp dir blocks a new upload, so only one sliced upload can be in
        // progress at a time. A stale slice directory blocks further uploads until
        // cleanExpiredFiles removes it, five minutes after its last change.
        if (dirCount > 0) {
            LOGGER.error("tempdir is not empty");
            return STATUS_ERROR;
        }
        // Slice directory is <tmp>/<path>_<total>/, for example <tmp>/img01.cc_5/ for a five-slice
        // upload. data and merge must send the same path and total to reach it.
        String targetFilePath = String
                .format(SLICE_FILE_PATH, uploadImage.getUploadPath(), uploadImage.getUploadTotal());
        File uploadDir = FileUtils.getFile(targetFilePath);
        if (!uploadDir.exists()) {
            if (!uploadDir.mkdirs()) {
                return STATUS_ERROR;
            }
        }
        return STATUS_OK;
    }

    private String uploadData(UploadImage uploadImage) {
        try {
            // Index must lie in 0..total-1, and name must equal path. Either violation throws
            // SqmException out of this method, because only IOException is caught here.
            if (uploadImage.getUploadIndex() >= uploadImage.getUploadTotal() ||
                    !StringUtils.equals(uploadImage.getUploadName(), uploadImage.getUploadPath())) {
                throw new SqmException("invalidate params");
            }
            String targetFilePath = String
                    .format(SLICE_FILE_PATH, uploadImage.getUploadPath(), uploadImage.getUploadTotal()) +
                    MessageFormat.format("{0}_{1}", uploadImage.getFile().getName(), uploadImage.getUploadIndex());
            File imageFileSlice = FileUtils.getFile(targetFilePath);
            if (imageFileSlice.getParentFile() != null
                    && (!imageFileSlice.getParentFile().exists() || !imageFileSlice.getParentFile().isDirectory())) {
                throw new SqmException("parent dir not exist");
            }
            if (imageFileSlice.exists()) {
                boolean isSuccess = imageFileSlice.delete();
                if (!isSuccess) {
                    LOGGER.error("imageFileSlice delete failed");
                }
            }
            FileUtils.copyInputStreamToFile(uploadImage.getFile().getInputStream(), imageFileSlice);
        } catch (IOException e) {
            return STATUS_ERROR;
        }
        return STATUS_OK;
    }

    private String uploadMerge(UploadImage uploadImage, HttpContext httpContext, long versionInt) {
        String finalImagePath = DefaultEnvUtil.getAppLogDir() + File.separator + uploadImage.getUploadName();
        File imageFile = FileUtils.getFile(finalImagePath);
        // An image of the same name is already stored: it is kept and, as on init, the upload is
        // refused.
        if (imageFile.exists()) {
            cleanInvalidSliceFiles(uploadImage);
            return STATUS_IMAGES_EXIST;
        }
        try (OutputStream imageFileOutStream = FileUtils
                .openOutputStream(FileUtils.getFile(finalImagePath))) {
            for (int index = 0; index < uploadImage.getUploadTotal(); index++) {
                // Slices are read back under the fixed name blob_<index>, while uploadData writes
                // them as <part file name>_<index>, so the merge finds them only when each data
                // part was sent with the file name blob. Indexes run 0 to total-1 in order, which
                // sets the byte order of the final image.
                String sliceFilePath =
                        String.format(SLICE_FILE_PATH, uploadImage.getUploadPath(), uploadImage.getUploadTotal()) +
                                MessageFormat.format("{0}_{1}", "blob", index);
                try (InputStream sliceInputStream = FileUtils
                        .openInputStream(FileUtils.getFile(sliceFilePath))) {
                    // Copies in 1 MiB (1024 * 1024) chunks.
                    byte[] buffer = new byte[KIBI * KIBI];
                    int len = sliceInputStream.read(buffer, 0, buffer.length);
                    while (len != -1) {
                        imageFileOutStream.write(buffer, 0, len);
                        len = sliceInputStream.read(buffer, 0, buffer.length);
                    }
                }
            }
        } catch (IOException e) {
            LOGGER.error("Merge File failed");
            // A partly written image is removed so that a later init does not see it as an
            // existing file and return STATUS_IMAGES_EXIST.
            if (imageFile.exists()) {
                boolean isDeleted = imageFile.delete();
                isDeleted(isDeleted);
            }
            return STATUS_ERROR;
        } finally {
            // Runs on success and on failure, so slices never outlive a merge attempt. A failed
            // merge cannot be retried without uploading every slice again.
            cleanInvalidSliceFiles(uploadImage);
        }
        return newAndPersistImageFileInfo(uploadImage, httpContext, versionInt, imageFile);
    }

    private String newAndPersistImageFileInfo(UploadImage uploadImage, HttpContext httpContext, long versionInt,
            File imageFile) {
        ImageFileInfo entity = new ImageFileInfo();
        entity.setOwner(HttpContextUtil.getUserName(httpContext));
        entity.setCreateDate(System.currentTimeMillis());
        File imageFilePath = new File(DefaultEnvUtil.getAppLogDir());
        String imageFilePathString = imageFilePath.getPath();
        // Falls back to the plain path when canonicalisation fails. deleteImgFileInServer relies
        // on the stored path being a prefix of the canonical image path.
        try {
            imageFilePathString = imageFilePath.getCanonicalPath();
        } catch (IOException e) {
            LOGGER.error("obtain Image canonicalPath failed");
        }
        entity.setImageFilePath(imageFilePathString);
        entity.setName(uploadImage.getUploadName());
        // The image is removed from disk when validation or persisting fails, so no file remains
        // without a stored record.
        if (!validateShaAndImageClass(entity, uploadImage, versionInt, imageFile)) {
            deleteImgFileInServer(entity);
            LOGGER.error("valideAndUploadFile error.");
            return STATUS_ERROR;
        }
        if (!saveImageFileInfo(entity, httpContext)) {
            deleteImgFileInServer(entity);
            LOGGER.error("save ImageFileInfo error.");
            return STATUS_ERROR;
        }
        return STATUS_OK;
    }

    private void cleanInvalidSliceFiles(UploadImage uploadImage) {
        try {
            // The slice directory is keyed by uploadName here, while it was created and filled
            // under uploadPath. It is the same directory only when name and path are equal, which
            // uploadData requires. The canonical-path prefix check keeps the delete inside the app
            // temp dir.
            File dir = FileUtils
                    .getFile(String.format(SLICE_FILE_PATH, uploadImage.getUploadName(), uploadImage.getUploadTotal()));
            if (dir.exists() && dir.getCanonicalPath().startsWith(DefaultEnvUtil.getAppTmpDir())) {
                FileUtils.deleteDirectory(dir);
            }
        } catch (IOException e) {
            LOGGER.error("cleanInvalidSliceFiles error ");
        }
    }

    private void handFail(HttpContext httpContext, long versionInt) {
        Locale loc = ResourceUtil.getRequestLocale();
        String operName = ResourceUtil.getMessage("com.syberel.app.probe.probeImageMgr.uploadImage", loc);
        String sourceName = ResourceUtil.getMessage("com.syberel.app.probe.probeImageMgr.probeImageFile", loc);
        // -1 marks an atom image upload, which is logged under the atom image resource name.
        if (versionInt == -1) {
            sourceName = ResourceUtil.getMessage("com.syberel.app.probe.probeImageMgr.atomImageFile", loc);
        }
        OperLogUtils.writeLog(httpContext, false, operName, sourceName, operName);
    }


    @Override
    public void deleteGhost(Long[] ghoFileIds, HttpContext httpContext) {
        String nameStr = null;
        String url = STR_URL;
        String ghostJson = this.recordsFetcher.getAllRecords(STR_URL, null);
        if (ghostJson != null) {
            Page page = JsonUtil.fromJson(ghostJson, Page.class);
            List<Map<String, Object>> ghosts = SQMCastUtils.castObject(page.getCurPageViewList());
            StringBuffer name = new StringBuffer();
            Map<Long, String> ghostMap = new HashMap<>();
            for (Map<String, Object> ghost : ghosts) {
                long id = Long.parseLong(ghost.get(ID).toString());
                String ghostName = ghost.get("name").toString();
                ghostMap.put(id, ghostName);
            }
            // An id missing from the fetched list appends "null" to the log text. Leading commas
            // are stripped below, so ids 3,7 naming a and b give "a,b".
            for (long ghoFileId : ghoFileIds) {
                name.append(',').append(ghostMap.get(ghoFileId));
            }
            nameStr = name.toString().replaceFirst(",", "");
        } else {
            LOGGER.error("ghostJson is null.");
        }
        boolean isSuccessed = true;
        try {
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("ghoFileIds", ghoFileIds);
            RestSender.delete(STR_URL, param);
            LOGGER.info("deleteGhost success!");
        } catch (ServiceException e) {
            LOGGER.error("deleteGhost error", e);
            isSuccessed = false;
            // The return still runs the finally block, so a failed delete is logged with
            // isSuccessed false. The log is written on both paths.
            return;
        } finally {
            Locale loc = ResourceUtil.getRequestLocale();
            String operName = ResourceUtil.getMessage("com.syberel.app.probe.probeImageMgr.deleteImageFile", loc);
            String sourceName = ResourceUtil.getMessage(SOURCENAME1, loc);
            String imageFileName = ResourceUtil.getMessage(SOURCENAME2, loc);
            String detailMsg = operName + WRAP + imageFileName + COLON + nameStr;
            OperLogUtils.writeLog(httpContext, isSuccessed, operName, sourceName, detailMsg);
        }
    }

    @Override
    public String probeList(long ghoFileId, HttpContext httpContext) {
        try {
            // A non-admin without visible probes gets an empty string instead of a list.
            if (!filterByArea(httpContext)) {
                return "";
            }
            Map<String, Object> param = new HashMap<String, Object>();
            Page page = QueryUtils.getPage(httpContext);
            param.put(STR_PAGE, page);
            param.put(STR_GHOFILEID, ghoFileId);
            String proStr = RestSender.get(UPGRADE_PROBES_URL, param);
            LOGGER.info("get probeList success!");
            return proStr;
        } catch (ServiceException e) {
            LOGGER.error("probeList error", e);
            return STATUS_ERROR;
        }
    }

    /**
     * 按区域过滤
     *
     * @param context 上下文
     * @return true/false
     */
    private boolean filterByArea(HttpContext context) {
        boolean isAdmin = AreaFilter.isAdmin(context);
        String areaInfo = AreaFilter.getAreaInfo(context);
        // A non-admin passes only with area info that maps to at least one ExternalProbe. Admins
        // always pass.
        if (!isAdmin && (areaInfo == null)) {
            return false;
        }
        if (!isAdmin) {
            Collection<String> values = AreaFilter.getIdMap(areaInfo, "ExternalProbe").values();
            return values != null && !values.isEmpty();
        }
        return true;
    }

    @Override
    public void upgrade(long ghoFileId, Long[] idsStr, HttpContext httpContext) {
        boolean isSuccessed = true;
        Locale loc = ResourceUtil.getRequestLocale();
        String operName = ResourceUtil.getMessage("com.syberel.app.probe.probeImageMgr.upgradeProbe", loc);
        String sourceName = ResourceUtil.getMessage("com.syberel.app.probe.probeImageMgr.probe", loc);
        String actionName = ResourceUtil.getMessage("com.syberel.app.probe.probeImageMgr.upgrade", loc);
        String detailMsg = actionName + ":" + sourceName;
        boolean isAdmin = AreaFilter.isAdmin(httpContext);
        // Admins skip area validation. A non-admin who fails is logged as failed before the
        // exception, because the finally block below is never reached.
        if (!isAdmin && !valAreaWhenUp(idsStr, ghoFileId, httpContext)) {
            isSuccessed = false;
            OperLogUtils.writeLog(httpContext, isSuccessed, operName, sourceName, detailMsg);
            throw new SqmException("000", "valAreaWhenUp error.");
        }
        StringBuffer name = new StringBuffer();
        // Ids with no probe info are skipped in the log text but are still sent in the upgrade
        // request below.
        for (long id : idsStr) {
            ExternalProbe probe = ProbeAttachLog.getProInfo(id);
            if (probe == null) {
                LOGGER.error("probe is null:{}", id);
                continue;
            }
            name.append(',').append(probe.getName());
        }
        String nameStr = name.toString().replaceFirst(",", "");
        String probeName = ResourceUtil.getMessage(SOURCENAME3, loc);
        detailMsg = operName + WRAP + probeName + COLON + nameStr;

        try {
            Map<String, Object> param = new HashMap<String, Object>();
            param.put(STR_GHOFILEID, ghoFileId);
            param.put("idsStr", idsStr);
            param.put(STR_USERNAME, HttpContextUtil.getUserName(httpContext));
            RestSender.post("/rest/svc/sqm_probemgr/v1/upgrade/probes/section", param);
            LOGGER.info("upgradeProbes success!");
        } catch (ServiceException e) {
            LOGGER.error("upgradeProbes error", e);
            isSuccessed = false;
        } finally {
            // Upgrade is logged at RISK level with login address and user, whether the request
            // succeeded or not.
            OperLogUtils.writeLog(LogLevel.RISK,
                    new OperLogParams(
                            HttpContextUtil.getLoginAddress(httpContext),
                            HttpContextUtil.getUserName(httpContext),
                            operName,
                            sourceName,
                            detailMsg),
                    isSuccessed);
        }
    }

    private boolean valAreaWhenUp(Long[] idsStr, long ghoFileId, HttpContext httpContext) {
        if (idsStr == null || idsStr.length == 0) {
            LOGGER.error("valAreaWhenUp error idsStr is null");
            return false;
        }
        //设置探针列表分页参数
        httpContext.getHttpServletRequest().setAttribute("curPageIndex", 1);
        httpContext.getHttpServletRequest().setAttribute("recNumPerPage", 1);
        Page page = new Page();
        page.setCurPageIndex(1);
        page.setRecNumPerPage(THOUSAND);
        //如果是集团用户过滤探针
        try {
            if (!filterByArea(httpContext)) {
                return false;
            }
            Map<String, Object> param = new HashMap<String, Object>();
            param.put(STR_PAGE, page);
            param.put(STR_GHOFILEID, ghoFileId);
            page = RestSender
                    .get("/rest/svc/sqm_probemgr/v1/upgrade", param, Page.class);
        } catch (ServiceException e) {
            LOGGER.error("probeList error when validateArea", e);
            return false;
        }
        List<Map<String, String>> list = SQMCastUtils.castObject(page.getCurPageViewList());
        List<Long> dbIdList = new ArrayList<>(list.size());
        for (Map<String, String> map : list) {
            dbIdList.add(Long.valueOf(String.valueOf(map.get(ID))));
        }
        // Every requested id must appear among the probes the server lists for this image. Only
        // one page of up to 1000 rows is fetched, so an id beyond the first 1000 fails the check.
        return dbIdList.containsAll(new ArrayList<>(Arrays.asList(idsStr)));
    }

    private boolean valAreaWhenBack(Long[] idsStr, HttpContext httpContext) {
        if (idsStr == null || idsStr.length == 0) {
            LOGGER.error("valAreaWhenBack error, idsStr is null!");
            return false;
        }
        Page page = QueryUtils.getPage(httpContext);
        //如果是集团用户过滤探针
        try {
            if (!filterByArea(httpContext)) {
                return false;
            }
            Map<String, Object> param = new HashMap<String, Object>();
            param.put(STR_PAGE, page);
            page = RestSender
                    .get(ROLL_BACK_URL, param, Page.class);
        } catch (ServiceException e) {
            LOGGER.error("rebackProbeList error", e);
            return false;
        }
        List<Map<String, String>> list = SQMCastUtils.castObject(page.getCurPageViewList());
        List<Long> dbIdList = new ArrayList<>(list.size());
        for (Map<String, String> map : list) {
            dbIdList.add(Long.valueOf(String.valueOf(map.get(ID))));
        }
        // Uses the caller's current paging, so only ids visible on that page pass. An id on
        // another page makes the rollback fail validation.
        return dbIdList.containsAll(new ArrayList<>(Arrays.asList(idsStr)));
    }

    @Override
    public void upgradeAllProbes(long ghoFileId, HttpContext httpContext) {
        String nameStr = null;
        String url = UPGRADE_PROBES_URL;
        Map<String, String> para = new HashMap<>();
        para.put(STR_GHOFILEID, String.valueOf(ghoFileId));
        // Probe names are collected before the upgrade call, so the log lists the probes as they
        // were before it.
        String ghostJson = this.recordsFetcher.getAllRecords(UPGRADE_PROBES_URL, para);
        if (ghostJson != null) {
            Page page = JsonUtil.fromJson(ghostJson, Page.class);
            List<Map<String, Object>> probes = SQMCastUtils.castObject(page.getCurPageViewList());
            StringBuffer name = new StringBuffer();
            for (Map<String, Object> probe : probes) {
                String probeName = probe.get("name").toString();
                name.append(',').append(probeName);
            }
            nameStr = name.toString().replaceFirst(",", "");
        } else {
            LOGGER.error("ghostJson is null.");
        }
        boolean isSuccessed = true;
        try {
            Map<String, Object> param = new HashMap<String, Object>();
            param.put(STR_GHOFILEID, ghoFileId);
            param.put(STR_USERNAME, HttpContextUtil.getUserName(httpContext));
            RestSender.post(UPGRADE_PROBES_URL, param);
            LOGGER.info("upgradeAllProbes success!");
        } catch (ServiceException e) {
            LOGGER.error("upgradeAllProbes error", e);
            isSuccessed = false;
            return;
        } finally {
            Locale loc = ResourceUtil.getRequestLocale();
            String operName = ResourceUtil.getMessage("com.syberel.app.probe.probeImageMgr.upgradeAllProbeOnline", loc);
            String sourceName = ResourceUtil.getMessage("com.syberel.app.probe.probeImageMgr.allProbeOnline", loc);
            String probeName = ResourceUtil.getMessage(SOURCENAME3, loc);
            String detailMsg = operName + WRAP + probeName + COLON + nameStr;
            OperLogUtils.writeLog(LogLevel.RISK,
                    new OperLogParams(
                            HttpContextUtil.getLoginAddress(httpContext),
                            HttpContextUtil.getUserName(httpContext),
                            operName,
                            sourceName,
                            detailMsg),
                    isSuccessed);
        }
    }

    @Override
    public String rebackProbeList(HttpContext httpContext) {
        try {
            if (!filterByArea(httpContext)) {
                return "";
            }
            Map<String, Object> param = new HashMap<String, Object>();
            Page page = QueryUtils.getPage(httpContext);
            param.put(STR_PAGE, page);
            String rebProStr = RestSender.get(ROLL_BACK_URL, param);
            LOGGER.info("get rebackProbeList success!");
            return rebProStr;
        } catch (ServiceException e) {
            LOGGER.error("rebackProbeList error", e);
            return STATUS_ERROR;
        }
    }

    @Override
    public void rebackProbe(Long[] idsStr, HttpContext httpContext) {
        Locale loc = ResourceUtil.getRequestLocale();
        String operName = ResourceUtil.getMessage("com.syberel.app.probe.probeImageMgr.rebackProbe", loc);
        String sourceName = ResourceUtil.getMessage("com.syberel.app.probe.probeImageMgr.probe", loc);
        String actionName = ResourceUtil.getMessage("com.syberel.app.probe.probeImageMgr.reback", loc);
        String detailMsg = actionName + ":" + sourceName;
        boolean isSuccessed = true;
        boolean isAdmin = AreaFilter.isAdmin(httpContext);
        if (!isAdmin && !valAreaWhenBack(idsStr, httpContext)) {
            isSuccessed = false;
            OperLogUtils.writeLog(httpContext, isSuccessed, operName, sourceName, detailMsg);
            throw new SqmException("000", "valAreaWhenBack error.");
        }
        StringBuffer name = new StringBuffer();
        for (long id : idsStr) {
            ExternalProbe probe = ProbeAttachLog.getProInfo(id);
            if (probe == null) {
                LOGGER.error("probe is null:{}", id);
                continue;
            }
            name.append(',').append(probe.getName());
        }
        String nameStr = name.toString().replaceFirst(COMMA, "");
        String probeName = ResourceUtil.getMessage(SOURCENAME3, loc);
        detailMsg = operName + WRAP + probeName + COLON + nameStr;

        try {
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("idsStr", idsStr);
            param.put(STR_USERNAME, HttpContextUtil.getUserName(httpContext));
            RestSender.post(ROLL_BACK_URL, param);
            LOGGER.info("rebackProbe success!");
        } catch (ServiceException e) {
            LOGGER.error("rebackProbe error.", e);
            isSuccessed = false;
            return;
        } finally {
            OperLogUtils.writeLog(LogLevel.RISK,
                    new OperLogParams(
                            HttpContextUtil.getLoginAddress(httpContext),
                            HttpContextUtil.getUserName(httpContext),
                            operName,
                            sourceName,
                            detailMsg),
                    isSuccessed);
        }
    }

    // 保存镜像升级文件
    private boolean saveImageFileInfo(ImageFileInfo entity, HttpContext httpContext) {
        Map<String, Object> paraPost = new HashMap<String, Object>();
        paraPost.put("entity", entity);
        boolean isSuccessed = true;
        try {
            RestSender.post(STR_URL, paraPost);
            LOGGER.error("saveImageFileInfo success!");
        } catch (ServiceException e) {
            isSuccessed = false;
            LOGGER.error("saveImageFileInfo error", e);
        } finally {
            Locale loc = ResourceUtil.getRequestLocale();
            String operName = ResourceUtil.getMessage("com.syberel.app.probe.probeImageMgr.uploadImage", loc);
            String sourceName = ResourceUtil.getMessage(SOURCENAME1, loc);
            String imageFileName = ResourceUtil.getMessage(SOURCENAME2, loc);
            String detailMsg = operName + WRAP + imageFileName + COLON + entity.getName();
            // Without an HTTP context the entry is logged at MINOR with an empty address and the
            // FTP user as operator.
            if (httpContext != null) {
                OperLogUtils.writeLog(httpContext, isSuccessed, operName, sourceName, detailMsg);
            } else {
                OperLogUtils.writeLog(LogLevel.MINOR,
                        new OperLogParams(
                                "",
                                getFtpUser(),
                                operName,
                                sourceName,
                                detailMsg),
                        isSuccessed);
            }
        }
        return isSuccessed;
    }

    private Optional<UploadImage> parseUploadRequest(ServletFileUpload handler, HttpServletRequest request) {
        UploadImage uploadImage = new UploadImage();
        try {
            List<FileItem> items = (List<FileItem>) handler.parseRequest(request);
            Optional.ofNullable(items)
                    .ifPresent(fileItems -> fileItems.stream().forEach(item -> parseFileItem(uploadImage, item)));
        } catch (FileUploadException | SqmException e) {
            LOGGER.error("Upload", e.fillInStackTrace());
            return Optional.empty();
        }
        return Optional.ofNullable(uploadImage);
    }

    private void parseFileItem(UploadImage uploadImage, FileItem item) {
        String paramName = item.getFieldName();
        try {
            switch (paramName) {
                case UPLOAD_TYPE:
                    // Upper-cased, so "type_data" selects TYPE_DATA.
                    uploadImage.setUploadType(UploadStage.valueOf(item.getString(CHAR_UTF8).toUpperCase(Locale.ENGLISH)));
                    break;
                case UPLOAD_NAME:
                    String fileName = item.getString(CHAR_UTF8);
                    // matches() needs the whole value to be word characters followed by .cc or
                    // .sha, for example img01.cc. Failing values throw SqmException, which
                    // parseUploadRequest turns into an empty result.
                    if (!fileName.matches(REGEX_NAME)) {
                        throw new SqmException("validate name error, please check.");
                    }
                    uploadImage.setUploadName(fileName.toLowerCase(Locale.ENGLISH));
                    break;
                case UPLOAD_PATH:
                    String filePath = item.getString(CHAR_UTF8);
                    if (!filePath.matches(REGEX_NAME)) {
                        throw new SqmException("validate path error, please check.");
                    }
                    uploadImage.setUploadPath(filePath.toLowerCase(Locale.ENGLISH));
                    break;
                case UPLOAD_TOTAL:
                    int uploadTotal = Integer.parseInt(item.getString(CHAR_UTF8));
                    uploadImage.setUploadTotal(uploadTotal);
                    break;
                case UPLOAD_INDEX:
                    uploadImage.setUploadIndex(Integer.parseInt(item.getString(CHAR_UTF8)));
                    break;
                case UPLOAD:
                    if (!("application/octet-stream".equals(item.getContentType()))) {
                        throw new SqmException("validate contentType error, please check" + item.getContentType());
                    }
                    // A data part must be named blob or follow the image-name pattern. Its name
                    // also becomes the prefix of the slice file.
                    if (!"blob".equals(item.getName()) && !item.getName().matches(REGEX_NAME)) {
                        throw new SqmException("validate path error, please check" + item.getName());
                    }
                    uploadImage.setFile(item);
                    break;
                default:
                    // Any unknown form field rejects the whole request.
                    throw new SqmException("invalid params" + paramName);
            }
        } catch (UnsupportedEncodingException e) {
            LOGGER.error("Upload", e.fillInStackTrace());
        }
    }

    private boolean validateRequest(HttpServletRequest request) {
        if (request == null) {
            return false;
        }
        if (!ServletFileUpload.isMultipartContent(request)) {
            UploadInfoVo vo = new UploadInfoVo();
            vo.setUploadRes(STR_FALSE);
            request.getSession().setAttribute("uploadInfo", vo);
            return false;
        }
        return true;
    }

    private boolean validateShaAndImageClass(ImageFileInfo entity, UploadImage uploadImage, long versionInt,
            File imageFile) {
        FileItem item = uploadImage.getFile();
        if (UploadImageFileUtil.simpleCheckUploadFiles(item) &&
                UploadImageFileUtil.simpleCheckUploadFiles(imageFile)) {
            String itemName = UploadImageFileUtil.getName(uploadImage.getFile());
            if (StringUtils.isEmpty(itemName)) {
                LOGGER.error("file name is null");
                return false;
            }
            itemName = itemName.replaceAll("/", "");
            if (!itemName.matches(REGEX_NAME)) {
                LOGGER.error("file name {} not right", itemName);
                return false;
            }
            //检查文件名字中标记的版本类型
            UpdateFileVersion version = UploadImageFileUtil.checkFileVersionByName(imageFile);
            if (version == null) {
                return false;
            }
            return validVersionInt(versionInt, version) &&
                    validSha(entity, uploadImage, imageFile, version);
        } else {
            LOGGER.error("simpleCheckUploadFiles fail.");
            return false;
        }
    }

    private boolean validVersionInt(long versionInt, UpdateFileVersion version) {
        // -1 marks an atom image, and the file's own version must then also be -1. For 0 the file
        // must not be -1. Any other versionInt accepts every file version.
        if (versionInt == -1 && version.getVersion() != -1) {
            LOGGER.error(ERROR_MSG);
            return false;
        }
        if (versionInt == 0 && version.getVersion() == -1) {
            LOGGER.error(ERROR_MSG);
            return false;
        }
        return true;
    }

    private boolean validSha(ImageFileInfo entity, UploadImage uploadImage, File imageFile, UpdateFileVersion version) {
        //从全量镜像文件中获取摘要
        String sha256CodeFromImg = "";
        String finalImagePath = DefaultEnvUtil.getAppLogDir() + File.separator + uploadImage.getUploadName();
        try (InputStream inputStream = FileUtils
                .openInputStream(FileUtils.getFile(finalImagePath))) {
            sha256CodeFromImg = DigestUtils.sha256Hex(inputStream);
        } catch (IOException e) {
            LOGGER.error("get md5Code from imageFile fail.");
        }
        // If reading the image failed, the digest stays empty rather than "-1". The mismatch check
        // below still rejects it, because an empty file digest has already returned false.
        if (STATUS_ERROR.equals(sha256CodeFromImg)) {
            LOGGER.error("sha256CodeFromImg = -1.");
            return false;
        }
        //从文件中获取摘要
        String sha256CodeFromFile = "";
        // The digest comes from the uploaded part that carried this merge request, compared with
        // the digest of the merged image on disk.
        sha256CodeFromFile = UploadImageFileUtil.getSha256File(uploadImage.getFile());
        if (StringUtils.isEmpty(sha256CodeFromFile)) {
            return false;
        }
        // Drops everything from the first space onward, so a sha256sum-style line "<hex>  img.cc"
        // leaves just "<hex>". The comparison below is case-sensitive, and sha256Hex yields
        // lower-case hex, so the digest in the file must be lower case.
        sha256CodeFromFile = sha256CodeFromFile.replaceAll(" .*", "");
        LOGGER.error("old sha256CodeFromFile {}, new sha256CodeFromImg {}", sha256CodeFromFile, sha256CodeFromImg);

        //比较两个摘要是否一致
        if (!sha256CodeFromFile.equals(sha256CodeFromImg)) {
            LOGGER.error("The sha that from File is differ from imageFile.");
            return false;
        }
        //如果上面都验证正确，则填充镜像信息
        entity.setImageVersionMD5(sha256CodeFromFile);
        UploadImageFileUtil.fillUploadImageInfoEntity(imageFile, entity, version);
        return true;
    }

    private void deleteImgFileInServer(ImageFileInfo imageFileInfo) {
        String imageFilePath = imageFileInfo.getImageFilePath();
        String filePath = imageFilePath + File.separatorChar + imageFileInfo.getName();
        File ghoFile = new File(filePath);
        try {
            // Deletes only when the resolved file stays under the stored directory and the name
            // matches the image pattern. A name containing separators or ".." never matches
            // \w+\.(cc|sha).
            if (ghoFile.getCanonicalPath().startsWith(imageFilePath)
                    && imageFileInfo.getName().matches(REGEX_NAME) && ghoFile.exists()) {
                LOGGER.warn("delete GhostFile:{},result is {}.", ghoFile.getName(), ghoFile.delete());
            } else {
                LOGGER.error("deleteImgFileInServer fail, validate filePath error.");
            }
        } catch (IOException e) {
            LOGGER.error("deleteImgFileInServer fail, IOException");
        }
    }

    private String getFtpUser() {
        // Returns the cached value when set; otherwise it asks the server on each call and gives
        // "" if that fails.
        if (Optional.ofNullable(ProbeUpgradeService.ftpUser).isPresent()) {
            return ProbeUpgradeService.ftpUser;
        }
        try {
            //获取FTP用户
            return RestSender.get("/rest/svc/sqm_probemgr/v1/upgrade/ftpuser",
                    null);
        } catch (ServiceException e) {
            LOGGER.error("get ftp user error", e);
            return "";
        }
    }

    public void cleanExpiredFiles() {
        File dir = new File(DefaultEnvUtil.getAppTmpDir());
        if (!dir.exists()) {
            LOGGER.warn("dir is not exists.");
            return;
        }
        File[] subFiles = dir.listFiles();
        if (subFiles == null || subFiles.length == 0) {
            LOGGER.warn("dir is empty.");
            return;
        }
        for (File subFile : subFiles) {
            if (subFile.isFile()) {
                // Top-level .pid files are kept. Any other file older than 300000 ms (5 minutes)
                // is deleted.
                if (!subFile.getName().endsWith(".pid") && System.currentTimeMillis() - subFile
                        .lastModified() > EXPIRE_MILLIS) {
                    boolean isSuccess = subFile.delete();
                    LOGGER.warn("expired file deleted({}) {})", subFile.getName(), isSuccess);
                }
            } else {
                // The filter deletes expired children as a side effect and always returns false,
                // so nothing is collected. The directory itself is deleted after them, which
                // succeeds only once it is empty.
                subFile.listFiles(file -> {
                    if (System.currentTimeMillis() - file.lastModified() > EXPIRE_MILLIS) {
                        boolean isSuccess = file.delete();
                        LOGGER.warn("[cleanExpiredFiles]delete expired file({}) {})", file.getName(), isSuccess);
                    }
                    return false;
                });
                if (System.currentTimeMillis() - subFile.lastModified() > EXPIRE_MILLIS) {
                    boolean isSuccess = subFile.delete();
                    LOGGER.warn("[cleanExpiredFiles]delete expired file({}) {})", subFile.getName(), isSuccess);
                }
            }

        }
    }

    private void isDeleted(boolean isDeleted) {
        if (isDeleted) {
            return;
        }
        LOGGER.error("imageFile delete failed");
    }

    private enum UploadStage {
        TYPE_INIT,
        TYPE_DATA,
        TYPE_MERGE,
        TYPE_FAILED
    }

    private static class UploadImage {
        private UploadStage uploadType = UploadStage.TYPE_INIT;

        private String uploadName;

        private String uploadPath;

        private int uploadTotal;

        private int uploadIndex;

        @JsonIgnore
        private FileItem file;

        public FileItem getFile() {
            return file;
        }

        public void setFile(FileItem file) {
            this.file = file;
        }

        public UploadStage getUploadType() {
            return uploadType;
        }

        public void setUploadType(UploadStage uploadType) {
            this.uploadType = uploadType;
        }

        public String getUploadName() {
            return uploadName;
        }

        public void setUploadName(String uploadName) {
            this.uploadName = uploadName;
        }

        public String getUploadPath() {
            return uploadPath;
        }

        public void setUploadPath(String uploadPath) {
            this.uploadPath = uploadPath;
        }

        public int getUploadTotal() {
            return uploadTotal;
        }

        public void setUploadTotal(int uploadTotal) {
            // Accepts 0..200 inclusive and throws SqmException otherwise. Because it throws while
            // parsing, an out-of-range value makes parseUploadRequest return empty.
            if (uploadTotal <= MAX_TOTAL_NUM && uploadTotal >= 0) {
                this.uploadTotal = uploadTotal;
            } else {
                throw new SqmException("uploadTotal must less then 400. pls check.");
            }
        }

        public int getUploadIndex() {
            return uploadIndex;
        }

        public void setUploadIndex(int uploadIndex) {
            if (uploadIndex <= MAX_TOTAL_NUM && uploadIndex >= 0) {
                this.uploadIndex = uploadIndex;
            } else {
                throw new SqmException("uploadIndex must less then 400. pls check.");
            }
        }
    }
}
