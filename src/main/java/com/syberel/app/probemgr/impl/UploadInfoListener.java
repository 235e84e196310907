package com.syberel.app.probemgr.impl;

import com.syberel.app.probemgr.vo.UploadInfoVo;

import org.apache.commons.fileupload.ProgressListener;

/**
 * Listener to keep upload infomation.
 *
 */
public class UploadInfoListener implements ProgressListener
{
    /**
     * An instance of UploadInfoVo.
     */
    private UploadInfoVo vo;

    /**
     * Called while commons-fileupload parses the request. pContentLength is -1 when the total is
     * unknown.
     */
    @Override
    public void update(final long pBytesRead, final long pContentLength, final int pItems)
    {
        vo.setUploadSize(pBytesRead);
        vo.setTotalSize(pContentLength);
        vo.setItem(pItems);
    }

    /**
     * Constructor.
     *
     * @param vo
     *            UploadInfoVo
     */
    public UploadInfoListener(final UploadInfoVo vo)
    {
        // vo must be set before parsing starts, since update writes to it.
        this.vo = vo;
    }

    /**
     * Getter.
     *
     * @return vo
     */
    public UploadInfoVo getUploadInfoVo()
    {
        return vo;
    }

    /**
     * Setter.
     *
     * @param vo
     *            UploadInfoVo
     */
    public void setUploadInfoVo(final UploadInfoVo vo)
    {
        this.vo = vo;
    }

}
