/*
 * Holds a probe's NTP server, time zone and daylight-saving settings, checks them, and converts
 * DST times between two forms. validate checks only the groups whose enable flag is set. It
 * records each problem as a field error in the given UIErrors instead of stopping at the first, so
 * one call can report several fields. The DST checks also need the time zone group enabled, and
 * they expect start and end times as epoch-millisecond strings. The getTrans helpers turn those
 * strings into "yyyy-MM-dd HH:mm" text and back, and strip the GMT prefix from the offset for
 * display.
 */
package com.syberel.app.probemgr.vo;

import com.huawei.sqm.common.EnumDSTMode;
import com.huawei.sqm.uiframework.validate.UIErrors;
import com.syberel.cbb.probe.model.EnumNTPAuthType;

import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Probe时钟VO
 */

public class ProbeNTPClockVO {
    
    /**
     * Prefix that transTimeZoneOffset removes from stored offsets such as "GMT+08:00:00".
     */
    private static final String TIME_ZONE_OFF_SET_PREFIX = "GMT";
    
    /**
     * Inclusive year bounds, applied to both the DST start date and the DST end date.
     */
    private static final int DST_MAX_YEAR = 2099;
    
    private static final int DST_MIN_YEAR = 2000;
    
    /**
     * Inclusive bounds for the NTP protocol version number.
     */
    private static final int MIN_VERSION = 1;
    
    private static final int MAX_VERSION = 3;
    
    private static final long MIN_KEY_ID = 1;
    
    /**
     * The upper key id bound is the largest unsigned 32-bit value, 2^32 - 1, which does not fit an
     * int, so the key id is parsed as a long.
     */
    private static final long MAX_KEY_ID = 4294967295L;
    
    /**
     * Inclusive length bounds for a non-blank NTP password, counted on the untrimmed string.
     */
    private static final int MIN_PASSWORD_LEN = 1;
    
    private static final int MAX_PASSWORD_LEN = 16;
    
    private static final int MIN_TIMEZONE_NAME_LEN = 1;
    
    private static final int MAX_TIMEZONE_NAME_LEN = 32;
    
    /**
     * Longest span, in whole days, allowed between start and end in ONCE mode.
     */
    private static final int MAX_DAY_OF_YEAR = 365;
    
    /**
     * Offset returned when none is stored or nothing follows the GMT prefix.
     */
    private static final String DEFAULT_OFFSET = "+00:00";
    
    /**
     * Field name used as the error key; every start/end time error except the same-month one is
     * attached to this field.
     */
    private static final String START_DST_TIME = "startDstTime";
    
    private static final String NTP_VERIFY_PS = "ntpPassword";
    
    private static final String NTP_SERVER_VERSION = "ntpServerVersion";
    
    /**
     * 探针ID
     */
    private long externalProbeId;
    
    /**
     * 操作ID
     */
    private long ntpId;
    
    /**
     * NTP服务器使能开关
     */
    private boolean ntpServerEnable;
    
    /**
     * NTPIP地址
     */
    private String ntpServerIp;
    
    /**
     * 协议版本
     */
    private String ntpServerVersion;
    
    /**
     * 密钥
     */
    private String ntpServerKeyID;
    
    /**
     * 验证密码
     */
    private String ntpPassword;
    
    /**
     * 认证方式
     */
    private String ntpAuthType;
    
    /**
     * 设置时区的使能开关
     */
    private boolean timeZoneEnable;
    
    /**
     * 时区名称
     */
    private String timeZoneName;
    
    /**
     * 时区偏移量
     */
    private String timeZoneOffset;
    
    /**
     * 夏令时开关
     */
    private boolean dstEnable;
    
    /**
     * 夏令时模式
     */
    private EnumDSTMode dstModel;
    
    /**
     * 夏令时开始时间
     */
    private String startDstTime;
    
    /**
     * 夏令时结束时间
     */
    private String endDstTime;
    
    /**
     * 夏令时调整
     */
    private String adjustDstTime;
    
    /**
     * 基本校验
     * 
     * @param errors
     *            错误集合
     */
    public void validate(UIErrors errors) {
        // Each group is checked independently, and a disabled group is not checked at all,
        // whatever its fields hold.
        if (ntpServerEnable) {
            validateNtpServer(errors);
        }
        if (timeZoneEnable) {
            validateTimeZone(errors);
        }
        if (dstEnable) {
            validateDst(errors);
        }
    }
    
    private void validateDst(UIErrors errors) {
        // DST is valid only with an enabled time zone; this error does not stop the remaining DST
        // checks.
        if (!timeZoneEnable) {
            errors.rejectValue("dstEnable", "probe.ntp.clock.dstEnable.error");
        }
        
        if (dstModel == null) {
            errors.rejectValue("dstModel", "probe.ntp.clock.dstModel.error");
        }
        
        // Both time checks run even when the mode is missing, so several DST errors can come from
        // one call.
        validateDstStartEndTime(errors);
        
        validateDstAdjustTime(errors);
    }
    
    private void validateDstStartEndTime(UIErrors errors) {
        // If either time is missing, one error is reported and every later time check is skipped.
        if (StringUtils.isEmpty(startDstTime) || StringUtils.isEmpty(endDstTime)) {
            errors.rejectValue(START_DST_TIME, "probe.ntp.clock.startDstTime.error.null");
            return;
        }
        
        Date startDate = null;
        Date endDate = null;
        try {
            // Times are epoch milliseconds held as strings; any non-numeric value such as
            // "2020-03-01" is rejected here.
            startDate = new Date(Long.parseLong(startDstTime));
            endDate = new Date(Long.parseLong(endDstTime));
        } catch (NumberFormatException e) {
            errors.rejectValue(START_DST_TIME, "probe.ntp.clock.startDstTime.error");
            return;
        }
        // Equal times pass this check; only a start strictly after the end is rejected.
        if (startDate.after(endDate)) {
            errors.rejectValue(START_DST_TIME, "probe.ntp.clock.startDstTime.error.before");
            return;
        }
        
        // Years and months are read in the JVM default time zone, so a time near a month or year
        // boundary can fall on either side of it depending on that zone.
        Calendar cal = Calendar.getInstance();
        cal.setTime(startDate);
        int startYear = cal.get(Calendar.YEAR);
        int startMonth = cal.get(Calendar.MONTH);
        
        cal.setTime(endDate);
        int endYear = cal.get(Calendar.YEAR);
        int endMonth = cal.get(Calendar.MONTH);
        // A start in 1999 or an end in 2100, for example, fails here and skips the month and span
        // checks.
        if (startYear < DST_MIN_YEAR || startYear > DST_MAX_YEAR
            || endYear < DST_MIN_YEAR || endYear > DST_MAX_YEAR) {
            errors.rejectValue(START_DST_TIME, "probe.ntp.clock.startDstTime.error.yearrange");
            return;
        }
        // Months are compared without their years, so a start in March 2020 and an end in March
        // 2021 are also reported here; this error does not return early.
        if (startMonth == endMonth) {
            errors.rejectValue("endDstTime", "probe.ntp.clock.dstTime.same.error");
        }
        
        if (dstModel != null && EnumDSTMode.ONCE.compareTo(dstModel) == 0) {
            // Whole days, truncated at 86,400,000 ms per day: a span of 365 days and 23 hours
            // counts as 365 and passes, while 366 days fails.
            long intervalDays = (endDate.getTime() - startDate.getTime()) / (1000 * 24 * 60 * 60);
            if (intervalDays > MAX_DAY_OF_YEAR) {
                errors.rejectValue("dstModel", "probe.ntp.clock.dstModel.oncemode.time.error");
            }
        }
        
    }
    
    private void validateDstAdjustTime(UIErrors errors) {
        if (adjustDstTime == null || adjustDstTime.isEmpty()) {
            errors.rejectValue("adjustDstTime", "probe.ntp.clock.adjustDstTime.null");
            return;
        }
        // Accepts two-digit hours from 00:00 through 11:59 plus exactly 12:00; "1:30", "12:30" and
        // "13:00" fail.
        String regStr = "((^0[0-9]:[0-5][0-9]$)|(^1[0-1]:[0-5][0-9]$)|(^12:00$))";
        if (!adjustDstTime.matches(regStr)) {
            errors.rejectValue("adjustDstTime", "probe.ntp.clock.adjustDstTime.error");
        }
    }
    
    private void validateTimeZone(UIErrors errors) {
        // Because the checks are nested, at most one name error is reported, in this order:
        // missing, then bad characters, then bad length.
        if (null == timeZoneName || StringUtils.isEmpty(timeZoneName)) {
            errors.rejectValue("timeZoneName", "probe.ntp.clock.timeZoneName.null");
        } else {
            // Letters, digits, underscore and whitespace only; since empty was ruled out above,
            // the length check then applies the 1 to 32 range.
            String regStr = "[\\d\\s\\w]*";
            if (!timeZoneName.matches(regStr)) {
                errors.rejectValue("timeZoneName", "probe.ntp.clock.timeZoneName.reg.error");
            }
            else {
                if (timeZoneName.length() < MIN_TIMEZONE_NAME_LEN || timeZoneName.length() > MAX_TIMEZONE_NAME_LEN) {
                    errors.rejectValue("timeZoneName", "probe.ntp.clock.timeZoneName.length.error");
                }
            }
        }
        if (StringUtils.isEmpty(timeZoneOffset)) {
            errors.rejectValue("timeZoneOffset", "probe.ntp.clock.timeZoneOffset.null");
        }
        else {

            // The offset must be GMT, then +00 to +13 or -00 to -12, then ":00:00"; "GMT+08:00:00"
            // passes, while "GMT+14:00:00" and "GMT+08:30:00" fail.
            Pattern timeZonePattern = Pattern.compile("(^GMT((\\+(0\\d|1[0-3]))|(\\-(0\\d|1[0-2]))):00:00$)");
            // NFKC folds compatibility forms into plain ones before matching, so full-width
            // letters, digits and signs are matched as their ASCII equivalents.
            String normalizedOffset = Normalizer.normalize(timeZoneOffset, Normalizer.Form.NFKC);
            Matcher matcher = timeZonePattern.matcher(normalizedOffset);

            if (!matcher.matches()) {
                errors.rejectValue("timeZoneOffset", "probe.ntp.clock.timeZoneOffset.errorPattern");
            }
        }
    }
    
    private void validateNtpServer(UIErrors errors) {
        // Each check adds its own errors; the password and auth checks compare fields against each
        // other, so one bad value can raise errors on two fields.
        validateNtpServerIp(errors);
        
        validateNtpServerVersion(errors);
        
        validateNtpServerKey(errors);
        
        validateNtpServerPwd(errors);
        
        validateNtpAuthType(errors);
    }
    
    private void validateNtpAuthType(UIErrors errors) {
        // A non-blank auth type needs a non-blank password and must parse to an int equal to one
        // of the EnumNTPAuthType codes; a null or blank type forbids a password.
        if (null != ntpAuthType && !StringUtils.isEmpty(ntpAuthType.trim())) {
            // 当认证方式选中非none时，必须输入认证密码。
            if (null == ntpPassword || StringUtils.isEmpty(ntpPassword.trim())) {
                errors.rejectValue(NTP_VERIFY_PS, "probe.ntp.clock.ntpAuthType.password.null");
            }
            try {
                // A value like "abc" or "1.5" fails to parse and gets the same error as an unknown
                // code.
                int ntpAuType = Integer.parseInt(ntpAuthType);
                if (!isInEnumNTPAuthType(ntpAuType)) {
                    errors.rejectValue("ntpAuthType", "probe.ntp.clock.ntpAuthType.error");
                }
            } catch (NumberFormatException e) {
                errors.rejectValue("ntpAuthType", "probe.ntp.clock.ntpAuthType.error");
            }
        } else {
            // 当认证方式（默认none）时，认证密码不能输入。
            if (null != ntpPassword && !StringUtils.isEmpty(ntpPassword.trim())) {
                errors.rejectValue(NTP_VERIFY_PS, "probe.ntp.clock.ntpAuthType.null");
            }
        }
    }
    
    private boolean isInEnumNTPAuthType(int ntpAuType) {
        // Linear scan that compares each enum constant's numeric code with the parsed value.
        for (EnumNTPAuthType authType : EnumNTPAuthType.values()) {
            if (authType.getAuthType() == ntpAuType) {
                return true;
            }
        }
        return false;
    }
    
    private void validateNtpServerPwd(UIErrors errors) {
        // The password and the key id must both be set or both be blank. A password without a key
        // id is reported on the key id field, and a key id without a password is reported on the
        // password field.
        if (null != ntpPassword && !StringUtils.isEmpty(ntpPassword.trim())) {
            if (null == ntpServerKeyID || StringUtils.isEmpty(ntpServerKeyID.trim())) {
                errors.rejectValue("ntpServerKeyID", "probe.ntp.clock.ntpServerKeyID.null");
            }
            // Surrounding spaces count toward the limit of 16 because the length is taken before
            // any trim.
            if (ntpPassword.length() < MIN_PASSWORD_LEN || ntpPassword.length() > MAX_PASSWORD_LEN) {
                errors.rejectValue("ntpPassword", "probe.ntp.clock.ntppwd.error");
            }
        }
        else {
            if (ntpServerKeyID != null && !StringUtils.isEmpty(ntpServerKeyID.trim())) {
                errors.rejectValue("ntpPassword", "probe.ntp.clock.ntppwd.null");
            }
        }
    }
    
    private void validateNtpServerKey(UIErrors errors) {
        // A missing key id is allowed here; whether it pairs with a password is checked in
        // validateNtpServerPwd.
        if (ntpServerKeyID == null || ntpServerKeyID.isEmpty()) {
            return;
        }
        try {
            // A long holds the full range up to 4294967295; "0" and "4294967296" are rejected, as
            // is a value padded with spaces, because parseLong does not trim.
            long keyId = Long.parseLong(ntpServerKeyID);
            if (keyId < MIN_KEY_ID || keyId > MAX_KEY_ID) {
                errors.rejectValue("ntpServerKeyID", "probe.ntp.clock.ntpServerKeyID.error");
            }
        } catch (NumberFormatException e) {
            errors.rejectValue("ntpServerKeyID", "probe.ntp.clock.ntpServerKeyID.error");
        }
    }
    
    private void validateNtpServerVersion(UIErrors errors) {
        // The version is optional; when it is given, it must parse to 1, 2 or 3.
        if (ntpServerVersion == null || ntpServerVersion.isEmpty()) {
            return;
        }
        try {
            long version = Long.parseLong(ntpServerVersion);
            if (version < MIN_VERSION || version > MAX_VERSION) {
                errors.rejectValue(NTP_SERVER_VERSION, "probe.ntp.clock.ntpServerVersion.error");
            }
        } catch (NumberFormatException e) {
            errors.rejectValue(NTP_SERVER_VERSION, "probe.ntp.clock.ntpServerVersion.error");
        }
        
    }
    
    private void validateNtpServerIp(UIErrors errors) {
        // A whitespace-only value passes this emptiness check and then fails the pattern below.
        if (null == ntpServerIp || StringUtils.isEmpty(ntpServerIp)) {
            errors.rejectValue("ntpServerIp", "probe.ntp.clock.ntpServerIp.empty");
        } else {
            String reg = "(^(([1-9]\\d?)|(1\\d\\d|2[0-1]\\d|22[0-3]|24\\d)|(25[0-4]))((\\.(([0-9]\\d?)|(1\\d\\d|2[0-4]\\d)|(25[0-5]))){2})((\\.(([0-9]\\d?)|(1\\d\\d|2[0-4]\\d)|(25[0-4]))){1})((/(\\d|[1-2]\\d|3[0-2]))?)$)";
            if (!ntpServerIp.matches(reg)) {
                errors.rejectValue("ntpServerIp", "probe.ntp.clock.ntpServerIp.error");
            }
        }
    }
    
    /**
     * 返回时区偏移，格式类似"+08:00:00"
     * 
     * @return 时区
     */
    public String getTransTimeZoneOffset() {
        return transTimeZoneOffset(this.timeZoneOffset);
    }
    
    /**
     * 转换探针侧的时区类型到页面显示
     * 
     * @param timeZoneOffset
     *            时区字符串
     * @return GMT之后的偏移部分，为空时返回"+00:00"
     */
    private static String transTimeZoneOffset(String timeZoneOffset) {
        if (null == timeZoneOffset || timeZoneOffset.isEmpty()) {
            return DEFAULT_OFFSET;
        }
        
        // Keeps everything after the first "GMT": "GMT+08:00:00" gives "+08:00:00", while a bare
        // "GMT" leaves an empty string that falls back to the default.
        String offset = timeZoneOffset.substring(timeZoneOffset.indexOf(TIME_ZONE_OFF_SET_PREFIX)
            + TIME_ZONE_OFF_SET_PREFIX.length());
        if (StringUtils.isNotEmpty(offset)) {
            return offset;
        } else {
            return DEFAULT_OFFSET;
        }
    }
    
    /**
     * 返回开始夏令时时间
     * 
     * @return 开始夏令时时间
     */
    public String getTransStartDstTime() {
        // Formats in the JVM default time zone; a null or non-numeric startDstTime makes parseLong
        // throw NumberFormatException.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        return dateFormat.format(new Date(Long.parseLong(startDstTime)));
    }
    
    /**
     * 返回结束夏令时时间
     * 
     * @return 结束夏令时时间
     */
    public String getTransEndDstTime() {
        // Same conversion as the start time, applied to endDstTime, with the same exception on a
        // null or non-numeric value.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        return dateFormat.format(new Date(Long.parseLong(endDstTime)));
    }
    
    /**
     * 转夏令时为毫秒时间戳，解析失败时取当前时间
     * 
     * @param dstTime
     *            夏令时
     * @return 夏令时时间
     */
    public String getTransDstTime(String dstTime) {
        // Reverses the two formatters above: "yyyy-MM-dd HH:mm" text becomes a millisecond string,
        // read in the JVM default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        Date date = null;
        try {
            // The formatter is lenient by default, so out-of-range fields roll over: month 13 of
            // 2020 becomes January 2021. Text after the minutes is ignored.
            date = dateFormat.parse(dstTime);
        } catch (ParseException e) {
            date = new Date();
        }
        return String.valueOf(date.getTime());
        
    }
    
    /**
     * 获取externalProbeId
     * @return externalProbeId
     */
    public long getExternalProbeId() {
        return externalProbeId;
    }
    
    /**
     * 获取ntpId
     * @return ntpId
     */
    public long getNtpId() {
        return ntpId;
    }
    
    /**
     * 获取ntpServerEnable
     * @return ntpServerEnable
     */
    public boolean isNtpServerEnable() {
        return ntpServerEnable;
    }
    
    /**
     * 获取ntpServerIp
     * @return ntpServerIp
     */
    public String getNtpServerIp() {
        return ntpServerIp;
    }
    
    /**
     * 获取ntpServerVersion
     * @return ntpServerVersion
     */
    public String getNtpServerVersion() {
        return ntpServerVersion;
    }
    
    /**
     * 获取ntpServerKeyID
     * @return ntpServerKeyID
     */
    public String getNtpServerKeyID() {
        return ntpServerKeyID;
    }
    
    /**
     * 获取ntpPassword
     * @return ntpPassword
     */
    public String getNtpPassword() {
        return ntpPassword;
    }
    
    /**
     * 获取ntpAuthType
     * @return ntpAuthType
     */
    public String getNtpAuthType() {
        return ntpAuthType;
    }
    
    /**
     * 获取timeZoneEnable
     * @return timeZoneEnable
     */
    public boolean isTimeZoneEnable() {
        return timeZoneEnable;
    }
    
    /**
     * 获取timeZoneName
     * @return timeZoneName
     */
    public String getTimeZoneName() {
        return timeZoneName;
    }
    
    /**
     * 获取timeZoneOffset
     * @return timeZoneOffset
     */
    public String getTimeZoneOffset() {
        return timeZoneOffset;
    }
    
    /**
     * 获取dstEnable
     * @return dstEnable
     */
    public boolean isDstEnable() {
        return dstEnable;
    }
    
    /**
     * 获取dstModel
     * @return dstModel
     */
    public EnumDSTMode getDstModel() {
        return dstModel;
    }
    
    /**
     * 获取startDstTime
     * @return startDstTime
     */
    public String getStartDstTime() {
        // Holds an epoch-millisecond string, the form that validateDstStartEndTime and
        // getTransStartDstTime parse.
        return startDstTime;
    }
    
    /**
     * 获取endDstTime
     * @return endDstTime
     */
    public String getEndDstTime() {
        return endDstTime;
    }
    
    /**
     * 获取adjustDstTime
     * @return adjustDstTime
     */
    public String getAdjustDstTime() {
        return adjustDstTime;
    }
    
    /**
     * 设置externalProbeId
     * @param externalProbeId
     *            externalProbeId
     */
    public void setExternalProbeId(long externalProbeId) {
        this.externalProbeId = externalProbeId;
    }
    
    /**
     * 设置ntpId
     * @param ntpId
     *            ntpId
     */
    public void setNtpId(long ntpId) {
        this.ntpId = ntpId;
    }
    
    /**
     * 设置ntpServerEnable
     * @param ntpServerEnable
     *            ntpServerEnable
     */
    public void setNtpServerEnable(boolean ntpServerEnable) {
        this.ntpServerEnable = ntpServerEnable;
    }
    
    /**
     * 设置ntpServerIp
     * @param ntpServerIp
     *            ntpServerIp
     */
    public void setNtpServerIp(String ntpServerIp) {
        this.ntpServerIp = ntpServerIp;
    }
    
    /**
     * 设置ntpServerVersion
     * @param ntpServerVersion
     *            ntpServerVersion
     */
    public void setNtpServerVersion(String ntpServerVersion) {
        this.ntpServerVersion = ntpServerVersion;
    }
    
    /**
     * 设置ntpServerKeyID
     * @param ntpServerKeyID
     *            ntpServerKeyID
     */
    public void setNtpServerKeyID(String ntpServerKeyID) {
        this.ntpServerKeyID = ntpServerKeyID;
    }
    
    /**
     * 设置ntpPassword
     * @param ntpPassword
     *            ntpPassword
     */
    public void setNtpPassword(String ntpPassword) {
        this.ntpPassword = ntpPassword;
    }
    
    /**
     * 设置ntpAuthType
     * @param ntpAuthType
     *            ntpAuthType
     */
    public void setNtpAuthType(String ntpAuthType) {
        // Holds a numeric code as text; blank means no authentication, and then no password may be
        // set.
        this.ntpAuthType = ntpAuthType;
    }
    
    /**
     * 设置timeZoneEnable
     * @param timeZoneEnable
     *            timeZoneEnable
     */
    public void setTimeZoneEnable(boolean timeZoneEnable) {
        this.timeZoneEnable = timeZoneEnable;
    }
    
    /**
     * 设置timeZoneName
     * @param timeZoneName
     *            timeZoneName
     */
    public void setTimeZoneName(String timeZoneName) {
        this.timeZoneName = timeZoneName;
    }
    
    /**
     * 设置timeZoneOffset
     * @param timeZoneOffset
     *            timeZoneOffset
     */
    public void setTimeZoneOffset(String timeZoneOffset) {
        // Expected with the GMT prefix, for example "GMT+08:00:00"; getTransTimeZoneOffset strips
        // that prefix for display.
        this.timeZoneOffset = timeZoneOffset;
    }
    
    /**
     * 设置dstEnable
     * @param dstEnable
     *            dstEnable
     */
    public void setDstEnable(boolean dstEnable) {
        this.dstEnable = dstEnable;
    }
    
    /**
     * 设置dstModel
     * @param dstModel
     *            dstModel
     */
    public void setDstModel(EnumDSTMode dstModel) {
        this.dstModel = dstModel;
    }
    
    /**
     * 设置startDstTime
     * @param startDstTime
     *            startDstTime
     */
    public void setStartDstTime(String startDstTime) {
        this.startDstTime = startDstTime;
    }
    
    /**
     * 设置endDstTime
     * @param endDstTime
     *            endDstTime
     */
    public void setEndDstTime(String endDstTime) {
        this.endDstTime = endDstTime;
    }
    
    /**
     * 设置adjustDstTime
     * @param adjustDstTime
     *            adjustDstTime
     */
    public void setAdjustDstTime(String adjustDstTime) {
        // When DST is enabled, this must be "hh:mm" from 00:00 to 12:00.
        this.adjustDstTime = adjustDstTime;
    }
    
}
