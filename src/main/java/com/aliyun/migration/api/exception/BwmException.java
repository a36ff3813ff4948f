package com.aliyun.migration.api.exception;

import lombok.Getter;

/**
 * Unchecked error that keeps its error code; the message is the code's description.
 */
@Getter
public class BwmException extends RuntimeException {
    private final BwmServiceErrorCode errorCode;

    public BwmException(BwmServiceErrorCode errorCode) {
        // A null code throws NullPointerException here, before the exception exists.
        super(errorCode.getDescription());
        this.errorCode = errorCode;
    }

    /**
     * Same as the constructor, for use at throw sites.
     */
    public static BwmException asBwmException(BwmServiceErrorCode errorCode) {
        return new BwmException(errorCode);
    }
}
