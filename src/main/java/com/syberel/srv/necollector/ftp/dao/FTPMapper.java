package com.syberel.srv.necollector.ftp.dao;

import com.syberel.srv.necollector.model.FTP;

import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper for the FTP settings; get binds its argument by the name type.
 */
public interface FTPMapper {
    /**
     * get the FTP config.
     * @param type type.
     * @return FTP
     */
    FTP get(@Param("type") int type);

    /**
     * update the FTP config.
     * @param ftp FTP
     */
    void update(FTP ftp);
}
