package com.syberel.app.probemgr.vo;

import java.io.Serializable;

/**
 * 上传文件信息
 */
public class UploadInfoVo implements Serializable {
    
    /**
     * A fixed ID keeps serialized instances readable after compatible changes to this class.
     */
    private static final long serialVersionUID = 2999312431596739720L;
    
    /**
     * 开始时间
     */
    private long startTime = System.currentTimeMillis();
    
    /**
     * 总文件大小
     */
    private long totalSize;
    
    /**
     * 已上传大小
     */
    private long uploadSize;
    
    /**
     * 当前为第几个上传文件
     */
    private int item;
    
    /**
     * 上传结果 true为上传成功 false为上传失败
     */
    private String uploadRes = "true";
    
    /**
     * SQM是否存储成功
     */
    private String success = "false";
    
    /**
     * 获取startTime
     * @return startTime
     */
    public long getStartTime() {
        // startTime defaults to the clock time at construction unless it is set.
        return startTime;
    }
    
    /**
     * 获取totalSize
     * @return totalSize
     */
    public long getTotalSize() {
        return totalSize;
    }
    
    /**
     * 获取uploadSize
     * @return uploadSize
     */
    public long getUploadSize() {
        return uploadSize;
    }
    
    /**
     * 获取item
     * @return item
     */
    public int getItem() {
        // item numbers the current file and defaults to 0.
        return item;
    }
    
    /**
     * 获取uploadRes
     * @return uploadRes
     */
    public String getUploadRes() {
        // uploadRes is a string, "true" by default, so an upload counts as successful until it is
        // set otherwise.
        return uploadRes;
    }
    
    /**
     * 获取success
     * @return success
     */
    public String getSuccess() {
        // success is a string, "false" by default, until storage is reported as done.
        return success;
    }
    
    /**
     * 设置startTime
     * @param startTime
     *            startTime
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
    
    /**
     * 设置totalSize
     * @param totalSize
     *            totalSize
     */
    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
    
    /**
     * 设置uploadSize
     * @param uploadSize
     *            uploadSize
     */
    public void setUploadSize(long uploadSize) {
        this.uploadSize = uploadSize;
    }
    
    /**
     * 设置item
     * @param item
     *            item
     */
    public void setItem(int item) {
        this.item = item;
    }
    
    /**
     * 设置uploadRes
     * @param uploadRes
     *            uploadRes
     */
    public void setUploadRes(String uploadRes) {
        this.uploadRes = uploadRes;
    }
    
    /**
     * 设置success
     * @param success
     *            success
     */
    public void setSuccess(String success) {
        this.success = success;
    }
    
}
