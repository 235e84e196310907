package com.huawei.sqm;

/**
 * Unchecked failure of an SQM operation. It may carry a special error code, which REST callers
 * join with the message when they report the failure.
 */
public class SqmException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * The special error code, null when the exception was made without one.
     */
    private final String specialErrCode;

    public SqmException(String message) {
        super(message);
        this.specialErrCode = null;
    }

    public SqmException(String specialErrCode, String message) {
        super(message);
        this.specialErrCode = specialErrCode;
    }

    public SqmException(String message, Throwable cause) {
        super(message, cause);
        this.specialErrCode = null;
    }

    public String getSpecialErrCode() {
        return specialErrCode;
    }
}
