package com.syberel.srv.necollector.collector;

/**
 * 文件处理器
 */
public interface FileProcessor {
    /**
     * 处理文件
     * @param path 文件路径
     */
    public void process(String path);
}
