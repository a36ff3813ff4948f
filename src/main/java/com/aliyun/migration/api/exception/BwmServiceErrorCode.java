/*
 * Error codes, each carrying the description that BwmException takes as its message.
 */
package com.aliyun.migration.api.exception;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum BwmServiceErrorCode {
    READER_READ_FAILED("reader failed to read the source"),
    WORKFLOW_PACKAGE_NOT_FOUND("workflow package not found");

    private final String description;
}
