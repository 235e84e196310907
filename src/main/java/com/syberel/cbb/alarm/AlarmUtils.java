package com.syberel.cbb.alarm;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.syberel.cbb.common.api.RestSender;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Talks to the alarm service over REST: registers the static information of this service's
 * alarms (their definitions and texts) and raises or clears alarms.
 */
public final class AlarmUtils {
    private static final Logger LOGGER = LoggerFactory.getLogger(AlarmUtils.class);

    private static final String STATIC_INFO_URL = "/rest/fault/v1/alarm-static-info";

    private static final String ALARMS_URL = "/rest/fault/v1/alarms";

    private AlarmUtils() {
    }

    /**
     * Registers the alarms' static information with the alarm service.
     *
     * @param staticInfoJson the static information, a JSON text
     * @return true when the alarm service took it
     */
    public static boolean registerAlarmSaticInfo(String staticInfoJson) {
        if (staticInfoJson == null) {
            LOGGER.error("no alarm static info to register");
            return false;
        }
        try {
            RestSender.postParamWithBody(STATIC_INFO_URL, staticInfoJson);
            return true;
        } catch (ServiceException e) {
            LOGGER.error("register alarm static info failed", e);
            return false;
        }
    }

    /**
     * Raises or clears an alarm (notification type 1 raises, 2 clears).
     *
     * @param alarm the alarm
     * @throws ServiceException when the alarm service cannot be reached or refuses it
     */
    public static void notifyAlarm(AlarmRequest alarm) throws ServiceException {
        RestSender.postParamWithBody(ALARMS_URL, alarm);
    }
}
