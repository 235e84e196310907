/*
 * Plain bean carrying the fields of one alarm that is raised or cleared, with only getters and
 * setters and no checks on any value.
 */
package com.syberel.cbb.alarm;

/**
 * One alarm raised or cleared on the alarm service.
 */
public class AlarmRequest {
    /**
     * Both times are long values; like every numeric field here, clearedTime reads 0 until set.
     */
    private long eventTime;
    private long clearedTime;
    /**
     * The int codes notificationType, eventType, clearedType and perceivedSeverity are kept as
     * given, with no range check, so any int is accepted.
     */
    private int notificationType;
    private int eventType;
    /**
     * The managed object and the network element are each named by a DN and a name, and the
     * element also has a type; every String field is null until set.
     */
    private String moDN;
    private String moName;
    private String neDN;
    private String neType;
    private String neName;
    /**
     * Alarm and group ids are primitive ints, so an unset id cannot be told apart from 0.
     */
    private int alarmId;
    private int groupId;
    /**
     * Object instance and class are free strings that are not checked against the DN fields.
     */
    private String objectInstance;
    private String objectClass;
    private int clearedType;
    /**
     * Free text whose format is not enforced here.
     */
    private String userData;
    private int perceivedSeverity;

    public long getEventTime() {
        return eventTime;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public long getClearedTime() {
        return clearedTime;
    }

    public void setClearedTime(long clearedTime) {
        this.clearedTime = clearedTime;
    }

    public int getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(int notificationType) {
        this.notificationType = notificationType;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getMoDN() {
        return moDN;
    }

    public void setMoDN(String moDN) {
        this.moDN = moDN;
    }

    public String getMoName() {
        return moName;
    }

    public void setMoName(String moName) {
        this.moName = moName;
    }

    public String getNeDN() {
        return neDN;
    }

    public void setNeDN(String neDN) {
        this.neDN = neDN;
    }

    public String getNeType() {
        return neType;
    }

    public void setNeType(String neType) {
        this.neType = neType;
    }

    public String getNeName() {
        return neName;
    }

    public void setNeName(String neName) {
        this.neName = neName;
    }

    public int getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(int alarmId) {
        this.alarmId = alarmId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getObjectInstance() {
        return objectInstance;
    }

    public void setObjectInstance(String objectInstance) {
        this.objectInstance = objectInstance;
    }

    public String getObjectClass() {
        return objectClass;
    }

    public void setObjectClass(String objectClass) {
        this.objectClass = objectClass;
    }

    public int getClearedType() {
        return clearedType;
    }

    public void setClearedType(int clearedType) {
        this.clearedType = clearedType;
    }

    public String getUserData() {
        return userData;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }

    public int getPerceivedSeverity() {
        return perceivedSeverity;
    }

    /**
     * Stores the value as is; no range is checked.
     */
    public void setPerceivedSeverity(int perceivedSeverity) {
        this.perceivedSeverity = perceivedSeverity;
    }
}
