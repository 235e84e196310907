/*
 * Writes audit entries for adding, editing and deleting a probe's NTP server and for time zone
 * changes. Every entry goes through OperLogUtils.log, with message keys as the operation name,
 * source and detail, followed by the values that fill in the detail. Each method builds
 * OperLogParams from the login address and user name in the request context. When the probe or the
 * NTP data is null, the entry falls back to the generic failure detail with no values. The class
 * has only static methods and a private constructor.
 */
package com.syberel.app.probemgr.logger;

import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.sys.util.i18n.ResourceUtil;
import com.huawei.sqm.common.EnumDSTMode;
import com.huawei.sqm.probe.mgmt.ExternalProbe;
import com.huawei.sqm.uiframework.OperLogParams;
import com.huawei.sqm.uiframework.OperLogUtils;
import com.syberel.app.probemgr.vo.ProbeNTPClockVO;
import com.syberel.cbb.probe.model.ProbeNTPInfo;
import com.utraffic.cbb.common.util.HttpContextUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * <br>
 * 该类提供了探针NTP日志记录能力，相应的工作全部交给了平台的OperLogUtils类处理
 * NTP日志的操作结果，会记录在审计中，便于后续进行问题的追溯
 *
 */
public final class ProbeNTPLogger {
    /**
     * 【source】 探针NTP配置日志描述
     */
    private static final String USERLOG_SOURCENAME = "sqm.probemgr.ntp.config";
    /**
     * 【增加NTP信息】 操作项 - 国际化标识
     */
    private static final String USERLOG_OPERNAME_ADDNTP = "sqm.probemgr.ntp.addntp";
    /**
     * 【增加NTP信息】 详细描述 - 国际化标识
     */
    private static final String USERLOG_DETAIL_ADDNTP = "sqm.probemgr.ntp.addntp.detail";
    /**
     * 【更新NTP信息】 操作项 - 国际化标识
     */
    private static final String USERLOG_OPERNAME_EDITNTP = "sqm.probemgr.ntp.editntp";
    /**
     * 【更新NTP信息】 详细描述 - 国际化标识
     */
    private static final String USERLOG_DETAIL_EDITNTP = "sqm.probemgr.ntp.editntp.detail";
    /**
     * 【修改探针时区信息】 操作项 - 国际化标识
     */
    private static final String USERLOG_OPERNAME_EDITTIMEZONE = "sqm.probemgr.timezone.editntp";
    /**
     * 【修改探针时区信息】 详细描述 - 国际化标识
     */
    private static final String USERLOG_DETAIL_EDITTIMEZONE = "sqm.probemgr.timezone.editntp.detail";
    /**
     * 【单次】 夏令时模式, 用于展示
     */
    private static final String SUMMER_TIME_MODE_SINGLE = "sqm.probemgr.timezone.summertimemode.single";
    /**
     * 【重复】 夏令时模式, 用于展示
     */
    private static final String SUMMER_TIME_MODE_REPEAT = "sqm.probemgr.timezone.summertimemode.repeate";
    /**
     * 【删除NTP信息】 操作项 - 国际化标识
     */
    private static final String USERLOG_OPERNAME_DELNTP = "sqm.probemgr.ntp.delntp";
    /**
     * 【删除NTP信息】 详细描述 - 国际化标识
     */
    private static final String USERLOG_DETAIL_DELNTP = "sqm.probemgr.ntp.delntp.detail";
    /**
     * 【错误日志】 详细描述 - 国际化标识
     */
    private static final String USERLOG_DETAIL_FAIL = "sqm.probemgr.detail.fail";
    /**
     * 【空值】 显示文本 - 国际化标识
     */
    private static final String USERLOG_STRING_NULL = "sqm.probemgr.string.null";
    /**
     * 【source】 日志输出描述
     */
    private static String sourceName = USERLOG_SOURCENAME;

    /**
     * 无参构造函数，业务不需要实例化该类
     */
    private ProbeNTPLogger() {
    }

    /**
     * 【增加/更新NTP信息】
     *
     * @param context   http上下文请求头
     * @param probe     探针信息
     * @param clockVO   探针NTP时钟信息VO
     * @param isAdd     true 为增加NTP信息，false 为更新NTP信息
     * @param isSuccess 操作是否成功
     */
    public static void operProbeNTPLog(HttpContext context, ExternalProbe probe, ProbeNTPClockVO clockVO, boolean isAdd,
                                       boolean isSuccess) {

        // The add keys are the default. isAdd false switches both the operation name and the
        // detail to the edit keys, so one method covers both actions.
        String operationName = USERLOG_OPERNAME_ADDNTP;
        String detail = USERLOG_DETAIL_ADDNTP;

        if (!isAdd) {

            operationName = USERLOG_OPERNAME_EDITNTP;
            detail = USERLOG_DETAIL_EDITNTP;
        }

        // Values are written only when both the probe and the clock data exist. Otherwise the
        // fallback entry is forced to a failed result regardless of isSuccess.
        if (null != probe && null != clockVO) {
            // A missing or blank key id or version is shown as the localized "null" text. Otherwise the value
            // is logged untrimmed.
            String keyId = StringUtils.isBlank(clockVO.getNtpServerKeyID())
                    ? ResourceUtil.getMessage(USERLOG_STRING_NULL) : clockVO.getNtpServerKeyID();

            String ntpServerVersion = StringUtils.isBlank(clockVO.getNtpServerVersion())
                    ? ResourceUtil.getMessage(USERLOG_STRING_NULL) : clockVO.getNtpServerVersion();

            // Values follow the detail message order: probe name, NTP server IP, version, key id.
            // The IP is passed as it is, with no null-text substitute.
            OperLogUtils.log(new OperLogParams(HttpContextUtil.getLoginAddress(context),
                    HttpContextUtil.getUserName(context), operationName, sourceName, detail), isSuccess, context,
                    probe.getName(), clockVO.getNtpServerIp(), ntpServerVersion, keyId);

        } else {

            OperLogUtils.log(new OperLogParams(HttpContextUtil.getLoginAddress(context),
                    HttpContextUtil.getUserName(context), operationName, sourceName, USERLOG_DETAIL_FAIL), false,
                    context);
        }

    }

    /**
     * 【修改探针时区】日志操作
     *
     * @param context   http上下文请求头
     * @param probe     探针信息
     * @param clockVO   探针NTP时钟信息VO
     * @param isSuccess 操作是否成功
     */
    public static void operProbeTimeZoneLog(HttpContext context, ExternalProbe probe, ProbeNTPClockVO clockVO,
                                            boolean isSuccess) {

        if (null != probe && null != clockVO) {

            // The time zone name and the DST adjustment use isEmpty, not isBlank, so a
            // whitespace-only value is logged as it is rather than as the null text.
            String timeZoneName = StringUtils.isEmpty(clockVO.getTimeZoneName())
                    ? ResourceUtil.getMessage(USERLOG_STRING_NULL) : clockVO.getTimeZoneName();

            String summerTimeModel = null;
            // Start and end default to the localized null text. They are replaced only when both
            // DST times are present.
            String startTime = ResourceUtil.getMessage(USERLOG_STRING_NULL);
            String endTime = ResourceUtil.getMessage(USERLOG_STRING_NULL);

            String adjustDstTime = StringUtils.isEmpty(clockVO.getAdjustDstTime())
                    ? ResourceUtil.getMessage(USERLOG_STRING_NULL) : clockVO.getAdjustDstTime();

            if (clockVO.getDstModel() == null) {
                summerTimeModel = ResourceUtil.getMessage(USERLOG_STRING_NULL);
            } else {
                // ONCE maps to the single mode key, and any other non-null mode maps to the repeat
                // key. The chosen key is resolved to text in the log call below.
                summerTimeModel = clockVO.getDstModel() == EnumDSTMode.ONCE
                        ? SUMMER_TIME_MODE_SINGLE : SUMMER_TIME_MODE_REPEAT;
            }

            if (StringUtils.isEmpty(clockVO.getStartDstTime()) || StringUtils.isEmpty(clockVO.getEndDstTime())) {
                /*说明没有配置相关的夏令时信息*/
            } else {
                // DST times are epoch-millisecond strings. A non-numeric value makes parseLong
                // throw NumberFormatException, and no entry is written.
                Date startDate = new Date(Long.parseLong(clockVO.getStartDstTime()));
                Date endDate = new Date(Long.parseLong(clockVO.getEndDstTime()));

                /*这里采用了JDK本身支持切换Local语言的时间格式策略*/
                SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

                // Formatting uses the JVM default locale and time zone, not the request locale.
                // For example, the same millisecond value can print different hours on servers set
                // to different zones.
                startTime = dateFormater.format(startDate);
                endTime = dateFormater.format(endDate);
            }

            // Values follow the detail message order: probe name, zone name, offset, DST mode,
            // start, end, adjustment. The offset is passed without a null-text substitute.
            OperLogUtils.log(new OperLogParams(HttpContextUtil.getLoginAddress(context),
                    HttpContextUtil.getUserName(context), USERLOG_OPERNAME_EDITTIMEZONE, sourceName,
                    USERLOG_DETAIL_EDITTIMEZONE), isSuccess, context, probe.getName(), timeZoneName,
                    clockVO.getTimeZoneOffset(), ResourceUtil.getMessage(summerTimeModel), startTime, endTime,
                    adjustDstTime);

        } else {

            // Unlike operProbeNTPLog, this fallback keeps the caller's isSuccess flag instead of
            // forcing false.
            OperLogUtils.log(new OperLogParams(HttpContextUtil.getLoginAddress(context),
                    HttpContextUtil.getUserName(context), USERLOG_OPERNAME_EDITTIMEZONE, sourceName,
                    USERLOG_DETAIL_FAIL), isSuccess, context);
        }

    }

    /**
     * 【删除指定NTP服务器IP】
     *
     * @param context       - http上下文请求头
     * @param probe         探针信息
     * @param existedNtpInfo 探针NTP时钟信息
     * @param isSuccess     操作是否成功
     */
    public static void deleteProbeNTPLog(HttpContext context, ExternalProbe probe, ProbeNTPInfo existedNtpInfo,
                                         boolean isSuccess) {

        // A delete entry names the probe and the removed server IP. If either is missing, the
        // generic failure detail is written with the caller's isSuccess flag.
        if (null != probe && null != existedNtpInfo) {

            OperLogUtils.log(new OperLogParams(HttpContextUtil.getLoginAddress(context),
                    HttpContextUtil.getUserName(context), USERLOG_OPERNAME_DELNTP, sourceName,
                    USERLOG_DETAIL_DELNTP), isSuccess, context, probe.getName(), existedNtpInfo.getServerIp());
        } else {

            OperLogUtils.log(new OperLogParams(HttpContextUtil.getLoginAddress(context),
                    HttpContextUtil.getUserName(context), USERLOG_OPERNAME_DELNTP, sourceName, USERLOG_DETAIL_FAIL),
                    isSuccess, context);
        }

    }

}
