/*
 * Turns probe alarm reports and probe online and offline events into alarm notifications sent
 * through AlarmUtils. Setup injects the alarm id and type maps and calls setAlarmStaticInfoPath,
 * which loads a locale-specific JSON file, fills i18nMap with the labels used in object-instance
 * strings, and registers the static info. processAlarm and processAlarmDist resolve the probe's
 * UUID and name, map each reported item to an alarm id, build an object-instance string and then
 * raise or clear the alarm. offLine raises and onLine clears one fixed alarm id, and onLine
 * retries a failed UUID lookup on a shared scheduled executor.
 */
package com.syberel.srv.probemgr.rpcprocessor;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.neu100s.schema.AlarmDist;
import com.huawei.neu100s.schema.AlarmType;
import com.huawei.neu100s.schema.CfcardOperType;
import com.huawei.neu100s.schema.CpuOperType;
import com.huawei.neu100s.schema.FpgaOperType;
import com.huawei.neu100s.schema.IfOperType;
import com.huawei.neu100s.schema.MemoryOperType;
import com.huawei.neu100s.schema.OperAlarmType;
import com.huawei.neu100s.schema.TemperOperType;
import com.huawei.sqm.platform.persist.genericdao.MyBatisDao;
import com.huawei.sqm.probe.mgmt.EnumProbeClass;
import com.huawei.sqm.util.SqmInvUtils;
import com.huawei.sqm.util.SqmPropertyUtils;
import com.syberel.cbb.alarm.AlarmRequest;
import com.syberel.cbb.alarm.AlarmUtils;
import com.syberel.srv.probemgr.listener.Listener;
import com.syberel.srv.probemgr.mapper.ProbeMapper;
import com.utraffic.cbb.common.util.SysEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.PreDestroy;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 接收探针的告警信息上报
 */
public class ProbeAlarmProcessor implements Listener
{
    
    private static final int EVENT_TYPE = 2;
    
    /**
     * Alarm id raised by offLine and cleared by onLine, on an object instance holding only the
     * probe id, the probe name and the UUID.
     */
    private static final int ONLINE_ALARM_ID = 660006;
    
    /**
     * An AlarmDist whose alarmMode equals this value raises its alarm, and any other value clears
     * it.
     */
    private static final int ALARM_ENABLE = 0;
    
    private static final String STR_SLOT = "slot";
    
    private static final String STR_THRESHOLD = "threshold";
    
    private static final String STR_EXTERNALPROBE = "ExternalProbe";
    
    private static final ScheduledExecutorService EXECUTOR = ProbeThreadPool.INSTANCE.getExecutor();
    
    private static final Logger LOGGER = LoggerFactory.getLogger(ProbeAlarmProcessor.class);
    
    /**
     * Maps an alarm key to its alarm id. For processAlarm the key is the simple class name of a
     * sub-alarm object, such as CpuOperType; for processAlarmDist it is a type name taken from
     * alarmTypeMap.
     */
    private final Map<String, Integer> alarmIdMap = new ConcurrentHashMap<>();
    
    /**
     * Maps the numeric alarm type of an AlarmDist to the key that is then looked up in alarmIdMap.
     */
    private final Map<Integer, String> alarmTypeMap = new ConcurrentHashMap<>();
    
    /**
     * Label text per key (ProbeId, ProbeName, slot, usage, threshold and others), filled only by
     * handleI18nMsg from the static info file.
     */
    private final Map<String, String> i18nMap = new ConcurrentHashMap<>();
    
    @Autowired
    private MyBatisDao myBatisDao;
    
    /**
     * Raw JSON of the static alarm info while it is still unregistered. It is set to null once
     * registration succeeds, so a non-null value tells createAlarm to register before sending. It
     * is volatile so that a write by one thread is seen by the others.
     */
    private volatile String alarmStaticInfo;
    
    /**
     * 读取并注册告警静态信息
     * 
     * @param path the path
     */
    public void setAlarmStaticInfoPath(String path)
    {
        String home = SysEnvironment.getAppRoot();
        
        if (!home.endsWith("/"))
        {
            home += "/";
        }
        
        // The path is appended as is after the single separator added above, so it must end with a
        // separator itself; for example, root /opt/app and path conf/ give
        // /opt/app/conf/alarmstaticinfo_en_US.json.
        home += path;
        
        // Only the exact locale zh_CN selects the Chinese file, and every other locale gets the
        // English one.
        if (SysEnvironment.getLocale().toString().equals("zh_CN"))
        {
            home += "alarmstaticinfo_zh_CN.json";
        }
        else
        {
            home += "alarmstaticinfo_en_US.json";
        }
        
        try
        {
            alarmStaticInfo = FileUtils.readFileToString(new File(home), Charset.forName("UTF-8"));
        }
        catch (IOException e)
        {
            // On a read failure alarmStaticInfo keeps its previous value, and the label extraction
            // and registration below still run.
            LOGGER.error("read alarmstaticinfo error");
        }
        
        // Labels are extracted before registration because a successful registration sets
        // alarmStaticInfo to null.
        handleI18nMsg();
        if (AlarmUtils.registerAlarmSaticInfo(alarmStaticInfo))
        {
            alarmStaticInfo = null;
        }
    }
    
    /**
     * Scans the raw JSON text, not a parsed tree, for each "objectInstance": "..." value, which
     * must have exactly one space after the colon, and records every key=value pair inside it.
     * Keys are CJK ideographs or word characters, and values may also contain spaces. For example,
     * the value ProbeId=Probe ID,slot=Slot maps ProbeId to "Probe ID" and slot to "Slot". A key
     * that appears again in a later entry overwrites the earlier label.
     */
    private void handleI18nMsg()
    {
        Pattern objectInstancePattern = Pattern.compile("\"objectInstance\": \"(.*?)\"");
        Pattern i18nPattern = Pattern.compile("([\\u4e00-\\u9fa5\\w]+)=([\\u4e00-\\u9fa5\\w ]+)");
        
        // NFKC folds full-width letters, digits and signs into their plain forms, so the ASCII =
        // and \w in the patterns also match them.
        String normalized = Normalizer.normalize(alarmStaticInfo, Normalizer.Form.NFKC);
        Matcher objectInstanceMatcher = objectInstancePattern.matcher(normalized);
        while (objectInstanceMatcher.find())
        {
            String objectInstanceStr = objectInstanceMatcher.group(1);
            Matcher i18nMatcher = i18nPattern.matcher(objectInstanceStr);
            while (i18nMatcher.find())
            {
                i18nMap.put(i18nMatcher.group(1), i18nMatcher.group(2));
            }
        }
    }
    
    public void setAlarmIdMap(Map<String, Integer> alarmIdMap)
    {
        // Adds to the current entries instead of replacing them. The concurrent map rejects null
        // keys and values.
        this.alarmIdMap.putAll(alarmIdMap);
    }
    
    public void setAlarmTypeMap(Map<Integer, String> alarmTypeMap)
    {
        this.alarmTypeMap.putAll(alarmTypeMap);
    }
    
    /**
     * processAlarm
     * 
     * @param probeId probeId
     * @param alarmType alarmType
     */
    public void processAlarm(String probeId, AlarmType alarmType)
    {
        String uuid;
        try
        {
            // Without the UUID no alarm can be addressed, so the whole report is dropped.
            uuid = getUUID(probeId);
        }
        catch (ServiceException e)
        {
            LOGGER.error("get long id error", e);
            return;
        }
        ProbeMapper mapper = myBatisDao.getMapper(ProbeMapper.class);
        // Only the first name returned is used as the probe name.
        List<String> names = mapper.getProbeNameByProbeId(probeId);
        if (CollectionUtils.isEmpty(names))
        {
            LOGGER.error("can not find ExternalProbe from db for {},alarm ignore", probeId);
            return;
        }
        OperAlarmType alarm = alarmType.getAlarm();
        if (Objects.isNull(alarm))
        {
            return;
        }
        // Each non-null sub-alarm in the report is handled on its own, so one report can raise or
        // clear several alarms, one per item type.
        List<Object> list = new ArrayList<>();
        list.add(alarm.getCfcardAlarm());
        list.add(alarm.getIfAlarm());
        list.add(alarm.getCpuAlarm());
        list.add(alarm.getFanAlarm());
        list.add(alarm.getMemoryAlarm());
        list.add(alarm.getPowerAlarm());
        list.add(alarm.getTemperatureAlarm());
        list.add(alarm.getFpgaAlarm());
        for (Object obj : list)
        {
            if (Objects.isNull(obj))
            {
                continue;
            }
            // The lookup key is the simple name of the item's runtime class; for example, a
            // CpuOperType item looks up CpuOperType. Items whose class has no entry are skipped.
            Integer alarmId = alarmIdMap.get(obj.getClass().getSimpleName());
            if (Objects.isNull(alarmId))
            {
                continue;
            }
            String probeName = names.get(0);
            String objectInstance = getObjectInstance(probeId, probeName, obj);
            try
            {
                // Only the mode text resumeAlarm clears. Any other value, including null, raises
                // the alarm.
                if ("resumeAlarm".equals(alarmType.getAlarmMode()))
                {
                    clearAlarm(alarmId, uuid, probeName, objectInstance);
                }
                else
                {
                    createAlarm(alarmId, uuid, probeName, objectInstance);
                }
            }
            catch (ServiceException e)
            {
                // A failure on one item is logged, and the loop continues with the next item.
                LOGGER.error("notify alarm error", e);
            }
        }
    }
    
    /**
     * processAlarmDist
     * 
     * @param probeId probeId
     * @param alarmDist alarmDist
     */
    public void processAlarmDist(String probeId, AlarmDist alarmDist)
    {
        try
        {
            ProbeMapper mapper = myBatisDao.getMapper(ProbeMapper.class);
            List<String> names = mapper.getProbeNameByProbeId(probeId);
            if (CollectionUtils.isEmpty(names))
            {
                LOGGER.error("can not find ExternalProbe from db for {},alarm ignore", probeId);
                return;
            }
            String probeName = names.get(0);
            // Two-step lookup: the numeric type gives a name, and the name gives the alarm id.
            String alarmTypeName = alarmTypeMap.get(alarmDist.getAlarmType());
            Integer alarmDistId = Objects.isNull(alarmTypeName) ? null : alarmIdMap.get(alarmTypeName);
            // As in processAlarm, a type with no id in the maps is skipped.
            if (Objects.isNull(alarmDistId))
            {
                return;
            }
            String uuid = getUUID(probeId);
            // The instance has the form ProbeId label=probeId, slot label=alarmIndex, ID=uuid; for
            // example, probe p1 with index 3 gives the ProbeId label=p1, the slot label=3, then
            // ID=the probe's UUID.
            String distInstance =
                i18nMap.get("ProbeId") + "=" + probeId + "," + i18nMap.get(STR_SLOT) + "=" + alarmDist.getAlarmIndex()
                    + String.format(Locale.ROOT, ",ID=%s", uuid);
            if (ALARM_ENABLE == alarmDist.getAlarmMode())
            {
                createAlarm(alarmDistId, uuid, probeName, distInstance);
            }
            else
            {
                clearAlarm(alarmDistId, uuid, probeName, distInstance);
            }
        }
        catch (ServiceException e)
        {
            LOGGER.error("notify alarmDist error", e);
        }
    }
    
    /**
     * Builds the comma-separated label=value string that identifies the alarmed object: probe id
     * and name first, then fields specific to the item's type, then ,ID= and the UUID. A null obj
     * matches none of the instanceof checks, which is how onLine and offLine get only the probe
     * part. If the UUID lookup fails, the ID suffix is left off and the alarm still goes out.
     */
    private String getObjectInstance(String probeId, String probeName, Object obj)
    {
        String objectInstance =
            i18nMap.get("ProbeId") + "=" + probeId + String.format(Locale.ROOT,
                ",%s=%s",
                i18nMap.get("ProbeName"),
                probeName);
        if (obj instanceof IfOperType)
        {
            objectInstance += String.format(Locale.ROOT,
                ",%s=%s",
                i18nMap.get("ProbeIf"),
                ((IfOperType)obj).getInterfaceName());
        }
        if (obj instanceof CfcardOperType)
        {
            objectInstance += String.format(Locale.ROOT,
                ",%s=%s,%s=%s",
                i18nMap.get("usage"),
                ((CfcardOperType)obj).getCfcardUsage(),
                i18nMap.get(STR_THRESHOLD),
                ((CfcardOperType)obj).getCfcardUsageThreshold());
        }
        if (obj instanceof CpuOperType)
        {
            objectInstance += String.format(Locale.ROOT,
                ",%s=%s,%s=%s,%s=%s",
                i18nMap.get("usage"),
                ((CpuOperType)obj).getCpuUsage(),
                i18nMap.get(STR_THRESHOLD),
                ((CpuOperType)obj).getCpuUsageThreshold(),
                i18nMap.get(STR_SLOT),
                ((CpuOperType)obj).getSlotId());
        }
        if (obj instanceof MemoryOperType)
        {
            objectInstance += String.format(Locale.ROOT,
                ",%s=%s,%s=%s,%s=%s",
                i18nMap.get("usage"),
                ((MemoryOperType)obj).getMemoryUsage(),
                i18nMap.get(STR_THRESHOLD),
                ((MemoryOperType)obj).getMemoryUsageThreshold(),
                i18nMap.get(STR_SLOT),
                ((MemoryOperType)obj).getSlotId());
        }
        if (obj instanceof TemperOperType)
        {
            objectInstance += String.format(Locale.ROOT,
                ",%s=%s,%s=%s,%s=%s",
                i18nMap.get("temperature"),
                ((TemperOperType)obj).getTemperature(),
                i18nMap.get(STR_THRESHOLD),
                ((TemperOperType)obj).getTemperatureThreshold(),
                i18nMap.get(STR_SLOT),
                ((TemperOperType)obj).getSlotId());
        }
        if (obj instanceof FpgaOperType)
        {
            objectInstance += String.format(Locale.ROOT,
                ",%s=%s",
                i18nMap.get("State"),
                ((FpgaOperType)obj).getFpgaState());
        }
        try
        {
            String uuid = getUUID(probeId);
            objectInstance += ",ID=" + uuid;
        }
        catch (ServiceException e)
        {
            LOGGER.error("get probe {} UUID failed", probeId, e);
        }
        return objectInstance;
    }
    
    /**
     * Builds a raise notification stamped with the current time. The probe UUID is used as both
     * the managed object DN and the network element DN, and is also written into userData.
     */
    private void createAlarm(int alarmId, String probeUuid, String probeName, String objectInstance)
        throws ServiceException
    {
        AlarmRequest alarm = new AlarmRequest();
        alarm.setEventTime(System.currentTimeMillis());
        alarm.setNotificationType(1);
        alarm.setEventType(EVENT_TYPE);
        alarm.setMoDN(probeUuid);
        alarm.setMoName(probeName);
        alarm.setNeDN(probeUuid);
        alarm.setNeType(STR_EXTERNALPROBE);
        alarm.setNeName(probeName);
        alarm.setAlarmId(alarmId);
        alarm.setGroupId(268382464);
        alarm.setObjectInstance(objectInstance);
        alarm.setObjectClass(STR_EXTERNALPROBE);
        alarm.setClearedType(1);
        alarm.setUserData(String.format(Locale.ROOT, "uuid=%s,typeid=%s", probeUuid, "1010"));
        alarm.setPerceivedSeverity(2);
        // Retries the static info registration that setAlarmStaticInfoPath could not complete. If
        // it fails again, this alarm is not sent; on success the text is set to null so later
        // calls skip this step.
        if (null != alarmStaticInfo)
        {
            if (!AlarmUtils.registerAlarmSaticInfo(alarmStaticInfo))
            {
                LOGGER.error("registerAlarmInfo error");
                return;
            }
            alarmStaticInfo = null;
        }
        AlarmUtils.notifyAlarm(alarm);
    }
    
    /**
     * Clear notification: it carries a cleared time instead of an event time and sets no severity,
     * cleared type or user data. It uses the same alarm id, DNs and object-instance layout as
     * createAlarm.
     */
    private void clearAlarm(int alarmId, String probeUuid, String probeName, String objectInstance)
        throws ServiceException
    {
        AlarmRequest alarm = new AlarmRequest();
        alarm.setNotificationType(2);
        alarm.setAlarmId(alarmId);
        alarm.setMoDN(probeUuid);
        alarm.setMoName(probeName);
        alarm.setNeDN(probeUuid);
        alarm.setGroupId(268382464);
        alarm.setNeType(STR_EXTERNALPROBE);
        alarm.setNeName(probeName);
        alarm.setClearedTime(System.currentTimeMillis());
        alarm.setEventType(EVENT_TYPE);
        alarm.setObjectInstance(objectInstance);
        alarm.setObjectClass(STR_EXTERNALPROBE);
        AlarmUtils.notifyAlarm(alarm);
    }
    
    @Override
    public void onLine(String probeId, EnumProbeClass probeClass)
        throws ServiceException
    {
        // retryCount counts every attempt, the first included. With the default of 5, onLine tries
        // once, then retryOnline(4) down to retryOnline(1) each schedule one more try a minute
        // apart, and retryOnline(0) logs and stops.
        int retryCount = SqmPropertyUtils.getIntProp("onlineRetryTime", 5);
        String uuid = null;
        try
        {
            uuid = getUUID(probeId);
            String probeName = getProbeName(probeId);
            clearAlarm(ONLINE_ALARM_ID, uuid, probeName, getObjectInstance(probeId, probeName, null));
        }
        catch (ServiceException e)
        {
            // Only a failed UUID lookup is retried. If the UUID was found but the name lookup or
            // the clear failed, the error is neither retried nor logged.
            if (null == uuid)
            {
                LOGGER.error("get probe {} UUID failed", probeId, e);
                retryOnline(retryCount - 1, probeId);
            }
        }
    }
    
    /**
     * Throws instead of returning null, so callers fall into their ServiceException handling.
     */
    private String getProbeName(String probeId)
        throws ServiceException
    {
        ProbeMapper mapper = myBatisDao.getMapper(ProbeMapper.class);
        List<String> names = mapper.getProbeNameByProbeId(probeId);
        if (CollectionUtils.isEmpty(names))
        {
            LOGGER.error("can not find ExternalProbe from db for {},offLine ignore", probeId);
            throw new ServiceException("can not find ExternalProbe from db");
        }
        return names.get(0);
    }
    
    /**
     * Each scheduled attempt repeats onLine's steps and, while the UUID is still unavailable,
     * schedules itself again with one fewer try left.
     */
    private void retryOnline(int retryCount, String probeId)
    {
        if (0 == retryCount)
        {
            LOGGER.error("retry get probe {} UUID failed", probeId);
            return;
        }
        EXECUTOR.schedule(() ->
        {
            String uuid = null;
            try
            {
                uuid = getUUID(probeId);
                String probeName = getProbeName(probeId);
                clearAlarm(ONLINE_ALARM_ID, uuid, probeName, getObjectInstance(probeId, probeName, null));
            }
            catch (ServiceException e)
            {
                if (null == uuid)
                {
                    LOGGER.error("get probe {} UUID failed", probeId, e);
                    retryOnline(retryCount - 1, probeId);
                }
            }
        }, 1, TimeUnit.MINUTES);
    }
    
    @PreDestroy
    public void destroy()
    {
        // After shutdown the executor accepts no new tasks, so no further online retries can be
        // scheduled.
        EXECUTOR.shutdown();
    }
    
    @Override
    public void offLine(String probeId, EnumProbeClass probeClass)
    {
        try
        {
            // Raises the same alarm id that onLine clears. Any failure is only logged, with no
            // retry.
            String uuid = getUUID(probeId);
            String probeName = getProbeName(probeId);
            String objInstance = getObjectInstance(probeId, probeName, null);
            createAlarm(ONLINE_ALARM_ID, uuid, probeName, objInstance);
        }
        catch (ServiceException e)
        {
            LOGGER.error("create alarm error", e);
        }
    }
    
    private String getUUID(String probeId)
        throws ServiceException
    {
        // Resolves the probe id to its UUID as an ExternalProbe resource. Every raise and clear
        // path in this class needs this value.
        return SqmInvUtils.getUUIDbyDsrcResIDFromGp(probeId, STR_EXTERNALPROBE);
    }
    
    @Override
    public boolean isReliability()
    {
        
        return false;
    }
    
}
