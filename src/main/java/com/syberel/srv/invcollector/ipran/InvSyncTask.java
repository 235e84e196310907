/*
 * Holds the state of one sync request: its parameters, a random task id, its creation time, and
 * the progress and error code. The worker thread updates progress and error code while other
 * threads read them, so both are reached through synchronized methods. Jackson serializes fields
 * directly, ignoring getters and setters, and leaves out the request and creation time. Only
 * task-uuid, progress and errcode appear.
 */
package com.syberel.srv.invcollector.ipran;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.huawei.cloudsop.sqmnetworkservice.model.SyncParam;

import java.util.UUID;

import lombok.NonNull;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class InvSyncTask {
    public static final String ERRCODE_UNKNOWN_EX = "UNKNOWN_EXCEPTION";
    public static final String ERRCODE_NOT_SUPPORT_RES_TYPE = "not_support_resource_type";
    public static final String ERRCODE_REACH_MAX_REQUEST = "reach_max_request";

    /**
     * 开始同步
     */
    public static final int PROGRESS_START_SYNC = 1;
    /**
     * 清空并创建csv文件目录
     */
    public static final int PROGRESS_FINISH_PREPARE_CSV_DIR = 10;
    /**
     * 取数据，并转成csv文件
     */
    public static final int QUERY_DATA = 20;
    /**
     * Upper bound for progress while CSV files are generated; the per-page increments stop here.
     */
    public static final int PROGRESS_FINISH_CONVERT_FILE = 60;
    /**
     * 压缩csv文件完成
     */
    public static final int PROGRESS_FINISH_ZIP_FILE = 80;
    /**
     * 上传HFS完成
     */
    public static final int PROGRESS_FINISH_UPLOAD_FILE = 90;
    /**
     * Set on every outcome once the handler finishes, success or failure; errcode tells the two
     * apart.
     */
    public static final int PROGRESS_FINISH = 100;

    @JsonIgnore
    @NonNull
    private SyncParam req;

    @NonNull
    @JsonProperty("task-uuid")
    private String taskUuid = UUID.randomUUID().toString();

    @JsonIgnore
    private long createTime = System.currentTimeMillis();
    /**
     * 当前同步进度，0~100
     */
    private int progress;
    /**
     * 当前错误码
     */
    private int errcode = 1001;

    /**
     * Adds addProgress but never goes past maxProgress. Starting from 10 with cap 60, adding 21
     * gives 31, adding 22 gives 53, and adding 23 gives 60, not 76. The read and the write are
     * separate synchronized calls, so this relies on one thread updating progress.
     */
    void addProgressIfLessThanMax(final int addProgress, final int maxProgress) {
        final int currentProgress = getProgress();
        if (currentProgress + addProgress <= maxProgress) {
            setProgress(currentProgress + addProgress);
        }
        else {
            setProgress(maxProgress);
        }
    }

    public synchronized int getProgress() {
        return progress;
    }

    public synchronized void setProgress(final int progress) {
        this.progress = progress;
    }

    public synchronized int getErrcode() {
        return errcode;
    }

    public synchronized void setErrcode(final int errcode) {
        this.errcode = errcode;
    }

    /**
     * A null req fails fast with NullPointerException, matching the non-null field.
     */
    public InvSyncTask(@NonNull final SyncParam req) {
        if (req == null)
            throw new NullPointerException("req is marked non-null but is null"); // NOSONAR
        this.req = req;
    }

    @NonNull
    public SyncParam getReq() {
        return req;
    }

    @NonNull
    public String getTaskUuid() {
        return taskUuid;
    }

    public long getCreateTime() {
        return createTime;
    }
}
