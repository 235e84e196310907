/*
 * Supports probe NTP clock operations: it validates a clock request and its target probe, copies
 * request values onto TimeZoneInfo and ProbeNTPInfo objects, and extracts an offset such as
 * GMT+08:00:00 from a time zone string. validate runs the view-object checks first, then the probe
 * checks (supported class, minimum software version, online status). For updates it also requires
 * the existing NTP record and rejects a server IP already used by another record of the same
 * probe. Lookups go through REST calls to the probe manager service, and failed calls are logged
 * and turned into null or false instead of being thrown.
 */
package com.syberel.app.probemgr.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.sqm.common.EnumAsyncOperStatus;
import com.huawei.sqm.common.EnumDSTMode;
import com.huawei.sqm.common.Page;
import com.huawei.sqm.probe.mgmt.EnumProbeClass;
import com.huawei.sqm.probe.mgmt.EnumProbeRunStatus;
import com.huawei.sqm.probe.mgmt.ExternalProbe;
import com.huawei.sqm.probe.mgmt.TimeZoneInfo;
import com.huawei.sqm.uiframework.validate.UIErrors;
import com.huawei.sqm.util.SQMCastUtils;
import com.huawei.sqm.util.SqmSecurityUtils;
import com.syberel.app.probemgr.vo.ProbeNTPClockVO;
import com.syberel.cbb.common.api.RestSender;
import com.syberel.cbb.probe.model.EnumNTPSynStatus;
import com.syberel.cbb.probe.model.EnumNtpOper;
import com.syberel.cbb.probe.model.ProbeNTPInfo;

import java.text.Normalizer;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// CHECKSTYLE:OFF
public final class ProbeNTPUtil {
    private static final int NUM_1000 = 1000;

    private static final String EXCEPTIONID_SQM_VALIDATE = "SQM_VALIDATE_ERROR";

    private static final Logger LOGGER = LoggerFactory.getLogger(ProbeNTPUtil.class);

    private ProbeNTPUtil() {
        super();
    }


    /**
     * Returns the first match of word characters, an HTML-encoded plus, then three colon-separated
     * numbers, with the plus decoded. For example, "(GMT&#43;08:00:00) Beijing" gives
     * "GMT+08:00:00". If nothing matches, the input is returned unchanged and not normalized.
     */
    public static String getTimeZone(String timeZone) {
        Pattern pattern = Pattern.compile("[\\w]+(&#43;)[\\d]+[:][\\d]+[:][\\d]+", Pattern.DOTALL);
        // 规范化
        String normalized = Normalizer.normalize(timeZone, Normalizer.Form.NFKC);
        Matcher m = pattern.matcher(normalized);


        while (m.find()) {
            if (!m.group().equals("")) {
                return m.group().replace("&#43;", "+");
            }
        }

        return timeZone;
    }

    public static void validate(ProbeNTPClockVO clockVO, ExternalProbe probe, boolean isAdd) throws ServiceException {
        validateVo(clockVO);
        validateProbe(probe);

        // The record-exists and duplicate-IP checks run only for updates; an add passes after the
        // VO and probe checks alone.
        if (!isAdd) {
            ProbeNTPInfo existedNtpInfo = getProbeNTPInfoById(clockVO.getNtpId());
            if (null == existedNtpInfo) {
                LOGGER.error("[ProbeNTPClock] ntpId[{}] not existed", clockVO.getNtpId());
                throw new ServiceException(EXCEPTIONID_SQM_VALIDATE, "probe.ntp.clock.validate.probentp.notexisted");
            }

            // The record's own id is passed so that keeping the same server IP on the record being
            // edited is not counted as a duplicate.
            if (isNtpServerIPExisted(clockVO.getNtpServerIp(), probe.getId(), existedNtpInfo.getId())) {
                LOGGER.error("[ProbeNTP] ntpServer[{}] has existed in probeId[{}] ", clockVO.getNtpServerIp(),
                        probe.getId());
                throw new ServiceException(EXCEPTIONID_SQM_VALIDATE,
                        "probe.ntp.clock.validate.ntpserver.alreadyExisted");
            }
        }
    }

    /**
     * Returns true only when a record of this probe has the same server IP and a different id. For
     * example, editing record 5 with server X returns false when only record 5 holds X, and true
     * when record 7 also holds X. It reads one page requested with pageNum 1000. It returns false
     * on an empty result or a failed call, so the duplicate check passes when the service cannot
     * be reached.
     */
    private static boolean isNtpServerIPExisted(String newServerIP, long externalProbeId, long ntpId) {
        Page page = new Page();
        page.setPageNum(NUM_1000);
        page.getQryParaMap().put("externalProbeId",String.valueOf(externalProbeId));
        Map<String, Object> param = new HashMap<>();
        param.put("page", page);
        try {
            page = RestSender.get("/rest/svc/sqm_probemgr/v1/probemgr/ntpclockInfo", param, Page.class);
            if (null != page && !CollectionUtils.isEmpty(page.getCurPageViewList())) {
                List<Map<String, Object>> list = SQMCastUtils.castObject(page.getCurPageViewList());
                for (Map<String, Object> result : list) {
                    if (newServerIP.equals(result.get("serverIp").toString())
                            && ntpId != Long.parseLong(result.get("id").toString())) {
                        return true;
                    }
                }
                return false;
            } else {
                return false;
            }
        } catch (ServiceException e) {
            LOGGER.error("[ProbeNTPClock] queryProbeNtpClockInfo fail");
            return false;
        }
    }

    private static void validateVo(ProbeNTPClockVO clockVO) throws ServiceException {
        UIErrors uiErrors = new UIErrors();
        clockVO.validate(uiErrors);
        if (!CollectionUtils.isEmpty(uiErrors.getFieldErrors())) {
            for (UIErrors.FieldError fieldError : uiErrors.getFieldErrors()) {
                LOGGER.error("[ProbeNTP] validate error.field[{}],errorCode[{}],errorArgs[{}]", fieldError.getField(),
                        fieldError.getErrorCode(), fieldError.getErrorArgs());
            }
            // Every field error is logged, but only the first error's code goes into the
            // exception.
            String errorCode = uiErrors.getFieldErrors().get(0).getErrorCode();
            throw new ServiceException(EXCEPTIONID_SQM_VALIDATE, errorCode);
        }

        LOGGER.info("[ProbeNTP] pass the validate");
    }

    private static void validateProbe(ExternalProbe probe) throws ServiceException {
        if (null == probe) {
            LOGGER.error("[ProbeNTPClock] probeId is not existed");
            throw new ServiceException(EXCEPTIONID_SQM_VALIDATE, "probe.ntp.clock.validate.probe.notexisted");
        } else {
            // 检查探针类型、软件版本和在线状态
            checkProbeInfoBeforeOperNtp(probe);
        }
    }

    public static ProbeNTPInfo getProbeNTPInfoById(long id) {
        try {
            Map<String, Object> param = new HashMap<>();
            param.put("ntpInfoId", id);
            return RestSender.get("/rest/svc/sqm_probemgr/v1/probemgr/ntpInfo", param, ProbeNTPInfo.class);
        } catch (ServiceException e) {
            LOGGER.error("getList", e);
        }
        return null;
    }

    /**
     * 开启sntp服务和设置sntp服务的时间源前检查
     *
     * @param probe
     * @throws ServiceException
     */
    private static void checkProbeInfoBeforeOperNtp(ExternalProbe probe) throws ServiceException {
        EnumProbeClass probeClass = probe.getProbeClass();

        EnumSet<EnumProbeClass> enumProbeClasses = EnumSet.of(EnumProbeClass.NEU100, EnumProbeClass.NEU200,
                EnumProbeClass.NEU2000, EnumProbeClass.NEU20, EnumProbeClass.RAU2000,
                EnumProbeClass.NEU20S, EnumProbeClass.NEU8000);
        // Seven probe classes are accepted; any other class stops the NTP operation with a
        // validation error.
        if (!enumProbeClasses.contains(probeClass)) {
            LOGGER.error("[ProbeNTP] probeClass is not Support.probeClass[{}]", probeClass.toString());
            throw new ServiceException(EXCEPTIONID_SQM_VALIDATE, "system.probe.saveNtp.probe.class.error");
        }
        // The version is read as the three characters after the last 'R' and the two after the
        // first 'C', both parsed as integers, so it must follow that layout or parsing throws. For
        // "V100R005C10", rVer is "005", giving 5, and cVer is "10", giving 10.
        String softwareVersion = probe.getVersion();
        int rIndex = softwareVersion.lastIndexOf('R');
        String rVer = softwareVersion.substring(rIndex + 1, rIndex + 4);
        int rVerInt = Integer.parseInt(rVer);

        int cIndex = softwareVersion.indexOf('C');
        String cVer = softwareVersion.substring(cIndex + 1, cIndex + 3);
        int cVerInt = Integer.parseInt(cVer);

        // A version is refused only when both parts are low: R004C00 fails, while R004C01 and
        // R005C00 pass.
        if (rVerInt < 5 && cVerInt < 1) {
            LOGGER.error("[ProbeNTP] probe softwareVersion is not Support.softwareVersion[{}]", softwareVersion);
            throw new ServiceException(EXCEPTIONID_SQM_VALIDATE, "system.probe.saveNtp.probe.softwareVersion");
        }

        // compareTo equals zero only for ON_LINE itself, so any other run status is rejected.
        if (EnumProbeRunStatus.ON_LINE.compareTo(probe.getRunStatus()) != 0) {
            LOGGER.error("[ProbeNTP] probe is not online.probeStatus[{}]", probe.getRunStatus().toString());
            throw new ServiceException(EXCEPTIONID_SQM_VALIDATE, "system.probe.saveNtp.probe.runStatus");
        }
    }

    /**
     * Returns true whenever the time zone is enabled, since both DST branches set the flag. It
     * returns false otherwise and leaves tz untouched; the probe id is copied only on the enabled
     * path.
     */
    public static boolean fillTimeZoneInfo(ProbeNTPClockVO clockVO, TimeZoneInfo tz) {
        if (clockVO.isTimeZoneEnable()) {
            fillTimeZone(clockVO, tz);
            boolean changeFlag = false;
            if (clockVO.isDstEnable()) {
                changeFlag = true;
                fillDstInfo(clockVO, tz);
            } else {
                changeFlag = true;
                clearDstInfo(tz);
            }
            tz.setExternalProbeId(clockVO.getExternalProbeId());
            return changeFlag;
        }
        return false;
    }

    private static void fillTimeZone(ProbeNTPClockVO clockVO, TimeZoneInfo tz) {
        tz.setTimeZoneName(clockVO.getTimeZoneName());
        tz.setTimeZoneOffset(clockVO.getTransTimeZoneOffset());
    }

    private static void fillDstInfo(ProbeNTPClockVO clockVO, TimeZoneInfo tz) {
        tz.setIfUseDST(true);
        tz.setRepeatMode(clockVO.getDstModel());
        // All three DST values are copied only when the start time is non-null; otherwise the
        // earlier begin, end and adjust values on tz stay as they were.
        if (clockVO.getStartDstTime() != null) {
            tz.setBeginDstDate(clockVO.getTransStartDstTime());
        }
        if (clockVO.getStartDstTime() != null) {
            tz.setEndDstDate(clockVO.getTransEndDstTime());
        }
        if (clockVO.getStartDstTime() != null) {
            tz.setAdjustDstTime(clockVO.getAdjustDstTime());
        }
    }

    /**
     * Turning DST off resets the mode to ONCE and blanks the dates and the adjustment, so no stale
     * schedule remains on tz.
     */
    private static void clearDstInfo(TimeZoneInfo tz) {
        tz.setIfUseDST(false);
        tz.setRepeatMode(EnumDSTMode.ONCE);
        tz.setBeginDstDate("");
        tz.setEndDstDate("");
        tz.setAdjustDstTime("");
    }

    public static void fillInfoFromVO(ExternalProbe probe, ProbeNTPClockVO clockVO, ProbeNTPInfo ntpInfo) {
        ntpInfo.setServerIp(clockVO.getNtpServerIp());
        ntpInfo.setId(clockVO.getNtpId());
        // An empty version leaves ntpVersion on ntpInfo as it was; a non-numeric one makes
        // Integer.valueOf throw NumberFormatException.
        if (!StringUtils.isEmpty(clockVO.getNtpServerVersion())) {
            ntpInfo.setNtpVersion(Integer.valueOf(clockVO.getNtpServerVersion()));
        }

        // Authentication is all or nothing: a key id brings the encrypted password and the parsed
        // auth type with it, and without one all three fields are cleared to null.
        if (!StringUtils.isEmpty(clockVO.getNtpServerKeyID())) {
            ntpInfo.setNtpKeyId(Long.valueOf(clockVO.getNtpServerKeyID()));
            ntpInfo.setNtpPassword(SqmSecurityUtils.encryptWithNoException(clockVO.getNtpPassword()));
            ntpInfo.setNtpAuthType(Integer.valueOf(clockVO.getNtpAuthType()));
        } else {
            ntpInfo.setNtpKeyId(null);
            ntpInfo.setNtpPassword(null);
            ntpInfo.setNtpAuthType(null);
        }
        // The sync, operation and async statuses are reset to NA, CREATE and NORMAL on every call,
        // whatever id was copied from the VO.
        ntpInfo.setSynStatus(EnumNTPSynStatus.NA);
        ntpInfo.setOper(EnumNtpOper.CREATE);
        ntpInfo.setOperateStatus(EnumAsyncOperStatus.NORMAL);
        ntpInfo.setExternalProbeId(probe.getId());
    }
}

// CHECKSTYLE:ON
