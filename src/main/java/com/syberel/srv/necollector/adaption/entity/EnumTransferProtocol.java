/*
 * Transfer protocol values referenced by the transferProtocol field of PMEntry.
 */
package com.syberel.srv.necollector.adaption.entity;

public enum EnumTransferProtocol {
    NA,
    FTP,
    TFTP,
    SFTP
}
